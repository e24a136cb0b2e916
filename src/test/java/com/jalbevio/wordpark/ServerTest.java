/*
 * Runs the whole app inside a Host and checks what the server side keeps for privacy consent, data
 * deletion, account links and restore, coupons, remote config, crash reports, invite rewards and
 * the leaderboard. Each test starts the app with Host.start, then advances it frame by frame
 * through until() until a screen or dialog appears. It taps actors that the field() helper reaches
 * through reflection. It then checks app singletons, the static maps of the GameServer class and
 * Firestore documents. Singletons and those maps outlive a single test, so each test resets what
 * it depends on before it relies on it.
 */
package com.jalbevio.wordpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.LeaderboardDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.game.Letter;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.social.FacebookInviteHandler;
import com.jalbevio.wordpark.status.PlayerStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.firebase.FirebaseApp;
import host.Host;
import host.HostRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Consent, account, coupons, invites, leaderboard, remote config, tracking. */
@RunWith(HostRunner.class)
public class ServerTest {

    /**
     * Absolute path, resolved against the working directory when the class loads; it is passed to
     * Host.start as the seed file.
     */
    private static final String SEED = new File("src/test/resources/server/seed.json").getAbsolutePath();
    /** A Facebook user of its own, whom no other test links. */
    private static final String KIM = new File("src/test/resources/server/account.json").getAbsolutePath();

    /** No Facebook login is left from another test, and none is left to the next. */
    @Before
    @After
    public void noFacebookLogin() {
        // This runs both before and after each test, so a token set by any test is gone at both
        // edges.
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void leaveNoSeed() {
        // System properties are process-wide, so clearing this one keeps a seed given to one start
        // from reaching a later start that passes none.
        System.clearProperty("standin.seed");
    }

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    /**
     * Takes either an instance or a Class; for a Class it reads a static field by passing null to
     * get. It walks up from the runtime class through every superclass, so private fields declared
     * in a base class are found too. The cast to T is unchecked, so a wrong expected type fails
     * only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // When the owner is itself a Class, the search starts at that class, not at
        // java.lang.Class.
        for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // up the hierarchy
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * The limit is wall-clock time, not game time: 3 seconds gives end = now + 3,000,000,000 ns.
     * One frame is advanced between checks. There is one last check after the deadline, so a
     * condition that became true on the final frame still counts. The result is returned for the
     * caller to assert.
     */
    private static boolean until(Host host, float seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            host.frame();
        }
        return done.getAsBoolean();
    }

    /**
     * Waits up to 30 seconds for the screen, then plays 1.5 more seconds so its opening finishes
     * before the first tap.
     */
    private static Host startTo(Class<?> screen, Map<String, String> extras, String seed) throws Exception {
        Host host = Host.start(Host.LAUNCHER, extras, seed);
        assertTrue(until(host, 30, () -> screen.isInstance(active())));
        host.run(1.5f);
        return host;
    }

    private static Host startToMenu(Map<String, String> extras, String seed) throws Exception {
        return startTo(MainMenuScreen.class, extras, seed);
    }

    /**
     * True while the manager's dialog of this type is shown.
     */
    private static boolean shown(Class<? extends Dialog> type) {
        return DialogManager.getInstance().getDialog(type).isShown();
    }

    /** The menu button (play or facebook) is tapped, the consent dialog accepted: the game screen opens. */
    private static void consentVia(Host host, String button) throws Exception {
        // The button is looked up by field name on the active screen, so the same path serves
        // "playButton" and "facebookButton".
        host.tap((Actor) field(active(), button));
        assertTrue(until(host, 3, () -> shown(PrivacyConsentDialog.class)));
        // The dialog's opening plays for 0.6 seconds before its accept button is tapped.
        host.run(0.6f);
        host.tap((Actor) field(DialogManager.getInstance().getDialog(PrivacyConsentDialog.class), "acceptButton"));
        assertTrue(until(host, 5, () -> active() instanceof GameScreen));
        // The welcome tutorial of the first level is closed
        if (until(host, 4, () -> DialogManager.getInstance().isDialogShown())) {
            // A short pause lets the tutorial finish opening before back closes it.
            host.run(0.5f);
            host.back();
        }
        host.run(0.5f);
    }

    /** Drags across the circle's letters that spell the word (a word of distinct letters). */
    private static void trace(Host host, String word) throws InterruptedException {
        // Holds flat x,y pairs, one pair per character: "ROW" gives 6 floats.
        float[] points = new float[word.length() * 2];
        for (int i = 0; i < word.length(); i++) {
            char character = word.charAt(i);
            // Host.find returns a letter matching the character, so a repeated character would map
            // to the same circle letter.
            Letter letter = Host.find(((GameScreen) active()).getLetterBox(), Letter.class, l -> l.getCharacter() == character);
            // The letter's centre goes from local to stage to screen coordinates, because drag is
            // fed screen points.
            Vector2 point = letter.getStage().stageToScreenCoordinates(letter.localToStageCoordinates(new Vector2(letter.getWidth() / 2, letter.getHeight() / 2)));
            points[i * 2] = point.x;
            points[i * 2 + 1] = point.y;
        }
        host.drag(points);
    }

    /** The row of a dialog with the given text key. */
    private static Actor row(Group dialog, String key) {
        // Groups that have no descriptionKey field throw and are skipped by returning false.
        return Host.find(dialog, Group.class, g -> {
            try {
                return key.equals(field(g, "descriptionKey"));
            } catch (ReflectiveOperationException e) {
                return false;
            }
        });
    }

    private static Dialog openPause(Host host) throws Exception {
        // The pause button is reached through two private fields: the StatusBar's pauseSection,
        // then its button.
        host.tap((Actor) field(field(StatusBar.getInstance(), "pauseSection"), "button"));
        assertTrue(until(host, 2, () -> shown(PauseDialog.class)));
        host.run(0.5f);
        return DialogManager.getInstance().getDialog(PauseDialog.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> serverUsers() throws ReflectiveOperationException {
        // The class is loaded by name and its static users map is read, keyed by user id.
        return field(Class.forName("standins.GameServer"), "users");
    }

    private static boolean inFirestore(String collection, String id) {
        // getResult() is read straight from the task that get returns; no listener is attached.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get(Source.DEFAULT).getResult().exists();
    }

    /** The texts of the notifications shown and waiting. */
    private static String notified() throws ReflectiveOperationException {
        // The current notice comes first, then the queued ones, each followed by '|'. Notices "A"
        // and "B" give "A|B|", which is why expected strings end with '|'.
        StringBuilder texts = new StringBuilder();
        AppNotification.NotificationData current = field(AppNotification.getInstance(), "currentData");
        if (current != null) {
            texts.append(current.text).append('|');
        }
        for (AppNotification.NotificationData data : (Iterable<AppNotification.NotificationData>) field(AppNotification.getInstance(), "notificationData")) {
            texts.append(data.text).append('|');
        }
        return texts.toString();
    }

    /** Local storage is wiped, as on a new device. */
    private static void wipeStorage() {
        // The Facebook token is dropped first, so the next start has no login to resume.
        AccessToken.setCurrentAccessToken(null);
        Context context = RuntimeEnvironment.getApplication();
        String[] files = new File(context.getDataDir(), "shared_prefs").list();
        // list() returns null when the shared_prefs directory does not exist; that case is treated
        // as no files.
        for (String name : files != null ? files : new String[0]) {
            context.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // These two files are cleared by name as well, so they are emptied even when they are not
        // found on disk.
        for (String name : new String[] {"com.jalbevio.wordpark.prefs", "com.jalbevio.wordpark.privacy.prefs"}) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /**
     * An unknown id gives an empty map, so get(key) returns null instead of failing on null.
     */
    private static Map<String, Object> serverUser(String id) throws ReflectiveOperationException {
        return serverUsers().getOrDefault(id, Map.of());
    }

    /**
     * Waits up to 5 seconds for the key to hold a non-null value. BooleanSupplier cannot throw
     * checked exceptions, so reflection failures are rethrown unchecked.
     */
    private static boolean serverHas(Host host, String id, String key) throws InterruptedException {
        return until(host, 5, () -> {
            try {
                return serverUser(id).get(key) != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static Dialog openSettings(Host host) throws Exception {
        // Settings are reached through the pause dialog's row with the settings text key.
        host.tap(row(openPause(host), "dialog.pause.settings"));
        assertTrue(until(host, 2, () -> shown(SettingsDialog.class)));
        host.run(0.5f);
        return DialogManager.getInstance().getDialog(SettingsDialog.class);
    }

    @Test
    public void consentRefuseThenAccept() throws Exception {
        // A null seed starts without a seed file, and the assertion below requires that no consent
        // is stored yet.
        Host host = startToMenu(Map.of(), null);
        assertFalse(PrivacyManager.getInstance().hasConsent());
        // The events Firebase keeps; those of earlier tests in this sandbox are let go
        List<String> firebase = field(FirebaseAnalytics.getInstance(null), "events");
        // Cleared in place: the list is the live one the analytics object fills, so later events
        // land in it.
        firebase.clear();
        host.tap((Actor) field(active(), "playButton"));
        assertTrue(until(host, 3, () -> shown(PrivacyConsentDialog.class)));
        host.run(0.6f);
        // Refused: closed without accepting, the help shows
        host.back();
        // The help alert appearing is the sign that closing the consent dialog counted as a
        // refusal.
        assertTrue(until(host, 3, () -> shown(AlertDialog.class)));
        assertFalse(PrivacyManager.getInstance().hasConsent());
        DialogManager.getInstance().hideDialog(AlertDialog.class);
        host.run(0.6f);
        // Refusing sent no analytics event.
        assertTrue(firebase.isEmpty());
        consentVia(host, "playButton");
        assertTrue(PrivacyManager.getInstance().hasConsent());
        // The SDKs are on; the first start with consent tracks the install, with the device's id; level 1's words
        // reach Firebase
        assertTrue(until(host, 3, () -> AppInstallTracker.getInstance().hasTracked()));
        Map<String, ?> installs = field(Class.forName("standins.GameServer"), "installs");
        // Installs are keyed by the device's ANDROID_ID read from the host activity's resolver.
        assertTrue(installs.containsKey(Settings.Secure.getString(host.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID)));
        // Tracing these three words completes level 1, which yields exactly a start event and an
        // end event.
        for (String word : new String[] {"DO", "ROW", "WORD"}) {
            trace(host, word);
        }
        assertTrue(until(host, 3, () -> firebase.size() == 2));
        assertEquals("Level Start Bundle[{levelName=1}]", firebase.get(0));
        assertTrue(firebase.get(1).startsWith("Level End Bundle[{levelName=1,"));
        host.quit();
        // Remembered: the next start goes on with the game, and stays so
        host = startTo(GameScreen.class, Map.of(), null);
        host.run(2);
        assertTrue(PrivacyManager.getInstance().hasConsent());
        assertTrue(active() instanceof GameScreen);
        host.quit();
    }

    @Test
    public void deleteMyData() throws Exception {
        Host host = startToMenu(Map.of(), null);
        consentVia(host, "playButton");
        assertTrue(until(host, 5, () -> AuthenticationData.getInstance().getUserId() != null));
        String userId = AuthenticationData.getInstance().getUserId();
        // A server entry with randomSeed shows the account was created before it is deleted.
        assertTrue(serverHas(host, userId, "randomSeed"));
        host.tap(row(openSettings(host), "dialog.pause.privacy_settings"));
        // The three presses follow the visible button texts of the privacy flow in order.
        assertTrue(host.press("Change consent (No data processing)"));
        assertTrue(host.press("No data processing"));
        assertTrue(host.press("Stop"));
        // Deletion shows as the user id disappearing from the server's users map.
        assertTrue(until(host, 2, () -> {
            try {
                return !serverUsers().containsKey(userId);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
        // The app would end a second after the deletion, as the code does: the test stops that here
        assertTrue(until(host, 2, () -> {
            // Clearing the timer on each poll drops tasks scheduled after deletion. The loop ends
            // once the stored authentication data is gone or has no user id.
            Timer.instance().clear();
            AuthenticationData stored = StorageManager.getInstance().get(AuthenticationData.class);
            return stored == null || stored.getUserId() == null;
        }));
        assertFalse(PrivacyManager.getInstance().hasConsent());
        host.quit();
        // Nothing of the user is left for the next start
        host = startToMenu(Map.of(), null);
        assertFalse(PrivacyManager.getInstance().hasConsent());
        assertEquals(null, AuthenticationData.getInstance().getUserId());
        host.quit();
    }

    @Test
    public void accountSyncAndLinks() throws Exception {
        // The Apple stand-in signs in one user for all: an account that another test linked to it is let go
        synchronized (serverUsers()) {
            // removeIf runs on the live values view while the test holds the map's monitor.
            serverUsers().values().removeIf(user -> user.get("appleId") != null);
        }
        // The KIM seed file supplies the Facebook user that the link below expects.
        Host host = startToMenu(Map.of(), KIM);
        consentVia(host, "playButton");
        assertTrue(until(host, 5, () -> AuthenticationData.getInstance().getUserId() != null));
        String userId = AuthenticationData.getInstance().getUserId();
        assertTrue(serverHas(host, userId, "randomSeed"));
        assertEquals(false, serverUser(userId).get("premium"));
        // The level is set locally before linking, so the link carries progress 7 to the server.
        PlayerStatus.getInstance().getLevelProgress().setLevel(7);
        Dialog settings = openSettings(host);
        host.tap((Actor) field(row(settings, "dialog.settings.facebook"), "button"));
        assertTrue(serverHas(host, userId, "facebookId"));
        assertEquals("fb-kim", serverUser(userId).get("facebookId"));
        // Progress is keyed by language, and the number comes back as a Long, hence 7L.
        assertEquals(Map.of("EN", 7L), serverUser(userId).get("progress"));
        // Lets the Facebook link finish before the Apple link starts.
        host.run(1.5f);
        host.tap((Actor) field(row(settings, "dialog.settings.apple"), "button"));
        assertTrue(until(host, 2, () -> AppleAuthenticationManager.getInstance().isLoggedIn()));
        assertTrue(serverHas(host, userId, "appleId"));
        host.quit();
        // A new device: the Facebook login finds the account and brings its data back
        wipeStorage();
        host = startToMenu(Map.of(), null);
        // Signing in through the Facebook button on a wiped device must resolve to the same user
        // id.
        consentVia(host, "facebookButton");
        assertTrue(until(host, 5, () -> userId.equals(AuthenticationData.getInstance().getUserId())));
        assertTrue(until(host, 3, () -> PlayerStatus.getInstance().getLevelProgress().level() == 7));
        // Both values go through Number.intValue, so an Integer on one side and a Long on the
        // other still compare equal.
        assertEquals(((Number) serverUser(userId).get("randomSeed")).intValue(), ((Number) field(AccountData.getInstance(), "randomSeed")).intValue());
        host.quit();
    }

    @Test
    public void couponsFromSettingsAndExtras() throws Exception {
        Host host = startToMenu(Map.of(), SEED);
        consentVia(host, "playButton");
        // Credits before any coupon; every later expectation is relative to this baseline.
        int coins = PlayerStatus.getInstance().getAvailableCredits();
        Dialog settings = openSettings(host);
        // Redeemed once; the same code again and one of another app are refused
        for (String code : new String[] {"COINS100", "COINS100", "FOREIGN"}) {
            // Each round opens the coupon input, types the code and confirms it.
            host.tap((Actor) field(settings, "couponSection"));
            host.run(0.3f);
            assertTrue(host.type(code));
            assertTrue(host.press("OK"));
            host.run(1);
        }
        // Only the first COINS100 pays; the repeat and FOREIGN add nothing.
        assertEquals(coins + 100, PlayerStatus.getInstance().getAvailableCredits());
        // The redeemed coupon document is removed, while the refused FOREIGN one stays.
        assertFalse(inFirestore("coupons", "COINS100"));
        assertTrue(inFirestore("coupons", "FOREIGN"));
        // One notice per attempt, in order: the reward, then the two refusals.
        assertEquals("You now have " + (coins + 100) + " coins!|Coupon COINS100 is not valid.|Coupon FOREIGN is not valid.|", notified());
        host.quit();
        // A coupon in the launch intent's extras
        host = startTo(GameScreen.class, Map.of("coupon", "START50"), null);
        // Credits persist across the restart: the earlier 100 plus START50's 50 give coins + 150.
        assertTrue(until(host, 3, () -> PlayerStatus.getInstance().getAvailableCredits() == coins + 150));
        assertFalse(inFirestore("coupons", "START50"));
        host.quit();
    }

    @Test
    public void remoteConfigAndCrashReport() throws Exception {
        Host host = startToMenu(Map.of(), SEED);
        // Before consent the hint cost is 120; the fetched config only applies after consent.
        assertEquals(120, RemoteConfig.getInstance().getHintCost());
        consentVia(host, "playButton");
        assertTrue(until(host, 2, () -> RemoteConfig.getInstance().getHintCost() == 40));
        assertEquals(5, RemoteConfig.getInstance().getFirstBannerLevel());
        assertFalse(RemoteConfig.getInstance().shouldVerifyTransactions());
        host.run(2);
        int coins = PlayerStatus.getInstance().getAvailableCredits();
        host.tap((Actor) field(active(), "hintButton"));
        host.run(0.5f);
        // The hint charges the remotely configured cost of 40.
        assertEquals(coins - 40, PlayerStatus.getInstance().getAvailableCredits());
        // The game's events reach the trackers; a crash report is stored
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").stream().anyMatch(log -> log.msg.startsWith("Level Start")));
        CrashReporter.logException(new IllegalStateException("test crash"));
        host.run(0.5f);
        // Crash reports live in the Firestore of the separate FirebaseApp named "company", not the
        // default one.
        QuerySnapshot crashes = FirebaseFirestore.getInstance(FirebaseApp.getInstance("company")).collection("crashes").get(Source.DEFAULT).getResult();
        // A report matches when it has a createdAt and its exception map's message is the one
        // logged above.
        assertTrue(crashes.getDocuments().stream().map(DocumentSnapshot::getData).anyMatch(crash -> crash.get("createdAt") != null
                && "test crash".equals(((Map<?, ?>) crash.get("exception")).get("message"))));
        host.quit();
    }

    @Test
    public void inviteRewardsAndLeaderboard() throws Exception {
        Host host = startToMenu(Map.of(), SEED);
        consentVia(host, "facebookButton");
        // Consent through the Facebook button also leaves the user logged in to Facebook.
        assertTrue(FacebookManager.getInstance().isLoggedIn());
        host.run(1);
        host.tap(row(openPause(host), "dialog.pause.leaderboard"));
        assertTrue(until(host, 5, () -> shown(LeaderboardDialog.class)));
        host.run(2);
        LeaderboardDialog dialog = DialogManager.getInstance().getDialog(LeaderboardDialog.class);
        // Compared through the string form of the private leaderboard: entries in order, each with
        // score, name and two ids, and a final entry whose name and ids are null.
        assertEquals("[30: Bob (bob, fb-bob), 12: Ann (ann, fb-ann), 1: null (null, null)]", String.valueOf((Object) field(dialog, "leaderboard")));
        assertTrue(((Actor) field(dialog, "inviteButton")).isVisible());
        DialogManager.getInstance().hideDialog(LeaderboardDialog.class);
        // Ann was invited before; her invite pays once on resume (the first check of the process: another test's
        // resume may have made one less than its interval ago)
        FacebookSettings.getInstance().setInvitedFriends(List.of("fb-ann"));
        // The static lastRewardCheck is reset to 0 so the check interval has surely passed at the
        // next resume.
        Field lastCheck = FacebookInviteHandler.class.getDeclaredField("lastRewardCheck");
        lastCheck.setAccessible(true);
        lastCheck.setLong(null, 0);
        int coins = PlayerStatus.getInstance().getAvailableCredits();
        // Pause then resume is what triggers the invite reward check.
        host.pause();
        host.resume();
        assertTrue(until(host, 3, () -> PlayerStatus.getInstance().getAvailableCredits() == coins + 80));
        // Paying the invite removes its req1 document, so it cannot pay twice.
        assertFalse(inFirestore("invites", "req1"));
        // A second resume must add nothing: the balance stays at coins + 80.
        host.pause();
        host.resume();
        host.run(1);
        assertEquals(coins + 80, PlayerStatus.getInstance().getAvailableCredits());
        host.quit();
    }
}
