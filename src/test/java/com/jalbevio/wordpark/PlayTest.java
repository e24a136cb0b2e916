/*
 * Drives the real game through the host harness, from the launcher, and checks play by reading the
 * game's own state. Each test calls start to reach the main menu, may then change stored progress
 * or settings, and calls play to tap Play, accept the consent dialog when it opens and let the
 * level's start actions run. A word is entered by collecting the letter actors, converting each
 * centre to screen coordinates and passing them all to one drag. Results are read from
 * PlayerStatus, the game screen, the status bar and the dialogs, with private fields read through
 * StartTest.field. Every wait goes through until, which advances frames one at a time and fails
 * after 600, and quit ends the host after each test.
 */
package com.jalbevio.wordpark;

import static com.jalbevio.wordpark.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.level.Chapters;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.GameCompletionDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.scene.dialogs.TutorialDialog;
import com.jalbevio.wordpark.scene.table.TableViewCell;
import com.jalbevio.wordpark.scene.table.TableViewController;
import com.jalbevio.wordpark.screens.game.CircleLetterBox;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.game.Letter;
import com.jalbevio.wordpark.screens.game.SquareLetterBox;
import com.jalbevio.wordpark.screens.menu.LevelSelectScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.LevelProgress;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.jalbevio.wordpark.status.WordStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Host;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Playing a level in both modes, hints, shuffle, level, chapter and game completion, level
 * select and tutorials, each from the launcher through the menu's Play button. Words come from the shipped level
 * sets (their first levels in their stored order).
 */
@RunWith(HostRunner.class)
public class PlayTest {

    /**
     * Assigned by start and ended by quit after every test, so each test calls start before
     * anything else.
     */
    private Host host;

    /** Ends the game of each test, as other tests share the JVM. */
    @After
    public void quit() throws InterruptedException {
        host.quit();
    }

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    /**
     * Looks the GameScreen up by class rather than taking the active screen.
     */
    private static GameScreen game() {
        return ScreenManager.getInstance().getScreen(GameScreen.class);
    }

    /**
     * The stored progress that tests change between start and play to choose which level Play
     * opens.
     */
    private static LevelProgress progress() {
        return PlayerStatus.getInstance().getLevelProgress();
    }

    private static int credits() {
        return PlayerStatus.getInstance().getAvailableCredits();
    }

    private static boolean shown(Class<? extends Dialog> type) {
        return DialogManager.getInstance().getDialog(type).isShown();
    }

    /**
     * Checks the condition before each frame and stops as soon as it holds, at most 600 frames;
     * the final assertion fails the test if it still does not hold.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int frame = 0; frame < 600 && !condition.getAsBoolean(); frame++) {
            host.frame();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the game and waits for the main menu; a test may then set the stored state it needs. */
    private void start() throws Exception {
        // No launch extras and no seed file: a new user's first start.
        host = Host.start(Host.LAUNCHER, Map.of(), null);
        until(() -> active() instanceof MainMenuScreen);
    }

    /** Play, accepting the consent dialog if it asks, then the level's start actions (tutorial, ...). */
    private void play() throws Exception {
        Actor playButton = field(active(), "playButton");
        // Waits until the Play button has no running actions, so the tap lands where the button
        // finally rests.
        until(() -> !playButton.hasActions());
        host.tap(playButton);
        PrivacyConsentDialog consent = DialogManager.getInstance().getDialog(PrivacyConsentDialog.class);
        // A new user may get the consent dialog or go straight to the game, so the wait accepts
        // either outcome.
        until(() -> consent.isShown() || active() instanceof GameScreen);
        if (consent.isShown()) {
            tap(consent, field(consent, "acceptButton"));
        }
        until(() -> active() instanceof GameScreen);
        // Gives the level's start actions, such as a tutorial dialog, time to appear before the
        // test inspects them.
        host.run(1.5f);
    }

    /** Taps a dialog's actor once the dialog has opened (it moves while it opens). */
    private void tap(Dialog dialog, Actor actor) throws Exception {
        until(() -> !dialog.hasActions());
        host.tap(actor);
    }

    private void closeDialog(Class<? extends Dialog> type) throws Exception {
        Dialog dialog = DialogManager.getInstance().getDialog(type);
        // After tapping close, waits until no dialog at all is shown, not only this one.
        tap(dialog, dialog.getClose());
        until(() -> !DialogManager.getInstance().isDialogShown());
    }

    private static float[] center(Actor actor, float[] points, int index) {
        // The actor's middle in its own coordinates, taken to stage and then to screen
        // coordinates, the space the host's drag works in.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        // Point i fills slots 2i and 2i+1; for example, the third letter (index 2) writes x to
        // slot 4 and y to slot 5.
        points[index * 2] = point.x;
        points[index * 2 + 1] = point.y;
        return points;
    }

    /** Drags across the letters of the word, each letter of the circle or board used once. */
    private void trace(String word) throws Exception {
        List<Letter> letters = new ArrayList<>();
        Group box = game().getLetterBox();
        // The circle keeps its own letter list; on the board the letters are found among the box's
        // children.
        if (box instanceof CircleLetterBox) {
            letters.addAll(((CircleLetterBox) box).getLetters());
        } else {
            for (Actor child : box.getChildren()) {
                if (child instanceof Letter) {
                    letters.add((Letter) child);
                }
            }
        }
        float[] points = new float[word.length() * 2];
        for (int i = 0; i < word.length(); i++) {
            for (Letter letter : letters) {
                // Takes the first unused letter with the wanted character and removes it, so a
                // word with a repeated letter drags through two different tiles.
                if (letter.getCharacter() == word.charAt(i)) {
                    center(letter, points, i);
                    letters.remove(letter);
                    // Leaving the loop right after remove is what keeps the for-each over letters
                    // from continuing on a changed list.
                    break;
                }
            }
        }
        // A single drag through all the points in word order, like one finger stroke.
        host.drag(points);
    }

    private static boolean found(String word) {
        return progress().findWord(word).completed;
    }

    /** A word of no level: the word display shakes, the letters shake, nothing is placed. */
    private void assertWrongWord(String word) throws Exception {
        // Taken before the drag so the shake can be detected as a change of position.
        float x = game().getWordList().getWordDisplay().getX();
        List<Boolean> before = new ArrayList<>();
        for (WordStatus status : progress().getWordStatuses()) {
            before.add(status.completed);
        }
        trace(word);
        assertTrue(game().getWordList().getWordDisplay().hasActions());
        // With a delta of 0.5 this fails unless the display has moved more than half a unit from
        // where it was.
        assertNotEquals(x, game().getWordList().getWordDisplay().getX(), 0.5f);
        // Compares the completion flags word by word, so no word may change state from a wrong
        // word.
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i), progress().getWordStatuses().get(i).completed);
        }
    }

    /** The letters left on the board. */
    private static int tiles(Group box) {
        int count = 0;
        try {
            // Counts the non-null cells of the board's letter grid; reflection failure becomes an
            // AssertionError so the method can be used inside until's lambdas, which cannot throw
            // checked exceptions.
            for (Letter[] row : StartTest.<Letter[][]>field(box, "letterArray")) {
                for (Letter letter : row) {
                    count += letter != null ? 1 : 0;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return count;
    }

    @Test
    public void crosswordLevelPlacesWordsAndStarsPay() throws Exception {
        start();
        // Stored as level 2 before Play, so Play opens that level of the crossword set.
        progress().setLevel(2);
        play();
        assertTrue(game().getLetterBox() instanceof CircleLetterBox);
        assertEquals(2, progress().level());
        // NAP is built from the circle's letters but is not one of the level's words.
        assertWrongWord("NAP");
        trace("ANT");
        assertTrue(found("ANT"));
        // PLANT, the last word, holds the 2 star letters; PLAN crosses it on its first one
        int before = credits();
        trace("PLAN");
        trace("PAN");
        // The reward can arrive after the word's animations, hence a wait; with reward r, credits
        // go to before + r here and before + 2r after PLANT.
        until(() -> credits() == before + Earnable.StarLetter.getReward());
        trace("PLANT");
        until(() -> credits() == before + 2 * Earnable.StarLetter.getReward());
    }

    @Test
    public void boardLevelRemovesTracedWords() throws Exception {
        start();
        // Set after the menu has loaded but before Play, so the game screen builds a board for
        // this level.
        Settings.getInstance().setGameMode(GameMode.Board);
        play();
        // The first board level opens a tutorial that would otherwise block the drag.
        closeDialog(TutorialDialog.class);
        assertTrue(game().getLetterBox() instanceof SquareLetterBox);
        Group box = game().getLetterBox();
        assertWrongWord("ROW");
        // ROW is rejected and leaves all 4 tiles; WORD then uses all four, leaving 0.
        assertEquals(4, tiles(box));
        trace("WORD");
        assertEquals(0, tiles(box));
        // The level's one word: the next level's board, 3 x 3
        assertEquals(2, progress().level());
        // The next board is built after the level change, so the test waits until its 9 tiles are
        // in place.
        until(() -> tiles(game().getLetterBox()) == 9);
    }

    /**
     * Sums hints over every word of the level, so the check does not depend on which word got the
     * hint.
     */
    private int hints() {
        int hints = 0;
        for (WordStatus status : progress().getWordStatuses()) {
            hints += status.hints;
        }
        return hints;
    }

    @Test
    public void hintShowsALetterForItsPriceOrOpensTheShop() throws Exception {
        start();
        progress().setLevel(2);
        play();
        // The price comes from remote config rather than a fixed number, so the arithmetic follows
        // whatever value it holds.
        int cost = RemoteConfig.getInstance().getHintCost();
        int before = credits();
        host.tap((Actor) field(game(), "hintButton"));
        host.run(0.3f);
        assertEquals(before - cost, credits());
        assertEquals(1, hints());
        // One credit short of the price: the second tap must open the shop, take no credits and
        // add no hint.
        PlayerStatus.getInstance().setCredits(cost - 1);
        host.tap((Actor) field(game(), "hintButton"));
        host.run(0.5f);
        assertTrue(shown(ShopDialog.class));
        assertEquals(cost - 1, credits());
        assertEquals(1, hints());
    }

    @Test
    public void shuffleReordersTheCircle() throws Exception {
        start();
        progress().setLevel(2);
        play();
        CircleLetterBox box = game().getLetterBox();
        // A copy of the order, because the later comparison with getLetters must see the order
        // from before the shuffle.
        List<Letter> order = new ArrayList<>(box.getLetters());
        // A shuffle may give the same order again (1 in 120 here)
        for (int tries = 0; tries < 3 && order.equals(box.getLetters()); tries++) {
            // Up to three shuffles, each followed by 1.2 s for its animation, until the order
            // differs.
            host.tap((Actor) field(game(), "shuffleButton"));
            host.run(1.2f);
        }
        assertNotEquals(order, box.getLetters());
        // Tracing after the shuffle checks that the drag still finds the letters in their new
        // places.
        trace("PLANT");
        assertTrue(found("PLANT"));
    }

    private void solve(String... words) throws Exception {
        for (String word : words) {
            trace(word);
        }
    }

    /** The progress of the level the game screen plays. */
    private static LevelProgress played() {
        try {
            return field(game(), "levelProgress");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Private fields of the status bar; the animations can be null before they are first shown,
     * hence the null checks in the waits that use them.
     */
    private static Actor animation(String name) {
        try {
            return field(StatusBar.getInstance(), name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The letters of the circle, sorted. */
    private static String circle() {
        // Sorted so the result does not depend on the circle's order; for example, letters H, E,
        // A, R, T give "AEHRT".
        StringBuilder letters = new StringBuilder();
        for (Letter letter : ((CircleLetterBox) game().getLetterBox()).getLetters()) {
            letters.append(letter.getCharacter());
        }
        char[] sorted = letters.toString().toCharArray();
        Arrays.sort(sorted);
        return new String(sorted);
    }

    @Test
    public void levelAndChapterComplete() throws Exception {
        start();
        progress().setLevel(4);
        play();
        closeDialog(TutorialDialog.class);
        // All four words of level 4; the stored level moves to 5 at once, before the animations
        // end.
        solve("POT", "TOP", "SPOT", "STOP");
        assertEquals(5, progress().level());
        until(() -> animation("levelCompleteAnimation") != null && animation("levelCompleteAnimation").isVisible());
        until(() -> circle().equals("AEHRT"));
        // Only the new level's letters are left in the circle
        int letters = 0;
        // Counts only Letter children, so any letter left over from level 4 would raise the count
        // above 5.
        for (Actor child : game().getLetterBox().getChildren()) {
            letters += child instanceof Letter ? 1 : 0;
        }
        assertEquals(5, letters);
        // Level 5 ends chapter 1: its animation, then its reward on continue, then level 6
        host.run(1);
        solve("EAR", "HAT", "HEAT", "HEART");
        until(() -> animation("chapterCompleteAnimation") != null && animation("chapterCompleteAnimation").isVisible());
        Actor next = field(animation("chapterCompleteAnimation"), "continueButton");
        until(() -> !next.hasActions());
        int before = credits();
        // Tapped twice; the exact credit check below means the chapter reward is paid only once
        // over both taps.
        host.tap(next);
        host.tap(next);
        until(() -> circle().equals("ELMNO"));
        assertEquals(before + Chapters.getChapterCompleteReward(1), credits());
        assertEquals(6, progress().level());
    }

    @Test
    public void lastLevelCompletesTheGameThenReplays() throws Exception {
        start();
        // The number of the last level of the set, used as both the stored level and the level
        // whose words are traced.
        int last = LevelManager.getInstance().getLevelCount();
        progress().setLevel(last);
        // The daily bonus was collected just now
        RewardStatus.getInstance().getBonus().reset();
        play();
        // From level 13 on, the level first offers to remove ads, once
        closeDialog(AlertDialog.class);
        // The words come from the level data, so the test works for whichever level is last.
        solve(LevelManager.getInstance().getLevelData(last).getWords());
        assertTrue(PlayerStatus.getInstance().hasCompletedAllLevels());
        until(() -> shown(GameCompletionDialog.class));
        GameCompletionDialog completion = DialogManager.getInstance().getDialog(GameCompletionDialog.class);
        tap(completion, field(completion, "button"));
        until(() -> !shown(GameCompletionDialog.class));
        // A last level that ends a chapter shows the chapter's animation too: continue
        Actor chapter = animation("chapterCompleteAnimation");
        // Only some last levels end a chapter, so the continue tap happens only when the animation
        // is visible.
        if (chapter != null && chapter.isVisible()) {
            Actor next = field(chapter, "continueButton");
            until(() -> !next.hasActions());
            host.tap(next);
        }
        // The level after the last one is one of the set's earlier levels, played again (the screen draws its own)
        until(() -> played().level() < last);
        LevelProgress played = played();
        int level = played.level();
        assertTrue(String.valueOf(level), level >= 1 && level < last);
        // The word list must hold exactly the words of the replayed level, and none of them
        // solved.
        assertEquals(LevelManager.getInstance().getLevelData(level).getWords().length, game().getWordList().getWordCount());
        assertFalse(played.isLevelCompleted());
    }

    /** The row of a level of the open chapter of the level list. */
    private static Actor levelCell(int index) throws ReflectiveOperationException {
        Object chapter = field(active(), "selectedRow");
        // setAccessible lets the call work even when the row's class is not public.
        Method cell = chapter.getClass().getMethod("getCell", int.class);
        cell.setAccessible(true);
        return (Actor) cell.invoke(chapter, index);
    }

    @Test
    public void levelSelectLoadsASolvedLevel() throws Exception {
        start();
        // Level 7 is reached, so the level list opens on the chapter that holds it.
        progress().setLevel(7);
        play();
        host.tap((Actor) field(StatusBar.getInstance(), "levelSection"));
        until(() -> active() instanceof LevelSelectScreen);
        host.run(1);
        // Chapter 2 is open on its levels; the list pulled down shows chapter 1's header clear of the title bar
        assertEquals(1, ((TableViewCell<?>) field(active(), "selectedRow")).getRowIndex());
        // A downward drag from y 400 to 1000 pulls the list down to bring chapter 1's header into
        // view.
        host.drag(360, 400, 360, 1000);
        host.run(1);
        Actor header = StartTest.<TableViewController<?>>field(active(), "tableViewController").getCell(0);
        Vector2 at = header.localToScreenCoordinates(new Vector2(header.getWidth() / 2, header.getHeight() / 2));
        // No status bar actor under the header's centre means the tap below reaches the header.
        assertNull(StatusBar.getInstance().hit(StatusBar.getInstance().screenToLocalCoordinates(at).x, at.y, true));
        host.tap(header);
        host.run(0.5f);
        // Chapter 1 is open on its levels; level 1 of it is solved
        assertEquals(0, ((TableViewCell<?>) field(active(), "selectedRow")).getRowIndex());
        // Index 0 of chapter 1 is level 1, already solved since level 7 is reached.
        host.tap(levelCell(0));
        until(() -> active() instanceof GameScreen);
        host.run(1);
        assertTrue(game().isSpecificLevel());
        // Playing a picked level leaves the stored level at 7; level 1 has 3 words over 4 letters.
        assertEquals(7, progress().level());
        assertEquals(3, game().getWordList().getWordCount());
        assertEquals(4, ((CircleLetterBox) game().getLetterBox()).getLetters().size());
    }

    @Test
    public void tutorials() throws Exception {
        start();
        // No stored level is set, so Play opens level 1 with the welcome tutorial.
        play();
        TutorialDialog tutorial = DialogManager.getInstance().getDialog(TutorialDialog.class);
        assertTrue(tutorial.isShown());
        assertEquals(TutorialDialog.Content.TUTORIAL_WELCOME, field(tutorial, "content"));
        closeDialog(TutorialDialog.class);
        // The finger traces the level's words on the circle
        Actor finger = field(game().getLetterBox(), "tutorial");
        // The finger counts as shown once it has faded in past half opacity.
        until(() -> finger.getColor().a > 0.5f);
        host.tap((Actor) field(StatusBar.getInstance(), "pauseSection"));
        until(() -> shown(PauseDialog.class));
        // Finds the Help row of the pause dialog by its text key; groups without that field are
        // skipped by returning false.
        Actor help = Host.find(DialogManager.getInstance().getDialog(PauseDialog.class), Group.class, row -> {
            try {
                return "dialog.pause.help".equals(field(row, "descriptionKey"));
            } catch (ReflectiveOperationException e) {
                return false;
            }
        });
        tap(DialogManager.getInstance().getDialog(PauseDialog.class), help);
        until(() -> tutorial.isShown());
        assertEquals(TutorialDialog.Content.HOW_TO_PLAY, field(tutorial, "content"));
        closeDialog(TutorialDialog.class);
        // Level 4, reached (stored state) and picked in the level list, explains the hints
        progress().setLevel(4);
        host.tap((Actor) field(StatusBar.getInstance(), "levelSection"));
        until(() -> active() instanceof LevelSelectScreen);
        host.run(1);
        // Index 3 of the open chapter is level 4, reachable because the stored level was just set
        // to 4.
        host.tap(levelCell(3));
        until(() -> active() instanceof GameScreen);
        host.run(1.5f);
        assertTrue(tutorial.isShown());
        assertEquals(TutorialDialog.Content.TUTORIAL_HINTS, field(tutorial, "content"));
    }
}

