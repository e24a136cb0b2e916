/*
 * The stores that billing code can target; Google Play is the only one.
 */
package org.robovm.pods.billing;

public enum StoreType {
    ANDROID_GOOGLE_PLAY
}
