// Stand-in for Play Services' sign-in entry point; the account last signed in is kept in memory.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {

    static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }
}
