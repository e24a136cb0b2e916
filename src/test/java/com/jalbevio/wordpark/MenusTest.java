/*
 * Drives the whole game through a host harness and checks screen, dialog and player state after
 * taps, drags, back presses, pauses and restarts. It covers the pause menu, settings, language
 * switching, and the rate, invite and share prompts. Helpers read private fields of game objects
 * through field(), render frames until a condition holds or time runs out, and wait out dialog
 * animations before touching anything. Each test launches its own host, either through start() or
 * a direct Host.start with a seed file, and then calls play(). quit() shuts that host down after
 * every test, so no running game carries from one test to the next.
 */
package com.jalbevio.wordpark;

import static com.jalbevio.wordpark.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.a_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.localization.L;
import com.badlogic.gdx.utils.Array;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.badlogic.gdx.Gdx;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.level.LevelSet;
import com.jalbevio.wordpark.notifications.PushNotifications;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.scene.dialogs.InvitePromptDialog;
import com.jalbevio.wordpark.scene.dialogs.LanguageSelectDialog;
import com.jalbevio.wordpark.scene.dialogs.LeaderboardDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.RateDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.scene.dialogs.ShareDialog;
import com.jalbevio.wordpark.scene.dialogs.TutorialDialog;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.game.Letter;
import com.jalbevio.wordpark.status.WordStatus;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Host;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robovm.pods.mobile.SocialNetwork;

/** Pause menu, settings, language change, rate app, share and invite prompts. */
@RunWith(HostRunner.class)
public class MenusTest {

    /**
     * Set when a test launches the game; it stays null if a test fails before that, which quit()
     * checks.
     */
    private Host host;

    @After
    public void quit() throws InterruptedException {
        // Cleared after every test so a value set during one test doesn't reach the next.
        System.clearProperty("standin.seed");
        if (host != null) {
            host.quit();
        }
    }

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    /** The dialog on top, or null. */
    private static Dialog top() {
        try {
            // dialogStack is private and read by reflection; the top dialog is the last pushed,
            // which peek() on a libGDX Array returns.
            Array<Dialog> stack = field(DialogManager.getInstance(), "dialogStack");
            return stack.size == 0 ? null : stack.peek();
        } catch (ReflectiveOperationException e) {
            // The checked exception is turned into an unchecked one so top() can run inside
            // BooleanSupplier lambdas, which can't throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    private static String notice() throws ReflectiveOperationException {
        // While no notification is shown currentData is null, and notice() returns null too.
        AppNotification.NotificationData data = field(AppNotification.getInstance(), "currentData");
        return data == null ? null : data.text;
    }

    private static int credits() {
        return PlayerStatus.getInstance().getAvailableCredits();
    }

    private void until(BooleanSupplier done, float seconds) throws InterruptedException {
        // Renders frames until done holds or the wall-clock deadline passes; seconds 5 gives a
        // deadline 5e9 ns away. A timeout returns silently, so callers assert afterwards wherever
        // the outcome matters.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !done.getAsBoolean() && System.nanoTime() < end; ) {
            host.frame();
        }
    }

    /** Frames until a dialog of the type is on top, and its opening animation is done. */
    private <T extends Dialog> T untilTop(Class<T> type) throws InterruptedException {
        until(() -> type.isInstance(top()), 5);
        // When the wait timed out, the failure message names the dialog that is on top instead.
        assertTrue(String.valueOf(top()), type.isInstance(top()));
        // Half a second of game time lets the opening animation finish before the dialog is
        // touched or returned.
        host.run(0.5f);
        return type.cast(top());
    }

    /** The user closes the dialog on top with the back key. */
    private void close() throws InterruptedException {
        host.back();
        // The 0.6 seconds let the close finish, so the next step sees the dialog underneath.
        host.run(0.6f);
    }

    private void start() throws Exception {
        // A fresh launch with no extra settings and no seed file; the main menu gets up to 30
        // seconds to appear.
        host = Host.start(Host.LAUNCHER, Map.of(), null);
        until(() -> active() instanceof MainMenuScreen, 30);
        host.run(1);
    }

    /** Play on the main menu, the consent accepted: the current level shows. */
    private GameScreen play() throws Exception {
        host.tap((Actor) field(active(), "playButton"));
        // Either a consent dialog comes up first or the game screen opens directly; the wait ends
        // on whichever happens first.
        until(() -> DialogManager.getInstance().isDialogShown() || active() instanceof GameScreen, 5);
        host.run(0.5f);
        // Any dialog on top at this point is taken to be the consent dialog, and its acceptButton
        // is tapped.
        if (top() != null) {
            host.tap((Actor) field(top(), "acceptButton"));
        }
        until(() -> active() instanceof GameScreen, 5);
        assertTrue(String.valueOf(active()), active() instanceof GameScreen);
        // The first level's welcome tutorial
        until(() -> top() instanceof TutorialDialog, 3);
        if (top() instanceof TutorialDialog) {
            host.run(0.5f);
            close();
        }
        return (GameScreen) active();
    }

    /**
     * The level before the given one becomes the current level, shown as after a start; the user then solves it and
     * the next level loads.
     */
    private void solveLevelBefore(int level) throws Exception {
        // The stored level is set one below the target so that loadCurrentLevel loads it; for
        // level 9, level 8 loads, and solving it advances to 9.
        PlayerStatus.getInstance().getLevelProgress().setLevel(level - 1);
        // Today's bonus is collected: its dialog doesn't cover the one under test
        RewardStatus.getInstance().getBonus().collectBonus();
        GameScreen game = (GameScreen) active();
        game.loadCurrentLevel();
        host.run(1.5f);
        // Past level 13 the game offers to remove the ads once: no
        if (top() instanceof AlertDialog) {
            host.tap((Actor) field(top(), "leftButton"));
            host.run(1);
        }
        // Each word traced over the circle's letters, through its middle so that no other letter is crossed
        List<Letter> letters = field(field(game, "letterBox"), "letters");
        Map<Letter, float[]> at = new HashMap<>();
        float[] middle = new float[2];
        for (Letter letter : letters) {
            float x = letter.getWidth() / 2;
            float y = letter.getHeight() / 2;
            for (Actor actor = letter; actor != null; actor = actor.getParent()) {
                x += actor.getX();
                y += actor.getY();
            }
            at.put(letter, new float[] {x, Gdx.graphics.getHeight() - y});
            // Each letter adds its share of the mean, so middle ends as the average of all letter
            // centres.
            middle[0] += x / letters.size();
            middle[1] += (Gdx.graphics.getHeight() - y) / letters.size();
        }
        // A snapshot of the word list, iterated on both passes; each word's completed flag is read
        // anew on every visit.
        List<WordStatus> words = new ArrayList<>(PlayerStatus.getInstance().getLevelProgress().getWordStatuses());
        // A trace right after a dialog closed may be missed: the words left are traced again
        for (int pass = 0; pass < 2; pass++) {
            for (WordStatus word : words) {
                // Words found earlier, including on the first pass, are not traced again.
                if (word.completed) {
                    continue;
                }
                // A matched letter leaves the free list, so a word with a repeated character uses
                // two distinct letters on the circle.
                List<Letter> free = new ArrayList<>(letters);
                // The route holds x,y pairs: one per letter and one middle point between each pair
                // of neighbouring letters, so n letters take 2n + 2(n - 1) = 4n - 2 floats. A
                // 3-letter word takes 10 floats: letter, middle, letter, middle, letter.
                float[] route = new float[word.word.length() * 4 - 2];
                for (int i = 0; i < word.word.length(); i++) {
                    for (Letter letter : free) {
                        if ((char) field(letter, "character") == word.word.charAt(i)) {
                            System.arraycopy(at.get(letter), 0, route, 4 * i, 2);
                            free.remove(letter);
                            break;
                        }
                    }
                    // There is no middle point after the last letter; for n = 3 and i = 2, 4 * 2 +
                    // 2 = 10 is not below the length 10.
                    if (4 * i + 2 < route.length) {
                        System.arraycopy(middle, 0, route, 4 * i + 2, 2);
                    }
                }
                host.drag(route);
                // A short run after each drag lets the game take the word before the next drag
                // begins.
                host.run(0.3f);
            }
        }
        // The wait ends once the progress reports the target level and a dialog is on top,
        // allowing up to 15 seconds for the next level's prompt.
        until(() -> PlayerStatus.getInstance().getLevelProgress().level() == level && top() != null, 15);
    }

    private PauseDialog pause() throws Exception {
        host.tap((Actor) field(StatusBar.getInstance(), "pauseSection"));
        return untilTop(PauseDialog.class);
    }

    private Actor row(Dialog dialog, int index) throws ReflectiveOperationException {
        // rows is the dialog's private list of menu rows; the index is the row's position in that
        // list.
        Array<Actor> rows = field(dialog, "rows");
        return rows.get(index);
    }

    private Intent nextStarted() {
        // Robolectric records every activity started; this takes the oldest one not yet read, or
        // null if there is none.
        return shadowOf((Activity) host.getActivity()).getNextStartedActivity();
    }

    @Test
    public void pauseMenuOpensWhatItNamesAndReturnsToTheLevel() throws Exception {
        start();
        GameScreen game = play();
        int level = PlayerStatus.getInstance().getLevelProgress().level();
        String letters = PlayerStatus.getInstance().getLevelProgress().getCharacters();
        // Settings, help and leaderboard (a Facebook login first, if needed) open over the level and close to it
        List<Class<? extends Dialog>> opened = Arrays.asList(SettingsDialog.class, TutorialDialog.class, LeaderboardDialog.class);
        // The rows at indexes 0 to 2 follow the order of the list; at i = 1, row 1 is tapped and
        // the tutorial is expected.
        for (int i = 0; i < opened.size(); i++) {
            host.tap(row(pause(), i));
            untilTop(opened.get(i));
            close();
            // A back press may close only the opened dialog and leave the pause menu showing, so a
            // second back press closes that too and the level is bare either way.
            if (top() instanceof PauseDialog) {
                close();
            }
            assertNull(top());
        }
        // Privacy: Android's dialog with the privacy choices
        host.tap(row(pause(), 3));
        // host.dialog() describes the native dialog that is showing and doubles as the failure
        // message.
        assertTrue(host.dialog(), host.dialog().contains(L.loc("dialog.pause.privacy_settings")));
        // The native dialog is cancelled through Robolectric's shadow, and the following close()
        // then shuts the pause menu beneath it.
        ShadowDialog.getLatestDialog().cancel();
        close();
        host.tap((Actor) field(pause(), "languageButton"));
        untilTop(LanguageSelectDialog.class);
        close();
        assertNull(top());
        // The same game screen, level number, letters and progress object after every menu show
        // that no menu reloaded the level.
        assertSame(game, active());
        assertEquals(level, PlayerStatus.getInstance().getLevelProgress().level());
        assertEquals(letters, PlayerStatus.getInstance().getLevelProgress().getCharacters());
        assertSame(PlayerStatus.getInstance().getLevelProgress(), field(game, "levelProgress"));
        // Home: the main menu
        host.tap((Actor) field(pause(), "homeButton"));
        until(() -> active() instanceof MainMenuScreen, 3);
        assertTrue(String.valueOf(active()), active() instanceof MainMenuScreen);
        assertNull(top());
    }

    private SettingsDialog settings() throws Exception {
        host.tap(row(pause(), 0));
        return untilTop(SettingsDialog.class);
    }

    @Test
    public void settingsSwitchesLinksAndCoupon() throws Exception {
        start();
        play();
        SettingsDialog settings = settings();
        // Rows 0 and 1 toggle sound and music; the asserts that follow rely on both being on at a
        // fresh start.
        host.tap(row(settings, 0));
        host.tap(row(settings, 1));
        assertFalse(AudioManager.getInstance().isSoundOn());
        assertFalse(AudioManager.getInstance().isMusicOn());
        // Notifications have no fixed starting state, so the row is checked against the value it
        // had before, and the second tap puts that value back.
        boolean notifications = PushNotifications.areNotificationsOn();
        host.tap(row(settings, 2));
        assertEquals(!notifications, PushNotifications.areNotificationsOn());
        host.tap(row(settings, 2));
        assertEquals(notifications, PushNotifications.areNotificationsOn());

        // Facebook and Apple: log in, log out
        for (int i = 0; i < 2; i++) {
            // Two passes, so each account is logged in and then out, or the reverse. Rows 4 and 5
            // keep their buttons in a private field.
            boolean facebook = FacebookManager.getInstance().isLoggedIn();
            host.tap((Actor) field(row(settings, 4), "button"));
            host.run(0.5f);
            assertEquals(!facebook, FacebookManager.getInstance().isLoggedIn());
            boolean apple = AppleAuthenticationManager.getInstance().isLoggedIn();
            host.tap((Actor) field(row(settings, 5), "button"));
            host.run(0.5f);
            assertEquals(!apple, AppleAuthenticationManager.getInstance().isLoggedIn());
        }

        // The ads switch offers the no-ads purchase; the store answers unpaid and the ads stay
        List<String> offered = new ArrayList<>();
        // The current purchaseFlow is wrapped so each call records product.c() and then passes on
        // unchanged. The finally block restores it even if the tap throws, so nothing after this
        // sees the wrapper.
        a_2.PurchaseFlow unpaid = a_2.purchaseFlow;
        a_2.purchaseFlow = (activity, product, listener) -> {
            offered.add(product.c());
            unpaid.finish(activity, product, listener);
        };
        try {
            host.tap(row(settings, 6));
            host.run(1);
        } finally {
            a_2.purchaseFlow = unpaid;
        }
        // Exactly one purchase offer, carrying the no-ads string, and the ads stay on because the
        // flow finishes unpaid.
        assertEquals(List.of("com.jalbevio.wordpark.noads"), offered);
        assertTrue(AdManager.getInstance().areAdsOn());

        // Row 7 opens the same native privacy dialog as row 3 of the pause menu.
        host.tap(row(settings, 7));
        assertTrue(host.dialog(), host.dialog().contains(L.loc("dialog.pause.privacy_settings")));
        ShadowDialog.getLatestDialog().cancel();
        host.frame();

        host.tap((Actor) field(settings, "contactButton"));
        // nextStarted() takes the intent the contact button started, and back then returns from
        // the mail app.
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        host.back();

        // An empty coupon code, typed in Android's text dialog: the invalid-coupon warning
        host.tap((Actor) field(settings, "couponSection"));
        host.run(0.5f);
        // The empty code is typed into Android's text dialog; if typing doesn't go through, the
        // assert fails and shows the dialog.
        assertTrue(host.dialog(), host.type(""));
        host.press("OK");
        host.run(0.5f);
        // The expected text is the localised invalid-coupon string filled with the empty code that
        // was typed.
        assertEquals(Localization.getInstance().get("notification.coupon.invalid", ""), notice());

        // Sound and music stay off after a restart, and come on again
        host.run(1);
        host.quit();
        host = Host.start(Host.LAUNCHER, Map.of(), null);
        // After the restart the app is expected to open straight on the game screen, not on the
        // main menu.
        until(() -> active() instanceof GameScreen, 30);
        host.run(2);
        // A daily bonus due again on this start isn't what this test checks: it is set aside
        if (top() instanceof DailyBonusDialog) {
            // Hiding the bonus dialog by class removes it without any tap on its contents.
            DialogManager.getInstance().hideDialog(DailyBonusDialog.class);
            host.run(1);
        }
        assertFalse(AudioManager.getInstance().isSoundOn());
        assertFalse(AudioManager.getInstance().isMusicOn());
        settings = settings();
        // Tapping both rows again turns them on, which shows the off state survived the restart
        // and each row still toggles.
        host.tap(row(settings, 0));
        host.tap(row(settings, 1));
        assertTrue(AudioManager.getInstance().isSoundOn());
        assertTrue(AudioManager.getInstance().isMusicOn());
    }

    /** Picks the language of the flag at the index in the pause menu's language dialog. */
    private void pickLanguage(int index) throws Exception {
        host.tap((Actor) field(pause(), "languageButton"));
        // buttons holds the flags in order; these tests use index 0 for English and 1 for German.
        Array<Actor> flags = field(untilTop(LanguageSelectDialog.class), "buttons");
        host.tap(flags.get(index));
        host.run(1.2f);
        // A picked flag is expected to close both the language dialog and the pause menu.
        assertNull(top());
    }

    private static Texture logo() throws ReflectiveOperationException {
        Image logo = field(ScreenManager.getInstance().getScreen(MainMenuScreen.class), "logo");
        // The logo's texture is compared by identity with the asset loaded for the language.
        return ((TextureRegionDrawable) logo.getDrawable()).getRegion().getTexture();
    }

    @Test
    public void languageChangeSwitchesTextsFontsLogoAndLevels() throws Exception {
        start();
        GameScreen game = play();
        // The label is taken once, before any switch, so its text must change in place on the same
        // object rather than through a rebuilt dialog.
        Label label = field(row(DialogManager.getInstance().getDialog(PauseDialog.class), 0), "description");
        String text = label.getText().toString();
        String letters = PlayerStatus.getInstance().getLevelProgress().getCharacters();
        BitmapFont font = Assets.getInstance().getFont("latin-font");
        // German first, then English, so the second pass returns to the starting language and must
        // match the saved text and letters again.
        for (Language language : new Language[] {Language.DE, Language.EN}) {
            pickLanguage(language == Language.DE ? 1 : 0);
            assertEquals(language, Localization.getInstance().getLanguage());
            assertEquals(L.loc("dialog.pause.settings"), label.getText().toString());
            // For German, language == EN is false, so the text must differ from the saved English
            // one; for English it must equal it again.
            assertEquals(language == Language.EN, text.equals(label.getText().toString()));
            // The fonts are made anew for the language's letters, and the labels draw with them
            assertNotSame(font, Assets.getInstance().getFont("latin-font"));
            font = Assets.getInstance().getFont("latin-font");
            // The label's private font field must be the very font Assets returns for the label's
            // style, so labels draw with the new font.
            assertSame(Assets.getInstance().getFont(label.getStyle().font), field(label, "font"));
            assertSame(Assets.getInstance().get(GraphicsLocalizer.getLocalizedAppLogoPath(language), Texture.class), logo());
            // The text art of the language: the main menu's play button draws its atlas's btn-play
            TextureAtlas texts = Assets.getInstance().get(GraphicsLocalizer.getLocalizedTextureAtlasPath(language), TextureAtlas.class);
            // getBackgroundDrawable isn't public on Button, so it is called through reflection.
            Method drawn = Button.class.getDeclaredMethod("getBackgroundDrawable");
            drawn.setAccessible(true);
            Object play = drawn.invoke(field(ScreenManager.getInstance().getScreen(MainMenuScreen.class), "playButton"));
            assertSame(texts.findRegion("btn-play").getTexture(), ((TextureRegionDrawable) play).getRegion().getTexture());
            // The level set of the language, the current level loaded again from it
            String now = PlayerStatus.getInstance().getLevelProgress().getCharacters();
            // The same pattern as the text: German changes the level's letters, and English brings
            // back the saved ones.
            assertEquals(language == Language.EN, letters.equals(now));
            LevelSet set = field(LevelManager.getInstance(), "activeLevelSet");
            assertEquals(language, set.language);
            // The level is reloaded into the same progress object and the same game screen stays
            // active.
            assertSame(PlayerStatus.getInstance().getLevelProgress(), field(game, "levelProgress"));
            assertSame(game, active());
        }
    }

    @Test
    public void rateDialogAtItsLevelOpensTheStoreAndPaysOnce() throws Exception {
        start();
        play();
        // Reaching level 9 is expected to show the rate prompt.
        solveLevelBefore(9);
        RateDialog rate = untilTop(RateDialog.class);
        int before = credits();
        host.tap((Actor) field(rate, "rightButton"));
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market: URI points at the game's own store page.
        assertEquals("market://details?id=com.jalbevio.wordpark", String.valueOf(store.getData()));
        // The rating is recorded by the tap itself, before the user returns from the store.
        assertTrue(RewardStatus.getInstance().hasRatedApp());
        // Back from the store: the reward, and only once
        host.back();
        // Two pause and resume cycles: the first pays the reward, and the second leaves the
        // credits at before plus one reward.
        for (int i = 0; i < 2; i++) {
            host.pause();
            host.resume();
            host.run(1.2f);
            assertEquals(before + Earnable.Rate.getReward(), credits());
        }
        // Once rated, the prompt is no longer due at level 9 in English.
        assertFalse(RewardStatus.getInstance().shouldShowRateApp(Language.EN, 9));
    }

    @Test
    public void inviteAndSharePromptsAtTheirLevels() throws Exception {
        // A temporary JSON file seeds two Facebook friends who haven't installed the game; it is
        // passed as the third argument of Host.start.
        File seed = File.createTempFile("friends", ".json");
        seed.deleteOnExit();
        Files.writeString(seed.toPath(), "{\"facebook\": {\"friends\": [{\"id\": \"71\", \"name\": \"Ann\", \"installed\": false}, "
                + "{\"id\": \"72\", \"name\": \"Ben\", \"installed\": false}]}}");
        host = Host.start(Host.LAUNCHER, Map.of(), seed.getPath());
        until(() -> active() instanceof MainMenuScreen, 30);
        host.run(1);
        play();
        // The login gives the invite prompt friends to invite; no callback is passed.
        FacebookManager.getInstance().login(null);
        solveLevelBefore(12);
        // From this level on, the game first asks whether to turn notifications on: yes
        host.tap((Actor) field(untilTop(AlertDialog.class), "rightButton"));
        assertTrue(PushNotifications.areNotificationsOn());
        InvitePromptDialog invite = untilTop(InvitePromptDialog.class);
        int before = credits();
        host.tap((Actor) field(invite, "inviteButton"));
        host.run(1);
        assertNull(top());
        // The test expects one Invite reward for each of the two seeded friends.
        assertEquals(before + 2 * Earnable.Invite.getReward(), credits());

        solveLevelBefore(17);
        ShareDialog share = untilTop(ShareDialog.class);
        before = credits();
        host.tap((Actor) field(share, "shareButton"));
        host.run(0.5f);
        Intent sheet = nextStarted();
        // No app for the network's package resolves under the test, so ItemSharer wraps the SEND
        // intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Back from the share sheet: shared, the reward paid and the prompt closed
        host.back();
        host.run(1);
        assertNull(top());
        // Coming back from the share sheet counts as Done, which pays one Share reward and closes
        // the prompt.
        assertEquals(before + Earnable.Share.getReward(), credits());
        // After a rewarded share, Facebook can't be shared to again right away.
        assertFalse(RewardStatus.getInstance().getShareTimes().canShare(SocialNetwork.Facebook));

        // Asking friends shares a screenshot the game writes, unrewarded
        host.tap((Actor) field(active(), "askFriendsButton"));
        host.run(1);
        sheet = nextStarted();
        send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        // An image shared from a file goes out as image/png through EXTRA_STREAM instead of as
        // text.
        assertEquals("image/png", send.getType());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Handed to the other app through the game's file provider, as a private file can't be read there
        assertEquals("content", shot.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading one byte through the content resolver shows the file exists and the provider
        // serves it.
        try (InputStream image = host.getActivity().getContentResolver().openInputStream(shot)) {
            assertTrue(image.read() >= 0);
        }
        host.back();
        host.run(0.5f);
        // The credits still equal the earlier total, so the screenshot share paid no reward.
        assertEquals(before + Earnable.Share.getReward(), credits());
    }
}
