/*
 * Writes debug, error and warning messages to the Crashlytics log, all at the same level. Any
 * failure from Crashlytics is swallowed, so logging can never throw.
 */
package com.jalbevio.commons.events;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AndroidLogger implements NativeLogger {

    @Override
    public void debug(String message) {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable t) {
            // Ignore
        }
    }

    @Override
    public void err(String message) {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable t) {
            // Ignore
        }
    }

    @Override
    public void warn(String message) {
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable t) {
            // Ignore
        }
    }

}
