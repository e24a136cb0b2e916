/*
 * Callbacks reporting how NotificationService's device registration or unregistration ended.
 */
package com.jalbevio.commons.notifications;

public interface NotificationRegistrationListener {

    void onCancel();

    void onError();

    void onSuccess();
}
