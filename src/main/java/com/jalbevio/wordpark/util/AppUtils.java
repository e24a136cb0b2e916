package com.jalbevio.wordpark.util;

import com.jalbevio.commons.AppConfig;

import org.robovm.pods.mobile.MailComposer;

/**
 * The app's store link and support mails.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** The app's store page, shared and opened when rating. */
    public static String getAppUrl() {
        return "https://play.google.com/store/apps/details?id=" + AppConfig.getInstance().getPackageName();
    }

    /** The app's name and version,. */
    public static String getDefaultEmailSubject() {
        AppConfig config = AppConfig.getInstance();
        return config.getAppName() + " " + config.getAppVersion();
    }

    /** Opens the mail app with a prefilled mail. */
    public static void writeEmail(String to, String subject, String body) {
        new MailComposer().setTo(to).setSubject(subject).setMessage(body).show();
    }
}
