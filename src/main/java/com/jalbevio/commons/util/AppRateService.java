package com.jalbevio.commons.util;

/**
 * The platform's way of letting the player rate the app.
 */
public interface AppRateService {

    /** Opens the rating page, or the fallback URL where the platform has none. */
    boolean rateApp(String fallbackUrl);

    boolean isNativeReviewAvailable();
}
