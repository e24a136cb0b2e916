package com.jalbevio.wordpark.billing;

import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.status.PlayerStatus;

/**
 * The different possible ways to earn credits
 */
public enum Earnable {
    /**
     * Star letter task
     */
    StarLetter,
    /**
     * Rated the game.
     */
    Rate,
    /**
     * Shared the game.
     */
    Share,
    /**
     * Invited a friend to play the game.
     */
    Invite,
    /**
     * Earned credits in offerwall.
     */
    OfferWall,
    /**
     * Watched video.
     */
    Video,
    /**
     * Liked facebook page.
     */
    Fanpage;

    public int earn() {
        final int value = getReward();

        PlayerStatus.getInstance().addCredits(value);

        return value;
    }

    public int getReward() {
        return RemoteConfig.getInstance().getReward(this);
    }
}
