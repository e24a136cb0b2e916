/*
 * Helpers the AdMob ad classes share: a default request, load-failure logging under the ads
 * manager's tag, and UI-thread dispatch.
 */
package org.robovm.pods.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.robovm.pods.Log;
import org.robovm.pods.Platform;

/**
 * What the AdMob ads share.
 */
final class AdMobUtil {

    private AdMobUtil() {
    }

    static AdRequest newAdRequest() {
        return new AdRequest.Builder().build();
    }

    static void printLoadError(String adType, LoadAdError error) {
        Log.err(AdsManager.TAG, adType + " failed to load: " + error);
    }

    /**
     * Without an Android launch activity the runnable runs at once, on the caller's thread.
     */
    static void runOnUIThread(Runnable runnable) {
        Platform.getPlatform().runOnUIThread(runnable);
    }
}
