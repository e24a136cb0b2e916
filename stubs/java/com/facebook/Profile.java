// Stand-in for the Facebook SDK's Profile: the signed-in local user's profile.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class Profile {

    static final List<n0_2> trackers = new ArrayList<>();

    private static Profile current;

    private final String id;
    private final String name;
    private final String link;

    public Profile(JSONObject user) {
        id = user.optString("id");
        name = user.optString("name", null);
        link = user.optString("link", null);
    }

    public static Profile g() {
        return current;
    }

    /**
     * Notifies trackers at once even when the profile is unchanged, while the real SDK sends its
     * notice only on a change.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (n0_2 tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getName() {
        return name;
    }

    public String i() {
        return id;
    }

    public Uri j() {
        return link != null ? Uri.parse(link) : null;
    }

    public Uri k(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
