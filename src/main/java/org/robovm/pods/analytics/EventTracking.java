package org.robovm.pods.analytics;

import java.util.Map;

public interface EventTracking {

    /**
     * @param params          the parameters sent to the service; may be null
     * @param transientParams values for the tracker's own use, not sent; may be null
     */
    void trackEvent(String eventType, Map<String, ?> params, Map<String, ?> transientParams);
}
