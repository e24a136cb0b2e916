package org.robovm.pods.ads;

/**
 * This class holds general configuration of the plugin such as setting app muted
 * or marking the app as being in debug.
 */
public final class AdsSettings {

    /**
     * Read when an ad picks its unit id. Full-screen ads check it on every load. Banners check it
     * only once, when their view is first built.
     */
    private boolean debug;
    private final AdsNetworkSetup adSetup;

    /**
     * Creates new instance of {@code AdsSettings}.
     *
     * @param adSetup - implemented network configuration of {@code AdsNetworkSetup} specific for each os
     */
    AdsSettings(final AdsNetworkSetup adSetup) {
        this.adSetup = adSetup;
    }

    /**
     * Sets mute property to app which informs ads network that app need to be muted.
     * Not all platforms and ads network implementations handles this the same way.
     *
     * @param muted {@code true} for muted app, {@code false} otherwise
     */
    public void setAppMuted(final boolean muted) {
        // On Android, muting sets the AdMob app volume to 0.1 rather than 0.
        adSetup.setAppMuted(muted);
    }

    /**
     * Checks whether the app is marked as being in debug; ads then use test unit ids.
     * @return {@code true} if app is marked as debug, {@code false} otherwise
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Marks whether the app is in debug.
     * @param debug {@code true} if app is marked as debug, {@code false} otherwise
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
