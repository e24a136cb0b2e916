/*
 * Android side of ads network setup: initializes the Google Mobile Ads SDK or connects Tapjoy,
 * depending on the requested network, and reports the outcome through the completion callback. It
 * also turns the app mute flag into the SDK's app volume.
 */
package org.robovm.pods.ads;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

final class AndroidAdsNetworkSetup implements AdsNetworkSetup {

    /**
     * Looked up from AndroidConfig under the AdsManager.class key on each call, so setup uses
     * whatever activity is registered at that moment.
     */
    private static Activity activity() {
        return AndroidConfig.getActivity(AdsManager.class);
    }

    @Override
    public void setAppMuted(final boolean muted) {
        // Muted gives a volume of 0.1, and unmuted gives the full 1.0.
        MobileAds.setAppVolume(muted ? 0.1f : 1f);
    }

    @Override
    public void setup(final AdsNetwork adNetwork, final Callback1<Boolean> completion, final String... keys) {
        // Only AdMob and Tapjoy have cases here; any other network leaves the switch without
        // calling completion.
        switch (adNetwork) {
            case AdMob:
                // completion gets true once initialization calls back, whatever the status holds.
                MobileAds.initialize(activity(), (InitializationStatus status) -> {
                    if (completion != null) {
                        completion.invoke(true);
                    }
                });
                break;
            case Tapjoy:
                // Only keys[0], the sdkKey, is read, and extra keys are ignored. When called from
                // AdsManager.setupNetwork, this exception is caught there and reported as onFail.
                if (keys.length < 1) {
                    throw new IllegalArgumentException("Need to specify 1 key for Tapjoy: sdkKey");
                }
                // Connects with the application context and an empty flags table; the listener
                // turns connect failure into false and success into true.
                Tapjoy.connect(
                        AndroidConfig.getApplication(),
                        keys[0],
                        new Hashtable<>(),
                        new TJConnectListener() {
                            @Override
                            public void onConnectFailure(final int code, final String message) {
                                if (completion != null) {
                                    completion.invoke(false);
                                }
                            }

                            @Override
                            public void onConnectSuccess() {
                                if (completion != null) {
                                    completion.invoke(true);
                                }
                            }
                        }
                );
                break;
        }
    }
}
