package com.jalbevio.wordpark.account;

import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountDataComparison;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.status.LevelProgress;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for the data of a registered user
 * Keeps in sync with the data on server.
 */
public class AccountData extends AbstractAccountData<AccountData> {
    /**
     * The users credit amount
     */
    @AccountDataComparison(AccountDataComparison.ComparisonType.NOT_EQUAL)
    int credits;

    /**
     * The amount of credits earned by the user
     */
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int earnedCredits;

    /**
     * The users current level progress
     */
    Map<Language, Integer> progress;

    /**
     * The amount of used hints
     */
    @AccountDataComparison(AccountDataComparison.ComparisonType.BIGGER)
    int usedHints;

    private final transient Object lock = new Object();

    AccountData() {
        super();
    }

    public static AccountData getInstance() {
        return (AccountData) AbstractAccountData.getInstance();
    }

    /**
     * Updates the credits
     *
     * @param credits The new amount of credits
     */
    private void updateCredits(int credits) {
        this.credits = credits;

        store();
    }

    /**
     * Updates the currently reported level progress
     *
     * @param progress The level progress
     */
    private void updateProgress(LevelProgress progress) {
        synchronized (lock) {
            if (progress == null) {
                this.progress = new HashMap<>();
            } else {
                if (this.progress == null)
                    this.progress = new HashMap<>();

                this.progress.put(progress.language, progress.level());
            }
        }

        store();
    }

    /**
     * Notifies the account data about credits earned in the app
     *
     * @param credits The earned credits
     */
    public void earnedCredits(int credits) {
        earnedCredits += credits;
        store();
    }

    /**
     * Initialization
     */
    @Override
    protected void init() {
        super.init();

        final AccountData account = this;

        credits = PlayerStatus.getInstance().getAvailableCredits();

        PlayerStatus.getInstance().listenForCreditsAmountChanged(credits -> account.updateCredits((int) credits));

        PlayerStatus.getInstance().listenForLevelProgressChanged(progress -> account.updateProgress(progress));
    }

    /**
     * Adds a hint use
     */
    public void useHint() {
        usedHints++;
        store();
    }

    /**
     * Returns a new data object for registration
     *
     * @return The new data for registration
     */
    @Override
    public AccountData newDataForRegistration() {
        final AccountData data = super.newDataForRegistration();

        data.credits = PlayerStatus.getInstance().getAvailableCredits();

        return data;
    }

    /**
     * Updates this dataobject after the user has been registered on server
     *
     * @param newData The account data from the registered user
     */
    @Override
    public void updateFromRegistration(AccountData newData) {
        if (newData.usedHints == 0) {
            credits = PlayerStatus.getInstance().getAvailableCredits();

            if (newData.credits > credits)
                credits = newData.credits;
        } else {
            credits = newData.credits;

            RewardStatus.getInstance().setAllFreeCreditsEarned();
        }

        PlayerStatus.getInstance().setCredits(credits);

        if (newData.premium)
            AdManager.getInstance().removeAds();

        super.updateFromRegistration(newData);
    }

    /**
     * Updates this dataobject based on the data from the server
     *
     * @param newData The new data object
     */
    @Override
    public void updateFromServer(AccountData newData) {
        final int randomSeed = newData.randomSeed;

        if (randomSeed > 0 && randomSeed != this.randomSeed) {
            this.randomSeed = randomSeed;

            LevelManager.getInstance().reshuffleLevels();
        }

        final Map<Language, Integer> nProgress = newData.progress;

        if (nProgress != null) {
            boolean changedProgress = false;

            for (Map.Entry<Language, Integer> entry : nProgress.entrySet()) {
                final Language language = entry.getKey();

                final int newLevel = entry.getValue(); // The level from server

                final int oldLevel;

                synchronized (lock) {
                    if (this.progress != null) {
                        if (this.progress.containsKey(language))
                            oldLevel = this.progress.get(language); // Local level
                        else
                            oldLevel = -1;
                    } else {
                        oldLevel = -1;

                        this.progress = new HashMap<>();
                    }

                    if (newLevel > oldLevel)
                        this.progress.put(language, newLevel);
                }

                final LevelProgress progress = PlayerStatus.getInstance().getLevelProgress(language);

                final int localLevel = progress.level(); // From local status

                if (newLevel > localLevel) {
                    progress.setLevel(newLevel);

                    if (language == Localization.getInstance().getLanguage() && ScreenManager.getInstance().getActiveScreen() instanceof GameScreen) {
                        final GameScreen gameScreen = ScreenManager.getInstance().getScreen(GameScreen.class);

                        if (!gameScreen.isSpecificLevel())
                            gameScreen.loadLevel(newLevel);
                    }

                    changedProgress = true;
                }
            }

            if (changedProgress)
                PlayerStatus.getInstance().store();
        }

        final int oldHints = usedHints;
        final int newHints = newData.usedHints;

        if (newHints > oldHints)
            usedHints = newHints;

        final int oldEarned = earnedCredits;
        final int newEarnedCredits = newData.earnedCredits;

        if (newEarnedCredits > oldEarned)
            earnedCredits = newEarnedCredits;

        super.updateFromServer(newData);
    }

    public Map<Language, Integer> getProgress() {
        return progress;
    }

    public int getUsedHints() {
        return usedHints;
    }
}
