package com.jalbevio.commons.account.firebase;

import org.robovm.pods.Callback1;

/**
 * The platform's Firebase authentication with email and password.
 */
public interface FirebaseAccountService {

    /**
     * Gets the Firebase installation id, or null.
     */
    void fetchInstanceId(Callback1<String> callback);

    boolean isAuthenticated();

    void loginWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);

    void logout();

    void registerWithEmailAndPassword(String email, String password, Callback1<FirebaseUserData> callback, Callback1<Throwable> errorCallback);
}
