/*
 * Holds one shared instance that sets up analytics the first time an event is logged after
 * consent. At that point it also sends Log output to a platform NativeLogger, if one exists.
 * Events logged without consent are dropped, not queued. It also holds start actions until a
 * screen is active and localization is set up. Other code must then call runStartActions.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Log;
import org.robovm.pods.Logger;
import org.robovm.pods.Platform;
import org.robovm.pods.analytics.EventTracker;
import org.robovm.pods.analytics.FacebookEventTracker;
import org.robovm.pods.analytics.FirebaseEventTracker;

public final class EventManager {

    private static EventManager instance;

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    private NativeLogger nativeLogger;
    private EventTracker tracker;
    private final Array<Runnable> startActions = new Array<>();

    private EventManager() {
    }

    /**
     * Consent is checked on every call, so events stop if consent is withdrawn, even after the
     * tracker exists. Returns true only when tracking may proceed.
     */
    private boolean init() {
        if (!PrivacyManager.getInstance().hasConsent()) return false;
        if (tracker != null) return true;
        tracker = EventTracker.with(new FirebaseEventTracker(), new FacebookEventTracker(), new AttributionEventTracker());
        // If the platform has no NativeLogger, Log keeps its current logger.
        if ((nativeLogger = Platform.getPlatform().getInstance(NativeLogger.class)) != null) {
            // Combines the default logger with one that forwards each level to the native logger.
            Log.setLogger(Logger.with(Logger.DEFAULT, new Logger() {
                @Override
                public void debugImpl(String message) {
                    nativeLogger.debug(message);
                }

                @Override
                public void errImpl(String message) {
                    nativeLogger.err(message);
                }

                @Override
                public void warnImpl(String message) {
                    nativeLogger.warn(message);
                }
            }));
        }
        return true;
    }

    public void logEvent(String message) {
        if (init()) {
            tracker.trackEvent(message);
        }
    }

    public void logEvent(String eventName, Object data) {
        if (init()) {
            tracker.trackEvent(eventName, data);
        }
    }

    public void registerStartAction(Runnable action) {
        if (action == null) return;
        // The action is queued if either condition is unmet; otherwise it runs at once.
        if (ScreenManager.getInstance().getActiveScreen() == null || !Localization.getInstance().isSetup()) {
            startActions.add(action);
        } else {
            action.run();
        }
    }

    public void runStartActions() {
        for (Runnable action : startActions) {
            action.run();
        }
        // Clearing the queue means each queued action runs only once.
        startActions.clear();
    }

}
