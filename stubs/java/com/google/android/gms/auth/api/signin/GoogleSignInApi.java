// Stand-in for Play Services' sign-in API: reads the sign-in screen's result, which names the account
// under AccountManager.KEY_ACCOUNT_NAME and lists the granted scopes under GoogleSignInClient.EXTRA_SCOPES.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {

    /**
     * Null when there is no result; an unsuccessful result when it names no account.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign-in was cancelled"));
        }
        GoogleSignIn.lastAccount = new GoogleSignInAccount(name, data.getStringArrayExtra(GoogleSignInClient.EXTRA_SCOPES));
        return new GoogleSignInResult(GoogleSignIn.lastAccount, new Status(0));
    }
}
