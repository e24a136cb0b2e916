package org.robovm.pods.analytics;

import java.util.Map;

import org.robovm.pods.Platform;

/**
 * Sends events to Firebase through the platform's tracker that Platform's naming rule finds
 * (AndroidFirebaseEventTracker on Android). Where the platform has none, events are dropped.
 */
public class FirebaseEventTracker extends EventTracker {

    private final EventTracking tracker = (EventTracking) Platform.getPlatform().create(FirebaseEventTracker.class, null);

    @Override
    public void trackEvent(String eventType, Map<String, ?> params, Map<String, ?> transientParams) {
        if (tracker != null) {
            tracker.trackEvent(eventType, params, transientParams);
        }
    }
}
