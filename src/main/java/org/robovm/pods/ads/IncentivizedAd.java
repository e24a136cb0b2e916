/*
 * Base for incentivized ads that holds a separate result listener alongside the general one. It
 * calls showInternal only when isReady is true, and otherwise logs an error and reports
 * onShowError.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Log;

public abstract class IncentivizedAd extends Ad {

    IncentivizedAdResultListener incentiveListener;

    IncentivizedAd(AdsNetwork network, String adUnitId) {
        super(network, adUnitId);
    }

    public void setIncentivizedResultListener(final IncentivizedAdResultListener incentiveListener) {
        this.incentiveListener = incentiveListener;
    }

    abstract void showInternal();

    public final void show() {
        if (isReady()) {
            showInternal();
        } else {
            Log.err(AdsManager.TAG, "Incentivized ad is not ready yet!");
            if (listener != null) listener.onShowError(this);
        }
    }
}
