// Stand-in helper for the Google Mobile Ads SDK's full-screen ads: an ad shows once, then closes at once.
package com.google.android.gms.ads;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the ad and closes it, the user having watched it through; duringShow runs in
     * between. A second show fails, as a shown ad can't be shown again.
     */
    protected void present(Runnable duringShow) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        duringShow.run();
        callback.onAdDismissedFullScreenContent();
    }
}
