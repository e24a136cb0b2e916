/*
 * Singleton queue that turns notification requests into NotificationData and feeds them one at a
 * time to a single popup actor. show builds the data with a style chosen by type and appends it
 * unless it duplicates what is on screen or what was just queued. update, called repeatedly, hands
 * the oldest queued item to the popup once the previous one is done. The popup reports completion
 * through the clearData callback, which frees the slot for the next update.
 */
package com.jalbevio.commons.scene;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.badlogic.gdx.utils.Array;

import org.robovm.pods.Util;

public class AppNotification implements Localizable
{
	public enum NotificationType
	{
		Credits, Info, Warning
	}

	/**
	 * One queued notification. Two are equal when style, duration, text and click action all match
	 * through Util.equals.
	 */
	public static class NotificationData
	{
		public Runnable clickAction;
		public float duration;
		public AppNotificationPopup.NotificationStyle style;
		public String text;

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof NotificationData)
			{
				NotificationData other = (NotificationData) o;
				return
						equals(style, other.style) &&
						equals(duration, other.duration) &&
						equals(text, other.text) &&
						equals(clickAction, other.clickAction);
			}
			else
			{
				return false;
			}
		}

		private static boolean equals(Object a, Object b)
		{
			return Util.equals(a, b);
		}
	}

	/**
	 * Created lazily by getInstance without synchronization.
	 */
	private static AppNotification instance;

	/**
	 * The item the popup is showing; while it is non-null, update shows nothing new.
	 */
	private NotificationData currentData;
	private final Array<NotificationData> notificationData;
	private AppNotificationPopup popup;
	private AppNotificationPopup.AppNotificationPopupStyle popupStyle;
	/**
	 * Time in ms when the last item was queued, used by the one-second duplicate check.
	 */
	private long lastNewNotificationTime;

	private AppNotification()
	{
		notificationData = new Array<>();
	}

	public static AppNotification getInstance()
	{
		if (instance == null)
		{
			instance = new AppNotification();
		}

		return instance;
	}

	public <T extends BaseWidgetGroup & AppNotificationPopup> T getPopup()
	{
		return (T) popup;
	}

	public AppNotificationPopup.AppNotificationPopupStyle getPopupStyle()
	{
		// Taken lazily from the skin and validated, or a default style is built when the skin has
		// none.
		if (popupStyle == null)
		{
			popupStyle = AppSkin.getInstance().get(AppNotificationPopup.AppNotificationPopupStyle.class);

			if (popupStyle == null)
			{
				popupStyle = new AppNotificationPopup.AppNotificationPopupStyle();
			}
			else
			{
				popupStyle.validate();
			}
		}

		return popupStyle;
	}

	@Override
	public void onLanguageChanged(Language language)
	{
		// The cast requires the popup to also be a BaseGroup.
		if (popup != null)
		{
			((BaseGroup) popup).onLanguageChanged(language);
		}
	}

	public <T extends BaseWidgetGroup & AppNotificationPopup> void setPopup(T popup)
	{
		this.popup = popup;
		// The popup lives on the dialog stage and is registered for language updates.
		DialogManager.getInstance().getStage().addActor(popup);

		Localization.getInstance().registerLocalizable(popup);
	}

	public void setPopupStyle(AppNotificationPopup.AppNotificationPopupStyle popupStyle)
	{
		this.popupStyle = popupStyle;
		this.popupStyle.validate();
	}

	public void show(NotificationType type, String text, Runnable clickAction, float duration)
	{
		// Null or empty text is ignored.
		if (text == null || text.isEmpty())
		{
			return;
		}

		NotificationData data = new NotificationData();
		data.text = text;
		data.duration = duration;
		data.clickAction = clickAction;

		switch (type)
		{
			case Credits:
			{
				data.style = getPopupStyle().credits;
				break;
			}
			case Info:
			{
				data.style = getPopupStyle().info;
				break;
			}
			case Warning:
			{
				data.style = getPopupStyle().warning;
				break;
			}
			default:
			{
				data.style = getPopupStyle().info;
				break;
			}
		}

		// A notification equal to the one on screen is dropped at any time.
		if (data.equals(currentData))
		{
			return;
		}

		// Skip a duplicate of the last queued notification added within the last second
		if ((notificationData.size > 0 && data.equals(notificationData.peek())) && (System.currentTimeMillis() - lastNewNotificationTime <= 1000))
		{
			return;
		}

		// Example: two identical show calls 0.5 s apart queue one item; 1.2 s apart they queue
		// two, unless the first is already on screen.
		notificationData.add(data);

		lastNewNotificationTime = System.currentTimeMillis();
	}

	public void update()
	{
		if (popup == null || currentData != null)
		{
			return;
		}

		if (notificationData.size > 0)
		{
			// Oldest item first.
			currentData = notificationData.removeIndex(0);

			// clearData is the completion callback; until the popup runs it, update does nothing.
			popup.show(currentData, this::clearData);
		}
	}

	private void clearData()
	{
		currentData = null;
	}
}
