/*
 * Drives the running game through a fixed sequence of scenes, saves a PNG of each, and then ends
 * the process. make() stores the language and screen size, forces the game mode and player state,
 * builds two test levels and starts a chain of TimerUtils callbacks. Each prepare method calls
 * makeScreenshot, which captures the current frame and only then runs the next setup step, so each
 * capture shows the scene that the previous step built. The files come out in the order main menu
 * (4), first level (1), level-complete animation (3), second level (2), level list (5). The fields
 * are shared across the chain and must be set by make() before it starts.
 */
package com.jalbevio.wordpark.util;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.ScreenSize;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.Screenshots;
import com.jalbevio.commons.util.TimerUtils;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.level.Level;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.screens.game.CircleLetterBox;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.game.Letter;
import com.jalbevio.wordpark.screens.game.SquareLetterBox;
import com.jalbevio.wordpark.screens.menu.LevelSelectScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.files.FileHandle;

import java.util.List;
import java.util.Locale;

public class ScreenshotMaker {
    /**
     * Level number written into the player's progress before the sequence starts.
     */
    private final static int FIRST_LEVEL = 14;
    /**
     * Used both as the progress level for the second game screen and as the number passed to the
     * level-complete animation.
     */
    private final static int SECOND_LEVEL = 216;
    /**
     * Decides which branch TestLevels uses, how the levels are dressed, and the "crossword" or
     * "board" folder in the output path.
     */
    private final static GameMode GAME_MODE = GameMode.CrossWord;
    private final static int COINS = 1408;

    /**
     * Assigned when the first level is shown and reused by the later steps, so those steps must
     * run after prepareFirstLevelScreenshot.
     */
    private GameScreen gameScreen;
    private Level level1;
    private Level level2;
    private ScreenSize screenSize;
    private Language language;

    /**
     * Captures the level list as file 5, then ends the JVM with status 0.
     */
    private void finish() {
        makeScreenshot(5, () -> {
            System.out.println("All screenshot made!");
            System.exit(0);
        });
    }

    /**
     * Captures the second level as file 2. It then sets progress to level 7, switches to the level
     * select screen after 2 s, and finishes after another 1 s.
     */
    private void prepareLevelListScreenshot() {
        makeScreenshot(2, () -> {
            PlayerStatus.getInstance().getLevelProgress().setLevel(7);
            TimerUtils.schedule(() -> {
                ScreenManager.getInstance().changeScreen(LevelSelectScreen.class);
                TimerUtils.schedule(this::finish, 1f);
            }, 2f);
        });
    }

    /**
     * Captures the level-complete animation as file 3. It then loads the unsolved second level
     * after 2 s, and in crossword mode completes its first and third words; in board mode it
     * selects the first word on the square box.
     */
    private void prepareSecondLevelScreenshot() {
        makeScreenshot(3, () -> {
            PlayerStatus.getInstance().getLevelProgress().setLevel(SECOND_LEVEL);
            TimerUtils.schedule(() -> {
                String[] solutions = level2.getWords();
                gameScreen.loadCustomLevel(level2);
                if (GAME_MODE == GameMode.CrossWord) {
                    gameScreen.getWordList().completeWord(solutions[0]);
                    gameScreen.getWordList().completeWord(solutions[2]);
                }
                else {
                    ((SquareLetterBox)gameScreen.getLetterBox()).selectWord(solutions[0]);
                }
                TimerUtils.schedule(this::prepareLevelListScreenshot, 1f);
            }, 2f);
        });
    }

    /**
     * Captures the first level as file 1. It then clears the typed line, resets the word display
     * and completes the third word, so the level looks solved for the completion animation. The
     * next capture follows 1.3 s later.
     */
    private void prepareLevelFinishScreenshot() {
        makeScreenshot(1, () -> {
            String[] solutions = level1.getWords();
            gameScreen.getGameLine().clearLine();
            gameScreen.getWordList().getWordDisplay().reset();
            gameScreen.getWordList().completeWord(solutions[2]);
            ((CircleLetterBox)gameScreen.getLetterBox()).deselectAll(false);
            StatusBar.getInstance().showLevelCompleteAnimation(SECOND_LEVEL);
            TimerUtils.schedule(this::prepareSecondLevelScreenshot, 1.3f);
        });
    }

    /**
     * Captures the main menu as file 4, then switches to the game screen with a 0.1 s fade and
     * loads the first level.
     */
    private void prepareFirstLevelScreenshot() {
        makeScreenshot(4, () -> {
            gameScreen = ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade, 0.1f);
            gameScreen.loadCustomLevel(level1);
            if (GAME_MODE == GameMode.CrossWord) {
                String[] solutions = level1.getWords();

                String solution = solutions[2];
                int length = solution.length();
                // Words longer than five letters keep the circle layout that loadCustomLevel
                // produced. Three-letter words pass through setup unchanged.
                if (length <= 5) {
                    // Swap some letters so the circle does not spell out the word
                    char[] chars = solution.toCharArray();
                    // A four-letter word has its last two letters swapped, e.g. "ABCD" becomes
                    // "ABDC".
                    if (chars.length == 4) {
                        char buff = chars[3];
                        chars[3] = chars[2];
                        chars[2] = buff;
                    }
                    else
                    if (chars.length == 5) {
                        // A five-letter word has its first two and its last two letters swapped,
                        // e.g. "ABCDE" becomes "BACED".
                        char buff = chars[0];
                        chars[0] = chars[1];
                        chars[1] = buff;

                        buff = chars[4];
                        chars[4] = chars[3];
                        chars[3] = buff;
                    }
                    ((CircleLetterBox) gameScreen.getLetterBox()).setup(new String(chars), false);
                }

                gameScreen.getWordList().completeWord(solutions[0]);
                gameScreen.getWordList().completeWord(solutions[1]);

                CircleLetterBox letterBox = ((CircleLetterBox) gameScreen.getLetterBox());
                List<Letter> letters = letterBox.getLetters();
                char[] chars = solutions[2].toCharArray();
                // Each character of the third word takes the first unselected tile with the same
                // character, so a repeated letter selects two different tiles. The break keeps one
                // character from taking more than one tile, and a character with no free tile is
                // skipped.
                for (char aChar : chars) {
                    for (Letter letter : letters) {
                        if (!letter.isSelected() && letter.getCharacter() == aChar) {
                            letterBox.selectLetter(letter);
                            break;
                        }
                    }
                }
            }
            //Animate level finish
            TimerUtils.schedule(this::prepareLevelFinishScreenshot, 2f);
        });
    }

    /**
     * The path is relative to the working directory, e.g.
     * "../design/screenshots/crossword/<language code>/<size name>/1.png". Locale.ROOT keeps the
     * index digits in plain ASCII whatever the default locale is.
     */
    private void makeScreenshot(int index, Runnable runnable) {
        FileHandle fileHandle;
        String output = String.format(Locale.ROOT, "../design/screenshots/%s/%s/%s/%d.png",
                GAME_MODE == GameMode.CrossWord ? "crossword" : "board",
                language.getCode(),
                screenSize.name,
                index);
        fileHandle = new FileHandle(output);

        // The next step runs inside the capture callback after the file is saved, so the scene
        // never changes before it is captured.
        Screenshots.make(screenshot -> {
            screenshot.savePNG(fileHandle);
            System.out.printf("Screenshot #%d made!%n", index);
            runnable.run();
        });
    }

    /**
     * Shows the main menu and sets it up for the capture, then waits 2 s before the first capture.
     */
    private void prepareSplashScreenshot() {
        MainMenuScreen mainMenuScreen = ScreenManager.getInstance().changeScreen(MainMenuScreen.class, Transition.fade, 0.1f);
        mainMenuScreen.prepareForScreenshot();

        TimerUtils.schedule(this::prepareFirstLevelScreenshot, 2f);
    }

    /**
     * Entry point of the sequence. Everything after the scheduled call runs later on timer
     * callbacks, so this method returns before any screenshot exists.
     */
    public void make(Language language, ScreenSize screenSize) {
        this.language = language;
        this.screenSize = screenSize;

        Debug.disableServerConnection();

        // The language and game mode are changed only when they differ from the current values.
        if (Localization.getInstance().getLanguage() != language) {
            GraphicsLocalizer.changeLanguage(language);
        }

        if (Settings.getInstance().getGameMode() != GAME_MODE) {
            Settings.getInstance().setGameMode(GAME_MODE);
        }

        // TestLevels picks the crossword or board variant from the game mode in Settings, so the
        // levels are built once it is set. The first level is built solved and the second unsolved.
        level1 = TestLevels.getLevel1(language, true);
        level2 = TestLevels.getLevel2(language, false);

        // Fixed coin count, level, free credits and ad removal give every language and size the
        // same status bar and the same screens.
        PlayerStatus.getInstance().setCredits(COINS);
        PlayerStatus.getInstance().getLevelProgress().setLevel(FIRST_LEVEL);
        RewardStatus.getInstance().setAllFreeCreditsEarned();
        AdManager.getInstance().removeAds();

        TimerUtils.schedule(this::prepareSplashScreenshot, 1f);
    }
}
