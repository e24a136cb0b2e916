/*
 * Fetches the Facebook-friends leaderboard from the "queryLeaderboard" cloud function. The request
 * lists each friend's Facebook id, with a user id where the cached leaderboard in Settings knows
 * one, plus the current user's id. Returned entries get display names from the same friend list
 * before they are passed to the callback.
 */
package com.jalbevio.wordpark.social;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.wordpark.status.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback1;

public final class LeaderboardCloudFunctions {

	/**
	 * Request body with one entry per friend, in friend order; userId stays null for friends not
	 * found in the cached leaderboard, or for every friend when no leaderboard is cached.
	 */
	private static class QueryLeaderboardBody {
		public final List<LeaderboardEntry> users = new ArrayList<>();
		public final String userId = AuthenticationData.getInstance().getUserId();
		
		public QueryLeaderboardBody(List<FacebookFriend> friends) {
			List<LeaderboardEntry> leaderboard = Settings.getInstance().getLeaderboard();
			for (FacebookFriend friend : friends) {
				LeaderboardEntry entry = new LeaderboardEntry();
				entry.facebookId = friend.getId();
				if (leaderboard != null) {
					for (LeaderboardEntry fullEntry : leaderboard) {
						if (fullEntry.facebookId != null && fullEntry.facebookId.equals(entry.facebookId)) {
							entry.userId = fullEntry.userId;
							break;
						}
					}
				}
				users.add(entry);
			}
		}
		
	}
	
	private static class QueryLeaderboardResponse {
		public List<LeaderboardEntry> entries;
		public int size;
	}
	
	public static void queryLeaderboard(List<FacebookFriend> facebookFriends, Callback1<List<LeaderboardEntry>> callback) {
		// The callback gets the entries on any non-null response and null otherwise, after the
		// exception, if any, is printed; entries whose Facebook id matches no friend keep their
		// name unchanged.
		FirebaseCloudFunctions.getInstance().postFunction("queryLeaderboard", new QueryLeaderboardBody(facebookFriends), QueryLeaderboardResponse.class, (response, httpResponse, ex) -> {
			if (response != null) {
				for (LeaderboardEntry entry : response.entries) {
					for (FacebookFriend friend : facebookFriends) {
						if (friend.getId().equals(entry.facebookId)) {
							entry.name = friend.getName();
							break;
						}
					}
				}
				callback.invoke(response.entries);
			} else {
				if (ex != null) {
					ex.printStackTrace();
				}
				callback.invoke(null);
			}
		});
	}
}
