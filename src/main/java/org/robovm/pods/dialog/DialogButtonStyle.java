/*
 * Looks for AlertDialog buttons; only Destructive changes the drawing, with red text.
 */
package org.robovm.pods.dialog;

public enum DialogButtonStyle {
    Default, Cancel, Destructive
}
