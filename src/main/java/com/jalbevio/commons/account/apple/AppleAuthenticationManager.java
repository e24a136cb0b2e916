/*
 * Tracks Sign in with Apple state for the app: credentials from a successful login are kept under
 * one key in secure preferences, and an in-memory flag records whether the platform service last
 * confirmed them. The service implementation is resolved lazily from the platform on first use.
 * The create and resume hooks and each successful login re-check the stored credentials with the
 * service, and a negative answer clears them through logout. Login also records the Apple user as
 * the account's provider id and links the account to the Apple provider when it is not yet linked.
 */
package com.jalbevio.commons.account.apple;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AccountProvider;
import com.jalbevio.commons.storage.SecurePreferences;
import com.jalbevio.commons.storage.StorageManager;

import org.robovm.pods.Callback2;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;

public final class AppleAuthenticationManager extends Manager {
    private static final String TAG = AppleAuthenticationManager.class.getSimpleName();
    private static final String APPLE_CREDENTIALS_KEY = "appleCredentials";

    private static AppleAuthenticationManager instance;

    public static AppleAuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AppleAuthenticationManager();
        }
        return instance;
    }

    private AppleAuthenticationService service;
    /**
     * Starts false and is set only from a service answer or a successful login, so after a restart
     * isLoggedIn stays false until the first asynchronous check reports true.
     */
    private boolean isAuthenticationValid;

    private AppleAuthenticationManager() {
    }

    private AppleAuthenticationCredentials getCredentials() {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        return preferences.getObject(APPLE_CREDENTIALS_KEY, AppleAuthenticationCredentials.class);
    }

    private AppleAuthenticationService service() {
        if (service == null) {
            service = Platform.getPlatform().getInstance(AppleAuthenticationService.class);
        }
        return service;
    }

    private void storeCredentials(AppleAuthenticationCredentials credentials) {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        preferences.putObject(APPLE_CREDENTIALS_KEY, credentials);
        preferences.flush();
    }

    private void updateAuthentication() {
        if (isAvailable()) {
            AppleAuthenticationCredentials credentials = getCredentials();
            if (credentials != null) {
                // A failed check is only logged and leaves both the flag and the stored
                // credentials as they were; a false answer clears the credentials through logout.
                service().isAuthenticated(credentials, (b, e) -> {
                    if (e != null) {
                        Log.debug(TAG, "Apple authentication check failed: " + e);
                    } else {
                        isAuthenticationValid = b;
                        if (!isAuthenticationValid) {
                            logout();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void create() {
        updateAuthentication();
    }

    public boolean isAvailable() {
        return service().isAvailable();
    }

    public boolean isLoggedIn() {
        // Both conditions are needed: stored credentials alone are not enough before the service
        // confirms them, and after logout the missing key makes this false even though logout
        // leaves the flag unchanged.
        return StorageManager.getInstance().getPreferences().contains(APPLE_CREDENTIALS_KEY) && isAuthenticationValid;
    }

    public void login(Callback2<AppleAuthenticationCredentials, Exception> callback) {
        if (isAvailable()) {
            service().login((credentials, e) -> {
                // A result without a user id counts as failure, so nothing is stored, recorded or
                // linked.
                if (credentials != null && credentials.user != null) {
                    storeCredentials(credentials);
                    AbstractAccountData.getInstance().setProviderId(AccountProvider.Apple, credentials.user);
                    if (!AccountManager.getInstance().isLinkedWithProvider(AccountProvider.Apple)) {
                        AccountManager.getInstance().linkWithProvider(AccountProvider.Apple, credentials.user);
                    }
                    isAuthenticationValid = true;
                } else {
                    if (e != null) {
                        Log.debug(TAG, "Apple login failed: " + e);
                    } else {
                        Log.debug(TAG, "Apple login cancelled.");
                    }
                }
                // The caller gets the raw result in every case, including a cancel, where both
                // arguments are null.
                if (callback != null)
                    callback.invoke(credentials, e);
                // Re-verifies through the service right after login; the flag may also still be
                // true from an earlier check when this login failed, so the check runs then too.
                if (isAuthenticationValid)
                    updateAuthentication();
            });
        } else if (callback != null) {
            // When the service is unavailable it is never asked, and the caller gets an
            // IllegalStateException instead.
            callback.invoke(null, new IllegalStateException("Apple authentication is not available!"));
        }
    }

    public void logout() {
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        preferences.remove(APPLE_CREDENTIALS_KEY);
        preferences.flush();
    }

    @Override
    public void resume() {
        updateAuthentication();
    }

}
