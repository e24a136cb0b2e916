// Stand-in for Firebase Analytics: keeps whether collection is enabled; nothing here sends events.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private volatile boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
