/*
 * Schedules local notifications with the Android AlarmManager as broadcasts of the package's
 * DISPLAY_NOTIFICATION action, and hands push channels to FirebaseMessaging. Each id is used as
 * its request code through id.hashCode(), so scheduling and cancelling the same id build matching
 * PendingIntents. The scheduledIds set records ids whose alarm was set, and cancelAllNotifications
 * walks it. setActivity, which the constructor calls, must run before any other call because it
 * supplies the AlarmManager.
 */
package com.jalbevio.commons.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalbevio.commons.AppConfig;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

class AndroidNotificationService implements NotificationService, ActivityConfigurable {

	private Activity activity;

	private AlarmManager alarmManager;

	/**
	 * Kept by registerDevice so that unregisterDevice can pass the same channels back; null until
	 * the first registration.
	 */
	private List<String> channels;

	/**
	 * Holds only ids whose alarmManager.set call returned without throwing, and loses each id
	 * again in cancelNotification.
	 */
	private final Set<String> scheduledIds = new HashSet<String>();

	public AndroidNotificationService() {
		this.setActivity(AndroidConfig.getLaunchActivity());
	}

	@Override
	public void cancelAllNotifications() {
		// The action must equal the one built in scheduleNotification, because Android matches
		// PendingIntents by action, category and request code.
		Intent intent = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// Cancels the alarm held under the fixed request code 100. Per-id alarms use
			// id.hashCode() as their code and are cancelled by the loop below.
			this.alarmManager.cancel(PendingIntent.getBroadcast(this.activity, 100, intent, this.getPendingIntentFlags(false)));
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		// Iterates over a copy because cancelNotification removes from scheduledIds, which would
		// throw ConcurrentModificationException on the live set.
		for (String id : new ArrayList<String>(this.scheduledIds)) {
			this.cancelNotification(id);
		}
	}

	@Override
	public void cancelNotification(String id) {
		Intent intent = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("id", id);
		try {
			// The id is forgotten before cancel runs, so it leaves the set even if cancel throws.
			this.scheduledIds.remove(id);
			this.alarmManager.cancel(PendingIntent.getBroadcast(this.activity, id.hashCode(), intent, this.getPendingIntentFlags(true)));
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registerDevice(List<String> channels, NotificationRegistrationListener listener) {
		this.channels = channels;

		// Subscribe channels
		for (String channel : channels) {
			FirebaseMessaging.getInstance().M(channel);
		}

		// The listener is told of success right after the channel calls, without checking their
		// outcome; a null listener is allowed.
		if (listener != null) {
			listener.onSuccess();
		}
	}

	@Override
	public void scheduleNotification(String id, String title, String message, float triggerIn) {
		Intent intent = new Intent(AppConfig.getInstance().getPackageName() + ".action.DISPLAY_NOTIFICATION");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// One alarm per id: Android tells broadcasts apart by request code, not by extras
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.activity, id.hashCode(), intent, this.getPendingIntentFlags(true));

		Calendar calendar = Calendar.getInstance();
		// Example: triggerIn 2.5 adds 2500 ms to now. The float-to-int cast caps the offset at
		// Integer.MAX_VALUE ms, about 24.8 days.
		calendar.add(Calendar.MILLISECOND, (int) (triggerIn * 1000));

		try {
			// RTC_WAKEUP takes a wall-clock time and wakes the device; the id is recorded only if
			// set does not throw.
			this.alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			this.scheduledIds.add(id);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
		// A null activity throws NullPointerException here, before the alarm manager can be read.
		this.alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}

	@Override
	public void unregisterDevice(NotificationRegistrationListener listener) {
		// Without a prior registerDevice nothing is passed to FirebaseMessaging, yet the listener
		// still gets success.
		if (this.channels != null) {
			for (String channel : this.channels) {
				// Unsubscribe channel
				FirebaseMessaging.getInstance().P(channel);
			}
		}
		if (listener != null) {
			listener.onSuccess();
		}
	}

	private int getPendingIntentFlags(boolean allowUpdate) {
		// true gives FLAG_UPDATE_CURRENT|FLAG_IMMUTABLE, false gives
		// FLAG_CANCEL_CURRENT|FLAG_IMMUTABLE; Android 12 and later requires a mutability flag on
		// each PendingIntent.
		int simpleFlags = allowUpdate ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
		return simpleFlags|PendingIntent.FLAG_IMMUTABLE;
	}
}
