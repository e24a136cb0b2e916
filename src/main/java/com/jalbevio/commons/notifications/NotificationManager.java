package com.jalbevio.commons.notifications;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;

import java.util.List;

import org.robovm.pods.Log;
import org.robovm.pods.Platform;

public final class NotificationManager {

	private static final String TAG = NotificationManager.class.getSimpleName();

	private static NotificationManager instance;

	public static NotificationManager getInstance() {
		if (instance == null) {
			instance = new NotificationManager();
		}
		return instance;
	}

	/* Fields */

	private NotificationHandler handler;

	private NotificationService service;

	private NotificationManager() {
		// Nothing to do here
	}

	/**
	 * Cancels all pending notifications.
	 */
	public void cancelAllNotifications() {
		this.getService().cancelAllNotifications();
	}

	/**
	 * Cancels the given notification, if its still pending.
	 * @param id The notification that was scheduled and should be cancelled.
	 */
	public void cancelNotification(String id) {
		this.getService().cancelNotification(id);
	}

	/**
	 * Gets the platform specific NotificationService.
	 * @return The platform specific NotificationService
	 */
	NotificationService getService() {
		if (this.service == null) {
			this.service = Platform.getPlatform().getInstance(NotificationService.class);
		}
		return this.service;
	}

	/**
	 * May be called by Android Service or iOS AppDelegate to notify that the specified notification has fired!
	 * @param id ID of fired notification
	 */
	public void receivedNotification(String id) {
		if (id != null && this.handler != null) {
			this.handler.receivedNotification(id);
		}
	}

	/**
	 * Registers this device for the given set of channels.
	 * @param channels A list of channels for which this device should be registered.
	 * @param listener The listener that may receive the result.
	 */
	public void registerDevice(List<String> channels, NotificationRegistrationListener listener) {
		 this.getService().registerDevice(channels, listener);
	}

	/**
	 * Schedule a notification to fire at least 1 second from now.
	 * @param id The id of the notification. (used to cancel it)
	 * @param title The title of the notification.
	 * @param message The text of the notification.
	 * @param time The time in seconds after which the notification will be sent.
	 */
	public void scheduleNotification(String id, String title, String message, float time) {
		if (time >= 1) {
			this.getService().scheduleNotification(id, title, message, time);
		}
		else {
			Log.err(TAG, "Cannot schedule notification to fire within 1 second!");
		}
	}

	/**
	 * Sets the token for push notifications.
	 * Will be persisted inside the account.
	 * @param registrationToken The new received token.
	 */
	public void setRegistrationToken(String registrationToken) {
		AbstractAccountData.getInstance().setNotificationToken(registrationToken);
		AccountManager.getInstance().saveData(true);
	}

	/**
	 * Unregisters this device from its channels.
	 * @param listener The listener to inform.
	 */
	public void unregisterDevice(NotificationRegistrationListener listener) {
		this.getService().unregisterDevice(listener);
	}

	/* Getters / Setters */

	public void setNotificationHandler(NotificationHandler handler) {
		this.handler = handler;
	}
}
