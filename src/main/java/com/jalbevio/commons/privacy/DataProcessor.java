package com.jalbevio.commons.privacy;

public enum DataProcessor {

    /**
     * Libraries for collecting app data for analysis, stats and identification for multiple user sessions.
     */
    APP,

    APPLOVIN,

    CHARTBOOST,

    TAPJOY,

    UNITYADS,
}
