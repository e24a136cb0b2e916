// Stand-in for Play Services' sign-in options: the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAME_SIGN_IN = new GoogleSignInOptions(new Scope("games_lite"));

    private final Scope[] scopes;

    private GoogleSignInOptions(Scope... scopes) {
        this.scopes = scopes;
    }

    public Scope[] getScopeArray() {
        return scopes;
    }
}
