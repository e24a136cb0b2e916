// Stand-in helper for the Google Mobile Ads SDK's full-screen ads: an ad shows once, then the user closes it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad, with a line that tells its kind and unit id; the user watches it through and closes it later, on the main thread, with
     * duringShow run before the close. A second show fails, as a shown ad can't be shown again.
     */
    protected void present(Runnable duringShow) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        System.out.println("ad: " + getClass().getSimpleName() + " " + adUnitId);
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(() -> {
            duringShow.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
