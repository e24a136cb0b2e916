/*
 * Share outcomes for callbacks; ItemSharer reports Done on return and Failed on errors.
 */
package org.robovm.pods.mobile;

public enum ShareResult {
    Done, Cancelled, Failed
}
