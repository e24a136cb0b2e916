package com.jalbevio.commons.notifications;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.AppNotification.NotificationType;

/**
 * Shortcuts for queueing an in-game notification popup.
 */
public final class NotificationUtils {

    /** Seconds a notification stays on screen unless the caller gives a duration. */
    private static final float DEFAULT_DURATION = 3f;

    private NotificationUtils() {
    }

    public static void showNotification(NotificationType type, String message) {
        showNotification(type, message, null, DEFAULT_DURATION);
    }

    public static void showNotification(NotificationType type, String message, Runnable clickAction, float duration) {
        AppNotification.getInstance().show(type, message, clickAction, duration);
    }

    /** Tells the player how many coins were just earned, in the single or multiple wording. */
    public static void showCreditsNotification(int credits) {
        String message = credits == 1
                ? Localization.getInstance().get("notification.shop.incentive.earn.single", credits)
                : Localization.getInstance().get("notification.shop.incentive.earn.multiple", credits);
        showNotification(NotificationType.Credits, message);
    }
}
