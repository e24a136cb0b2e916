package com.jalbevio.commons.privacy;

/**
 * The stored consent, kept as JSON in the privacy preferences.
 */
class ConsentData {
    ConsentStatus status;
    ConsentPreference preference;

    ConsentData(ConsentStatus status, ConsentPreference preference) {
        this.status = status;
        this.preference = preference;
    }
}
