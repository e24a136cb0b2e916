/*
 * Holds tunable values for ads, prices and rewards, starting from the values in its field
 * initializers. Some lookups depend on the current localization language. Per-language prices and
 * rewards resolve in three steps: the current language code, then the "en" entry of the live map,
 * then the "en" entry of the fixed default map. Invite mode and rate rewards depend on whether the
 * current code is in a language list.
 */
package com.jalbevio.wordpark;

import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.wordpark.billing.Earnable;

import java.util.HashMap;
import java.util.Map;

import com.jalbevio.commons.util.ListUtils;

public final class RemoteConfig extends ServerConfig {

    /**
     * Fixed fallback hint prices by language code. The "en" entry is the last resort in
     * getHintCost, and unboxing a missing entry there would throw.
     */
    private static final Map<String, Double> DEFAULT_HINT_PRICES = new HashMap<String, Double>() {{
        put("en", 120.0);
        put("be", 90.0);
        put("bg", 90.0);
        put("bs", 90.0);
        put("cs", 90.0);
        put("el", 90.0);
        put("et", 90.0);
        put("hr", 90.0);
        put("hu", 90.0);
        put("id", 90.0);
        put("lt", 90.0);
        put("lv", 90.0);
        put("pl", 90.0);
        put("ro", 90.0);
        put("ru", 90.0);
        put("sk", 90.0);
        put("sl", 90.0);
        put("sr", 90.0);
        put("tr", 90.0);
        put("uk", 90.0);
    }};

    /**
     * Only "en" is present; the Share case of getReward falls back to it when the live map gives
     * no price.
     */
    private static final Map<String, Double> DEFAULT_SHARE_REWARDS = new HashMap<String, Double>() {{
        put("en", 50.0);
    }};

    private int[] interstitialAdFrequencies = {7, 3, 15, 2, 20, 1};
    private int firstBannerLevel = 1;
    private int maxVideoWatchesPerDay = 3;

    private float resumeAdPauseTime = 10 * 60f;
    private long minInterstitialDelay = 50 * 1000;

    /**
     * Copies of the default maps, so changes to the live maps leave the fallback defaults
     * untouched.
     */
    private Map<String, Double> hintPrice = new HashMap<>(DEFAULT_HINT_PRICES);
    private int starLetterReward = 5;
    private int rateReward = 160;
    private int inviteReward = 10;
    private Map<String, Double> shareRewards = new HashMap<>(DEFAULT_SHARE_REWARDS);
    private int likeFanpageReward = 100;
    private int videoReward = 5;

    /**
     * 12 * 60 * 60 * 1000 is 43,200,000. Every factor is an int, and the product fits in an int
     * before it is widened to long.
     */
    private long shareWaitTime = 12 * 60 * 60 * 1000;

    /**
     * Empty at first, so shouldRewardRate returns true for every language until codes are added.
     */
    private String[] noRateReward = new String[0];
    private String[] maxInviteMode = {"be", "bg", "bs", "cs", "da", "el", "et", "fi", "hr", "hu", "in", "is", "lt", "lv", "nl", "no", "pl", "pt", "ro", "ru", "sk", "sl", "sr", "sv", "tr", "uk"};
    /**
     * Boxed so a missing value can be null; the getters below read null as true.
     */
    private Boolean showShareDialog = true;
    private Boolean verifyTransactions = true;

    private RemoteConfig() {
    }

    /**
     * Casts the shared ServerConfig instance, so that instance must be a RemoteConfig or the cast
     * throws.
     */
    public static RemoteConfig getInstance() {
        return (RemoteConfig) ServerConfig.getInstance();
    }

    /**
     * Example with the initial maps: "ru" gives 90, while a code not in the map, such as "de",
     * falls through to "en" and gives 120. A present but null entry also falls through to "en".
     * intValue drops any fraction, so 90.9 gives 90.
     */
    public int getHintCost() {
        final Language language = Localization.getInstance().getLanguage();

        Double price;

        if (hintPrice.containsKey(language.getCode())) {
            price = hintPrice.get(language.getCode());

            if (price != null) {
                return price.intValue();
            }
        }
        price = hintPrice.get("en");

        if (price != null) {
            return price.intValue();
        }
        return DEFAULT_HINT_PRICES.get("en").intValue();
    }

    /**
     * A null earnable returns 0. Share uses the same three-step language lookup as getHintCost, so
     * at first every language earns 50 for a share.
     */
    public int getReward(final Earnable earnable) {
        if (earnable == null) {
            return 0;
        }

        switch (earnable) {
            case StarLetter:
                return starLetterReward;

            case Invite:
                return inviteReward;

            case Fanpage:
                return likeFanpageReward;

            case Rate:
                return rateReward;

            case Share:
                final Language language = Localization.getInstance().getLanguage();

                Double price;
                if (shareRewards.containsKey(language.getCode())) {
                    price = shareRewards.get(language.getCode());

                    if (price != null) {
                        return price.intValue();
                    }
                }
                price = shareRewards.get("en");

                if (price != null) {
                    return price.intValue();
                }
                return DEFAULT_SHARE_REWARDS.get("en").intValue();

            case Video:
                return videoReward;

            default:
                return 0;
        }
    }

    public boolean isMaxInviteMode() {
        return isMaxInviteModeInLanguage(Localization.getInstance().getLanguage());
    }

    public boolean isMaxInviteModeInLanguage(final Language language) {
        return ListUtils.contains(maxInviteMode, language.getCode());
    }

    public boolean shouldRewardRate() {
        return shouldRewardRateInLanguage(Localization.getInstance().getLanguage());
    }

    public boolean shouldRewardRateInLanguage(final Language language) {
        return !ListUtils.contains(noRateReward, language.getCode());
    }

    public boolean shouldShowShareDialog() {
        final Boolean showShareDialog = this.showShareDialog;
        return showShareDialog == null || showShareDialog;
    }

    public boolean shouldVerifyTransactions() {
        final Boolean verifyTransactions = this.verifyTransactions;
        return verifyTransactions == null || verifyTransactions;
    }

    public int getFirstBannerLevel() {
        return firstBannerLevel;
    }

    /**
     * Returns the field array itself, so a caller that writes into it changes the configured
     * values.
     */
    public int[] getInterstitialAdFrequencies() {
        return interstitialAdFrequencies;
    }

    public int getMaxVideoWatchesPerDay() {
        return maxVideoWatchesPerDay;
    }

    public long getMinInterstitialDelay() {
        return minInterstitialDelay;
    }

    public double getResumeAdPauseTime() {
        return resumeAdPauseTime;
    }

    public long getShareWaitTime() {
        return shareWaitTime;
    }

}
