package org.robovm.pods.mobile;

/**
 * The networks an item can be shared to; Other leaves the choice to the user.
 */
public enum SocialNetwork {
    Facebook, Twitter, WhatsApp, SMS, Apple, Other
}
