// Stand-in for the Facebook SDK's AccessTokenTracker (obfuscated name h_2): tracks from its creation.
package com.facebook;

public abstract class h_2 {

    public h_2() {
        AccessToken.trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }
}
