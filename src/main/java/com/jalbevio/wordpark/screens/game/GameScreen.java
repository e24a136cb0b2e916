/*
 * Runs the word-puzzle play screen. Loading a level picks a level progress (the player's main
 * progress, a separate specific-level progress when replaying a solved level, or a fresh custom
 * progress) and feeds its words and letters into a WordList and a LetterBox. Letters the player
 * selects build up in currentWord, which checkWordCompletion checks against the progress before it
 * triggers level or chapter completion. The letter box exists only once setupGameElements has run
 * for a game mode, so every load goes through it before the box is used. After a normal load, a
 * delayed action runs the consent, tutorial, rating, remove-ads, notification and daily-bonus
 * prompts.
 */
package com.jalbevio.wordpark.screens.game;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.level.Chapters;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.notifications.PushNotifications;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.scene.dialogs.GameCompletionDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.scene.dialogs.TutorialDialog;
import com.jalbevio.wordpark.screens.BackgroundScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.social.FacebookInviteHandler;
import com.jalbevio.wordpark.social.SocialManager;
import com.jalbevio.wordpark.status.LevelProgress;
import com.jalbevio.wordpark.status.LevelTracker;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardBonus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.jalbevio.wordpark.status.WordStatus;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import org.robovm.pods.Log;
import org.robovm.pods.mobile.SocialNetwork;

import com.jalbevio.commons.util.ListUtils;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

public class GameScreen extends BackgroundScreen {

    private GameButton hintButton;
    private GameButton askFriendsButton;
    private ShuffleButton shuffleButton;
    private WordList wordList;
    private LetterBox letterBox;
    private Image decorLeft;
    private Image decorRight;
    private GameLine gameLine;
    /**
     * Letters selected so far. Every read and write happens inside a block synchronized on this
     * builder, and each block updates the word display and the game line as well so that all three
     * stay in step.
     */
    private final StringBuilder currentWord = new StringBuilder();
    /**
     * Mode the current letter box was built for; it stays null until the first setupGameElements
     * call, so the first load always builds a box.
     */
    private GameMode gameMode;
    /**
     * Set by loadLevel when the requested level is below the main progress level; replays then use
     * the specific-level progress, save no tracker, show zero stars and do not advance the player
     * on completion.
     */
    private boolean specificLevel;
    private LevelProgress levelProgress;
    /**
     * Holds the level, language and credits at the start of a level, plus a count of hints used;
     * it is persisted through Settings only for non-replay levels.
     */
    private LevelTracker levelTracker;
    /**
     * When set, the next non-chapter completion animation is given this Level instead of a level
     * number, and the field is then cleared.
     */
    private Level nextCustomLevel;

    @Override
    public void setupStage() {
        super.setupStage();

        hintButton = new GameButton(GameButton.ButtonType.HINT);
        shuffleButton = new ShuffleButton();
        decorLeft = new Image("background-decor-left");
        decorRight = new Image("background-decor-right");
        askFriendsButton = new GameButton(GameButton.ButtonType.ASK_FRIENDS);
        wordList = new WordList();
        gameLine = new GameLine();

        // The letter box is not added here; setupGameElements adds it once a game mode is known
        // and then brings these actors back in front of it.
        addActors(hintButton, shuffleButton, decorLeft, decorRight, askFriendsButton, wordList,
                wordList.getWordDisplay());

        addLabel(hintButton.getLabel());
        addLabel(askFriendsButton.getLabel());
        addLabel(askFriendsButton.getLabel());

        // Once Facebook is both initialized and connected, the sign-up event is recorded and
        // pending invite requests are handled.
        FacebookManager.getInstance().registerConnectListener((initialized, connected) -> {
            if (initialized && connected) {
                Events.signUp(SocialNetwork.Facebook);
                FacebookInviteHandler.handleRequests();
            }
        });
    }

    /**
     * Loads whatever level the player's main progress currently points at.
     */
    public void loadCurrentLevel() {
        int levelNr = PlayerStatus.getInstance().getLevelProgress().level();
        loadLevel(levelNr);
    }

    public void loadCustomLevel(Level level) {
        GameMode mode = Settings.getInstance().getGameMode();
        loadCustomLevel(mode, level);
    }

    /**
     * A custom level gets its own new progress, so the main progress is untouched. In CrossWord
     * mode the word list also receives the board and the letter box the characters; in Board mode
     * the letter box receives the board. The hint button's marketing flag is read later by layout.
     */
    public void loadCustomLevel(GameMode mode, Level level) {
        setupGameElements(mode);

        wordList.reset();

        levelProgress = PlayerStatus.getInstance().createCustomLevelProgress();
        levelProgress.startLevel(level.getNr(), level);

        StatusBar.getInstance().updateLevel();
        wordList.setup(levelProgress.getWordStatuses(),
                mode == GameMode.CrossWord ? levelProgress.getBoard() : null, levelProgress.getStars());
        letterBox.setup(mode == GameMode.CrossWord ? levelProgress.getCharacters() : levelProgress.getBoard());

        askFriendsButton.setVisible(false);
        hintButton.optimizeForMarketing();
    }

    public void loadLevel(int level) {
        GameMode mode = Settings.getInstance().getGameMode();
        loadLevel(mode, level);
    }

    public void loadLevel(GameMode mode, int level) {
        setupGameElements(mode);

        // A level past the last one is swapped for a random level; MathUtils.random is inclusive,
        // so with 500 levels a request for 501 yields 1 to 499.
        int maxLevel = LevelManager.getInstance().getLevelCount();
        if (level > maxLevel) {
            level = MathUtils.random(1, maxLevel - 1);
        }

        wordList.reset();

        // The main progress is read first, because its level() is the player's current level and
        // decides whether this is a replay.
        levelProgress = PlayerStatus.getInstance().getLevelProgress();

        if (level < levelProgress.level()) { // a level the player already solved
            // Replays run on the specific-level progress, so the main progress keeps the player's
            // current level.
            specificLevel = true;
            levelProgress = PlayerStatus.getInstance().getSpecificLevelProgress();
        } else {
            specificLevel = false;
        }

        // If the main level is already finished, checkLevelCompletion is run instead of loading,
        // and it plays the completion for that level.
        if (!specificLevel && levelProgress.isLevelStarted() && levelProgress.isLevelCompleted()) {
            Log.err("Level already completed! Loading next level...");
            checkLevelCompletion();
            return;
        }

        // Resuming the same started level keeps its board; the tracker saved in Settings is
        // reused, or a new one is created if none was stored.
        if (levelProgress.level() == level && levelProgress.isLevelStarted()) {
            if (!specificLevel) {
                levelTracker = Settings.getInstance().getLevelTracker();

                if (levelTracker == null) {
                    levelTracker = new LevelTracker(level, Localization.getInstance().getLanguage(), PlayerStatus.getInstance().getAvailableCredits());
                    saveLevelTracker();
                }
            }
        } else {
            // Any other case starts the requested level on the chosen progress, records a
            // level-start event and, outside replays, a new tracker.
            levelProgress.startLevel(level);
            Events.levelStarted(level);

            if (!specificLevel) {
                levelTracker = new LevelTracker(level, Localization.getInstance().getLanguage(), PlayerStatus.getInstance().getAvailableCredits());
                saveLevelTracker();
            }
        }

        StatusBar.getInstance().updateLevel(level);
        // Replays pass zero stars to the word list instead of the progress's stars.
        wordList.setup(levelProgress.getWordStatuses(),
                mode == GameMode.CrossWord ? levelProgress.getBoard() : null, specificLevel ? 0 : levelProgress.getStars());

        askFriendsButton.setVisible(true);
        askFriendsButton.setLevel(level);

        // The drawn swipe line and the shuffle button are used only in CrossWord mode.
        gameLine.setEnabled(mode == GameMode.CrossWord);
        shuffleButton.setVisible(mode == GameMode.CrossWord);
        letterBox.setup(mode == GameMode.CrossWord ?
                levelProgress.getCharacters() : levelProgress.getBoard());

        // Board mode takes away the letters the progress records as removed, so a resumed board
        // matches its saved state. The cast holds because setupGameElements built a
        // SquareLetterBox for Board.
        if (mode == GameMode.Board) {
            ((SquareLetterBox) letterBox).removeLetters(levelProgress.getRemovedLetters());
        }

        // The gameMode field equals mode here after setupGameElements. The tutorial runs on
        // CrossWord level 1 and on Board levels 1 to 3.
        if (gameMode == GameMode.CrossWord && level == 1) {
            letterBox.startTutorial(levelProgress.getWordStatuses(), false);
        } else if (gameMode == GameMode.Board && level <= 3) {
            letterBox.startTutorial(levelProgress.getWordStatuses(), false);
        }

        // The lambda below needs an effectively final copy, since level may have been reassigned
        // above.
        final int levelNr = level;

        // One second after loading, the consent dialog runs first. A refusal switches to the main
        // menu with its consent help, and acceptance shows the banner.
        addAction(delay(1f, run(() -> {
            PrivacyManager.getInstance().showConsentDialogIfNecessary(consent -> {
                if (!consent) {
                    // Show the consent help dialog in the menu
                    MainMenuScreen screen = ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade);
                    screen.showConsentHelpDialog();
                } else {
                    AdManager.getInstance().showBanner();
                }
            });
            // Once all levels are done, none of these dialogs are shown. The welcome tutorial runs
            // once at level 1 and the hints tutorial once at level 4, keyed by true and false.
            // Otherwise a rating prompt or a social prompt is shown.
            if (!PlayerStatus.getInstance().hasCompletedAllLevels()) {
                if (levelNr == 1 && !Settings.getInstance().hasShowedTutorial(true)) {
                    Settings.getInstance().setShowedTutorial(true);

                    TutorialDialog dialog = DialogManager.getInstance()
                            .showDialog(TutorialDialog.class);
                    dialog.setContent(TutorialDialog.Content.TUTORIAL_WELCOME);
                } else if (levelNr == 4 && !Settings.getInstance()
                        .hasShowedTutorial(false)) {
                    Settings.getInstance().setShowedTutorial(false);

                    TutorialDialog dialog = DialogManager.getInstance()
                            .showDialog(TutorialDialog.class);
                    dialog.setContent(TutorialDialog.Content.TUTORIAL_HINTS);
                } else {
                    RewardStatus status = RewardStatus.getInstance();

                    if (status.shouldShowRateApp(Localization.getInstance().getLanguage(), levelNr)) {
                        status.showRateAppDialog(true);
                    } else {
                        SocialManager.getInstance().askForSocial();
                    }
                }
            }

            RewardBonus bonus = RewardStatus.getInstance().getBonus();

            // The && binds before the ||, so the middle branch runs when (level <= 7 and the bonus
            // was never collected) or the bonus is not ready. Level 5 with no collection does
            // nothing. Level 12 with the bonus not ready asks for notifications. Level 9 with the
            // bonus ready shows the daily bonus.
            if (AdManager.getInstance().shouldAskToRemoveAds(levelNr)) {
                AdManager.getInstance().askToRemoveAds();
            } else if (levelNr <= 7 && bonus.hasNeverCollected() || !bonus.isBonusReady()) {
                if (levelNr >= 12) {
                    PushNotifications.askForNotifications();
                }
            } else {
                DialogManager.getInstance().showDialog(DailyBonusDialog.class);
            }
        })));
    }

    @Override
    public boolean hasBannerAd() {
		// The banner counts once the main level reaches the first-banner level from remote config,
		// or once all levels are done.
		return PlayerStatus.getInstance().getLevelProgress().level() >= RemoteConfig.getInstance().getFirstBannerLevel() ||
				PlayerStatus.getInstance().hasCompletedAllLevels();
    }

    @Override
    protected void onBannerHeightChanged(float bannerHeight) {
        super.onBannerHeightChanged(bannerHeight);

        // Banner changes may arrive before setupStage has created the word list; laying out then
        // would touch actors that do not exist yet.
        if (wordList != null) {
            layout();
        }
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        int safeInsetTop = Gdx.graphics.getSafeInsetTop();
        int safeInsetBottom = Gdx.graphics.getSafeInsetBottom();

        // The top safe inset adds 90% of its height to the status bar area, and the bottom inset
        // is added to the banner area only when a banner shows.
        float statusBarSize = StatusBar.HEIGHT() + safeInsetTop * 0.9f;
        float bannerHeight = hasBannerAd() ? AdManager.getInstance().getBannerHeight() + safeInsetBottom : 0;
        // The word list may use half the screen minus the status bar; with a height of 2000 and a
        // status bar of 150 that gives 850.
        float wordListMaxHeight = (Gdx.graphics.getHeight() / 2) - statusBarSize;
        float letterBoxMaxHeight = Gdx.graphics.getHeight() * 0.45f;

        if (wordList != null) {
            // The word list is sized by full width first and, if that makes it taller than the
            // cap, sized by the capped height instead.
            wordList.setSizeX(1.0f, -1);
            if (wordList.getHeight() > wordListMaxHeight) {
                wordList.setSizeX(-1, wordListMaxHeight);
            }

            wordList.setPositionX(0.5f, Gdx.graphics.getHeight() - statusBarSize * 0.8f, Align.top);
        }

        if (letterBox != null) {
            // The letter box is centered in the space between the banner and the word list plus
            // status bar. With a height of 2000, banner 100, word list 800 and status bar 150, the
            // center is at 100 + (2000 - 800 - 100 - 150) * 0.5 = 575.
            letterBox.setSizeX(0.65f, letterBoxMaxHeight - bannerHeight);
            letterBox.setPositionX(0.5f, bannerHeight + (Gdx.graphics.getHeight() - wordList.getHeight() - bannerHeight - statusBarSize) * 0.5f, Align.center);
        }

        // This runs after the letter box has been sized and placed.
        gameLine.layout();

        hintButton.setSizeX(0.165f, -1);
        hintButton.setPositionX(0.01f, bannerHeight, Align.bottomLeft);
        shuffleButton.setSizeX(0.21f, -1);
        shuffleButton.setPositionX(1.01f, bannerHeight + shuffleButton.getHeight() * 0.16f, Align.bottomRight);

        // When the hint button is in marketing form, it sits relative to the shuffle button's
        // height instead of on the banner line.
        if (hintButton.isOptimizedForMarketing()) {
            hintButton.setY(shuffleButton.getY() + hintButton.getHeight() * 0.1f);
        }

        // The ask-friends button sits at 52% of the screen height, raised by the bottom safe
        // inset.
        float askFriendsY = Gdx.graphics.getHeight() * 0.52f + safeInsetBottom;
        askFriendsButton.setSizeX(0.165f, -1);
        askFriendsButton.setPositionX(0.99f, askFriendsY, Align.right);

        decorLeft.setSizeX(0.065f, -1);
        decorLeft.setPositionX(0, 0.88f, Align.topLeft);
        decorRight.setSizeX(0.13f, -1);
        decorRight.setPositionX(1, 0.93f, Align.topRight);
    }

    @Override
    public void didShow() {
        super.didShow();

        // Start actions from the event manager run each time the screen has finished showing.
        EventManager.getInstance().runStartActions();
    }

    @Override
    public void willHide() {
        super.willHide();

        // The tutorial is ended on hide, and willShow starts it again for tutorial levels.
        letterBox.endTutorial();
    }

    @Override
    public void willShow() {
        super.willShow();

        // it's possible to load levels from other screens
        if (levelProgress == null) {
            // No level has been loaded yet, because another screen may have loaded one before this
            // screen was shown.
            loadCurrentLevel();
        } else if (levelProgress.level() > 0 && !levelProgress.isLevelCompleted()
                && (gameMode == GameMode.CrossWord && levelProgress.level() == 1 || gameMode == GameMode.Board && levelProgress.level() <= 3)) {
            // willHide ended the level's tutorial; it starts again on the words still open.
            letterBox.startTutorial(levelProgress.getWordStatuses(), false);
        }
    }

    @Override
    public void pause() {
        super.pause();

        // Clearing the selection on pause keeps a half-swiped word from remaining after the app
        // resumes.
        letterBox.clearSelection();
    }

    @Override
    public void resume() {
        super.resume();

        // On resume, the daily bonus is offered past level 7 or once it has been collected before,
        // and only if it is ready and its dialog is not already showing.
        RewardBonus bonus = RewardStatus.getInstance().getBonus();

        if (PlayerStatus.getInstance().getLevelProgress().level() > 7 || !bonus.hasNeverCollected()) {
            if (!bonus.isBonusReady() || DialogManager.getInstance().getDialog(DailyBonusDialog.class).isShown()) {
                return;
            }

            DialogManager.getInstance().showDialog(DailyBonusDialog.class);
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The game line is drawn after the stage, with the stage's batch, so it appears above the
        // actors.
        gameLine.draw(stage.getBatch());
    }

    @Override
    public void dispose() {
        super.dispose();

        if (gameLine != null) {
            gameLine.dispose();
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // The game line sees each drag and release before the stage's own input handling.
        gameLine.touchDragged(screenX, screenY);

        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        gameLine.touchUp();

        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Debug shortcuts for super users on desktop
        if (Debug.isSuperUser() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // The level is read from the screen's progress. The level changes below are stored into
            // the specific-level progress, not into the main progress or the screen's own.
            int level = levelProgress.level();
            LevelProgress levelProgress = PlayerStatus.getInstance().getSpecificLevelProgress();

            StatusBar statusBar = StatusBar.getInstance();

            switch (keyCode) {
                case Input.Keys.R:
                    RewardStatus.getInstance().showRateAppDialog(true);
                    break;

                case Input.Keys.C:
                    statusBar.showChapterCompleteAnimation(level);
                    break;

                case Input.Keys.RIGHT:
                    // RIGHT moves only while the level is below the count minus one; with 500
                    // levels, 498 may go to 499 but 499 stays.
                    if (level < LevelManager.getInstance().getLevelCount() - 1) {
                        levelProgress.setLevel(level + 1);
                        levelProgress.store();
                        statusBar.showLevelCompleteAnimation(level + 1);
                    }
                    break;

                case Input.Keys.LEFT:
                    if (level > 1) {
                        levelProgress.setLevel(level - 1);
                        levelProgress.store();
                        statusBar.showLevelCompleteAnimation(level - 1);
                    }
                    break;

                case Input.Keys.UP:
                    changeLanguage(+1);
                    break;

                case Input.Keys.DOWN:
                    changeLanguage(-1);
                    break;

                case Input.Keys.M:
                    // After confirmation, the stored game mode flips between CrossWord and Board.
                    AlertDialog.show("Change game mode?", "Are you sure? You will lose all your progress!",
                            "Yes", () -> {
                                GameMode gameMode = Settings.getInstance().getGameMode();
                                Settings.getInstance().setGameMode(gameMode == GameMode.CrossWord ? GameMode.Board : GameMode.CrossWord);
                            }, "No", null);
                    break;
            }
        }

        return super.keyDown(keyCode);
    }

    /**
     * Moves through Language.values() with wrap-around; with 5 languages, stepping -1 from index 0
     * gives 4, and stepping +1 from 4 gives 0.
     */
    private void changeLanguage(int direction) {
        Language[] languages = Language.values();
        int languageIndex = ListUtils.indexOf(languages,
                Localization.getInstance().getLanguage());

        languageIndex += direction;

        if (languageIndex < 0) {
            languageIndex += languages.length;
        } else if (languageIndex >= languages.length) {
            languageIndex -= languages.length;
        }

        Language language = languages[languageIndex];
        GraphicsLocalizer.changeLanguage(language);
        Log.debug("Changed language to " + language);
    }

    /**
     * Picks the animation argument in priority order: chapter complete, then a pending custom
     * level, then the next level after a replay, then the main progress level.
     */
    private void completeLevel(boolean isChapterComplete) {
        StatusBar statusBar = StatusBar.getInstance();

        if (isChapterComplete) {
            statusBar.showChapterCompleteAnimation(levelProgress.level());
        } else if (nextCustomLevel != null) {
            statusBar.showLevelCompleteAnimation(nextCustomLevel);
            nextCustomLevel = null;
        } else if (specificLevel) {
            statusBar.showLevelCompleteAnimation(levelProgress.level() + 1);
        } else {
            statusBar.showLevelCompleteAnimation(levelProgress.level());
        }

        // The tutorial ends with every completed level, whichever animation is chosen.
        letterBox.endTutorial();
    }

    /**
     * Each cleared cell is recorded in the progress and stored once after the loop, so a reload
     * can remove those letters again.
     */
    protected void didRemoveLetters(List<Letter> removedLetters) {
        for (Letter letter : removedLetters) {
            levelProgress.removeLetter(letter.column, letter.row);
        }

        levelProgress.store();
    }

    /**
     * One selected letter is appended to the word, the word display and the game line together.
     */
    protected void addLetterToWord(Letter letter) {
        synchronized (currentWord) {
            currentWord.append(letter.getCharacter());
            wordList.getWordDisplay().addLetter(letter.getCharacter());
            gameLine.addLetter(letter);
        }
    }

    /**
     * The wrong flag is passed to the word display when the word is hidden.
     */
    protected void clearWord(boolean wrong) {
        synchronized (currentWord) {
            currentWord.setLength(0);
            wordList.getWordDisplay().hide(wrong);
            gameLine.clearLine();
        }
    }

    /**
     * Does nothing on an empty word, so extra calls cannot make the three views disagree.
     */
    protected void removeLastLetter() {
        synchronized (currentWord) {
            if (currentWord.length() > 0) {
                currentWord.deleteCharAt(currentWord.length() - 1);
                wordList.getWordDisplay().removeLastLetter();
                gameLine.removeLastLetter();
            }
        }
    }

    /**
     * Returns true only when a word not found before is completed. An already found word shows an
     * info notice and is cleared as not wrong, and an unknown word is cleared as wrong. Star
     * letters earn the StarLetter reward times the star count, so 2 stars earn twice the reward,
     * animated from the word's position in the word list.
     */
    protected boolean checkWordCompletion() {
        boolean wordFound = false;
        boolean wordCompleted = false;

        synchronized (currentWord) {
            String word = currentWord.toString();
            WordStatus wordStatus = levelProgress.findWord(word);
            if (wordStatus != null) {
                wordFound = true;

                if (!wordStatus.completed) {
                    wordCompleted = true;

                    levelProgress.completeWord(wordStatus);

                    WordList.CompletedWord completedWord = wordList.completeWord(wordStatus.word);

                    if (completedWord != null && completedWord.stars > 0) {
                        int stars = completedWord.stars;
                        int credits = Earnable.StarLetter.getReward() * stars;
                        StatusBar.getInstance().showEarnCreditsAnimation(credits,
                                new Vector2(wordList.getX() + completedWord.x, wordList.getY() + completedWord.y));
                    }

                    checkLevelCompletion();
                } else {
                    NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.word"));
                }
            }
        }

        // This runs after the lock is released, and clearWord takes the same lock again itself.
        clearWord(!wordFound);

        return wordCompleted;
    }

    protected void checkLevelCompletion() {
        // On the last level, the game completion dialog is queued four seconds later. The chapter
        // check runs before PlayerStatus.completeLevel, while level() still names the finished
        // level. Replays skip both the chapter reward and the advance.
        if (levelProgress.isLevelCompleted()) {
            if (levelProgress.level() == LevelManager.getInstance().getLevelCount()) {
                stage.addAction(delay(4f, run(() -> DialogManager.getInstance().showDialog(GameCompletionDialog.class))));
            }

            boolean isChapterComplete = !specificLevel && Chapters.shouldRewardChapterComplete(levelProgress.level());

            if (!specificLevel) {
                PlayerStatus.getInstance().completeLevel();
            }

            // The completion animation is delayed one second.
            stage.addAction(delay(1.0f, run(() -> completeLevel(isChapterComplete))));
        }
    }

    protected void useHint() {
        // With too few credits for the remote-config hint cost, the shop opens instead. The
        // tracker counts every hint used, even when the word list returns no hint.
        if (PlayerStatus.getInstance().getAvailableCredits() >=
                RemoteConfig.getInstance().getHintCost()) {
            AudioManager.getInstance().playSound("hint");

            WordList.Hint hint = wordList.useHint();
            if (!specificLevel && levelTracker != null) {
                levelTracker.hintsUsed++;
            }

            if (hint != null) {
                PlayerStatus.getInstance().useHint(levelProgress.level(), hint.word, wordList.getWordCount(), hint.hintCount);
                WordStatus status = levelProgress.getWordStatus(hint.word);
                // A word whose hint count reaches its length is fully revealed and is completed as
                // if found; a four-letter word needs four hints.
                if (status != null && status.hints >= status.word.length()) {
                    levelProgress.completeWord(status);
                    wordList.completeWord(status.word);
                    checkLevelCompletion();
                }
            }
        } else {
            DialogManager.getInstance().showDialog(ShopDialog.class);
        }
    }

    protected void shuffleLetters() {
        // Only the circle box used in CrossWord supports shuffling, which makes the cast valid.
        if (gameMode == GameMode.CrossWord) {
            ((CircleLetterBox) letterBox).shuffleLetters();
        }
    }

    private void setupGameElements(GameMode mode) {
        // The letter box is rebuilt only when the mode changes. The old box is reset and removed,
        // and the new box is added on top, so the word display, buttons, decor and label layer are
        // brought back in front of it before layout runs.
        if (gameMode != mode) {
            gameMode = mode;

            if (letterBox != null) {
                letterBox.reset();
                letterBox.remove();
            }

            wordList.reset();

            if (mode == GameMode.CrossWord) {
                letterBox = new CircleLetterBox();
            } else {
                letterBox = new SquareLetterBox();
            }

            addActor(letterBox);

            wordList.getWordDisplay().toFront();
            hintButton.toFront();
            shuffleButton.toFront();
            decorLeft.toFront();
            decorRight.toFront();
            askFriendsButton.toFront();
            labelDrawLayer.toFront();

            layout();
        }
    }

	public GameLine getGameLine() {
		return gameLine;
	}

	/**
	 * The cast is unchecked; the caller chooses CircleLetterBox or SquareLetterBox and must match
	 * the current mode.
	 */
	public <T extends LetterBox> T getLetterBox() {
		return (T) letterBox;
	}

	public WordList getWordList() {
		return wordList;
	}

	public boolean isSpecificLevel() {
        return specificLevel;
    }

    public void setNextCustomLevel(Level level) {
        this.nextCustomLevel = level;
    }

    /**
     * The tracker is saved only for non-replay levels, matching where it is created in loadLevel.
     */
    private void saveLevelTracker() {
        if (!specificLevel) {
            Settings.getInstance().setLevelTracker(levelTracker);
        }
    }

}
