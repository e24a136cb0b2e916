/*
 * Android's Firebase tracker, which Platform's naming rule finds for FirebaseEventTracker. It
 * binds its analytics instance to AndroidConfig's launch activity when constructed, and to any
 * activity later passed to setActivity, so events always go through the instance of the last
 * activity given.
 */
package org.robovm.pods.analytics;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

/**
 * Forwards events to Firebase Analytics, each with its parameters as a bundle converted as for
 * Facebook.
 */
public class AndroidFirebaseEventTracker implements EventTracking, ActivityConfigurable {

    private FirebaseAnalytics firebaseAnalytics;

    public AndroidFirebaseEventTracker() {
        setActivity(AndroidConfig.getActivity(this));
    }

    @Override
    public void setActivity(Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    @Override
    public void trackEvent(String eventType, Map<String,?> params, Map<String,?> transientParams) {
        // A null parameter map becomes an empty one, so the bundle converter always gets a map;
        // the transient parameters are never sent.
        firebaseAnalytics.logEvent(eventType, AndroidFacebookEventTracker.mapToBundle(params != null ? params : new HashMap<String,Object>()));
    }
}
