/*
 * Gates showing an app open ad on readiness: subclasses supply isReady and showInternal, and a
 * show that is not ready logs an error and reports onShowError instead.
 */
package org.robovm.pods.ads;

import org.robovm.pods.Log;

public abstract class AppOpenAd extends Ad {


    AppOpenAd(AdsNetwork network, String adUnitId) {
        super(network, adUnitId);
    }

    abstract void showInternal();

    public final void show() {
        if (isReady()) {
            showInternal();
        } else {
            Log.err(AdsManager.TAG, "App open ad is not ready yet!");
            if (listener != null) listener.onShowError(this);
        }
    }
}
