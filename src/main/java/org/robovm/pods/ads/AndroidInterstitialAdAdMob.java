/*
 * Wraps an AdMob interstitial. load fetches one on the UI thread with the current activity, stores
 * it and attaches a full-screen callback that passes show, show-failure and dismiss events to the
 * listener. showInternal shows the stored ad once and then drops it, so isReady is false until
 * another load succeeds. The callbacks change no state here, and isShowing is set and cleared
 * inside the single show task.
 */
package org.robovm.pods.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

final class AndroidInterstitialAdAdMob extends InterstitialAd implements ActivityConfigurable {

    /**
     * Null until a load succeeds, and null again right after each show.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private boolean isShowing;

    /**
     * Defaults to the activity that AndroidConfig keeps for InterstitialAd.class; setActivity
     * swaps it.
     */
    private Activity activity = AndroidConfig.getActivity(InterstitialAd.class);

    AndroidInterstitialAdAdMob(final String adId) {
        super(AdsNetwork.AdMob, adId);
    }

    /**
     * These handlers only pass events on and do not touch interstitialAd or isShowing.
     */
    private final FullScreenContentCallback delegate = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            if (AndroidInterstitialAdAdMob.this.listener != null) {
                AndroidInterstitialAdAdMob.this.listener.onHide(AndroidInterstitialAdAdMob.this);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (AndroidInterstitialAdAdMob.this.listener != null) {
                AndroidInterstitialAdAdMob.this.listener.onShowError(AndroidInterstitialAdAdMob.this);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (AndroidInterstitialAdAdMob.this.listener != null) {
                AndroidInterstitialAdAdMob.this.listener.onShow(AndroidInterstitialAdAdMob.this);
            }
        }
    };

    @Override
    public void load() {
        // Returns early only while isShowing is set, which happens inside showInternal's UI-thread
        // task.
        if (isShowing) {
            return;
        }

        // In debug mode a fixed unit id replaces id, chosen when load is called.
        final String currentId = AdsManager.getInstance().getSettings().isDebug() ? "ca-app-pub-3940256099942544/1033173712" : id;
        AdMobUtil.runOnUIThread(
                () -> {
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(
                            activity,
                            currentId,
                            AdMobUtil.newAdRequest(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(final LoadAdError adError) {
                                    // Logs the error through AdMobUtil before the listener is
                                    // told.
                                    AdMobUtil.printLoadError("Interstitial", adError);
                                    if (AndroidInterstitialAdAdMob.this.listener != null) {
                                        AndroidInterstitialAdAdMob.this.listener.onLoadError(AndroidInterstitialAdAdMob.this);
                                    }
                                }

                                @Override
                                public void onAdLoaded(final com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                                    // Overwrites any ad that was loaded earlier and not yet shown.
                                    interstitialAd = ad;
                                    interstitialAd.setFullScreenContentCallback(delegate);

                                    if (AndroidInterstitialAdAdMob.this.listener != null) {
                                        AndroidInterstitialAdAdMob.this.listener.onLoad(AndroidInterstitialAdAdMob.this);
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
                    // Without a stored ad the task does nothing and no event fires.
                    if (isReady()) {
                        isShowing = true;
                        interstitialAd.show(activity);
                        // Dropping the reference makes each ad single-use; the next show needs a
                        // fresh load.
                        interstitialAd = null;
                        isShowing = false;
                    }
                }
        );
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }
}
