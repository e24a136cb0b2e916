package com.jalbevio.wordpark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.level.GameMode;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.LevelProgress;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.jalbevio.wordpark.util.TestLevels;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Host;
import host.HostRunner;
import host.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robovm.pods.ads.AdsManager;

/** Local notifications, push messages, debug extras, store screenshots and video preparation. */
@RunWith(HostRunner.class)
public class NotifyTest {

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    private static Actor field(Object owner, String name) throws ReflectiveOperationException {
        return (Actor) value(owner, name);
    }

    private static Object value(Object owner, String name) throws ReflectiveOperationException {
        return StartTest.field(owner, name);
    }

    private static void until(Host host, BooleanSupplier done) throws InterruptedException {
        for (int frame = 0; frame < 600 && !done.getAsBoolean(); frame++) {
            host.frame();
        }
        assertTrue(String.valueOf(active()), done.getAsBoolean());
    }

    private static boolean shown(Class<? extends Dialog> type) {
        return DialogManager.getInstance().getDialog(type).isShown();
    }

    /** A new user: main menu, Play, accept the consent dialog, the first level. */
    private static Host toGame(Host host) throws Exception {
        until(host, () -> active() instanceof MainMenuScreen);
        host.run(1);
        host.tap(field(active(), "playButton"));
        until(host, () -> shown(PrivacyConsentDialog.class) || active() instanceof GameScreen);
        if (shown(PrivacyConsentDialog.class)) {
            host.run(1);
            host.tap(field(DialogManager.getInstance().getDialog(PrivacyConsentDialog.class), "acceptButton"));
        }
        until(host, () -> active() instanceof GameScreen && !DialogManager.getInstance().isDialogShown());
        return host;
    }

    /** The ids of the reminders that the AlarmManager holds. */
    private static List<String> alarms(Host host) {
        List<String> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(host.getActivity().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            ids.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"));
        }
        ids.sort(null);
        return ids;
    }

    @Test
    public void remindersAreScheduledFireAndOpenTheBonus() throws Exception {
        Host host = toGame(Host.start(Host.LAUNCHER, Map.of(), null));
        // Pause menu, settings, the notifications switch
        host.tap(field(field(Navigation.getInstance().getNavigationBar(), "pauseSection"), "button"));
        until(host, () -> shown(PauseDialog.class));
        host.run(1);
        Group settingsRow = Host.find(DialogManager.getInstance().getDialog(PauseDialog.class), Group.class,
                row -> row.getClass().getSimpleName().equals("Row"));
        host.tap(field(settingsRow, "button"));
        until(host, () -> shown(SettingsDialog.class));
        host.run(0.5f);
        host.tap(field(DialogManager.getInstance().getDialog(SettingsDialog.class), "notificationsRow"));
        assertTrue(Settings.getInstance().areNotificationsOn());

        // Leaving the app schedules the four game reminders, each its own alarm; coming back cancels them
        host.pause();
        assertEquals(List.of("game1", "game2", "game3", "game4"), alarms(host));
        host.resume();
        assertEquals(List.of(), alarms(host));
        host.pause();

        // The first one due reaches AlarmReceiver, which posts it; its tap opens the game and the daily bonus
        assertTrue(host.alarm());
        NotificationManager manager = host.getActivity().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        assertEquals("Word Park", shadowOf(posted).getContentTitle().toString());
        assertTrue(host.notification());
        until(host, () -> active() instanceof GameScreen && shown(DailyBonusDialog.class));

        // A spin collects the bonus: the next pause adds the bonus reminder, due in 24 h
        host.run(1);
        host.tap(field(DialogManager.getInstance().getDialog(DailyBonusDialog.class), "button"));
        assertFalse(RewardStatus.getInstance().getBonus().isBonusReady());
        host.pause();
        List<String> ids = alarms(host);
        assertEquals(ids.toString(), 5, ids.size());
        assertTrue(ids.toString(), ids.get(0).matches("bonus[123]"));
        host.quit();
    }

    @Test
    public void pushMessagesGrantCouponsOpenTheBonusAndRegisterTokens() throws Exception {
        File seed = File.createTempFile("notify", ".json");
        Files.writeString(seed.toPath(), "{\"firestore\": {\"coupons\": {\"PUSH50\": {\"type\": \"coins\", \"amount\": 50}}}}");
        Host host = toGame(Host.start(Host.LAUNCHER, Map.of(), seed.getPath()));
        int credits = PlayerStatus.getInstance().getAvailableCredits();

        // A coupon code: looked up in Firestore, redeemed once
        host.push(Map.of("coupon", "PUSH50"));
        host.run(1);
        assertEquals(credits + 50, PlayerStatus.getInstance().getAvailableCredits());
        host.push(Map.of("coupon", "PUSH50"));
        host.run(1);
        assertEquals(credits + 50, PlayerStatus.getInstance().getAvailableCredits());
        // A coupon given by type and amount
        host.push(Map.of("type", "coins", "amount", "25"));
        host.run(1);
        assertEquals(credits + 75, PlayerStatus.getInstance().getAvailableCredits());

        // A bonus message opens the daily bonus, which a new user has ready; other messages open nothing
        host.push(Map.of("id", "video"));
        assertFalse(shown(DailyBonusDialog.class));
        host.push(Map.of("id", "bonus"));
        until(host, () -> shown(DailyBonusDialog.class));

        // The install's new token has gone into the account, which is saved on the game server
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        until(host, () -> String.valueOf(serverUsers()).contains(token));
        host.quit();
        System.clearProperty("standin.seed");
        seed.delete();
    }

    private static boolean[] debugFlags() {
        return new boolean[] {Debug.isSuperUser(), Debug.isDebugMode(), AdsManager.getInstance().getSettings().isDebug(),
                Debug.shouldTestBilling()};
    }

    @Test
    public void debugExtrasSetTheDeveloperFlags() throws Exception {
        Host host = Host.start(Host.LAUNCHER, Map.of("coupon", "X", "su", "yes"), null);
        assertArrayEquals(new boolean[4], debugFlags());
        host.quit();
        host = Host.start(Host.LAUNCHER, Map.of("debug", "TRUE"), null);
        assertArrayEquals(new boolean[] {false, true, false, false}, debugFlags());
        host.quit();
        host = Host.start(Host.LAUNCHER, Map.of("su", "true", "debug_ads", "true", "test_billing", "true"), null);
        try {
            assertArrayEquals(new boolean[] {true, true, true, true}, debugFlags());
        } finally {
            // The flags live as long as the process: the other tests run without them
            Debug.setSuperUser(false);
            Debug.setDebugMode(false);
            Debug.setTestBilling(false);
            AdsManager.getInstance().getSettings().setDebug(false);
            host.quit();
        }
    }

    @Test
    public void screenshotsCommandWritesTheRealScreens() throws Exception {
        Host host = Host.start(Host.LAUNCHER, Map.of(), null);
        File folder = new File("../design/screenshots/crossword/en/notify-test");
        // Started from board mode: the tool switches to crossword and shows crossword levels
        Settings.getInstance().setGameMode(GameMode.Board);
        try {
            Session.startTool(host, "screenshots", "en", "notify-test");
            // 4 (menu), 1 (first level), 3 (level complete), 2 (second level); 5 (level list) ends the process
            until(host, () -> new File(folder, "2.png").exists());
            for (int index = 1; index <= 4; index++) {
                Pixmap shot = new Pixmap(new FileHandle(new File(folder, index + ".png")));
                assertEquals(720, shot.getWidth());
                assertEquals(1280, shot.getHeight());
                shot.dispose();
            }
            assertTrue(active() instanceof GameScreen);
            assertEquals(1408, PlayerStatus.getInstance().getAvailableCredits());
        } finally {
            Timer.instance().clear();
            toolsDone(host);
            for (int index = 1; index <= 5; index++) {
                new File(folder, index + ".png").delete();
            }
            // The folders made for them, up to the first that holds something else
            for (File dir = folder; dir.delete(); dir = dir.getParentFile()) {
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void videoCommandPreparesTheGame() throws Exception {
        Host host = Host.start(Host.LAUNCHER, Map.of(), null);
        try {
            Session.startTool(host, "video", "EN");
            host.run(3.5f);
            assertEquals(1408, PlayerStatus.getInstance().getAvailableCredits());
            // Level 14 of the language's progress (past the end of a short level set, the game shows random levels)
            assertEquals(14, ((Map<?, LevelProgress>) value(PlayerStatus.getInstance(), "levelProgress")).get(Language.EN).level());
            assertFalse(AudioManager.getInstance().isMusicOn());
            assertTrue(AudioManager.getInstance().isSoundOn());
            assertFalse(AdManager.getInstance().areAdsOn());
            // The game screen holds the first test level, the second one next
            GameScreen game = ScreenManager.getInstance().getScreen(GameScreen.class);
            assertEquals(TestLevels.getLevel1(Language.EN, true).getWords().length,
                    ((LevelProgress) value(game, "levelProgress")).getWordStatuses().size());
            assertNotNull(value(game, "nextCustomLevel"));
        } finally {
            toolsDone(host);
        }
    }

    /** The tools cut the game off its server for the process: the other tests run with it. */
    private static void toolsDone(Host host) throws Exception {
        Field disabled = Debug.class.getDeclaredField("serverDisabled");
        disabled.setAccessible(true);
        disabled.setBoolean(null, false);
        host.quit();
    }

    private static Object serverUsers() {
        try {
            Field users = Class.forName("standins.GameServer").getDeclaredField("users");
            users.setAccessible(true);
            return users.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
