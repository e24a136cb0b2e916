/*
 * Whether a banner shows and hides at once or fades.
 */
package org.robovm.pods.ads;

public enum BannerTransitionType {
    NONE, FADE
}
