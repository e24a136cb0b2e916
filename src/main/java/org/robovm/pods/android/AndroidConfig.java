package org.robovm.pods.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the launch activity, which the launcher sets in onCreate, and hands its events on to the
 * registered listeners.
 */
public final class AndroidConfig {

    private static Activity launchActivity;
    private static final List<ActivityLifecycleListenerAdapter> listeners = new ArrayList<>();

    private AndroidConfig() {
    }

    public static Activity getLaunchActivity() {
        return launchActivity;
    }

    public static void setLaunchActivity(Activity activity) {
        launchActivity = activity;
    }

    /**
     * The activity the given object or class works on: the launch activity.
     */
    public static Activity getActivity(Object requester) {
        return launchActivity;
    }

    /**
     * Null until a launch activity is set.
     */
    public static Application getApplication() {
        return launchActivity != null ? launchActivity.getApplication() : null;
    }

    public static void registerActivityLifecycleListener(ActivityLifecycleListenerAdapter listener) {
        listeners.add(listener);
    }

    public static void unregisterActivityLifecycleListener(ActivityLifecycleListenerAdapter listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners may register or unregister while they are called; those changes apply to the
     * next event.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onResume() {
        for (ActivityLifecycleListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onResume();
        }
    }

    public static void onDestroy() {
        for (ActivityLifecycleListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onDestroy();
        }
    }

    /**
     * Forgets the launch activity and all listeners, for an activity that is created again.
     */
    public static void reset() {
        launchActivity = null;
        listeners.clear();
    }
}
