package com.jalbevio.commons.privacy;

import java.util.Locale;

/**
 * Texts and links of privacy/privacy.properties. The key is the lower-case name with dots for
 * underscores, e.g. CONSENT_POLICY_LINK is "consent.policy.link".
 */
public enum PrivacyProperty {
    CONSENT_TITLE,
    CONSENT_MESSAGE,
    CONSENT_POLICY_LINK,
    CONSENT_TERMS_LINK,
    CONSENT_ACCEPT,
    SETTINGS_TITLE,
    SETTINGS_MESSAGE,
    SETTINGS_READ_POLICY,
    SETTINGS_CHANGE_CONSENT,
    SETTINGS_PRIVACY_REQUESTS,
    CHANGE_MESSAGE,
    CHANGE_CHANGE_CONSENT,
    CHANGE_NO_DATA_PROCESSING,
    DELETE_MESSAGE,
    DELETE_CONFIRM,
    DELETE_DECLINE,
    REQUEST_MESSAGE,
    REQUEST_IDENTIFIERS,
    REQUEST_CONFIRM,
    REQUEST_DECLINE,
    CONTACT_MAIL,
    PRIVACY_POLICY_LINK,
    TERMS_OF_SERVICE_LINK;

    public final String key = name().toLowerCase(Locale.ROOT).replace('_', '.');
}
