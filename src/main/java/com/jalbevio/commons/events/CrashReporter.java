/*
 * Replaces the default uncaught exception handler. The new handler prints the trace, calls the
 * previous handler, then ends the process. Separately, logException stores a CrashInfo as a
 * document in the "crashes" collection. The document key comes from the user id, and the server
 * sets createdAt. The uncaught path itself sends nothing. registerCrashReporter must run first, so
 * that the earlier handler is saved for chaining.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreFieldValue;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Method;
import java.util.Map;

public final class CrashReporter {

    /**
     * This stays null until registerCrashReporter runs; then chaining is skipped.
     */
    private static Thread.UncaughtExceptionHandler defaultUEH;

    public static void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(thread, e);
        }
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            // On Android the process is killed by its pid. System.exit is reached only if that
            // kill returns, or on other platforms.
            killAndroid();
        }
        System.exit(0);
    }

    public static void killAndroid() {
        try {
            final Class<?> process = Class.forName("android.os.Process");
            final Method myPid = process.getDeclaredMethod("myPid");
            final Method killProcess = process.getDeclaredMethod("killProcess", int.class);
            // The boxed pid from myPid is unboxed for killProcess's int parameter.
            killProcess.invoke(null, myPid.invoke(null));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static void logException(Throwable throwable) {
        sendException(throwable);
    }

    public static void registerCrashReporter() {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(CrashReporter::handleUncaughtException);
    }

    private static void sendException(Throwable throwable) {
        CrashInfo crashInfo = new CrashInfo(throwable);
        String key = Firestore.getTimestampKey(crashInfo.user.id);
        Map<String, Object> data = Firestore.convertDataToMap(crashInfo);
        // Firestore's server fills in this placeholder with its own time.
        data.put("createdAt", FirestoreFieldValue.serverTimestamp());
        Firestore
            .getDatabase("company")
            .collection("crashes")
            .document(key)
            .set(data, error -> System.out.println("Crash report sent!"));
    }

}
