/*
 * Runs the game's advertising as a single shared manager on top of the ads pods library. It sets
 * up the AdMob and Tapjoy networks, and builds each ad object only once that network reports
 * success. The ad objects are a bottom banner, static and video interstitials, a rewarded ad and
 * an offerwall. Each ad object has a listener that preloads, retries failed loads, and reloads
 * after the ad is closed. The show and availability methods check readiness on the UI thread.
 * Rewarded ads and the offerwall share one pending incentiveListener, which incentiveFinished
 * calls at most once. justShowedAd, pauseTime and lastInterstitialTime together decide when resume
 * and level progress may show an interstitial.
 */
package com.jalbevio.wordpark.ads;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.Manager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.AbstractScreen;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.util.ThreadUtils;
import com.jalbevio.commons.util.TimerUtils;
import com.jalbevio.wordpark.RemoteConfig;
import com.jalbevio.wordpark.account.AccountData;
import com.jalbevio.wordpark.billing.Earnable;
import com.jalbevio.wordpark.billing.ShopManager;
import com.jalbevio.wordpark.billing.ShopProduct;
import com.jalbevio.wordpark.events.Events;
import com.jalbevio.wordpark.localization.L;
import com.jalbevio.wordpark.scene.dialogs.AlertDialog;
import com.jalbevio.wordpark.scene.dialogs.ShopDialog;
import com.jalbevio.wordpark.status.PlayerStatus;
import com.jalbevio.wordpark.status.RewardStatus;
import com.jalbevio.wordpark.status.Settings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.ads.Ad;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdsManager;
import org.robovm.pods.ads.AdsNetwork;
import org.robovm.pods.ads.AdsNetworkSetupListener;
import org.robovm.pods.ads.BannerAd;
import org.robovm.pods.ads.BannerPosition;
import org.robovm.pods.ads.BannerTransitionType;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.InterstitialAd;
import org.robovm.pods.ads.Offerwall;

/**
 * Overrides the Manager lifecycle hooks pause and resume, which drive the interstitial shown when
 * the app returns to the foreground.
 */
public class AdManager extends Manager {

    public static final String TAG = AdManager.class.getSimpleName();

    /**
     * Created on the first call to getInstance, and every caller after that gets the same object.
     */
    private static AdManager instance;

    //region members variables
    private final Array bannerHeightChangeListeners = new Array();
    /**
     * Read once in the constructor, and supplies the AdMob unit ids that every AdMob ad object is
     * built with.
     */
    private final AppConfig.AdMobConfig admobConfig;
    /**
     * Set by showVideo just before the rewarded ad is shown. The result listener reads it to
     * decide whether to grant credits and count the watch.
     */
    private boolean rewardVideo = true;
    private Offerwall offerwall;
    private InterstitialAd staticInterstitialAd;
    private InterstitialAd videoInterstitialAd;
    private IncentivizedAd incentivizedAd;
    private BannerAd bannerAd;
    /**
     * Holds one pending result callback, shared by the rewarded ad and the offerwall. A new show
     * call replaces any earlier one.
     */
    private Callback1<Boolean> incentiveListener;
    /**
     * Set when an interstitial shows. resume reads and clears it, so that coming back from an ad
     * does not trigger another ad.
     */
    private boolean justShowedAd;
    /**
     * Time in milliseconds of the last interstitial show call. shouldShowInterstitial compares it
     * against the remote minimum delay.
     */
    private long lastInterstitialTime;
    /**
     * Set by pause. It stays 0 until the first pause, so a resume with no earlier pause always
     * passes the waiting-time check.
     */
    private long pauseTime;
    /**
     * The last banner height sent to listeners, kept so that an unchanged height is not sent
     * again.
     */
    private float currentBannerHeight;
    /**
     * Set at the end of setup. It blocks a second setup and makes getBannerHeight return 0 until
     * setup has run.
     */
    private boolean isSetup;
    //endregion

    //region constructor

    private AdManager() {
        admobConfig = AppConfig.getInstance().getAdmobConfig();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    //endregion constructor

    //region private methods

    private long getCurrentDay() {
        // Returns local midnight of today in epoch milliseconds. Any two calls on the same day
        // return the same value, which is what the daily video-watch counting compares.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * The null check is repeated inside the posted runnable because an earlier posted call may
     * already have used the listener. Clearing it means only the first result arrives. For
     * example, if the reward result (true) is posted before onHide (false), the caller gets true
     * and the false is dropped.
     */
    private void incentiveFinished(boolean success) {
        if (incentiveListener != null) {
            ThreadUtils.postRunnable(() -> {
                if (incentiveListener != null) {
                    incentiveListener.invoke(success);
                    incentiveListener = null;
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void invokeBannerHeightChangeListeners() {
        // Runs through ThreadUtils.postRunnable. Listeners are only called when the height differs
        // from currentBannerHeight by more than MathUtils.isEqual's tolerance, and each one gets
        // the freshly computed height.
        ThreadUtils.postRunnable(() -> {
            float bannerHeight = getBannerHeight();
            if (!MathUtils.isEqual(currentBannerHeight, bannerHeight)) {
                currentBannerHeight = bannerHeight;
                Iterator iterator = bannerHeightChangeListeners.iterator();
                while (iterator.hasNext()) {
                    ((Callback1<Float>) iterator.next()).invoke(getBannerHeight());
                }
            }
        });
    }

    private void rewardCredits(double amount) {
        ThreadUtils.postRunnable(() -> {
            // Truncates to whole credits with a minimum of one: 2.7 gives 2, and 0.3 gives 1.
            int credits = (int) Math.max(1.0, amount);
            PlayerStatus.getInstance().addCredits(credits);
            NotificationUtils.showCreditsNotification(credits);
        });
    }

    private void setupBannerAd() {
        // Only called from the AdMob success callback when ads are on. It creates the banner,
        // fixes it to the bottom and starts the first load.
        bannerAd = AdsManager.getInstance().createBannerAd(AdsNetwork.AdMob, admobConfig.getBannerAdUnitId());
        bannerAd.setPosition(BannerPosition.Bottom);
        bannerAd.setListener(new AdListener() {

            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Log.debug(TAG, "Banner clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Log.debug(TAG, "Banner hidden!");
            }

            @Override
            public void onLoad(Ad ad) {
                Log.debug(TAG, "Banner loaded!");
                // A successful load starts a fresh retry cycle.
                loadRetries = 0;

                // only keep the banner visible if the active screen wants one
                AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
                // A banner that loads while the user is premium, while no screen is active, or
                // while the active screen has no banner slot is hidden straight away.
                if (!areAdsOn() || activeScreen == null || !activeScreen.hasBannerAd()) {
                    hideBanner();
                } else {
                    showBanner();
                }
            }

            @Override
            public void onLoadError(Ad ad) {
                Log.err(TAG, "Banner failed to load!");
                // The banner never gives up. Failures 1 to 4 retry after 5 seconds, and the fifth
                // retries after 60 seconds and resets the counter, so the cycle repeats.
                if (++loadRetries < 5) {
                    TimerUtils.schedule(bannerAd::load, 5.0f);
                } else {
                    TimerUtils.schedule(bannerAd::load, 60.0f);
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Log.debug(TAG, "Banner shown!");
                // The banner's real height is usually only known once it is shown, so listeners
                // are notified at this point.
                invokeBannerHeightChangeListeners();
            }

            @Override
            public void onShowError(Ad ad) {
                Log.err(TAG, "Banner failed to show!");
            }
        });

        bannerAd.load();
    }

    private void setupIncentivizedAd() {
        // Created for every user, premium or not, because rewarded videos earn credits rather than
        // show forced ads.
        incentivizedAd = AdsManager.getInstance().createIncentivizedAd(AdsNetwork.AdMob, admobConfig.getRewardedAdUnitId());

        incentivizedAd.setListener(new AdListener() {

            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Log.debug(TAG, "Incentivized ad clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Log.debug(TAG, "Incentivized ad hidden!");
                // Resumes the audio paused in onShow, preloads the next ad, and reports false,
                // which is dropped if the reward result already came in.
                AudioManager.getInstance().resume();
                incentivizedAd.load();
                incentiveFinished(false);
            }

            @Override
            public void onLoad(Ad ad) {
                Log.debug(TAG, "Incentivized ad loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(Ad ad) {
                Log.err(TAG, "Incentivized ad failed to load!");

                // After the fifth failure the retries stop until something else calls load, such
                // as onHide, isRewardedVideoAvailable or showIncentivizedAd.
                if (++loadRetries < 5) {
                    TimerUtils.schedule(incentivizedAd::load, 10.0f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Log.debug(TAG, "Incentivized ad shown!");
                AudioManager.getInstance().pause();
            }

            @Override
            public void onShowError(Ad ad) {
                Log.err(TAG, "Incentivized ad failed to show!");
                incentiveFinished(false);
            }
        });

        // When rewardVideo is set, the network's reward is replaced by Earnable.Video's value
        // before it is credited and counted. Otherwise the network's value is only reported to
        // Events.
        incentivizedAd.setIncentivizedResultListener((ad, rewarded, reward) -> {
            if (rewarded) {
                if (rewardVideo) {
                    reward = Earnable.Video.getReward();
                    rewardCredits(reward);
                    AccountData.getInstance().earnedCredits((int) reward);
                    // Counts today's earlier watches, or 0 if the last recorded watch was on
                    // another day.
                    int watches = RewardStatus.getInstance().getLastVideoWatchDay() == getCurrentDay() ? RewardStatus.getInstance().getTodaysVideoWatches() : 0;
                    // The stored count wraps to 0 when it reaches max minus 1. With a maximum of 3
                    // it goes 0, 1, 2, 0. On the same day, isVideoWaitingOver then sees 0 watches
                    // with today's date and returns false.
                    watches = watches < RemoteConfig.getInstance().getMaxVideoWatchesPerDay() - 1 ? watches + 1 : 0;
                    RewardStatus.getInstance().setLastVideoWatchDay(getCurrentDay());
                    RewardStatus.getInstance().setTodaysVideoWatches(watches);
                    Log.debug(TAG, "Video ad rewarded: " + reward);
                }
                Events.watchedVideo(reward);
                incentiveFinished(true);
            } else {
                // A closed or skipped ad earns nothing, but the next ad is preloaded anyway.
                incentivizedAd.load();
                incentiveFinished(false);
            }
        });
        incentivizedAd.load();
    }

    private void setupInterstitialAds() {
        // static interstitial
        staticInterstitialAd = AdsManager.getInstance().createInterstitialAd(AdsNetwork.AdMob, admobConfig.getStaticAdUnitId());
        staticInterstitialAd.setListener(new AdListener() {

            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Log.debug(TAG, "Static interstitial clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Log.debug(TAG, "Static interstitial hidden!");
                // Each interstitial is reloaded after closing, so the next showInterstitial finds
                // it ready.
                staticInterstitialAd.load();
            }

            @Override
            public void onLoad(Ad ad) {
                Log.debug(TAG, "Static interstitial loaded!");
                loadRetries = 0;
            }

            @Override
            public void onLoadError(Ad ad) {
                Log.err(TAG, "Static interstitial failed to load!");
                // Retries five times at 5 seconds, then stops until the next onHide or
                // showInterstitial triggers a load.
                if (++loadRetries < 5) {
                    TimerUtils.schedule(staticInterstitialAd::load, 5.0f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                // resume reads this and skips its own interstitial once.
                justShowedAd = true;
                Log.debug(TAG, "Static interstitial shown!");
                Events.showedInterstitial();
            }

            @Override
            public void onShowError(Ad ad) {
                Log.err(TAG, "Static interstitial failed to show!");
            }
        });
        staticInterstitialAd.load();

        // video interstitial
        if (admobConfig.getVideoAdUnitId() != null) {
            videoInterstitialAd = AdsManager.getInstance().createInterstitialAd(AdsNetwork.AdMob, admobConfig.getVideoAdUnitId());
            videoInterstitialAd.setListener(new AdListener() {

                private int loadRetries;

                @Override
                public void onClick(Ad ad) {
                    Log.debug(TAG, "Video interstitial clicked!");
                }

                @Override
                public void onHide(Ad ad) {
                    Log.debug(TAG, "Video interstitial hidden!");
                    videoInterstitialAd.load();
                }

                @Override
                public void onLoad(Ad ad) {
                    Log.debug(TAG, "Video interstitial loaded!");
                    loadRetries = 0;
                }

                @Override
                public void onLoadError(Ad ad) {
                    Log.err(TAG, "Video interstitial failed to load!");
                    if (++loadRetries < 5) {
                        TimerUtils.schedule(videoInterstitialAd::load, 5.0f);
                    } else {
                        loadRetries = 0;
                    }
                }

                @Override
                public void onShow(Ad ad) {
                    justShowedAd = true;
                    Log.debug(TAG, "Video interstitial shown!");
                    Events.showedInterstitial();
                }

                @Override
                public void onShowError(Ad ad) {
                    Log.err(TAG, "Video interstitial failed to show!");
                }
            });
            videoInterstitialAd.load();
        }
    }

    private void setupOfferwall() {
        // Uses the Tapjoy placement named "Offerwall" and is only created after Tapjoy setup
        // succeeds.
        offerwall = AdsManager.getInstance().createOfferwall(AdsNetwork.Tapjoy, "Offerwall");
        offerwall.setListener(new AdListener() {

            private int loadRetries;

            @Override
            public void onClick(Ad ad) {
                Log.debug(TAG, "Offerwall clicked!");
            }

            @Override
            public void onHide(Ad ad) {
                Log.debug(TAG, "Offerwall hidden!");
                // After the wall closes, rewards are requested after a short delay. The caller is
                // told true whether or not an offer was completed.
                TimerUtils.schedule(AdManager.this::requestOfferwallRewards, 3.5f);
                incentiveFinished(true);
                offerwall.load();
            }

            @Override
            public void onLoad(Ad ad) {
                Log.debug(TAG, "Offerwall loaded!");
                // An open shop dialog is refreshed, because what it shows may depend on offerwall
                // availability.
                updateShopDialog();
                loadRetries = 0;
            }

            @Override
            public void onLoadError(Ad ad) {
                Log.err(TAG, "Offerwall failed to load!");
                if (++loadRetries < 5) {
                    TimerUtils.schedule(offerwall::load, 10.0f);
                } else {
                    loadRetries = 0;
                }
            }

            @Override
            public void onShow(Ad ad) {
                Log.debug(TAG, "Offerwall ad shown!");
            }

            @Override
            public void onShowError(Ad ad) {
                Log.err(TAG, "Offerwall failed to show!");
                incentiveFinished(false);
            }
        });

        // Only positive amounts are credited, as at least one whole credit. rewardCredits applies
        // the same minimum again, which changes nothing.
        offerwall.setRewardListener((offerwall, amount) -> {
            Log.debug(TAG, "Offerwall rewarded: " + amount);
            if (amount > 0) {
                int credits = (int) Math.max(1.0, amount);
                rewardCredits(credits);
                Events.completedOffer(offerwall.getNetwork(), (double) credits);
                AccountData.getInstance().earnedCredits(credits);
            }
        });

        offerwall.load();
    }

    /**
     * Only refreshes the shop dialog if it exists and is currently shown.
     */
    private void updateShopDialog() {
        ThreadUtils.postRunnable(() -> {
            ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);
            if (dialog != null && dialog.isShown()) {
                dialog.update();
            }
        });
    }
    //endregion

    //region public methods

    public boolean areAdsOn() {
        return !AccountData.getInstance().isPremium();
    }

    /**
     * Marks the prompt as shown before displaying it, so shouldAskToRemoveAds stays false even if
     * the user answers no. "Yes" starts the NoAds purchase and hides the dialog when the purchase
     * callback runs.
     */
    public void askToRemoveAds() {
        Settings.getInstance().setShowedAdOptionsDialog();

        ShopProduct noAds = ShopProduct.NoAds;
        String text = L.loc("dialog.removeads.message", ShopManager.getInstance().getProduct(noAds).getFormattedPrice());
        AlertDialog.show(L.loc("dialog.removeads.title"), text, L.loc("dialog.no"), null,
                L.loc("dialog.yes"), () -> ShopManager.getInstance().purchaseProduct(noAds, () -> DialogManager.getInstance().hideDialog()));
    }

    /**
     * Falls back to 90 on Android screens taller than 720 pixels, and to 50 otherwise, while the
     * banner reports a height of 0. It returns 0 for premium users or before setup.
     */
    public float getBannerHeight() {
        if (areAdsOn() && isSetup) {
            float height = bannerAd != null ? (float) bannerAd.getHeight() : 0f;
            if (height == 0) {
                if (Gdx.app.getType() == Application.ApplicationType.Android && Gdx.graphics.getHeight() > 720) {
                    height = 90.0f;
                } else {
                    height = 50.0f;
                }
            }
            return height;
        }

        return 0.0f;
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.hide(BannerTransitionType.FADE);
        }
    }

    /**
     * The callback runs on the UI thread and gets false while the rewarded ad is absent or not
     * ready.
     */
    public void isIncentivizedAdAvailable(Callback1<Boolean> callback) {
        Platform.getPlatform().runOnUIThread(() -> {
            callback.invoke(incentivizedAd != null && incentivizedAd.isReady());
        });
    }

    public boolean isNetworkInitialized(AdsNetwork network) {
        return AdsManager.getInstance().isNetworkInitialized(network);
    }

    public void isOfferwallAvailable(Callback1<Boolean> callback) {
        Platform.getPlatform().runOnUIThread(() -> {
            callback.invoke(offerwall != null && offerwall.isReady());
        });
    }

    /**
     * A rewarded ad that exists but is not ready triggers a load and reports false. Otherwise the
     * result is whether AdMob is initialised, so it can be true while incentivizedAd is still
     * null, and showVideo checks for that separately.
     */
    public void isRewardedVideoAvailable(Callback1<Boolean> callback) {
        Platform.getPlatform().runOnUIThread(() -> {
            if (incentivizedAd != null && !incentivizedAd.isReady()) {
                incentivizedAd.load();
                if (callback != null) {
                    callback.invoke(false);
                }
                return;
            }

            if (callback != null) {
                callback.invoke(isNetworkInitialized(AdsNetwork.AdMob));
            }
        });
    }

    /**
     * Returns true only if a video may be watched now. With no count or no watch today, it returns
     * true only when the stored day is not today. Otherwise it returns true while today's count is
     * below the remote maximum. With a maximum of 3 and a count of 2 today, it returns true.
     */
    public boolean isVideoWaitingOver() {
        int watches = RewardStatus.getInstance().getTodaysVideoWatches();

        // first watch of the day?
        if (watches == 0 || getCurrentDay() != RewardStatus.getInstance().getLastVideoWatchDay()) {
            // is the actual day different from the last watch day?
            return getCurrentDay() != RewardStatus.getInstance().getLastVideoWatchDay();
        }

        // watches left?
        return watches < RemoteConfig.getInstance().getMaxVideoWatchesPerDay();
    }

    @Override
    public void pause() {
        // resume measures the time away from this timestamp.
        pauseTime = System.currentTimeMillis();
    }

    /**
     * Listeners are kept for the life of the manager, and none of the code here removes them.
     */
    public void registerBannerHeightChangeListener(Callback1<Float> listener) {
        bannerHeightChangeListeners.add(listener);
    }

    /**
     * Premium is set before notifying, so getBannerHeight returns 0 and listeners can take back
     * the banner space.
     */
    public void removeAds() {
        hideBanner();
        AccountData.getInstance().setPremium();

        invokeBannerHeightChangeListeners();
    }

    public void requestOfferwallRewards() {
        if (offerwall != null) {
            Log.debug(TAG, "Requesting Tapjoy rewards...");
            offerwall.requestRewards();
        }
    }

    @Override
    public void resume() {
        if (PrivacyManager.getInstance().hasConsent()) {
            // Required away time, converted from seconds to milliseconds: a pause at T with a
            // 30-second setting gives T+30000. Nothing runs without privacy consent.
            long waitingTime = (long) (pauseTime + RemoteConfig.getInstance().getResumeAdPauseTime() * 1000.0);
            if (justShowedAd) {
                justShowedAd = false;
            } else if (System.currentTimeMillis() >= waitingTime) {
                // showInterstitial reports true right after it calls show, so a shown ad also sets
                // justShowedAd and the next resume skips an ad.
                showInterstitial(b -> justShowedAd = b);
            }

            requestOfferwallRewards();
        }
    }

    public void setup() {
        // Calling setup more than once has no further effect, because setup returns early once
        // isSetup is set.
        if (isSetup) {
            Log.debug(TAG, "Ad manager already setup!");
            return;
        }

        Log.debug(TAG, "Setup ad manager...");
        // The listener is registered before setupNetwork is called, so the success callbacks that
        // create the ad objects are not missed.
        AdsManager.getInstance().setNetworkSetupListener(new AdsNetworkSetupListener() {
            @Override
            public void onFail(AdsNetwork adsNetwork) {
                Log.err(TAG, "Failed to setup ad network: " + adsNetwork);
            }

            @Override
            public void onSuccess(AdsNetwork adsNetwork) {
                Log.debug(TAG, "Ad network successfully setup: " + adsNetwork);

                switch (adsNetwork) {
                    case AdMob:
                        // Premium users get no banner or interstitials, but still get the rewarded
                        // ad.
                        if (areAdsOn()) {
                            setupBannerAd();
                            setupInterstitialAds();
                        }
                        setupIncentivizedAd();
                        break;
                    case Tapjoy:
                        setupOfferwall();
                        break;
                }

                updateShopDialog();
            }
        });

        // setup offerwall rewards check
        TimerUtils.schedule(this::requestOfferwallRewards, 10.0f, 120.0f);

        // banner visibility transition
        if (areAdsOn()) {
            // This is only registered if ads are on when setup runs. The banner is shown only when
            // moving from a screen without a banner to one with a banner, and hidden whenever the
            // target screen has none. Moving between two banner screens leaves the banner alone.
            ScreenManager.getInstance().registerTransitionListener((fromScreen, toScreen, transition, percent, transitionFinished) -> {
                if (!fromScreen.hasBannerAd() && toScreen.hasBannerAd()) {
                    showBanner();
                } else if (!toScreen.hasBannerAd()) {
                    hideBanner();
                }
            });
        }

        // init networks
        AppConfig appConfig = AppConfig.getInstance();
        // AdMob is requested with no keys, and Tapjoy only when its config exists, using separate
        // Android and iOS keys.
        AdsManager.getInstance().setupNetwork(AdsNetwork.AdMob);

        AppConfig.SingleKeyConfig tjConfig = appConfig.getTapjoyConfig();
        if (tjConfig != null) {
            AdsManager.getInstance().setupNetwork(AdsNetwork.Tapjoy, tjConfig.android.key, tjConfig.ios.key);
        }

        // Set once both networks are requested. The ad objects themselves appear later, in the
        // success callbacks.
        isSetup = true;
    }

    public boolean shouldAskToRemoveAds(int level) {
        // Asks once, from level 13 onward, and only for users who still see ads.
        return areAdsOn() && level >= 13 && !Settings.getInstance().hasShowedAdOptionsDialog();
    }

    public boolean shouldShowInterstitial(int level) {
        if (!areAdsOn()) {
            return false;
        }

        // Compares elapsed milliseconds directly against the remote minimum delay.
        if (System.currentTimeMillis() - lastInterstitialTime < RemoteConfig.getInstance().getMinInterstitialDelay()) {
            return false;
        }

        // The array is a flat list of pairs: a starting level, then an interval. The last pair
        // whose starting level is at or below the level wins. With {5,4,20,2}, level 12 uses 4 and
        // shows, level 22 uses 2 and shows, and level 3 has interval 0 and never shows.
        int[] intervals = RemoteConfig.getInstance().getInterstitialAdFrequencies();
        int interval = 0;
        for (int i = 0; i < intervals.length; i += 2) {
            if (level >= intervals[i]) {
                interval = intervals[i + 1];
            }
        }

        return interval > 0 && level % interval == 0;
    }

    public void showBanner() {
        showBanner(0);
    }

    public void showIncentivizedAd(Callback1<Boolean> listener) {
        // Stored before the asynchronous check, so the ad's later callbacks report to this
        // listener.
        incentiveListener = listener;
        isIncentivizedAdAvailable(available -> {
            if (incentivizedAd != null) {
                if (available) {
                    incentivizedAd.show();
                } else {
                    incentivizedAd.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showInterstitial() {
        showInterstitial(null);
    }

    public void showOfferwall(Callback1<Boolean> listener) {
        incentiveListener = listener;
        isOfferwallAvailable(available -> {
            if (offerwall != null) {
                if (available) {
                    offerwall.show();
                } else {
                    offerwall.load();
                    incentiveFinished(false);
                }
            } else {
                incentiveFinished(false);
            }
        });
    }

    public void showRewardedVideo(Callback1<Boolean> listener) {
        showVideo(true, listener);
    }

    public void showVideo(boolean rewarded, Callback1<Boolean> listener) {
        incentiveListener = listener;
        // rewardVideo is only changed when an ad is actually shown, so a failed check leaves the
        // previous setting.
        isRewardedVideoAvailable(available -> {
            if (available && incentivizedAd != null) {
                rewardVideo = rewarded;
                incentivizedAd.show();
            } else {
                incentiveFinished(false);
            }
        });
    }
    //endregion

    //region banner and interstitial display

    private void showBanner(int count) {
        // While the banner is not ready it retries every 1.5 seconds, up to 10 times (about 15
        // seconds), then logs and starts a fresh load.
        AbstractScreen activeScreen = ScreenManager.getInstance().getActiveScreen();
        if (areAdsOn() && activeScreen != null && activeScreen.hasBannerAd() && bannerAd != null) {
            if (bannerAd.isReady()) {
                bannerAd.show(BannerTransitionType.FADE);
                invokeBannerHeightChangeListeners();
            } else if (count < 10) {
                TimerUtils.schedule(() -> showBanner(count + 1), 1.5f);
            } else {
                Log.err(TAG, "Banner could not be shown!");
                bannerAd.load();
            }
        }
    }

    public void showInterstitial(final Callback1<Boolean> listener) {
        if (!areAdsOn()) {
            if (listener != null) {
                listener.invoke(false);
            }
            return;
        }

        // Above level 15, a ready video interstitial is preferred. The listener gets true right
        // after show is called, before the ad's onShow.
        Platform.getPlatform().runOnUIThread(() -> {
            // higher level & video available?
            if (PlayerStatus.getInstance().getLevelProgress().level() > 15 && videoInterstitialAd != null && videoInterstitialAd.isReady()) {
                videoInterstitialAd.show();
                lastInterstitialTime = System.currentTimeMillis();
                if (listener != null)
                    listener.invoke(true);
            }

            // static interstitial available?
            else if (staticInterstitialAd != null && staticInterstitialAd.isReady()) {
                staticInterstitialAd.show();
                lastInterstitialTime = System.currentTimeMillis();
                if (listener != null)
                    listener.invoke(true);
            }

            // nothing available - try to reload static ad
            else {
                // Only the static ad is reloaded here. The video ad reloads through its own
                // listener.
                if (staticInterstitialAd != null) {
                    staticInterstitialAd.load();
                }

                if (listener != null) {
                    listener.invoke(false);
                }
            }
        });
    }
    //endregion

}
