// Stand-in for the Facebook SDK's FacebookSdk: initialization and the data-collection switches.
package com.facebook;

public final class FacebookSdk {

    private static boolean initialized;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIdCollectionEnabled = true;
    private static boolean autoInitEnabled = true;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only sets the flag, unlike the real SDK, which also loads the app's settings when it
     * initializes.
     */
    public static void j() {
        initialized = true;
    }

    public static void V(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void W(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void X(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
