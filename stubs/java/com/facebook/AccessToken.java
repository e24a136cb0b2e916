// Stand-in for the Facebook SDK's AccessToken: the local user's sign-in, kept for the process.
package com.facebook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AccessToken {

    static final List<h_2> trackers = new ArrayList<>();

    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;
    private final Date expires = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));

    public AccessToken(String userId, Set<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken c() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        // This stub calls the trackers at once on the calling thread, while the Facebook SDK tells
        // them through a local broadcast.
        for (h_2 tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String q() {
        return userId;
    }

    public boolean s() {
        return new Date().after(expires);
    }
}
