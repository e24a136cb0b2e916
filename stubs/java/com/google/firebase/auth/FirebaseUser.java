// Stand-in for Firebase Auth's FirebaseUser: an id, an e-mail (null for anonymous users) and an ID token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private final String email;
    final String password;
    private String token;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return null;
    }

    /** The same token until a refresh is forced. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (token == null || forceRefresh) token = UUID.randomUUID().toString();
        return Tasks.forResult(new GetTokenResult(token));
    }
}
