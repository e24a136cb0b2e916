package com.jalbevio.commons.util;

import com.jalbevio.commons.events.CrashReporter;
import com.badlogic.gdx.Gdx;

public final class ThreadUtils {

    /**
     * Always wraps the runnable, so an exception is reported, not thrown. The inline case is
     * wrapped too.
     */
    public static void postRunnable(Runnable runnable) {
        //stop runnable from crashing the entire thread
        runnable = new ReportingRunnable(runnable);
        if (Gdx.app != null) {
            Gdx.app.postRunnable(runnable);
        } else {
            //run runnable on current thread when no explicit thread has been defined
            runnable.run();
        }
    }

    public static class ReportingRunnable implements Runnable {

        private final Runnable runnable;

        public ReportingRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                CrashReporter.handleUncaughtException(null, t);
            }
        }
    }

}
