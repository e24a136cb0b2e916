// Stand-in for the Google Mobile Ads SDK's AppOpenAd: loads at once, shows and closes.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {

    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Loads succeed at once on the calling thread, while the real load is asynchronous and can
        // fail.
        callback.onAdLoaded(new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        present(() -> { });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
