// Stand-in for Firebase Auth: anonymous and e-mail users kept in memory, with state listeners.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();

    /** E-mail to registered user. */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Adds a state listener; it is told the current state at once. */
    public void e(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    /** The signed-in user, or null. */
    public FirebaseUser h() {
        return getCurrentUser();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Always makes a new user; Firebase returns the current anonymous user if one is signed in.
     */
    public Task<FirebaseUser> signInAnonymously() {
        return signIn(new FirebaseUser(null, null));
    }

    public Task<FirebaseUser> createUserWithEmailAndPassword(String email, String password) {
        FirebaseUser user;
        synchronized (this) {
            // The address format is not checked; Firebase rejects a badly formatted e-mail.
            if (users.containsKey(email)) {
                return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
            }
            if (password == null || password.length() < 6) {
                return Tasks.forException(new FirebaseAuthWeakPasswordException("The given password is invalid. [ Password should be at least 6 characters ]"));
            }
            user = new FirebaseUser(email, password);
            users.put(email, user);
        }
        return signIn(user);
    }

    public Task<FirebaseUser> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user;
        synchronized (this) {
            user = users.get(email);
        }
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            // Firebase reports a wrong password as FirebaseAuthInvalidCredentialsException, a
            // subclass of this.
            return Tasks.forException(new FirebaseAuthException("The password is invalid."));
        }
        return signIn(user);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private Task<FirebaseUser> signIn(FirebaseUser user) {
        setCurrentUser(user);
        return Tasks.forResult(user);
    }

    private void setCurrentUser(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
    }
}
