/*
 * Collects the exception, app info, user info and the config's custom game data into one object.
 * Firestore.convertDataToMap turns it into a map when a crash report is sent.
 */
package com.jalbevio.commons.events;

import com.jalbevio.commons.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.google.gson.annotations.SerializedName;

class CrashInfo {
    public final ExceptionInfo exception;
    public final AppInfo app;
    public final UserInfo user;
    public final Object game;

    public CrashInfo(Throwable t) {
        exception = new ExceptionInfo(t);
        app = new AppInfo();
        user = new UserInfo();
        game = AppConfig.getInstance().getCustomGameInfo();
    }

    public static class ExceptionInfo {
        /**
         * The field is serialized as "class" because that word is reserved in Java.
         */
        @SerializedName("class")
        public final String clazz;
        public final String message;
        public final String stackTrace;

        public ExceptionInfo(Throwable t) {
            clazz = t.getClass().getName();
            // This may be null when the throwable has no message.
            message = t.getMessage();
            StringWriter stackTrace = new StringWriter();
            PrintWriter pw = new PrintWriter(stackTrace);
            t.printStackTrace(pw);
            // Flushing makes sure the whole printed trace, including causes, is in the buffer
            // before it is read.
            pw.flush();
            this.stackTrace = stackTrace.toString();
        }
    }

}
