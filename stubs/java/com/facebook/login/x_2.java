// Stand-in for the Facebook SDK's LoginResult (obfuscated name x_2).
package com.facebook.login;

import java.util.Set;

public class x_2 {

    private final Set<String> deniedPermissions;

    x_2(Set<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public Set<String> a() {
        return deniedPermissions;
    }
}
