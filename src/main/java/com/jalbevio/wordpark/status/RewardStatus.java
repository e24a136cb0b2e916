/*
 * Saved state of the free-credit offers: the daily bonus, social shares, Facebook invites, the
 * fan-page like and sign-up, rewarded videos and the rate-app prompt. It lives inside
 * PlayerStatus, and each setter saves through PlayerStatus.store(). remainingRateAppShows also
 * serves as a flag: a positive value means prompts are left, 0 means no more prompts, and below 0
 * means the app was rated.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.scene.dialogs.RateDialog;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.mobile.SocialNetwork;

public class RewardStatus {

    private final RewardBonus bonus;
    /**
     * May be null; it is created when the first invite is recorded, and the readers treat null as
     * empty.
     */
    private List<String> rewardedFacebookInvites;
    private IncentiveShareTimes shareTimes;
    private boolean facebookFanPageLiked;
    private boolean facebookSignUpRewarded;
    private long lastVideoWatchDay;
    private int todaysVideoWatches;
    private int remainingRateAppShows;

    public RewardStatus() {
        bonus = new RewardBonus();

        shareTimes = new IncentiveShareTimes();
        remainingRateAppShows = 3;
    }

    public static RewardStatus getInstance() {
        return PlayerStatus.getInstance().getRewardStatus();
    }

    private void setShowedRateApp() {
        // shouldShowRateApp stops at 0; only a show outside it takes the count to -1, which
        // hasRatedApp reads as rated.
        remainingRateAppShows--;
        store();
    }

    private void store() {
        PlayerStatus.getInstance().store();
    }

    /**
     * Ignores an id already recorded, so each invite is rewarded once and only a new id causes a
     * save.
     */
    public void addRewardedFacebookInvite(String id) {
        if (rewardedFacebookInvites == null)
            rewardedFacebookInvites = new ArrayList<String>();
        if (!rewardedFacebookInvites.contains(id)) {
            rewardedFacebookInvites.add(id);
            store();
        }
    }

    public int getRewardedFacebookInvites() {
        return rewardedFacebookInvites == null ? 0 : rewardedFacebookInvites.size();
    }

    public boolean isFacebookInviteRewarded(String id) {
        return rewardedFacebookInvites != null && rewardedFacebookInvites.contains(id);
    }

    /**
     * Invites and the sign-up flag are kept, and bonus.reset restarts the daily wait. No save is
     * made here; PlayerStatus.reset saves afterwards.
     */
    protected void reset() {
        bonus.reset();
        shareTimes = new IncentiveShareTimes();
        facebookFanPageLiked = false;
        remainingRateAppShows = 3;

        todaysVideoWatches = 0;
        lastVideoWatchDay = 0;
    }

    /**
     * Marks every offer as taken. The bonus waits a full day, each network's share is stamped now,
     * the like, rating and sign-up flags are set, and video watches are set to one below the daily
     * maximum from RemoteConfig.
     */
    public void setAllFreeCreditsEarned() {
        bonus.reset();

        for (SocialNetwork network : SocialNetwork.values()) {
            shareTimes.share(network);
        }

        facebookFanPageLiked = true;
        remainingRateAppShows = -1;
        todaysVideoWatches = RemoteConfig.getInstance().getMaxVideoWatchesPerDay() - 1;

        facebookSignUpRewarded = true;

        store();
    }

    public void setAppRated() {
        remainingRateAppShows = -1;
        store();
    }

    public void setFacebookFanPageLiked() {
        facebookFanPageLiked = true;
        store();
    }

    public void setFacebookSignUpRewarded() {
        facebookSignUpRewarded = true;
        store();
    }

    public void setLastVideoWatchDay(long lastVideoWatchDay) {
        this.lastVideoWatchDay = lastVideoWatchDay;
        store();
    }

    public void setTodaysVideoWatches(int todaysVideoWatches) {
        this.todaysVideoWatches = todaysVideoWatches;
        store();
    }

    public boolean shouldShowRateApp(Language language, int sessionCount) {
        // A null language uses the default of 7.
        final int timesShown;
        if (language == null)
            timesShown = 7;
        else
            switch (language) {
                case EN:
                case DA:
                case DE:
                case FI:
                case FR:
                case NL:
                case SV:
                case NO:
                    timesShown = 9;
                    break;
                default:
                    timesShown = 7;
                    break;
            }

        // Shows on session 9 for the listed languages and session 7 for the others, or on sessions
        // 14, 24, 34 and so on. Never shows once the count reaches zero.
        return remainingRateAppShows > 0 && (sessionCount == timesShown || (sessionCount >= 10 && sessionCount % 10 == 4));
    }

    /**
     * Counts the prompt before opening the dialog.
     */
    public void showRateAppDialog(boolean rewardImmediately) {
        setShowedRateApp();

        RateDialog.rateApp(rewardImmediately);
    }

    public RewardBonus getBonus() {
        return bonus;
    }

    public long getLastVideoWatchDay() {
        return lastVideoWatchDay;
    }

    public IncentiveShareTimes getShareTimes() {
        return shareTimes;
    }

    public int getTodaysVideoWatches() {
        return todaysVideoWatches;
    }

    /**
     * Set to -1 by setAppRated or setAllFreeCreditsEarned, or reached by showing a prompt after
     * the count is already at zero.
     */
    public boolean hasRatedApp() {
        return remainingRateAppShows < 0;
    }

    public boolean isFacebookFanPageLiked() {
        return facebookFanPageLiked;
    }

    public boolean isFacebookSignUpRewarded() {
        return facebookSignUpRewarded;
    }
}
