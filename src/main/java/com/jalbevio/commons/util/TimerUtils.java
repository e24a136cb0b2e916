/*
 * Wraps plain Runnables in libGDX Timer tasks, returning the Task so callers can cancel it; every
 * overload logs an error and returns null when Gdx.app is not yet set.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import org.robovm.pods.Log;

public final class TimerUtils {

    private static final String TAG = TimerUtils.class.getSimpleName();

    /**
     * Same as a schedule with zero delay, running the task once.
     */
    public static Task post(Runnable task) {
        if (Gdx.app != null) {
            return Timer.post(new Task() {
                @Override
                public void run() {
                    task.run();
                }
            });
        } else {
            Log.err(TAG, "Gdx.app == null! Cannot schedule task!");
            return null;
        }
    }

    /**
     * Runs once after delay seconds.
     */
    public static Task schedule(Runnable task, float delay) {
        if (Gdx.app != null) {
            return Timer.schedule(new Task() {
                @Override
                public void run() {
                    task.run();
                }
            }, delay);
        } else {
            Log.err(TAG, "Gdx.app == null! Cannot schedule task!");
            return null;
        }
    }

    /**
     * First run after delay seconds, then every interval seconds until the Task is cancelled.
     */
    public static Task schedule(Runnable task, float delay, float interval) {
        if (Gdx.app != null) {
            return Timer.schedule(new Task() {
                @Override
                public void run() {
                    task.run();
                }
            }, delay, interval);
        } else {
            Log.err(TAG, "Gdx.app == null! Cannot schedule task!");
            return null;
        }
    }

    /**
     * Repeats repeatCount more times after the first run, so 2 gives three runs; in libGDX's Timer
     * a negative count repeats forever.
     */
    public static Task schedule(Runnable task, float delay, float interval, int repeatCount) {
        if (Gdx.app != null) {
            return Timer.schedule(new Task() {
                @Override
                public void run() {
                    task.run();
                }
            }, delay, interval, repeatCount);
        } else {
            Log.err(TAG, "Gdx.app == null! Cannot schedule task!");
            return null;
        }
    }

}
