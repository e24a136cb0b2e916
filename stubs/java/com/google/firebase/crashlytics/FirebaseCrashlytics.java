// Stand-in for Firebase Crashlytics: log lines go to the log while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private volatile boolean enabled = true;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void log(String message) {
        if (enabled) Log.d("FirebaseCrashlytics", message);
    }
}
