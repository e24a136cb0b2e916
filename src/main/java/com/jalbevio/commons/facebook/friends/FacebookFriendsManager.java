/*
 * Serves the friend list cached in FacebookSettings, filtered by whether each friend uses the app,
 * and refreshes that cache from the me/friends Graph path. requestFriends answers from the cache
 * unless the filtered list is empty or 120 seconds have passed since the last successful fetch.
 * When it fetches, the user must be logged in; the success handler stores the friends and total
 * count back into FacebookSettings and then filters again from that store. The fetch and
 * getFilteredFriends share state only through the settings singleton.
 */
package com.jalbevio.commons.facebook.friends;

import com.jalbevio.commons.facebook.FacebookGameRequest.Filter;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookRequest;
import com.jalbevio.commons.facebook.FacebookRequestListener;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookFriendsManager {
	
	/**
	 * 120000 ms is two minutes; lastRequest starts at 0, so the first call in a session always
	 * passes the time check.
	 */
	private final static long REQUEST_WAIT_INTERVAL = 120000L;
	
	private long lastRequest;
	
	public List<FacebookFriend> getFilteredFriends(final Filter filter) {
		List<FacebookFriend> friends = FacebookSettings.getInstance().getFriends();
		List<FacebookFriend> result = new ArrayList<FacebookFriend>();
		if (friends == null) {
			return result;
		}
		
		// A null filter acts like None; any value other than None, AppUsers or AppNonUsers matches
		// no friend and yields an empty list.
		if (filter == null || filter == Filter.None) {
			result.addAll(friends);
		} else {
			for (FacebookFriend friend : friends) {
				if ((filter == Filter.AppUsers && friend.isAppUser()) || (filter == Filter.AppNonUsers && !friend.isAppUser())) {
					result.add(friend);
				}
			}
		}
		
		return result;
	}

    public int getPlayingFriends() {
        return getFilteredFriends(Filter.AppUsers).size();
    }

    public int getTotalFriends() {
        return FacebookSettings.getInstance().getTotalFriends();
    }
	
	public void requestFriends(final Filter filter, final FacebookFriendsRequestListener listener) {
		List<FacebookFriend> result = getFilteredFriends(filter);
		// Example: with cached app users and lastRequest 60 s ago, this is false and the cached
		// list is returned; an empty filtered list forces a fetch even inside the interval.
		if (result == null || result.size() == 0 || System.currentTimeMillis() >= lastRequest + REQUEST_WAIT_INTERVAL) {
			if (!FacebookManager.getInstance().isLoggedIn()) {
				if (listener != null) {
					listener.onError();
				}
				return;
			}
			
			Map<String, String> parameters = new HashMap<>();
			parameters.put("fields", "installed,name");
			FacebookRequest request = new FacebookRequest.Builder()
				.path("me/friends").parameters(parameters).httpMethod("GET")
				.listener(new FacebookRequestListener() {
					@Override
					public void onSuccess(JsonValue json) {
						// The timestamp is set only on success, so an error or cancel leaves the
						// next call free to fetch again at once.
						lastRequest = System.currentTimeMillis();
						List<FacebookFriend> friends = new ArrayList<FacebookFriend>();
						JsonValue count = json.getChild("summary");
						if (count != null) {
							// summary may be an object with total_count or a bare value; the bare
							// case stores one less than that value, and if asInt throws
							// IllegalStateException, -1 remains and nothing is stored.
							int totalCount = -1;
							if (count.hasChild("total_count")) {
								totalCount = count.getInt("total_count", -1);
							} else {
								try {
									totalCount = count.asInt()-1;
								} catch (IllegalStateException e) {
									e.printStackTrace();
								}
							}
							if (totalCount >= 0) {
								FacebookSettings.getInstance().setTotalFriends(totalCount);
							}
						}
						// The first child of data is walked through its next siblings, so each
						// array element becomes one FacebookFriend in order.
						JsonValue friendValue = json.getChild("data");
						while (friendValue != null) {
							friends.add(new FacebookFriend(friendValue));
							
							friendValue = friendValue.next;
						}
						// Replaces the whole cached list, so the listener's result below is
						// filtered from the fresh data, not from the earlier result.
						FacebookSettings.getInstance().setFriends(friends);
						
						if (listener != null) {
							listener.onSuccess(getFilteredFriends(filter));
						}
					}
					@Override
					public void onError() {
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
				}).build();
			FacebookManager.getInstance().request(request);
			
		} else {
			if (listener != null) {
				listener.onSuccess(result);
			}
		}
	}
}
