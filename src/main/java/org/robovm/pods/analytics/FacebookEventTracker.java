package org.robovm.pods.analytics;

import java.util.Map;

import org.robovm.pods.Platform;

/**
 * Sends events to Facebook through the platform's tracker (AndroidFacebookEventTracker on Android).
 * Where the platform has none, events are dropped.
 */
public class FacebookEventTracker extends EventTracker {

    private final EventTracking tracker = (EventTracking) Platform.getPlatform().create(FacebookEventTracker.class, null);

    @Override
    public void trackEvent(String eventType, Map<String, ?> params, Map<String, ?> transientParams) {
        if (tracker != null) {
            tracker.trackEvent(eventType, params, transientParams);
        }
    }
}
