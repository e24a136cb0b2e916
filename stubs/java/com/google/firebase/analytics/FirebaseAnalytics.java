// Stand-in for Firebase Analytics: keeps whether collection is enabled, and the events logged while it is, each
// printed as a line; nothing here sends events.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private volatile boolean enabled = true;
    private final List<String> events = new CopyOnWriteArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            events.add(name + " " + params);
            System.out.println("FirebaseAnalytics: " + name + " " + params);
        }
    }
}
