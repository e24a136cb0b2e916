package com.jalbevio.commons.notifications;

import java.util.List;

/**
 * The platform's local and push notifications, reached through NotificationManager.
 */
public interface NotificationService {

    void cancelAllNotifications();

    void cancelNotification(String id);

    void registerDevice(List<String> channels, NotificationRegistrationListener listener);

    /**
     * @param triggerIn seconds from now
     */
    void scheduleNotification(String id, String title, String message, float triggerIn);

    void unregisterDevice(NotificationRegistrationListener listener);
}
