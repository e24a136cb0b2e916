/*
 * Where consent stands, as PrivacyHandling reports it and ConsentData stores it.
 */
package com.jalbevio.commons.privacy;

public enum ConsentStatus {
    UNKNOWN,
    REQUIRED,
    NOT_REQUIRED,
    OBTAINED
}
