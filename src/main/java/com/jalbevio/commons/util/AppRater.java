/*
 * Static front over the platform's AppRateService, fetched from Platform on first use and kept for
 * later calls.
 */
package com.jalbevio.commons.util;

import org.robovm.pods.Platform;

/**
 * Rates the app through the platform's AppRateService.
 */
public final class AppRater {

    private static AppRateService service;

    private AppRater() {
    }

    private static AppRateService getService() {
        // A null result is not cached, so the next call asks Platform again.
        if (service == null) {
            service = Platform.getPlatform().getInstance(AppRateService.class);
        }
        return service;
    }

    public static boolean rateApp(String fallbackUrl) {
        return getService().rateApp(fallbackUrl);
    }

    public static boolean isNativeReviewAvailable() {
        return getService().isNativeReviewAvailable();
    }
}
