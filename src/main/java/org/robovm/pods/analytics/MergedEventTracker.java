/*
 * Lets one EventTracker stand for several: the same event type and both parameter maps reach each
 * tracker in the array's order, and an exception from one stops the trackers after it.
 */
package org.robovm.pods.analytics;

import java.util.Map;

/**
 * Passes each event to all its trackers, in order.
 */
class MergedEventTracker extends EventTracker {

    private final EventTracker[] trackers;

    MergedEventTracker(EventTracker... trackers) {
        this.trackers = trackers;
    }

    @Override
    public void trackEvent(String eventType, Map<String, ?> params, Map<String, ?> transientParams) {
        for (EventTracker tracker : trackers) {
            tracker.trackEvent(eventType, params, transientParams);
        }
    }
}
