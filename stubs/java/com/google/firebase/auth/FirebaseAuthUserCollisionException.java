// Stand-in for Firebase Auth's e-mail-in-use error.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
