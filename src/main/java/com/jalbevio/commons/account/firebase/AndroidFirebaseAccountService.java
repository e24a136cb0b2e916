/*
 * Implements the Firebase account service on Android with Firebase Authentication and Firebase
 * Installations. Email login and registration run asynchronously; a failed task is turned into a
 * ServerError for the error callback, while a successful one goes on to fetch the signed-in user's
 * ID token, and only then is the success callback given uid, email, display name and token.
 * Exceptions thrown synchronously by the Firebase calls are caught and passed on unconverted, so
 * callers can receive either kind of throwable.
 */
package com.jalbevio.commons.account.firebase;

import com.jalbevio.commons.server.ServerError;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.installations.FirebaseInstallations;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;

public class AndroidFirebaseAccountService implements FirebaseAccountService {
    private static final String TAG = AndroidFirebaseAccountService.class.getSimpleName();

    /**
     * Maps the three handled Firebase exception types to fixed numeric codes and every other
     * exception to 0, keeping the exception message; a null exception gives null.
     */
    private ServerError exceptionToServerError(Exception e) {
        if (e != null) {
            int errorCode = 0;
            if (e instanceof FirebaseAuthUserCollisionException) {
                errorCode = 17007;
            } else if (e instanceof FirebaseAuthInvalidUserException) {
                errorCode = 17004;
            } else if (e instanceof FirebaseAuthWeakPasswordException) {
                errorCode = 17014;
            }
            return new ServerError(e.getMessage(), errorCode);

        }
        return null;
    }

    private void getUserData(final Callback1<FirebaseUserData> callback, final Callback1<Throwable> errorCallback) {
        try {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            final FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                // Passing false does not force a token refresh.
                user.getIdToken(false).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (task.getResult().getToken() != null) {
                            FirebaseUserData userData = new FirebaseUserData();
                            userData.uid = user.getUid();
                            userData.email = user.getEmail();
                            userData.name = user.getDisplayName();
                            userData.token = task.getResult().getToken();
                            callback.invoke(userData);
                        } else {
                            Log.err(TAG, "Failed to fetch user token: " + task.getException());
                            // A missing token or a failed task is reported to errorCallback with
                            // the task exception, which may be null.
                            errorCallback.invoke(task.getException());
                        }
                    } else {
                        Log.err(TAG, "Failed to fetch user token: " + task.getException());
                        errorCallback.invoke(task.getException());
                    }
                });
            } else {
                // No signed-in user is reported as an error with a null throwable.
                errorCallback.invoke(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            errorCallback.invoke(e);
        }
    }

    @Override
    public void fetchInstanceId(final Callback1<String> callback) {
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(task -> {
            if (task.getException() != null) {
                task.getException().printStackTrace();
            }
            // On failure the callback still runs, with null in place of the installation id.
            if (callback != null)
                callback.invoke(task.isSuccessful() ? task.getResult() : null);
        });
    }

    @Override
    public boolean isAuthenticated() {
        try {
            // Any failure to reach FirebaseAuth is treated as not signed in.
            return FirebaseAuth.getInstance().getCurrentUser() != null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void loginWithEmailAndPassword(String email, String password, final Callback1<FirebaseUserData> callback, final Callback1<Throwable> errorCallback) {
        try {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.err(TAG, "Failed to signIn user with email and password: " + task.getException());
                    // exceptionToServerError returns null when the task carries no exception, so
                    // errorCallback may receive null here.
                    errorCallback.invoke(exceptionToServerError(task.getException()));
                } else {
                    // Success is reported only after the token fetch; if that fetch fails,
                    // errorCallback runs and callback never does.
                    getUserData(callback, errorCallback);
                }
            });
        } catch (Throwable e) {
            Log.err(TAG, "Failed to login with email: " + e.getMessage());
            e.printStackTrace();
            errorCallback.invoke(e);
        }
    }

    @Override
    public void logout() {
        try {
            // Sign-out failures are only logged; the caller gets no signal.
            FirebaseAuth.getInstance().signOut();
        } catch (Throwable e) {
            Log.err(TAG, "Failed to logout: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void registerWithEmailAndPassword(String email, String password, final Callback1<FirebaseUserData> callback, final Callback1<Throwable> errorCallback) {
        try {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.err(TAG, "Failed to create user with email and password: " + task.getException());
                    errorCallback.invoke(exceptionToServerError(task.getException()));
                } else {
                    // Same token fetch as login, using the user that Firebase signs in on account
                    // creation.
                    getUserData(callback, errorCallback);
                }
            });
        } catch (Throwable e) {
            Log.err(TAG, "Failed to register with email: " + e.getMessage());
            e.printStackTrace();
            errorCallback.invoke(e);
        }
    }
}
