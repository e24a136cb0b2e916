/*
 * Turns an alarm broadcast's id, title and message extras into a status-bar notification that
 * opens the launcher activity when tapped. Subclasses supply that activity class and the icon.
 * onReceive reads the extras and checks the launcher class, then sendNotification builds a
 * back-stack PendingIntent and posts on the "app" channel, creating that channel on Android 8 and
 * later. Both the PendingIntent request code and the notification id are id.hashCode().
 */
package com.jalbevio.commons.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import org.robovm.pods.Log;

public abstract class CommonsAlarm extends BroadcastReceiver {

    private static final String TAG = CommonsAlarm.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (bundle != null) {
            // A missing extra reads as null; a null id reaches sendNotification, where
            // id.hashCode() throws NullPointerException.
            String id = bundle.getString("id");
            String title = bundle.getString("title");
            String message = bundle.getString("message");

            Class<?> launcherClass = this.getLauncherClass();
            // With no launcher class the broadcast is only logged and dropped.
            if (launcherClass != null) {
                this.sendNotification(context, id, title, message);
            }
            else {
                Log.err(TAG, "No launch activity found! Will not show notification!");
            }
        }
    }

    /**
     * Gets the class of the launch activity
     * @return The class
     */
    public abstract Class<?> getLauncherClass();

    /**
     * Gets the identifier of the notification icon.
     * @return The ID of the icon.
     */
    public abstract int getIcon();

    public void sendNotification(Context context, String id, String title, String message) {
        Class<?> launcherClass = this.getLauncherClass();

        Intent notificationIntent = new Intent(context, launcherClass);
        // Lets the opened activity tell which notification launched it.
        notificationIntent.putExtra("notification_id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the launcher's declared parent activities so Back from the opened screen walks that
        // stack.
        stackBuilder.addParentStack(launcherClass);
        stackBuilder.d(notificationIntent);

        // Request code id.hashCode() gives one PendingIntent per id; FLAG_UPDATE_CURRENT replaces
        // the extras of an existing one.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(id.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // The chain is given the title, message, subclass icon, a true flag, PRIORITY_HIGH and the
        // tap intent, then builds, all on channel "app".
        Notification notif = new NotificationCompat.Builder(context, "app")
                .j(title)
                .i(message)
                .w(this.getIcon())
                .e(true)
                .k(Notification.PRIORITY_HIGH)
                .h(pendingIntent)
                .b();

        Log.debug(TAG, "Notification triggered! ID: " + id);
        android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 shows no notification whose channel nobody created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel "app" is named after this notification's title.
            nm.createNotificationChannel(new NotificationChannel("app", title, android.app.NotificationManager.IMPORTANCE_HIGH));
        }
        // A later notification with the same id replaces the shown one, because both use
        // id.hashCode().
        nm.notify(id.hashCode(), notif);
    }
}
