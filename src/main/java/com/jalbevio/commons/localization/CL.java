package com.jalbevio.commons.localization;

import org.robovm.pods.Log;

/**
 * The texts of the commons library, looked up in the game's localization bundle.
 */
public final class CL {

    /** The keys the library's own code asks for; the game's bundle must hold each. */
    private static final String[] KEYS = {
            "notification.error", "notification.error.facebook.login", "notification.error.facebook.permissions",
            "notification.coupon.invalid", "dialog.shop.coupon.input"
    };

    private CL() {
    }

    public static String loc(String key, Object... args) {
        return Localization.getInstance().get(key, args);
    }

    /** Logs each library key the loaded bundle lacks. */
    public static void validate() {
        for (String key : KEYS) {
            if (!Localization.getInstance().contains(key)) {
                Log.err("CL", "Missing localization key: " + key);
            }
        }
    }
}
