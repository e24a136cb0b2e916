package com.jalbevio.commons.ads;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.jalbevio.commons.AndroidCommonsLauncher;
import com.jalbevio.commons.util.ThreadUtils;

import org.robovm.pods.Callback1;
import org.robovm.pods.android.AndroidConfig;

/**
 * The device identifiers used for ads and install attribution. The advertising id comes from Play
 * services, looked up by class name, so it is null where they are not included or the user limits
 * ad tracking.
 */
public final class AdSupport {

    public static final class AdvertisingIdResult {
        public final String advertisingId;
        public final String androidId;

        AdvertisingIdResult(String advertisingId, String androidId) {
            this.advertisingId = advertisingId;
            this.androidId = androidId;
        }
    }

    private static String advertisingId;
    private static boolean adTrackingLimited;

    /**
     * Reads the advertising id off the calling thread, as Play services requires, and hands the
     * result to the callback on the game thread. The last result is kept for getAdvertisingId.
     */
    public static void fetchAdvertisingId(Callback1<AdvertisingIdResult> callback) {
        new Thread(() -> {
            String id = null;
            try {
                Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, getApplication());
                adTrackingLimited = (Boolean) info.getClass().getMethod("isLimitAdTrackingEnabled").invoke(info);
                if (!adTrackingLimited) {
                    id = (String) info.getClass().getMethod("getId").invoke(info);
                }
            } catch (ClassNotFoundException e) {
                // Play services ads are not in the build.
            } catch (Throwable t) {
                t.printStackTrace();
            }
            advertisingId = id;
            AdvertisingIdResult result = new AdvertisingIdResult(id, getAndroidId());
            ThreadUtils.postRunnable(() -> callback.invoke(result));
        }).start();
    }

    /**
     * The id of the last fetch, or null before one succeeded.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static String getAndroidId() {
        Application application = getApplication();
        return application != null ? Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) : null;
    }

    /**
     * Hands the decoded install referrer, or null, to the callback.
     */
    public static void getAndroidReferrer(Callback1<String> callback) {
        AndroidCommonsLauncher.getAndroidReferrer(callback);
    }

    public static Application getApplication() {
        return AndroidConfig.getApplication();
    }

    public static boolean isAdTrackingLimited() {
        return adTrackingLimited;
    }

    private AdSupport() {
    }
}
