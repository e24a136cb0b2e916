package org.robovm.pods.analytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for trackers. The object-based trackEvent flattens a parameter object into maps for the
 * abstract map-based method.
 */
public abstract class EventTracker implements EventTracking {

    static final String TAG = "EventTracker";

    /**
     * Tracks by forwarding the event to all tracker in the {@code trackers}-array.
     * @param trackers Trackers the event will be sent to.
     * @return Merged tracker passing the event to the specified trackers.
     */
    public static EventTracker with(EventTracker... trackers) {
        return new MergedEventTracker(trackers);
    }

    /**
     * Track an event without any parameters
     * @param eventType Type of the event
     */
    public void trackEvent(String eventType) {
        trackEvent(eventType,null,null);
    }

    /**
     * Tracks an event along with parameters. Uses reflection to gather all fields of the specified
     * class object as parameters. Fields can be annotated with {@link EventParameterName} which
     * can rename a field. Fields marked as transient will not be sent to reporting services. Instead
     * these fields can be used by a tracking adapter to execute other code.
     *
     * @param eventType Type of the event
     * @param parameter Event parameters stored as fields of a class
     */
    public void trackEvent(String eventType, Object parameter) {
        // A null parameter object tracks the event with no parameters.
        if(parameter != null) {
            Map<String,Object> params = new HashMap<>();
            Map<String,Object> transientParams = null;

            try {
                // Only fields declared on the parameter's own class are read; inherited fields are
                // not included.
                Field[] fields = parameter.getClass().getDeclaredFields();
                for(Field field : fields) {
                    // Makes private fields readable.
                    field.setAccessible(true);
                    int mod = field.getModifiers();
                    if(!Modifier.isStatic(mod)) {
                        String name = field.getName();
                        EventParameterName n = field.getAnnotation(EventParameterName.class);
                        // EventParameterName replaces the field name as the parameter key.
                        if(n != null) name = n.value();
                        Object o = field.get(parameter);
                        // Values other than String, Number or Boolean are sent as text. A null
                        // field becomes "null".
                        if(!(o instanceof String || o instanceof Number || o instanceof Boolean)) {
                            o = String.valueOf(o);
                        }
                        if(!Modifier.isTransient(mod)) {
                            params.put(name,o);
                        } else {
                            // Transient fields keep their raw value, not the text form. The map is
                            // created only for the first transient field, so it stays null if
                            // there are none.
                            if(transientParams == null) transientParams = new HashMap<>();
                            transientParams.put(name,field.get(parameter));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                // If a field can't be read, the remaining fields are skipped, but the event is
                // still tracked with what was gathered.
                e.printStackTrace();
            }
            trackEvent(eventType,params,transientParams);
        } else {
            trackEvent(eventType,null,null);
        }
    }

    @Override
    public abstract void trackEvent(String eventType, Map<String,?> params, Map<String,?> transientParams);
}
