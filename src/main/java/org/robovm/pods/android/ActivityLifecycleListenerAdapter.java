package org.robovm.pods.android;

import android.content.Intent;

/**
 * Receives the launch activity's events that AndroidConfig forwards; each does nothing unless
 * overridden.
 */
public abstract class ActivityLifecycleListenerAdapter {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
