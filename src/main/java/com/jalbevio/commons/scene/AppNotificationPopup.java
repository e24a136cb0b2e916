package com.jalbevio.commons.scene;

/**
 * The actor that shows the notifications of {@link AppNotification}, one at a time.
 */
public interface AppNotificationPopup {

    /**
     * Shows the notification and runs finishAction once it is gone.
     */
    void show(AppNotification.NotificationData data, Runnable finishAction);

    /**
     * The look of one notification type.
     */
    class NotificationStyle {
    }

    /**
     * One NotificationStyle per AppNotification.NotificationType.
     */
    class AppNotificationPopupStyle {
        public NotificationStyle credits, info, warning;

        public AppNotificationPopupStyle() {
            validate();
        }

        /**
         * Gives every type a style: a missing one shares info's, which is made when missing.
         */
        public void validate() {
            if (info == null) {
                info = new NotificationStyle();
            }
            if (credits == null) {
                credits = info;
            }
            if (warning == null) {
                warning = info;
            }
        }
    }
}
