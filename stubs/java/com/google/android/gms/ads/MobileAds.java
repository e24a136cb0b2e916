// Stand-in for the Google Mobile Ads SDK's MobileAds: initializes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private static float appVolume = 1f;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Reports completion at once, on the calling thread, with an empty status.
        listener.onInitializationComplete(new InitializationStatus() { });
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
