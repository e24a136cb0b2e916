/*
 * Wraps an AdMob app-open ad. load asks the SDK for an ad on the UI thread, stores it and attaches
 * the shared full-screen callback, and showInternal displays it on the stored activity. The held
 * ad and the isShowing flag form the state: isReady is true while an ad is held, load is skipped
 * while one is on screen, and dismissal clears both so the next load can run. SDK events reach the
 * listener as onLoad, onLoadError, onShow, onShowError and onHide.
 */
package org.robovm.pods.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

final class AndroidAppOpenAdAdMob extends AppOpenAd implements ActivityConfigurable {

    /**
     * Null until a load succeeds, and null again after the ad is dismissed.
     */
    private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd;
    private boolean isShowing;

    /**
     * Defaults to the activity that AndroidConfig holds for AppOpenAd.class; setActivity replaces
     * it for later loads and shows.
     */
    private Activity activity = AndroidConfig.getActivity(AppOpenAd.class);

    AndroidAppOpenAdAdMob(final String adId) {
        super(AdsNetwork.AdMob, adId);
    }

    /**
     * This one callback instance is attached to each loaded ad, so every ad reports back into this
     * object.
     */
    private final FullScreenContentCallback delegate = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            appOpenAd = null;
            isShowing = false;
            if (AndroidAppOpenAdAdMob.this.listener != null) {
                AndroidAppOpenAdAdMob.this.listener.onHide(AndroidAppOpenAdAdMob.this);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Only the flag is reset here; the ad stays held, so isReady remains true and show can
            // be tried again.
            isShowing = false;
            if (AndroidAppOpenAdAdMob.this.listener != null) {
                AndroidAppOpenAdAdMob.this.listener.onShowError(AndroidAppOpenAdAdMob.this);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (AndroidAppOpenAdAdMob.this.listener != null) {
                AndroidAppOpenAdAdMob.this.listener.onShow(AndroidAppOpenAdAdMob.this);
            }
        }
    };

    @Override
    public void load() {
        if (isShowing) {
            return;
        }

        // In debug mode a fixed unit id is used instead of id. The choice is made on the calling
        // thread when load is called.
        final String currentId = AdsManager.getInstance().getSettings().isDebug() ? "ca-app-pub-3940256099942544/3419835294" : id;
        AdMobUtil.runOnUIThread(() -> {
            com.google.android.gms.ads.appopen.AppOpenAd.load(
                    activity,
                    currentId,
                    AdMobUtil.newAdRequest(),
                    new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(final LoadAdError adError) {
                            AdMobUtil.printLoadError("AppOpen Ad", adError);
                            if (AndroidAppOpenAdAdMob.this.listener != null) {
                                AndroidAppOpenAdAdMob.this.listener.onLoadError(AndroidAppOpenAdAdMob.this);
                            }
                        }

                        @Override
                        public void onAdLoaded(final com.google.android.gms.ads.appopen.AppOpenAd ad) {
                            // Replaces any ad held from an earlier load.
                            appOpenAd = ad;
                            appOpenAd.setFullScreenContentCallback(delegate);

                            if (AndroidAppOpenAdAdMob.this.listener != null) {
                                AndroidAppOpenAdAdMob.this.listener.onLoad(AndroidAppOpenAdAdMob.this);
                            }
                        }
                    }
            );
        });
    }

    @Override
    void showInternal() {
        AdMobUtil.runOnUIThread(
                () -> {
                    // Shows only if an ad is held; otherwise the task does nothing and no listener
                    // event fires.
                    if (isReady()) {
                        isShowing = true;
                        appOpenAd.show(activity);
                    }
                }
        );
    }

    @Override
    public boolean isReady() {
        return appOpenAd != null;
    }

    @Override
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }
}
