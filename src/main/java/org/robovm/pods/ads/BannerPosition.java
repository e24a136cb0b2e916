/*
 * Which screen edge a banner ad is placed against.
 */
package org.robovm.pods.ads;

public enum BannerPosition {
    Top, Bottom
}
