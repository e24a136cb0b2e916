// Stand-in for Play Services' signed-in account: its name and the scopes it granted.
package com.google.android.gms.auth.api.signin;

import java.util.Arrays;
import java.util.List;

public final class GoogleSignInAccount {

    private final String name;
    final List<String> grantedScopes;

    GoogleSignInAccount(String name, String[] grantedScopes) {
        this.name = name;
        this.grantedScopes = Arrays.asList(grantedScopes == null ? new String[0] : grantedScopes);
    }
}
