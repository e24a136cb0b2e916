/*
 * Collects a recipient, subject and body through chained setters. show() builds a mailto send
 * intent from them, then starts it from the launch activity on the UI thread.
 */
package org.robovm.pods.mobile;

import android.content.Intent;
import android.net.Uri;

import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.android.AndroidConfig;

/**
 * Opens the user's mail app with a prefilled mail, from the launch activity.
 */
public class MailComposer {

    private String to;
    private String subject;
    private String message;

    public MailComposer setTo(String to) {
        this.to = to;
        return this;
    }

    public MailComposer setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MailComposer setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Without a mail app nothing opens and an error is logged.
     */
    public void show() {
        // The bare mailto: URI with ACTION_SENDTO makes Android offer only mail apps. The single
        // recipient travels in the EXTRA_EMAIL array, so a null recipient gives an array holding
        // null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[] {to})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, message);
        // The intent is built on the calling thread before the task is posted, so setter calls
        // made after show() don't change it.
        Platform.getPlatform().runOnUIThread(() -> {
            try {
                AndroidConfig.getLaunchActivity().startActivity(intent);
            } catch (RuntimeException e) {
                Log.err("MailComposer", "Could not open a mail app: " + e);
            }
        });
    }
}
