// Stand-in for the base of Firebase Auth's errors.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
