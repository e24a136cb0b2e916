/*
 * Links Facebook app invites to credit rewards through a Firestore "invites" collection.
 * handleRequests runs for the invited player: it reads their pending Facebook app requests, stores
 * each request for this app as a document holding the sender and receiver ids, then deletes the
 * request on Facebook. rewardAppInvites runs for the sender: it fetches the documents naming them
 * as sender, deletes each one, and grants credits for friends they invited and were not yet
 * rewarded for. Both return at once unless the player is logged in to Facebook.
 */
package com.jalbevio.wordpark.social;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookRequest;
import com.jalbevio.commons.facebook.FacebookRequestListener;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocumentSnapshot;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.Log;

public final class FacebookInviteHandler {

	/**
	 * Five minutes in milliseconds (5 * 60 * 1000 = 300000), the least gap between Firestore
	 * reward queries.
	 */
	private static final long REWARD_CHECK_INTERVAL = 5 * 60 * 1000;
	private static final String TAG = "FacebookInviteHandler";

	/**
	 * Time of the last query; it starts at 0, so the first call in a process passes the interval
	 * check.
	 */
	private static long lastRewardCheck;
	
	/**
	 * Removes a Facebook app request by its id with a DELETE call; the result is only logged.
	 */
	private static void deleteAppRequest(final String requestId) {
		FacebookRequest request = new FacebookRequest.Builder()
			.path(requestId)
			.httpMethod("DELETE")
			.listener(new FacebookRequestListener() {
				@Override
				public void onSuccess(JsonValue response) {
					Log.debug(TAG, "Successfully deleted Facebook app request: " + requestId);
				}
				
				@Override
				public void onError() {
					Log.err(TAG, "Failed to delete Facebook app request: " + requestId);
				}
				
				@Override
				public void onCancel() {
				}
			})
			.build();
		FacebookManager.getInstance().request(request);
	}
	
	/**
	 * Credits for the next invite, looked up from the number of invites already rewarded.
	 */
	public static int getCurrentInviteReward() {
		return getInviteReward(RewardStatus.getInstance().getRewardedFacebookInvites());
	}

	private static FirestoreCollection getFirestoreInvites() {
		return Firestore.getDatabase().collection("invites");
	}
	
	public static void handleRequests() {
		if (!FacebookManager.getInstance().isLoggedIn()) {
			return;
		}
		
		Map<String, String> parameters = new HashMap<>();
		parameters.put("fields", "id,from,application");
		FacebookRequest request = new FacebookRequest.Builder()
			.path("me/apprequests")
			.parameters(parameters)
			.listener(new FacebookRequestListener() {
				@Override
				public void onSuccess(JsonValue response) {
					// Walks the entries under "data". An entry missing its id, sender id or app id
					// logs the whole response and is skipped, and requests from other apps are
					// passed over without a log.
					for (JsonValue data = response.getChild("data"); data != null; data = data.next) {
						String requestId = data.getString("id", null);
						String facebookId = null;
						if (data.has("from")) {
							facebookId = data.get("from").getString("id", null);
						}
						String requestAppId = null;
						if (data.has("application")) {
							requestAppId = data.get("application").getString("id", null);
						}
						
						if (requestId != null && facebookId != null && requestAppId != null) {
							if (requestAppId.equals(AppConfig.getInstance().getFacebookConfig().appId)) {
								Log.debug(TAG, "Got a Facebook invite request: " + requestId);
								Map<String, String> inviteData = new HashMap<>();
								inviteData.put("from", facebookId);
								inviteData.put("to", FacebookSettings.getInstance().getUserProfile().getId());
								// The document is keyed by the request id, so saving the same
								// request twice overwrites it rather than adding a second one. The
								// Facebook request is deleted only after the save succeeds, so a
								// failed save leaves it to be fetched again.
								getFirestoreInvites().document(requestId).set(inviteData, e -> {
									if (e == null) {
										Log.debug(TAG, "Successfully saved the invite request!");
										deleteAppRequest(requestId);
									} else {
										Log.err(TAG, "Failed to save the invite request!");
										e.printStackTrace();
									}	
								});
							}
						} else {
							Log.err(TAG, "Got an erroneous Facebook apprequests response: " + response);
						}
					}
				}
				
				@Override
				public void onError() {
					Log.err(TAG, "An error occurred while fetching Facebook requests!");
				}
				
				@Override
				public void onCancel() {
				}
			})
			.build();
		FacebookManager.getInstance().request(request);
	}
	
	public static void rewardAppInvites() {
		if (!FacebookManager.getInstance().isLoggedIn()) {
			return;
		}
		
		List<String> invitedFriends = FacebookSettings.getInstance().getInvitedFriends();
		int rewardedInvites = RewardStatus.getInstance().getRewardedFacebookInvites();
		// There is nothing to do when every invited friend has already been rewarded.
		if (invitedFriends.size() <= rewardedInvites) {
			return;
		}

		if (System.currentTimeMillis() - lastRewardCheck < REWARD_CHECK_INTERVAL) {
			return;
		}
		// The time is stamped before the query starts, so a failed query also waits out the full
		// interval.
		lastRewardCheck = System.currentTimeMillis();
		
		String userId = FacebookSettings.getInstance().getUserProfile().getId();
		getFirestoreInvites().whereEqualTo("from", userId).get((snapshot, error) -> {
			if (error == null && snapshot != null) {
				for (FirestoreDocumentSnapshot doc : snapshot) {
					// Each document is deleted first and rewarded only after the delete succeeds,
					// so a document whose delete fails is left for a later query instead of being
					// rewarded.
					doc.getDocument().delete(e -> {
						if (e == null) {
							String userIdTo = doc.getString("to");
							if (!invitedFriends.contains(userIdTo)) {
								Log.errF(TAG, "User %s was never invited from this user!", userIdTo);
							} else if (!RewardStatus.getInstance().isFacebookInviteRewarded(userIdTo)) {
								RewardStatus.getInstance().addRewardedFacebookInvite(userIdTo);
								// This runs after addRewardedFacebookInvite, so the tier comes
								// from the count RewardStatus reports after that call.
								int creditReward = getCurrentInviteReward();
								PlayerStatus.getInstance().addCredits(creditReward);
								// The name stays empty when the invited user is not in the friends
								// list.
								String userName = "";
								for (FacebookFriend friend : FacebookSettings.getInstance().getFriends()) {
									if (friend.getId().equals(userIdTo)) {
										userName = friend.getName();
										break;
									}
								}
								NotificationUtils.showNotification(AppNotification.NotificationType.Credits, L.loc("notification.friend.start", userName));
							} else {
								Log.errF(TAG, "Invite for user %s was already rewarded!", userIdTo);
							}
						} else {
							Log.err(TAG, "Failed to delete the successful invite!");
						}
					});
				}
			} else {
				Log.err(TAG, "Failed to query Firestore for app invites!");
				if (error != null) {
					error.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Tiers by invites already rewarded: 0 to 5 give 80, 6 to 10 give 100, 11 to 20 give 120, and
	 * more give 150; for example, 7 gives 100.
	 */
	public static int getInviteReward(int rewardedInvites) {
		if (rewardedInvites <= 5) {
			return 80;
		} else if (rewardedInvites <= 10) {
			return 100;
		} else if (rewardedInvites <= 20) {
			return 120;
		}
		return 150;
	}
}
