package com.jalbevio.commons.events;

import java.util.Map;

import org.robovm.pods.Platform;
import org.robovm.pods.analytics.EventTracker;
import org.robovm.pods.analytics.EventTracking;

/**
 * Hands events to the platform's attribution tracker; does nothing where the platform has none.
 */
public final class AttributionEventTracker extends EventTracker {

    private final EventTracking tracking = (EventTracking) Platform.getPlatform().create(AttributionEventTracker.class, null);

    @Override
    public void trackEvent(String eventType, Map<String, ?> params, Map<String, ?> transientParams) {
        if (tracking != null) {
            tracking.trackEvent(eventType, params, transientParams);
        }
    }
}
