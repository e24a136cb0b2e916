// Stand-in for the Facebook SDK's LoginManager (obfuscated name w_2): the local user signs in at once and grants what is asked.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.LocalGraph;
import com.facebook.Profile;
import com.facebook.h0_2;
import com.facebook.j_2;
import com.facebook.l_2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class w_2 {

    private static final w_2 instance = new w_2();

    private l_2<x_2> callback;

    public static w_2 k() {
        return instance;
    }

    public void n(Activity activity, Collection<String> permissions) {
        Set<String> granted = new HashSet<>(permissions);
        if (AccessToken.c() != null) {
            granted.addAll(AccessToken.c().getPermissions());
        }
        AccessToken.setCurrentAccessToken(new AccessToken(LocalGraph.user().optString("id"), granted));
        Profile.setCurrentProfile(new Profile(LocalGraph.user()));
        callback.onSuccess(new x_2(new HashSet<>()));
    }

    public void o() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void s(j_2 callbackManager, l_2<x_2> callback) {
        this.callback = callback;
    }

    /**
     * Resolves an error by signing in again with the permissions held so far.
     */
    public void u(Activity activity, h0_2 response) {
        n(activity, AccessToken.c() != null ? AccessToken.c().getPermissions() : new HashSet<>());
    }
}
