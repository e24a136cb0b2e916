/*
 * Interstitial base whose show calls the subclass's showInternal only when isReady holds, and
 * otherwise logs an error and reports onShowError to any listener.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Log;

public abstract class InterstitialAd extends Ad {

    InterstitialAd(AdsNetwork network, String adUnitId) {
        super(network, adUnitId);
    }

    abstract void showInternal();

    public final void show() {
        if (isReady()) {
            showInternal();
        } else {
            Log.err(AdsManager.TAG, "Interstitial ad is not ready yet!");
            if (listener != null) listener.onShowError(this);
        }
    }
}
