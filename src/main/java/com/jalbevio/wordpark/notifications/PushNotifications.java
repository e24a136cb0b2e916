/*
 * Schedules, cancels and handles the game's local reminders, and keeps the on/off choice in
 * Settings. Turning notifications on registers the device. Only when that succeeds is the flag
 * stored and scheduleNotifications called, which cancels every alarm, queues four game reminders
 * and asks the bonus status to queue its own. Each alarm id is a PushNotification id plus a number
 * ("game3"), the same form used for its localized message key and parsed back by findById when a
 * notification opens the app. Localization must be set up before scheduling, because every message
 * is looked up through it.
 */
package com.jalbevio.wordpark.notifications;

import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.notifications.NotificationRegistrationListener;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.utils.IntArray;

import java.util.Collections;
import java.util.Locale;

public final class PushNotifications {

	/**
	 * Spacing in seconds between game reminders: the reminder in slot i fires at (i + 1) times
	 * this, so at 233280, 466560, 699840 and 933120 seconds after scheduling.
	 */
	private static final float GAME_NOTIF_TIME = 233280.0f;

	public static boolean areNotificationsOn() {
		return Settings.getInstance().areNotificationsOn();
	}

	public static void askForNotifications() {
		// The dialog is offered at most once, because the asked flag is saved before it is shown;
		// choosing no does nothing further.
		if (!areNotificationsOn() && !Settings.getInstance().hasAskedForNotifications()) {
			Settings.getInstance().setAskedForNotifications();
			AlertDialog.show(L.loc("dialog.notification.enable.title"),
							 L.loc("dialog.notification.enable.message"),
							 L.loc("dialog.no"), null,
							 L.loc("dialog.yes"), () -> setNotificationsOn(true));
		}
	}

	public static void cancelAllNotifications() {
		// After the manager-wide cancel, each numbered id is also cancelled one by one.
		NotificationManager.getInstance().cancelAllNotifications();
		for (PushNotification notification : PushNotification.values()) {
			cancelNotification(notification);
		}
	}

	public static void cancelNotification(PushNotification notification) {
		// Each numbered reminder (game1..game4, bonus1..bonus3) has its own alarm
		for (int i = 1; i <= 4; i++) {
			NotificationManager.getInstance().cancelNotification(notification.id + i);
		}
	}

	public static void registerNotificationHandler() {
		// Runs when a notification id arrives from the manager; ids that match no PushNotification
		// are ignored.
		NotificationManager.getInstance().setNotificationHandler(notificationId -> {
			PushNotification notification = PushNotification.findById(notificationId);
			if (notification == null){
				return;
			}

			Runnable showDialogAction = null;
			switch (notification) {
				case BONUS:
				case GAME:
					// Bonus and game reminders both lead to the daily bonus dialog, but only if
					// the bonus is ready when the action runs, or in debug mode.
					showDialogAction = () -> {
						if (Debug.isDebugMode() || RewardStatus.getInstance().getBonus().isBonusReady()) {
							DialogManager.getInstance().showDialog(DailyBonusDialog.class);
						}
					};
					break;
			}

			// The action is handed to the event manager as a start action instead of being run
			// here.
			EventManager.getInstance().registerStartAction(showDialogAction);
		});
	}

	public static void scheduleNotification(PushNotification notification, int notificationId, float timeInSeconds) {
		// Does nothing while notifications are off, so callers need not check first.
		if (!areNotificationsOn()) {
			return;
		}
		// Locale.ROOT keeps the number in ASCII digits, so the key matches on any device locale;
		// for example GAME with 3 gives "notification.game3".
		String message = L.loc(String.format(Locale.ROOT, "notification.%s%d", notification.id, notificationId));
		NotificationManager.getInstance().scheduleNotification(notification.id + notificationId, L.loc("app.name"), message, timeInSeconds);
	}

	public static void scheduleNotifications() {
		if (!Localization.getInstance().isSetup()) {
			return;
		}
		// Cancelling first means repeated calls replace the reminders instead of adding
		// duplicates.
		cancelAllNotifications();

		int i;

		IntArray gameNotifications = new IntArray();
		gameNotifications.addAll(1, 2, 3, 4);
		// Shuffling changes which message comes first, while the firing times stay fixed at slots
		// 1 to 4.
		gameNotifications.shuffle();
		for (i = 0; i < gameNotifications.size; i++) {
			int notificationId = gameNotifications.get(i);
			scheduleNotification(PushNotification.GAME, notificationId, (i + 1) * GAME_NOTIF_TIME);
		}

		// SCHEDULE BONUS NOTIFICATION
		RewardStatus.getInstance().getBonus().scheduleBonusNotification();
	}

	public static void setNotificationsOn(boolean on) {
		// The stored flag changes only in onSuccess, so a cancelled or failed registration leaves
		// settings as they were; a call that matches the current state does nothing.
		if (on && !Settings.getInstance().areNotificationsOn()) {
			NotificationManager.getInstance().registerDevice(Collections.singletonList("default"), new NotificationRegistrationListener() {
				@Override
				public void onSuccess() {
					Settings.getInstance().setNotificationsOn(true);
					scheduleNotifications();
				}

				@Override
				public void onCancel() { }

				@Override
				public void onError() { }
			});
		} else if (!on && Settings.getInstance().areNotificationsOn()){
			NotificationManager.getInstance().unregisterDevice(new NotificationRegistrationListener() {
				@Override
				public void onSuccess() {
					Settings.getInstance().setNotificationsOn(false);
					cancelAllNotifications();
				}

				@Override
				public void onCancel() { }

				@Override
				public void onError() { }
			});
		}
	}

}
