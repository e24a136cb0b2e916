/*
 * Boots the game. create registers managers, screens and the coupon callback, and hands the splash
 * screen's completion to start. start then builds the skin, dialogs and localization before
 * switching to the first screen. Privacy consent gates install tracking, ad setup, authentication
 * and notification work, both at launch and when the data-processing choice changes later.
 * Redeemed coupons update credits, ads or level progress and report the result as a notification.
 */
package com.jalbevio.wordpark;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.CommonsGame;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.account.firebase.firestore.FirebaseFirestoreAccountFunctions;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.Coupon;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.CrashReporter;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.screens.Transition;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.commons.util.TimerUtils;
import com.jalbevio.wordpark.ads.AdManager;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.level.LevelManager;
import com.jalbevio.wordpark.localization.GraphicsLocalizer;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.notifications.PushNotifications;
import com.jalbevio.wordpark.scene.GameNotificationPopup;
import com.jalbevio.wordpark.scene.StatusBar;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.DailyBonusDialog;
import com.jalbevio.wordpark.scene.dialogs.FreeCoinsDialog;
import com.jalbevio.wordpark.scene.dialogs.GameCompletionDialog;
import com.jalbevio.wordpark.scene.dialogs.InviteDialog;
import com.jalbevio.wordpark.scene.dialogs.InvitePromptDialog;
import com.jalbevio.wordpark.scene.dialogs.LanguageSelectDialog;
import com.jalbevio.wordpark.scene.dialogs.LeaderboardDialog;
import com.jalbevio.wordpark.scene.dialogs.PauseDialog;
import com.jalbevio.wordpark.scene.dialogs.PrivacyConsentDialog;
import com.jalbevio.wordpark.scene.dialogs.RateDialog;
import com.jalbevio.wordpark.scene.dialogs.SettingsDialog;
import com.jalbevio.wordpark.scene.dialogs.ShareDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.scene.dialogs.TutorialDialog;
import com.jalbevio.wordpark.screens.SplashScreen;
import com.jalbevio.wordpark.screens.game.GameScreen;
import com.jalbevio.wordpark.screens.menu.LevelSelectScreen;
import com.jalbevio.wordpark.screens.menu.MainMenuScreen;
import com.jalbevio.wordpark.social.FacebookInviteHandler;
import com.jalbevio.wordpark.status.LevelProgress;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class WordGame extends CommonsGame {

    /**
     * Field names that create hands to AccountManager as the ones to sync for an account.
     */
    private static final String[] ACCOUNT_SYNC_FIELDS = {
            "login", "randomSeed", "premium", "facebookId", "appVersion", "progress"
    };

    /**
     * Case labels fall through in groups: "ads", "adfree", "adsfree", "p", "premium" and "a" all
     * run the first block, which sets credits and removes ads. Any other type leaves type and
     * message null, so nothing is shown.
     */
    private void handleCoupon(final Coupon coupon) {
        AppNotification.NotificationType type = null;
        String message = null;

        switch (coupon.getType()) {
            case "ads":
            case "adfree":
            case "adsfree":

            case "p":
            case "premium":

            case "a": {
                // getNewValue receives the current available credits, and its result is cast to
                // int before being stored.
                final long value = coupon.getNewValue(PlayerStatus.getInstance().getAvailableCredits());

                PlayerStatus.getInstance().setCredits((int) value);
                AdManager.getInstance().removeAds();

                // An open shop dialog is refreshed so it shows the new credit and ad state at
                // once.
                final ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);

                if (dialog.isShown()) {
                    dialog.update();
                }

                type = AppNotification.NotificationType.Credits;
                message = L.loc("notification.coupon.success.premium", value);
                break;
            }

            case "credits":
            case "coins":
            case "hints":

            case "c": {
                final long value = coupon.getNewValue(PlayerStatus.getInstance().getAvailableCredits());

                PlayerStatus.getInstance().setCredits((int) value);

                type = AppNotification.NotificationType.Credits;
                message = L.loc("notification.coupon.success.credits", value);
                break;
            }

            case "level":
            case "lvl":
            case "l": {
                final LevelProgress progress = PlayerStatus.getInstance().getLevelProgress();
                // Level coupons start from the current progress level rather than from credits.
                final int value = (int) coupon.getNewValue(progress.level());

                progress.setLevel(value);

                StatusBar.getInstance().showLevelCompleteAnimation(value);
                DialogManager.getInstance().hideDialog(SettingsDialog.class);

                type = AppNotification.NotificationType.Info;
                message = L.loc("notification.coupon.success.level", value);
                break;
            }
        }

        // Both are set together in every matched case, so this check only filters out unmatched
        // coupon types.
        if (type != null && message != null) {
            NotificationUtils.showNotification(type, message);
        }
    }

    /**
     * Returns early when there is no Unity Ads config or the install is already recorded as
     * tracked. Only iOS and Android get a game id; other platform types leave gameId null and skip
     * tracking.
     */
    private void trackInstall() {
        if (AppConfig.getInstance().getUnityAdsConfig() == null || AppInstallTracker.getInstance().hasTracked()) {
            return;
        }

        final Application.ApplicationType type = Gdx.app.getType();
        String gameId = null;

        if (type == Application.ApplicationType.iOS) {
            gameId = "500010118";
        } else if (type == Application.ApplicationType.Android) {
            gameId = "500010099";
        }

        if (gameId != null) {
            // The configuration is set before trackInstall so that the call uses this platform's
            // network entry.
            AppInstallTracker.getInstance().setConfiguration(new AppInstallTracker.Configuration()
                    .addNetwork("unityads", "gameId", gameId));
            AppInstallTracker.getInstance().trackInstall();
        }
    }

    /**
     * The splash screen is registered before its completion handler is attached and before it is
     * made active, and start runs only when the splash completes. AdManager and ShopManager are
     * registered before they are set up.
     */
    @Override
    public void create() {
        super.create();
        registerManager(AdManager.getInstance());
        PushNotifications.registerNotificationHandler();

        Localization.getInstance().registerLocalizable(LevelManager.getInstance());
        CouponManager.getInstance().setCallback(this::handleCoupon);

        ScreenManager.getInstance().setScreenHandler(this);
        ScreenManager.getInstance().registerScreens(
                SplashScreen.class, MainMenuScreen.class,
                LevelSelectScreen.class, GameScreen.class
        );
        ScreenManager.getInstance().getScreen(SplashScreen.class).setCompletionHandler(this::start);
        ScreenManager.getInstance().setActiveScreen(SplashScreen.class);

        registerManager(ShopManager.getInstance());
        ShopManager.getInstance().setupStore();

        AccountManager.getInstance().setSyncFields(ACCOUNT_SYNC_FIELDS);

        // Without consent at launch, tracking, ads and sign-in wait for the ENABLE branch of the
        // listener below.
        if (PrivacyManager.getInstance().hasConsent()) {
            trackInstall();
            AdManager.getInstance().setup();
            AccountManager.getInstance().authenticate();
        }

        // DISABLE only logs out. DELETE also deletes the remote user and, once that succeeded,
        // wipes local preferences and then exits.
        PrivacyManager.getInstance().setDataProcessingChangeListener(dataProcessing -> {
            // Runs whenever the data-processing choice changes. ENABLE repeats the launch-time
            // consent steps, and trackInstall's own tracked check keeps a repeat from reporting
            // twice.
            switch (dataProcessing) {
                case ENABLE: {
                    trackInstall();
                    AdManager.getInstance().setup();
                    AccountManager.getInstance().authenticate();
                    break;
                }

                case DISABLE: {
                    FacebookManager.getInstance().logout();
                    AppleAuthenticationManager.getInstance().logout();
                    break;
                }

                case DELETE: {
                    FacebookManager.getInstance().logout();
                    AppleAuthenticationManager.getInstance().logout();

                    // The callback gets the user id, a response and an exception. A failure while
                    // a local user id is known returns early, so preferences stay intact and a
                    // warning is shown.
                    FirebaseFirestoreAccountFunctions.deleteUser((userId, response, exception) -> {
                        if (exception != null) {
                            System.err.println("Failed to delete user with id: " + userId);
                            exception.printStackTrace();
                            // Without a user id nothing is on the server, so the local data still goes.
                            if (AuthenticationData.getInstance().getUserId() != null) {
                                // postRunnable shows the warning on the libGDX render thread
                                // rather than inside the deletion callback.
                                Gdx.app.postRunnable(() -> NotificationUtils.showNotification(
                                        AppNotification.NotificationType.Warning, L.loc("notification.error")));
                                return;
                            }
                        } else {
                            System.out.println("Successfully deleted user with id: " + userId);
                        }

                        // Preferences are cleared only once the deletion succeeded or no user was on
                        // the server. Writes still pending go first, as a clear leaves those of its
                        // own flush. The flush persists the cleared state.
                        StorageManager.getInstance().getPreferences().flush();
                        StorageManager.getInstance().getPreferences().clear();
                        StorageManager.getInstance().getPreferences().flush();

                        // Exit is scheduled through TimerUtils with a delay of 1.f. On Android the
                        // crash reporter's kill runs before System.exit(0).
                        TimerUtils.schedule(() -> {
                            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                                CrashReporter.killAndroid();
                            }
                            System.exit(0);
                        }, 1.f);
                    });
                    break;
                }
            }
        });
    }

    @Override
    public void pause() {
        super.pause();

        // Notifications are scheduled only with consent, so a user without consent gets none after
        // leaving the app.
        if (PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.scheduleNotifications();
        }
    }

    @Override
    public void resume() {
        super.resume();

        // Cancels the notifications that pause scheduled and checks app invites for rewards again,
        // each only with consent.
        if (PrivacyManager.getInstance().hasConsent()) {
            PushNotifications.cancelAllNotifications();
            FacebookInviteHandler.rewardAppInvites();
        }
    }

    /**
     * Called by the splash screen's completion handler set in create. Localized textures are added
     * before the skin is set up from img/skin.xml, and fonts are updated after it, all for the
     * current language.
     */
    public void start() {
        final Language language = Localization.getInstance().getLanguage();

        GraphicsLocalizer.addLocalizedTexturesToSkin(language);
        AppSkin.getInstance().setup(Gdx.files.internal("img/skin.xml"));
        GraphicsLocalizer.updateFonts(language);

        Navigation.getInstance().setNavigationBar(new StatusBar());
        ScreenManager.getInstance().setupStages();

        AppNotification.getInstance().setPopup(new GameNotificationPopup());
        // handleCoupon later looks up ShopDialog by class through DialogManager, which needs it
        // registered here.
        DialogManager.getInstance().registerDialogs(
                AlertDialog.class, SettingsDialog.class,
                PauseDialog.class, LanguageSelectDialog.class,
                ShopDialog.class, FreeCoinsDialog.class,
                DailyBonusDialog.class, ShareDialog.class,
                InvitePromptDialog.class, InviteDialog.class,
                LeaderboardDialog.class, TutorialDialog.class,
                RateDialog.class, GameCompletionDialog.class,
                PrivacyConsentDialog.class
        );
        Localization.getInstance().setup(Gdx.files.internal("loc/text"));

        if (PrivacyManager.getInstance().hasConsent()) {
            FacebookInviteHandler.rewardAppInvites();
        }

        // Two looped music tracks start together; only "background" gets an explicit volume, 0.9f.
        AudioManager.getInstance().playMusic("background", 0.9f, true);
        AudioManager.getInstance().playMusic("nature-background", true);

        SplashScreen.updateMainMenuScreen();

        // MainMenuScreen is chosen when the game was never started or consent is missing;
        // otherwise GameScreen. Example: a started game with consent changes to GameScreen with
        // fadeReverse over 0.5f, while a first launch shows MainMenuScreen with no transition.
        final boolean playTutorial = !Settings.getInstance().isGameStarted() || !PrivacyManager.getInstance().hasConsent();
        final Class newScreen = playTutorial ? MainMenuScreen.class : GameScreen.class;
        final Transition transition = playTutorial ? Transition.none : Transition.fadeReverse;

        ScreenManager.getInstance().changeScreen(newScreen, transition, 0.5f);
    }

}
