// Stand-in for the Facebook SDK's ProfileTracker (obfuscated name n0_2): tracks from its creation.
package com.facebook;

public abstract class n0_2 {

    public n0_2() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
