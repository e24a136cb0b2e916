// Stand-in for Play Services' sign-in client: silent sign-in succeeds only for an account already signed in
// with the asked scopes; otherwise the sign-in screen is needed.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {

    /**
     * The scope URIs the sign-in screen is asked for.
     */
    public static final String EXTRA_SCOPES = "scopes";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount;
        if (account != null && GoogleSignIn.hasPermissions(account, options.getScopeArray())) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new IllegalStateException("Sign-in required"));
    }

    public Intent getSignInIntent() {
        Scope[] scopes = options.getScopeArray();
        String[] uris = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            uris[i] = scopes[i].getScopeUri();
        }
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_SCOPES, uris);
    }
}
