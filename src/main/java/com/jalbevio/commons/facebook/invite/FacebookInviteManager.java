/*
 * Opens the Facebook game request dialog to invite friends, logging in first when needed, and
 * records who was invited. The dialog result's to array is merged into the invited-friend list
 * kept in FacebookSettings, skipping ids already present. The listener learns the new total and
 * how many were added.
 */
package com.jalbevio.commons.facebook.invite;

import com.jalbevio.commons.facebook.FacebookGameRequest;
import com.jalbevio.commons.facebook.FacebookGameRequestListener;
import com.jalbevio.commons.facebook.FacebookLoginListener;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.FacebookUserProfile;
import com.jalbevio.commons.localization.CL;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.badlogic.gdx.utils.JsonValue;

import java.util.List;
import java.util.Set;

public class FacebookInviteManager {

	/**
	 * onlyNonAppUsers selects the AppNonUsers filter so the dialog offers only friends without the
	 * app; otherwise None offers everyone.
	 */
	private void doInvite(final String title, final String message, final boolean onlyNonAppUsers, final FacebookInviteListener listener) {
		FacebookGameRequest.Builder requestBuilder = new FacebookGameRequest.Builder()
			.title(title).message(message).filter(onlyNonAppUsers ? FacebookGameRequest.Filter.AppNonUsers : FacebookGameRequest.Filter.None)
			.listener(new FacebookGameRequestListener() {
				@Override
				public void onSuccess(JsonValue result) {
					// A null dialog result is reported as an error, not as a cancel.
					if (result == null) {
						if (listener != null) {
							listener.onError();
						}
						return;
					}
					int counter = 0;
					// Recipients not yet in this list are appended and counted; example: stored
					// [a, b] and to [b, c] gives counter 1 and a total of 3.
					List<String> invitedFriends = FacebookSettings.getInstance().getInvitedFriends();
					if (result.has("to")) {
						String[] recepients = result.get("to").asStringArray();
						for (String recepient : recepients) {
							if (!invitedFriends.contains(recepient)) {
								invitedFriends.add(recepient);
								counter++;
							}
						}
					}
					// Zero new recipients, whether the result has no to field or only repeats,
					// reaches onCancel instead of onSuccess and leaves the stored list untouched.
					if (counter > 0) {
						FacebookSettings.getInstance().setInvitedFriends(invitedFriends);
						if (listener != null) {
							listener.onSuccess(invitedFriends.size(), counter);
						}
					} else {
						if (listener != null) {
							listener.onCancel();
						}
					}
				}
				
				@Override
				public void onError() {
					// A dialog error shows a localized warning notification before the listener
					// hears of it.
					NotificationUtils.showNotification(AppNotification.NotificationType.Warning, CL.loc("notification.error"));
					if (listener != null) {
						listener.onError();
					}
				}
				
				@Override
				public void onCancel() {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		FacebookGameRequest request = requestBuilder.build();
		FacebookManager.getInstance().requestGameDialog(request);
	}
	
	public void invite(final String title, final String message, final boolean onlyNonAppUsers, final FacebookInviteListener listener) {
		if (FacebookManager.getInstance().isLoggedIn()) {
			doInvite(title, message, onlyNonAppUsers, listener);
		} else {
			// When not logged in, the dialog opens only after login succeeds; a login error shows
			// the same warning, while a cancel shows nothing.
			FacebookManager.getInstance().login(new FacebookLoginListener() {
				@Override
				public void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions) {
					doInvite(title, message, onlyNonAppUsers, listener);
				}
				@Override
				public void onError() {
					NotificationUtils.showNotification(AppNotification.NotificationType.Warning, CL.loc("notification.error"));
					if (listener != null) {
						listener.onError();
					}
				}
				@Override
				public void onCancel() {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
		}

	}

}
