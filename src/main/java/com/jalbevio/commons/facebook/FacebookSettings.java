/*
 * Persisted Facebook state, loaded once from StorageManager as a singleton: usage flag, profile,
 * friends, invited ids, friend count and registration flag. Every setter calls store(), so each
 * change is saved at once. Reading the profile also refreshes it from the live service, at most
 * once every ten minutes.
 */
package com.jalbevio.commons.facebook;

import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class FacebookSettings extends Storage<FacebookSettings> {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    private static final long PROFILE_FETCH_MIN_INTERVAL = 10 * 60 * 1000;

    private static FacebookSettings instance;

    private boolean isUsingFacebook;
    private FacebookUserProfile userProfile;
    private List<FacebookFriend> friends = new ArrayList<FacebookFriend>();
    private List<String> invitedFriends = new ArrayList<String>();
    private int totalFriends;
    private boolean registered;

    /**
     * Transient, so it is not meant to be persisted. While it is 0, the interval check passes on
     * the first read.
     */
    private transient long lastProfileFetched;

    private FacebookSettings() {
    }

    public static FacebookSettings getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(FacebookSettings.class);
        }

        return instance;
    }

    protected void fetchUserProfile() {
        // Example: a fetch at 1000000 ms blocks new fetches until the clock passes 1600000. The
        // time is updated only when a profile comes back, so a null result allows a retry on the
        // next call.
        if ((lastProfileFetched + PROFILE_FETCH_MIN_INTERVAL) < System.currentTimeMillis()) {
            FacebookUserProfile profile = FacebookManager.getInstance().getCurrentProfile();
            if (profile != null) {
                lastProfileFetched = System.currentTimeMillis();
                // Every successful fetch also writes the settings to storage.
                setUserProfile(profile);
            }
        }
    }

    public FacebookUserProfile getUserProfile() {
        fetchUserProfile();
        // Never returns null; the empty fallback profile is not stored.
        return userProfile != null ? userProfile : new FacebookUserProfile();
    }

    /**
     * A null list keeps the old one, but store() still runs.
     */
    public void setFriends(List<FacebookFriend> friends) {
        if (friends != null) {
            this.friends = friends;
        }
        store();
    }

    public void setInvitedFriends(List<String> invitedFriends) {
        if (invitedFriends != null) {
            this.invitedFriends = invitedFriends;
        }

        store();
    }

    public void setRegistered() {
        registered = true;
        store();
    }

    public void setTotalFriends(int totalFriends) {
        this.totalFriends = totalFriends;
        store();
    }

    public void setUseFacebook(boolean useFacebook) {
        isUsingFacebook = useFacebook;
        store();
    }

    public void setUserProfile(FacebookUserProfile userProfile) {
        this.userProfile = userProfile;
        store();
    }

    public List<FacebookFriend> getFriends() {
        return friends;
    }

    public List<String> getInvitedFriends() {
        return invitedFriends;
    }

    public int getTotalFriends() {
        return totalFriends;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isUsingFacebook() {
        return isUsingFacebook;
    }

}
