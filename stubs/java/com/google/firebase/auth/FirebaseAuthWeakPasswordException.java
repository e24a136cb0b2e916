// Stand-in for Firebase Auth's weak-password error.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthException {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
