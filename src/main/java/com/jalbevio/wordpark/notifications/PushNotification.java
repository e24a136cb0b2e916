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
	 * Returns null when no constant has the given id, including for null.
	 */
	public static PushNotification findById(String id) {
		for (PushNotification notification : PushNotification.values()){
			if (notification.id.equals(id)){
				return notification;
			}
		}
		return null;
	}
}
