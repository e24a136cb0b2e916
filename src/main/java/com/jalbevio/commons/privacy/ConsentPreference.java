package com.jalbevio.commons.privacy;

/**
 * What the user agreed to; NONE counts as no consent.
 */
public enum ConsentPreference {
    NONE,
    NON_PERSONALIZED_ADS,
    PERSONALIZED_ADS
}
