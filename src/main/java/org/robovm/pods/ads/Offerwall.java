package org.robovm.pods.ads;

import org.robovm.pods.Log;

/**
 * Offerwalls allow to get rewarded for downloading, installing and trying other apps
 */
public abstract class Offerwall extends Ad {

    /**
     * Must be set before requestRewards, which throws otherwise. Subclasses read it when rewards
     * arrive.
     */
    OfferwallRewardListener rewardListener;

    Offerwall(AdsNetwork network, final String adUnitId) {
        super(network, adUnitId);
    }

    /**
     * Called only after requestRewards has checked that rewardListener is non-null.
     */
    abstract void requestRewardsInternal();

    /**
     * Forces the offerwall to request and process pending rewards. Will call {@link OfferwallRewardListener}
     * if any reward is pending. Should be called from on resume of main activity and after the offerwall
     * was closed.
     */
    public final void requestRewards() {
        if (rewardListener == null) throw new IllegalStateException("Need to setup reward listener before requesting rewards!");
        requestRewardsInternal();
    }

    public void setRewardListener(final OfferwallRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    abstract void showInternal();

    /**
     * showInternal runs only when isReady() is true. Otherwise it logs and reports onShowError.
     */
    public final void show() {
        if (isReady()) {
            showInternal();
        } else {
            Log.err(AdsManager.TAG, "Offerwall is not ready yet!");
            if (listener != null) listener.onShowError(this);
        }
    }
}
