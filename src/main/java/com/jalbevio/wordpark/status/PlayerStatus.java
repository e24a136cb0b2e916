/*
 * Saved player state and the hub the other status classes write through: credits, per-language
 * level progress, used hints, extra words and reward status. The single instance is loaded by
 * StorageManager on the first getInstance(), and most mutators end by calling store() or
 * storeNow() from Storage. Listeners for credit and level-progress changes are kept in transient
 * arrays and are called after the change is saved. Once the current language's level passes the
 * level count, progress requests are served by a separate random-level record instead of the
 * per-language map.
 */
package com.jalbevio.wordpark.status;

import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.level.LevelManager;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.Callback1;

public class PlayerStatus extends Storage<PlayerStatus> {

    /**
     * Credits a new or reset player starts with.
     */
    private static final int START_CREDITS = 300;
    private static PlayerStatus instance;
    private final transient Array<Callback1<Integer>> creditsAmountChangedListeners;
    private final transient Array<Callback1<LevelProgress>> levelProgressChangedListeners;
    private int credits;
    private final Map<Language, LevelProgress> levelProgress;
    private final List<UsedHint> usedHints;
    private final ExtraWords extraWords;
    private final RewardStatus rewardStatus;
    /**
     * Recreated whenever the language changes (see getSpecificLevelProgress).
     */
    private LevelProgress specificLevelProgress;
    /**
     * Used once every level is completed; it is created with the language of the first caller and
     * is not replaced on a language change.
     */
    private LevelProgress randomLevelProgress;

    private PlayerStatus() {
        creditsAmountChangedListeners = new Array<Callback1<Integer>>();
        levelProgressChangedListeners = new Array<Callback1<LevelProgress>>();

        credits = START_CREDITS;

        levelProgress = new HashMap<Language, LevelProgress>();
        usedHints = new ArrayList<UsedHint>();
        extraWords = new ExtraWords();
        rewardStatus = new RewardStatus();
    }

    /**
     * MathUtils.random(int, int) includes both ends, so with 500 levels this picks from 1 to 499;
     * setLevel then saves and notifies listeners.
     */
    private void completeRandomLevel(Language language) {
        if (randomLevelProgress == null)
            randomLevelProgress = new LevelProgress(language);

        final int min = 1;
        final int max = LevelManager.getInstance().getLevelCount() - 1;
        final int randomLevel = MathUtils.random(min, max);
        randomLevelProgress.setLevel(randomLevel);

        store();
    }

    private LevelProgress findLevelProgress(Language language) {
        LevelProgress progress = levelProgress.get(language);
        if (progress == null) {
            progress = new LevelProgress(language);
            levelProgress.put(language, progress);
        }
        return progress;
    }

    public static PlayerStatus getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(PlayerStatus.class);
        }
        return instance;
    }

    /**
     * Runs under the instance lock, so listeners are called while it is held.
     */
    private synchronized void reportCreditsChanged() {
        for (Callback1<Integer> callback : creditsAmountChangedListeners) {
            callback.invoke(credits);
        }
    }

    /**
     * Adds to the current balance through setCredits, which saves at once and notifies listeners.
     */
    public synchronized void addCredits(int credits) {
        setCredits(getAvailableCredits() + credits);
    }

    public void completeLevel() {
        completeLevel(getLevelProgress().level());
    }

    public LevelProgress createCustomLevelProgress() {
        return new LevelProgress(Localization.getInstance().getLanguage());
    }

    public synchronized int getAvailableCredits() {
        return credits;
    }

    public LevelProgress getLevelProgress() {
        return getLevelProgress(Localization.getInstance().getLanguage());
    }

    public LevelProgress getSpecificLevelProgress() {
        Language language = Localization.getInstance().getLanguage();
        if (specificLevelProgress == null || specificLevelProgress.language != language) {
            specificLevelProgress = new LevelProgress(language);
        }
        return specificLevelProgress;
    }

    public UsedHint getUsedHint(int level) {
        return getUsedHint(Localization.getInstance().getLanguage(), level);
    }

    /**
     * True when the saved level is one past the last, for example level 501 of 500.
     */
    public boolean hasCompletedAllLevels() {
        return findLevelProgress(Localization.getInstance().getLanguage()).level() > LevelManager.getInstance().getLevelCount();
    }

    public void listenForCreditsAmountChanged(Callback1<Integer> callback) {
        creditsAmountChangedListeners.add(callback);
    }

    public void listenForLevelProgressChanged(Callback1<LevelProgress> callback) {
        levelProgressChangedListeners.add(callback);
    }

    /**
     * Saves first, then notifies; reset passes null, so listeners must accept it.
     */
    protected void reportLevelProgressChanged(LevelProgress levelProgress) {
        store();

        for (Callback1<LevelProgress> callback : levelProgressChangedListeners) {
            callback.invoke(levelProgress);
        }
    }

    /**
     * Used hints and extra words are kept. State is cleared and saved before the account data is
     * saved, and listeners hear of the credits and progress only afterwards.
     */
    public void reset() {
        credits = START_CREDITS;
        levelProgress.clear();
        randomLevelProgress = null;
        specificLevelProgress = null;
        rewardStatus.reset();

        AccountData.getInstance().generateRandomSeed();
        LevelManager.getInstance().reshuffleLevels();
        store();

        AccountManager.getInstance().saveData(true);

        reportCreditsChanged();
        reportLevelProgressChanged(null);
    }

    public synchronized void setCredits(int credits) {
        this.credits = credits;
        storeNow();

        reportCreditsChanged();
    }

    /**
     * Leaves credits unchanged and returns false when the cost exceeds the balance; the check and
     * the deduction happen under the same lock.
     */
    public synchronized boolean useCredits(int credits) {
        final int available = getAvailableCredits();
        if (credits <= available) {
            setCredits(available - credits);

            Events.spentCredits(credits);
            return true;
        }
        return false;
    }

    /**
     * Records the hint count for the word before charging the hint cost from RemoteConfig.
     */
    public void useHint(int level, int word, int wordLength, int hintsToUse) {
        UsedHint usedHint = getUsedHint(level);
        usedHint.setWordCount(wordLength);
        usedHint.addHintsForWord(word, hintsToUse);

        useCredits(RemoteConfig.getInstance().getHintCost());

        AccountData.getInstance().useHint();
        Events.usedHint();
    }

    public void completeLevel(int level) {
        completeLevel(Localization.getInstance().getLanguage(), level);
    }

    public LevelProgress getLevelProgress(Language language) {
        if (hasCompletedAllLevels()) {
            if (randomLevelProgress == null)
                randomLevelProgress = new LevelProgress(language);

            return randomLevelProgress;
        }
        return findLevelProgress(language);
    }

    /**
     * A missing record is created, added and saved, so a lookup also saves an empty entry.
     */
    public UsedHint getUsedHint(Language language, int level) {
        for (UsedHint e : usedHints) {
            if (e.language == language && e.level == level)
                return e;
        }

        UsedHint hint = new UsedHint(language, level);
        usedHints.add(hint);
        store();

        return hint;
    }

    /**
     * Progress only moves forward: with saved level 5, completing 3 leaves it at 5 and completing
     * 5 sets 6. Once all levels are done, a random level is chosen instead and the tracker event
     * is skipped.
     */
    public void completeLevel(Language language, int level) {
        if (hasCompletedAllLevels()) {
            completeRandomLevel(language);

            return;
        }

        LevelProgress levelProgress = getLevelProgress(language);
        if (levelProgress.level() <= level)
            levelProgress.setLevel(level + 1);

        LevelTracker levelTracker = Settings.getInstance().getLevelTracker();
        if (levelTracker != null) {
            Events.levelEnded(levelTracker);
        }
    }

    public ExtraWords getExtraWords() {
        return extraWords;
    }

    protected RewardStatus getRewardStatus() {
        return rewardStatus;
    }

}
