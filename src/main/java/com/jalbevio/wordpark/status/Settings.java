package com.jalbevio.wordpark.status;

import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.storage.Storage;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.social.LeaderboardEntry;

import java.util.List;

/**
 * Stored game settings: game mode, tutorial, notification and prompt flags, the tracker of the
 * running level and the cached leaderboard. Every setter stores at once.
 */
public class Settings extends Storage<Settings> {

    private static Settings instance;

    private GameMode gameMode = GameMode.CrossWord;
    private boolean gameStarted;
    private boolean showedWelcomeTutorial;
    private boolean showedHintsTutorial;
    private boolean notificationsOn;
    private boolean askedForNotifications;
    private boolean showedAdOptionsDialog;
    private int inviteAsks;
    private long lastInviteAsk;
    private LevelTracker levelTracker;
    private List<LeaderboardEntry> leaderboard;

    private Settings() {
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = StorageManager.getInstance().get(Settings.class);
        }
        return instance;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Switches the level set to the new mode and resets the player's progress, whose levels
     * belong to the old set.
     */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
        store();

        LevelManager.getInstance().onLanguageChanged(Localization.getInstance().getLanguage());
        PlayerStatus.getInstance().reset();
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted() {
        gameStarted = true;
        store();
    }

    /**
     * @param welcome true for the level 1 welcome tutorial, false for the level 4 hints tutorial
     */
    public boolean hasShowedTutorial(boolean welcome) {
        return welcome ? showedWelcomeTutorial : showedHintsTutorial;
    }

    public void setShowedTutorial(boolean welcome) {
        if (welcome) {
            showedWelcomeTutorial = true;
        } else {
            showedHintsTutorial = true;
        }
        store();
    }

    public boolean areNotificationsOn() {
        return notificationsOn;
    }

    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
        store();
    }

    public boolean hasAskedForNotifications() {
        return askedForNotifications;
    }

    public void setAskedForNotifications() {
        askedForNotifications = true;
        store();
    }

    public boolean hasShowedAdOptionsDialog() {
        return showedAdOptionsDialog;
    }

    public void setShowedAdOptionsDialog() {
        showedAdOptionsDialog = true;
        store();
    }

    public int getInviteAsks() {
        return inviteAsks;
    }

    public long getLastInviteAsk() {
        return lastInviteAsk;
    }

    /** Counts one more invite prompt and records when it was shown. */
    public void askedForInvite() {
        inviteAsks++;
        lastInviteAsk = System.currentTimeMillis();
        store();
    }

    /** The tracker of the main progress' running level, or null when none was saved. */
    public LevelTracker getLevelTracker() {
        return levelTracker;
    }

    public void setLevelTracker(LevelTracker levelTracker) {
        this.levelTracker = levelTracker;
        store();
    }

    /** The last ranked leaderboard, or null before the first query. */
    public List<LeaderboardEntry> getLeaderboard() {
        return leaderboard;
    }

    public void setLeaderboard(List<LeaderboardEntry> leaderboard) {
        this.leaderboard = leaderboard;
        store();
    }
}
