/*
 * Wraps an AdMob rewarded ad. load fetches one on the UI thread, stores it and attaches the
 * full-screen callback, and showInternal shows it while passing the earned reward to
 * incentiveListener. The reference is dropped as soon as show is called, so each ad is shown once
 * and isReady stays false until the next load. isShowing stays set from show until the dismiss or
 * show-failure callback, and load returns early during that time.
 */
package org.robovm.pods.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

final class AndroidIncentivizedAdAdMob extends IncentivizedAd implements ActivityConfigurable {

    /**
     * Held from a successful load until showInternal hands it to the SDK.
     */
    private RewardedAd rewardedAd;
    private boolean isShowing;

    /**
     * Defaults to the activity that AndroidConfig holds for IncentivizedAd.class; setActivity
     * replaces it.
     */
    private Activity activity = AndroidConfig.getActivity(IncentivizedAd.class);

    AndroidIncentivizedAdAdMob(final String adId) {
        super(AdsNetwork.AdMob, adId);
    }

    /**
     * Attached to each loaded ad; its dismiss and failure handlers end the showing state so that
     * load works again.
     */
    private final FullScreenContentCallback delegate = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            isShowing = false;
            if (AndroidIncentivizedAdAdMob.this.listener != null) {
                AndroidIncentivizedAdAdMob.this.listener.onHide(AndroidIncentivizedAdAdMob.this);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            isShowing = false;
            if (AndroidIncentivizedAdAdMob.this.listener != null) {
                AndroidIncentivizedAdAdMob.this.listener.onShowError(AndroidIncentivizedAdAdMob.this);
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            if (AndroidIncentivizedAdAdMob.this.listener != null) {
                AndroidIncentivizedAdAdMob.this.listener.onShow(AndroidIncentivizedAdAdMob.this);
            }
        }
    };

    @Override
    public void load() {
        if (isShowing) {
            return;
        }

        // In debug mode a fixed unit id replaces id; the flag is read on the calling thread.
        final String currentId = AdsManager.getInstance().getSettings().isDebug() ? "ca-app-pub-3940256099942544/5224354917" : id;
        AdMobUtil.runOnUIThread(() -> {
            RewardedAd.load(
                    activity,
                    currentId,
                    AdMobUtil.newAdRequest(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(final LoadAdError adError) {
                            AdMobUtil.printLoadError("Rewarded Ad", adError);
                            if (AndroidIncentivizedAdAdMob.this.listener != null) {
                                AndroidIncentivizedAdAdMob.this.listener.onLoadError(AndroidIncentivizedAdAdMob.this);
                            }
                        }

                        @Override
                        public void onAdLoaded(final RewardedAd ad) {
                            // Replaces any ad that was loaded earlier and not yet shown.
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(delegate);

                            if (AndroidIncentivizedAdAdMob.this.listener != null) {
                                AndroidIncentivizedAdAdMob.this.listener.onLoad(AndroidIncentivizedAdAdMob.this);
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
                    // Does nothing if no ad is held.
                    if (isReady()) {
                        isShowing = true;
                        rewardedAd.show(
                                activity,
                                (RewardItem rewardItem) -> {
                                    if (incentiveListener != null) {
                                        // The amount comes from the SDK's RewardItem, and the
                                        // completion flag is passed as true.
                                        incentiveListener.onFinished(AndroidIncentivizedAdAdMob.this, true, rewardItem.getAmount());
                                    }
                                }
                        );
                        // Cleared right after show starts, so a second show before a new load does
                        // nothing.
                        rewardedAd = null;
                    }
                }
        );
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null;
    }

    @Override
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }
}
