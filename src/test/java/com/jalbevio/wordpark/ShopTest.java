/*
 * Runs the whole app inside a Host to check the shop, the no-ads offer, free-coin earning, the
 * daily bonus and banner and interstitial rules. Each test calls play() to start the app, set
 * state at the menu and reach the game screen. The Host is kept in a field so tearDown can quit
 * it. Purchases go through the static a_2.purchaseFlow value: tests replace it with a lambda, and
 * paid() makes it report a purchase. tearDown restores it to UNPAID, the value read when the class
 * loaded. Store errors are collected by a proxy observer that purchaseErrors() adds to the shop's
 * store.
 */
package com.jalbevio.wordpark;

import static com.jalbevio.wordpark.StartTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.ads.AdView;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.TextButton;
import com.jalbevio.commons.scene.dialogs.Dialog;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.ShopProduct;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.scene.dialogs.FreeCoinsDialog;
import com.jalbevio.wordpark.scene.dialogs.InviteDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.Host;
import host.HostRunner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONException;
import org.robovm.pods.ads.Ad;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.billing.BillingError;
import org.robovm.pods.billing.BillingObserver;
import org.robolectric.shadows.ShadowActivity;

/** Shop, remove-ads offer, free coins, daily bonus, ads. */
@RunWith(HostRunner.class)
public class ShopTest {
    /**
     * Read at class initialisation, before any test replaces the value, so it can be restored and
     * delegated to.
     */
    private static final a_2.PurchaseFlow UNPAID = a_2.purchaseFlow;

    private Host host;

    @After
    public void tearDown() throws InterruptedException {
        // Restored first, so a failing test cannot leave the paid lambda for the next one.
        a_2.purchaseFlow = UNPAID;
        System.clearProperty("standin.seed");
        if (host != null) {
            host.quit();
        }
    }

    private static AbstractScreen active() {
        return ScreenManager.getInstance().getActiveScreen();
    }

    /**
     * Returns null both when the manager has no such dialog and when it exists but is hidden.
     */
    private static <T extends Dialog> T dialog(Class<T> type) {
        T dialog = DialogManager.getInstance().getDialog(type);
        return dialog != null && dialog.isShown() ? dialog : null;
    }

    /** Waits until the dialog is shown and its opening has played. */
    private <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        until(() -> dialog(type) != null, 5);
        host.run(0.7f);
        return dialog(type);
    }

    /**
     * Unlike a polling helper that returns false, this fails the test on timeout. The condition is
     * checked before every frame, so an already true condition costs no frame.
     */
    private void until(BooleanSupplier condition, float seconds) throws InterruptedException {
        for (long end = System.nanoTime() + (long) (seconds * 1e9); !condition.getAsBoolean(); host.frame()) {
            assertTrue("timed out", System.nanoTime() < end);
        }
    }

    /**
     * Starts the game, lets the test set up its state at the main menu, taps Play and, the first time, accepts the
     * consent.
     */
    private void play(Map<String, String> extras, String seed, Runnable atMenu) throws Exception {
        host = Host.start(Host.LAUNCHER, extras, seed);
        // Either screen is accepted because the start can reach the game screen directly.
        until(() -> active() instanceof MainMenuScreen || active() instanceof GameScreen, 30);
        // Runs before Play is tapped, so state such as the level is in place before the game
        // screen reads it.
        atMenu.run();
        host.run(0.5f);
        if (active() instanceof MainMenuScreen) {
            host.tap((Actor) field(active(), "playButton"));
            // The consent dialog is expected only when no consent is stored yet.
            if (!PrivacyManager.getInstance().hasConsent()) {
                host.tap((Actor) field(shown(PrivacyConsentDialog.class), "acceptButton"));
            }
        }
        until(() -> active() instanceof GameScreen, 10);
        host.run(1.5f);
    }

    private static void level(int level) {
        PlayerStatus.getInstance().getLevelProgress().setLevel(level);
    }

    /**
     * Writes the JSON to a temporary file deleted when the JVM exits, and returns its path for
     * Host.start.
     */
    private static String seed(String json) throws Exception {
        File file = File.createTempFile("shop", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        return file.getPath();
    }

    /** The store pays every purchase flow (the store's side only: verification still follows). */
    private static void paid() {
        a_2.purchaseFlow = (activity, product, listener) -> {
            try {
                // The product.c() value is spliced into orderId, productId and purchaseToken.
                // JSONException is checked, so it is wrapped for the lambda.
                listener.onPurchasesUpdated(new d_2(0, ""), List.of(new Purchase("{\"orderId\":\"GPA.1-" + product.c()
                        + "\",\"productId\":\"" + product.c() + "\",\"purchaseTime\":1,\"purchaseState\":0,"
                        + "\"purchaseToken\":\"token-" + product.c() + "\",\"acknowledged\":false}", "signature")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** Records the store's purchase errors as the shop's observer gets them. */
    private static List<BillingError.ErrorType> purchaseErrors() throws ReflectiveOperationException {
        // The returned list is live: it grows as the store calls onPurchaseError, in call order.
        List<BillingError.ErrorType> errors = new ArrayList<>();
        List<BillingObserver> observers = field(field(ShopManager.getInstance(), "store"), "billingObservers");
        observers.add((BillingObserver) Proxy.newProxyInstance(ShopTest.class.getClassLoader(),
                new Class<?>[] {BillingObserver.class}, (proxy, method, args) -> {
                    // Only onPurchaseError is recorded; its second argument carries the error
                    // type. Every other call returns null.
                    if (method.getName().equals("onPurchaseError")) {
                        errors.add(((BillingError) args[1]).getErrorType());
                    }
                    return null;
                }));
        return errors;
    }

    private boolean bannerShown() {
        // A banner counts as shown when an AdView is anywhere under the activity's decor view.
        return find(host.getActivity().getWindow().getDecorView(), AdView.class) != null;
    }

    /**
     * Depth-first search returning the first view of the type. Non-ViewGroup views end the loop at
     * once, having no children.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ShopDialog openShop() throws Exception {
        // The shop opens from the StatusBar's private shopSection.
        host.tap((Actor) field(StatusBar.getInstance(), "shopSection"));
        return shown(ShopDialog.class);
    }

    @Test
    public void shopSellsThroughStoreAndVerification() throws Exception {
        // Level 2 is set at the menu, before the game screen opens.
        play(Map.of(), null, () -> level(2));
        int credits = PlayerStatus.getInstance().getAvailableCredits();
        // The coin counter shows the coins, drawn where it stands
        Label counter = field(field(StatusBar.getInstance(), "shopSection"), "label");
        assertEquals(String.valueOf(credits), counter.getText().toString());
        // The counter's draw layer keeps a per-label entry whose position must equal the counter's
        // stage origin.
        ObjectMap<Label, Object> drawn = field(field(counter, "drawLayer"), "labels");
        assertEquals(counter.localToStageCoordinates(new Vector2()), field(drawn.get(counter), "position"));
        ShopDialog shop = openShop();
        // The products of shop.xml, with their prices
        Array<Actor> rows = field(shop, "rows");
        // Five product rows are shown.
        assertEquals(5, rows.size);
        assertEquals(200, ShopProduct.Credits1.getCredits());
        assertEquals(5500, ShopProduct.Credits20.getCredits());
        String price = String.valueOf(((TextButton) field(rows.get(0), "buyButton")).getText());
        assertTrue(price, price.contains("0.99"));
        // The observer is attached before any purchase, so every error below is captured.
        List<BillingError.ErrorType> errors = purchaseErrors();

        // The store comes back unpaid: no coins, the shop stays usable
        List<String> flows = new ArrayList<>();
        // Records each product.c() value, then hands the flow to UNPAID so the store still answers
        // unpaid.
        a_2.purchaseFlow = (activity, product, listener) -> {
            flows.add(product.c());
            UNPAID.finish(activity, product, listener);
        };
        host.tap(rows.get(0));
        host.run(1);
        assertEquals(List.of("com.jalbevio.wordpark.credits1"), flows);
        assertEquals(credits, PlayerStatus.getInstance().getAvailableCredits());
        // An unpaid answer raises no purchase error.
        assertTrue(errors.isEmpty());
        // Restore finds nothing
        host.tap((Actor) field(shop, "restoreButton"));
        host.run(1);
        assertFalse(AccountData.getInstance().isPremium());

        // A paid purchase goes to verification, which refuses it: no coins, no premium
        paid();
        host.tap(rows.get(2));
        // Each paid purchase yields one verification error, so the count is awaited after each
        // tap.
        until(() -> errors.size() == 1, 10);
        host.tap((Actor) field(shop, "removeAdsRow"));
        until(() -> errors.size() == 2, 10);
        host.run(0.5f);
        assertEquals(List.of(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED,
                BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED), errors);
        assertEquals(credits, PlayerStatus.getInstance().getAvailableCredits());
        assertFalse(AccountData.getInstance().isPremium());
        // With both purchases refused, ads stay on.
        assertTrue(AdManager.getInstance().areAdsOn());
    }

    @Test
    public void removeAdsOfferedByPromptAndBanner() throws Exception {
        // At level 13 the game shows the no-ads prompt once the screen opens.
        play(Map.of(), null, () -> level(13));
        List<BillingError.ErrorType> errors = purchaseErrors();
        // The prompt at level 13 offers the no-ads product; the store comes back unpaid
        host.tap((Actor) field(shown(AlertDialog.class), "rightButton"));
        until(() -> dialog(AlertDialog.class) == null, 5);
        assertFalse(AccountData.getInstance().isPremium());

        // A tap on the banner offers it again; paid, verification refuses it
        paid();
        // Tapping the game screen's banner section brings the same prompt back.
        host.tap((Actor) field(active(), "bannerSection"));
        host.tap((Actor) field(shown(AlertDialog.class), "rightButton"));
        until(() -> errors.size() == 1, 10);
        assertEquals(BillingError.ErrorType.TRANSACTION_VERIFICATION_FAILED, errors.get(0));
        assertFalse(AccountData.getInstance().isPremium());
    }

    /**
     * Matches rows by identity of their private earnable field, and fails the test if no row
     * offers it.
     */
    private Actor row(FreeCoinsDialog dialog, Earnable earnable) throws ReflectiveOperationException {
        for (Actor row : (Array<Actor>) field(dialog, "rows")) {
            if (field(row, "earnable") == earnable) {
                return row;
            }
        }
        throw new AssertionError(earnable);
    }

    @Test
    public void freeCoinsPayVideosShareOfferwallInvite() throws Exception {
        // All levels done: every way to earn is offered
        play(Map.of(), null, () -> level(LevelManager.getInstance().getLevelCount() + 1));
        ShopDialog shop = openShop();
        host.tap((Actor) field(shop, "freeCoinsButton"));
        FreeCoinsDialog free = shown(FreeCoinsDialog.class);

        // Rewarded videos pay their reward up to the daily number; yesterday's watches don't count
        int credits = PlayerStatus.getInstance().getAvailableCredits();
        int videos = RemoteConfig.getInstance().getMaxVideoWatchesPerDay();
        // Watches are set one short of the cap but dated yesterday, so today's count starts over.
        RewardStatus.getInstance().setTodaysVideoWatches(videos - 1);
        RewardStatus.getInstance().setLastVideoWatchDay(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Taps the video row one time more than the cap: with a cap of 5 there are 6 taps and only
        // 5 pay.
        for (int i = 0; i <= videos; i++) {
            host.tap(row(free, Earnable.Video));
            host.run(0.5f);
        }
        assertEquals(credits + videos * Earnable.Video.getReward(), PlayerStatus.getInstance().getAvailableCredits());
        // After the cap, the video wait is not over.
        assertFalse(AdManager.getInstance().isVideoWaitingOver());

        // Sharing pays once the user has come back from the share sheet, then not before its wait has passed
        credits = PlayerStatus.getInstance().getAvailableCredits();
        // The shadow activity exposes the intents the app started.
        ShadowActivity device = shadowOf(host.getActivity());
        host.tap(row(free, Earnable.Share));
        host.run(0.5f);
        // The first tap starts the share chooser and pays nothing yet; back returns to the app.
        assertEquals(Intent.ACTION_CHOOSER, device.getNextStartedActivity().getAction());
        host.back();
        host.run(0.5f);
        host.tap(row(free, Earnable.Share));
        host.run(0.5f);
        // The second tap starts no new activity and pays the share reward once.
        assertEquals(null, device.getNextStartedActivity());
        assertEquals(credits + Earnable.Share.getReward(), PlayerStatus.getInstance().getAvailableCredits());

        // The offerwall opens and closes
        List<String> calls = new ArrayList<>();
        Object offerwall = field(AdManager.getInstance(), "offerwall");
        // The original listener is wrapped: the proxy records each method name and forwards the
        // call with its arguments.
        AdListener listener = field(offerwall, "listener");
        ((Ad) offerwall).setListener((AdListener) Proxy.newProxyInstance(ShopTest.class.getClassLoader(),
                new Class<?>[] {AdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.invoke(listener, args);
                }));
        host.tap(row(free, Earnable.OfferWall));
        host.run(1);
        // The offerwall must report onShow, then onHide after it.
        assertTrue(calls.toString(), calls.indexOf("onShow") >= 0 && calls.indexOf("onHide") > calls.indexOf("onShow"));

        // Invite opens the invite flow
        host.tap(row(free, Earnable.Invite));
        assertTrue(shown(InviteDialog.class) != null);
    }

    @Test
    public void dailyBonusSpinsAfter24Hours() throws Exception {
        play(Map.of(), null, () -> {
            try {
                // lastCollect is private on the bonus's runtime class; setting it to 25 hours ago
                // makes the bonus due at start.
                Field last = RewardStatus.getInstance().getBonus().getClass().getDeclaredField("lastCollect");
                last.setAccessible(true);
                last.setLong(RewardStatus.getInstance().getBonus(), System.currentTimeMillis() - 25 * 3600_000L);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            level(2);
        });
        int credits = PlayerStatus.getInstance().getAvailableCredits();
        Actor button = field(shown(DailyBonusDialog.class), "button");
        host.tap(button);
        // The first tap starts the spin and makes the button untouchable until it stops, up to 8
        // seconds.
        assertFalse(button.isTouchable());
        until(() -> button.isTouchable(), 8);
        PrintStream console = System.out;
        // The interstitial is reported on System.out, so output is captured for the collect tap
        // and restored in finally.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            host.tap(button);
            until(() -> PlayerStatus.getInstance().getAvailableCredits() != credits, 3);
            host.run(0.5f);
        } finally {
            System.setOut(console);
        }
        int reward = PlayerStatus.getInstance().getAvailableCredits() - credits;
        // The paid reward must lie between 30 and 250 coins.
        assertTrue(String.valueOf(reward), reward >= 30 && reward <= 250);
        assertTrue(dialog(DailyBonusDialog.class) == null);
        // Collecting shows an interstitial; the next one waits for the minimum delay
        assertTrue(printed.toString(), printed.toString().contains("ad: InterstitialAd "));
        // Right after an interstitial, the one at level 9 is held back by the minimum delay.
        assertFalse(AdManager.getInstance().shouldShowInterstitial(9));

        // Before the next 24 hours it doesn't show on resume
        host.pause();
        host.resume();
        host.run(1);
        assertTrue(dialog(DailyBonusDialog.class) == null);
    }

    @Test
    public void bannerFromConfiguredLevelAndNotForPremium() throws Exception {
        String seed = seed("{\"remoteConfig\": {\"firstBannerLevel\": 3},"
                + " \"firestore\": {\"coupons\": {\"NOADS\": {\"type\": \"premium\"}}}}");
        play(Map.of(), seed, () -> level(2));
        // Remote config sets the banner's first level
        assertEquals(3, RemoteConfig.getInstance().getFirstBannerLevel());
        // At level 2, below the configured first banner level of 3, no banner is shown.
        assertFalse(bannerShown());
        // The interstitial frequencies: pairs of (from level, every n levels)
        assertTrue(AdManager.getInstance().shouldShowInterstitial(9));
        assertFalse(AdManager.getInstance().shouldShowInterstitial(10));
        assertTrue(AdManager.getInstance().shouldShowInterstitial(16));
        assertFalse(AdManager.getInstance().shouldShowInterstitial(17));
        assertTrue(AdManager.getInstance().shouldShowInterstitial(21));

        // Rewrites the seed so the first banner level becomes 2, then restarts with the same file
        // so the new value is loaded.
        Files.writeString(new File(seed).toPath(), Files.readString(new File(seed).toPath()).replace("3}", "2}"));
        host.quit();
        play(Map.of(), seed, () -> level(2));
        assertTrue(bannerShown());

        // A premium account (here by a pushed coupon) gets no banner
        host.push(Map.of("coupon", "NOADS"));
        until(() -> AccountData.getInstance().isPremium(), 5);
        host.run(1);
        assertFalse(bannerShown());
    }
}
