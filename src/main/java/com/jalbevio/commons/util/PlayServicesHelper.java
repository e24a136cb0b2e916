package com.jalbevio.commons.util;

import android.app.Activity;
import android.content.Context;

/**
 * Binds Google Play services to the launch activity and keeps the user's data collection choice
 * for them in the app's preferences.
 */
public final class PlayServicesHelper {
    private static PlayServicesHelper instance;

    private final Activity activity;

    private PlayServicesHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each launch activity replaces the one attached before it.
     */
    public static void attach(Activity activity) {
        instance = new PlayServicesHelper(activity);
    }

    public static PlayServicesHelper getInstance() {
        return instance;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        activity.getSharedPreferences("play_services", Context.MODE_PRIVATE).edit()
                .putBoolean("data_collection_enabled", enabled).apply();
    }
}
