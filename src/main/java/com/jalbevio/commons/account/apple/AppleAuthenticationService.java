package com.jalbevio.commons.account.apple;

import org.robovm.pods.Callback2;

/**
 * The platform's Sign in with Apple.
 */
public interface AppleAuthenticationService {

    /**
     * Asks whether the stored credentials are still valid.
     */
    void isAuthenticated(AppleAuthenticationCredentials credentials, Callback2<Boolean, Exception> callback);

    boolean isAvailable();

    /**
     * Gets the credentials, or null and the error; null and null means cancelled.
     */
    void login(Callback2<AppleAuthenticationCredentials, Exception> callback);
}
