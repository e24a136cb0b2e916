package org.robovm.pods.ads;

/**
 * The ads networks; a name is also the suffix of its platform classes (AndroidBannerAdAdMob).
 */
public enum AdsNetwork {
    AdMob, Tapjoy
}
