package org.robovm.pods.android;

import android.app.Activity;

/**
 * A platform class that works on an activity; it takes one from AndroidConfig when created.
 */
public interface ActivityConfigurable {
    void setActivity(Activity activity);
}
