package com.jalbevio.commons.notifications;

/**
 * Told the id of a notification that fired or opened the app.
 */
public interface NotificationHandler {

    void receivedNotification(String id);
}
