/*
 * Drives the game on a Host from a cold launcher start through the splash, the main menu, Play and
 * the privacy consent into the first level. It then checks that a second launch skips the menu,
 * and that the menu bar opens settings, the level list and the leaderboard. `field` reaches
 * private actors to tap, `until` runs frames until a check passes, and `shown` asks the
 * DialogManager. Every check reads the ScreenManager and DialogManager singletons, and
 * `startFirstLevel` is the shared opening of both tests.
 */
package com.jalbevio.wordpark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.FasterAndroidAudio;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.LeaderboardDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.scene.dialogs.TutorialDialog;
import com.jalbevio.wordpark.screens.SplashScreen;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.menu.LevelSelectScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Host;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Launch and the main menu, from the launcher as a user meets them. */
@RunWith(HostRunner.class)
public class StartTest {

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    /** A private field of the game's, for the actor a user sees and taps. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // The loop has no exit test. It climbs from the runtime class through its superclasses so
        // that a field declared in a base class is found. It ends by returning the value, or by
        // rethrowing NoSuchFieldException once the class without a superclass has been searched
        // too.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Frames run until the condition holds (at most the given seconds); returns whether it held. */
    static boolean until(Host host, float seconds, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any frame, so if it already holds, no frame runs and the
        // result is true. The deadline is real time: 30 seconds gives 30_000_000_000 ns. A timeout
        // is only noticed after a failed check, and one frame runs between checks.
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !condition.getAsBoolean(); host.frame()) {
            if (System.nanoTime() > end) {
                return false;
            }
        }
        return true;
    }

    static boolean shown(Class<? extends Dialog> type) {
        return DialogManager.getInstance().getDialog(type).isShown();
    }

    /** A first run up to the main menu, then Play and the consent accepted: the first level. */
    static Host startFirstLevel() throws Exception {
        Host host = Host.start(Host.LAUNCHER, Map.of(), null);
        // On failure the message names the screen that is active instead.
        assertTrue(String.valueOf(active()), active() instanceof SplashScreen);
        assertTrue(until(host, 30, () -> active() instanceof MainMenuScreen));
        host.run(1);
        host.tap((Actor) field(active(), "playButton"));
        assertTrue(until(host, 10, () -> shown(PrivacyConsentDialog.class)));
        // The consent dialog must hold the level back until it is accepted.
        assertFalse(active() instanceof GameScreen);
        host.run(1);
        host.tap((Actor) field(DialogManager.getInstance().getDialog(PrivacyConsentDialog.class), "acceptButton"));
        assertTrue(String.valueOf(active()), until(host, 10, () -> active() instanceof GameScreen));
        return host;
    }

    @Test
    public void launchShowsMenuOnFirstRunThenTheLevel() throws Exception {
        Host host = startFirstLevel();
        // The audio that the launcher sets up, not libGDX's default
        assertTrue(String.valueOf(Gdx.audio), Gdx.audio instanceof FasterAndroidAudio);
        host.quit();

        // A later run goes from the splash straight into the level
        host = Host.start(Host.LAUNCHER, Map.of(), null);
        assertTrue(until(host, 30, () -> !(active() instanceof SplashScreen)));
        assertTrue(String.valueOf(active()), active() instanceof GameScreen);
        host.quit();
    }

    @Test
    public void menuBarOpensSettingsLevelListAndFriends() throws Exception {
        Host host = startFirstLevel();
        // The first level opens with the welcome tutorial, which takes all input until it is closed
        assertTrue(until(host, 10, () -> shown(TutorialDialog.class)));
        Dialog tutorial = DialogManager.getInstance().getDialog(TutorialDialog.class);
        // `tap` aims at the actor's current position, so the close button is tapped only after the
        // tutorial has no scene2d actions left.
        assertTrue(until(host, 10, () -> !tutorial.hasActions()));
        host.tap(tutorial.getClose());
        assertTrue(until(host, 10, () -> !DialogManager.getInstance().isDialogShown()));
        host.run(1);
        // The pause button is two private fields deep: StatusBar's `pauseSection` object holds the
        // `button` actor.
        host.tap((Actor) field(field(StatusBar.getInstance(), "pauseSection"), "button"));
        assertTrue(until(host, 10, () -> shown(PauseDialog.class)));
        host.run(1);
        host.tap((Actor) field(DialogManager.getInstance().getDialog(PauseDialog.class), "homeButton"));
        assertTrue(until(host, 10, () -> active() instanceof MainMenuScreen));
        host.run(1.5f);

        // The menu bar is read once, from the menu screen active now, and its buttons are tapped
        // after each return to the menu.
        Object menuBar = field(active(), "menuBar");
        host.tap((Actor) field(menuBar, "settings"));
        assertTrue(until(host, 10, () -> shown(SettingsDialog.class)));
        // With no activity on top of the game, `back` sends the key to the game's view, and the
        // settings dialog is expected to close on it.
        host.back();
        assertTrue(until(host, 10, () -> !DialogManager.getInstance().isDialogShown()));

        host.tap((Actor) field(menuBar, "level"));
        assertTrue(String.valueOf(active()), until(host, 10, () -> active() instanceof LevelSelectScreen));
        host.back();
        assertTrue(String.valueOf(active()), until(host, 10, () -> active() instanceof MainMenuScreen));
        host.run(1.5f);

        host.tap((Actor) field(menuBar, "friends"));
        // The leaderboard dialog appearing is the last check before the activity ends.
        assertTrue(until(host, 10, () -> shown(LeaderboardDialog.class)));
        host.quit();
    }
}
