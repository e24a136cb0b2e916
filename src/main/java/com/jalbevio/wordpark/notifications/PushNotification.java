package com.jalbevio.wordpark.notifications;

public enum PushNotification {
	BONUS("bonus"),

	GAME("game"),

	VIDEO("video");
	
	public String id;
	
	private PushNotification(String id) {
		this.id = id;
	}

	/**
	 * Finds the constant by its id, alone or with the number that scheduled reminders add ("game3").
	 * Returns null when no constant has the given id, including for null.
	 */
	public static PushNotification findById(String id) {
		for (PushNotification notification : PushNotification.values()){
			if (id != null && id.matches(notification.id + "\\d*")){
				return notification;
			}
		}
		return null;
	}
}
