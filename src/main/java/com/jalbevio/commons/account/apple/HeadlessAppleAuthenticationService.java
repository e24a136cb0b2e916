/*
 * Stands in for the Apple service with no platform backend: it always reports itself available,
 * and login marks this instance authenticated and returns fixed test credentials, so
 * isAuthenticated answers false until login has been called.
 */
package com.jalbevio.commons.account.apple;

import org.robovm.pods.Callback2;

class HeadlessAppleAuthenticationService implements AppleAuthenticationService {

    private boolean authenticated;

    @Override
    public void isAuthenticated(AppleAuthenticationCredentials credentials, Callback2<Boolean, Exception> callback) {
        callback.invoke(authenticated, null);
    }

    @Override
    public void login(Callback2<AppleAuthenticationCredentials, Exception> callback) {
        authenticated = true;
        callback.invoke(new AppleAuthenticationCredentials("TEST_USER", "test@mail.com", "John Smith"), null);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
