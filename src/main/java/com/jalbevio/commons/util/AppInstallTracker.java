/*
 * Reports the app's first install to a cloud function once per installation and remembers the
 * network the server attributes the user to. A caller sets a Configuration listing networks, then
 * calls trackInstall; on iOS and Android it gathers advertising identifiers, and on Android the
 * install referrer, possibly across several asynchronous callbacks, into a TrackingData. The
 * private trackInstall checks that data and posts it; only a successful response writes the
 * tracked flag and the network to secure preferences, which hasTracked and isUserAcquired read.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.ads.AdSupport;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.storage.SecurePreferences;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robovm.pods.Log;

public final class AppInstallTracker {

    private static final String TRACKED_KEY = "appInstallTracked";
    private static final String ATTRIBUTED_NETWORK_KEY = "appUserAttributedToNetwork";
    private static final String TAG = AppInstallTracker.class.getSimpleName();

    /**
     * Created lazily by getInstance on first use; the private constructor keeps this the only
     * instance.
     */
    private static AppInstallTracker instance;
    private Configuration configuration;

    public static AppInstallTracker getInstance() {
        if (instance == null) {
            instance = new AppInstallTracker();
        }
        return instance;
    }

    public boolean hasTracked() {
        return StorageManager.getInstance().getPreferences().getBoolean(TRACKED_KEY);
    }

    public boolean isUserAcquired() {
        // True only after a successful response that carried an attributed network; a response
        // without one leaves the key unset.
        return StorageManager.getInstance().getPreferences().getString(ATTRIBUTED_NETWORK_KEY) != null;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * Does nothing on desktop and other platforms, or once the tracked flag is set; without a
     * configuration it only logs.
     */
    public void trackInstall() {
        ApplicationType type = Gdx.app.getType();
        if (type == ApplicationType.iOS || type == ApplicationType.Android) {
            if (configuration != null) {
                if (!hasTracked()) {
                    final TrackingData data = new TrackingData(configuration.networks);
                    String advertisingId = AdSupport.getAdvertisingId();
                    if (type == ApplicationType.Android) {
                        String fallbackId = AdSupport.getAndroidId();
                        // If either identifier is already known, both are stored, even if one is
                        // null, and only the referrer still has to be fetched before posting.
                        if (advertisingId != null || fallbackId != null) {
                            data.setAdId(advertisingId);
                            data.setAndroidId(fallbackId);
                            AdSupport.getAndroidReferrer(referrer -> {
                                data.setAndroidReferrer(referrer);
                                trackInstall(data);
                            });
                        } else {
                            // Neither identifier is cached, so both are fetched first and the
                            // referrer lookup is chained inside that callback.
                            AdSupport.fetchAdvertisingId(advertisingData -> {
                                data.setAdId(advertisingData.advertisingId);
                                data.setAndroidId(advertisingData.androidId);
                                AdSupport.getAndroidReferrer(referrer -> {
                                    data.setAndroidReferrer(referrer);
                                    trackInstall(data);
                                });
                            });
                        }
                    } else {
                        if (advertisingId != null) {
                            data.setAdId(advertisingId);
                            trackInstall(data);
                        } else if (!AdSupport.isAdTrackingLimited()) {
                            AdSupport.fetchAdvertisingId(advertisingData -> {
                                data.setAdId(advertisingData.advertisingId);
                                data.setAndroidId(advertisingData.androidId);
                                trackInstall(data);
                            });
                        }
                    }
                }
            } else {
                Log.debug(TAG, "No install tracking without configuration!");
            }
        }
    }

    private void trackInstall(TrackingData data) {
        // Rejects data without the platform's required identifier, so nothing is sent and the next
        // trackInstall call starts over.
        if (data.verify()) {
            FirebaseCloudFunctions.getInstance().postFunction("trackInstall", data, TrackingResponse.class, (response, resp, error) -> {
                if (error == null) {
                    Log.debug(TAG, "Install successfully tracked!");
                    SecurePreferences preferences = StorageManager.getInstance().getPreferences();
                    preferences.putBoolean(TRACKED_KEY, true);
                    String network = response.attributedNetwork;
                    if (network != null) {
                        preferences.putString(ATTRIBUTED_NETWORK_KEY, network);
                    }
                    preferences.flush();
                } else {
                    // The flag stays false on failure, so a later trackInstall call repeats the
                    // whole collection.
                    Log.err(TAG, "Failed to track install: " + error.getMessage());
                    error.printStackTrace();
                }
            });
        } else {
            Log.err(TAG, "Failed to track install: Missing required tracking data!");
        }
    }

    private AppInstallTracker() {}

    /**
     * Request body for the cloud function; platform holds the enum name of the running platform
     * type, such as Android or iOS.
     */
    private static class TrackingData {
        public final String bundleId;
        public final String platform;
        public final List<Map<String, String>> networks;
        public String androidAdId;
        public String iosAdId;
        public String androidId;
        public String androidReferrer;

        public TrackingData(List<Map<String, String>> networks) {
            this.bundleId = AppConfig.getInstance().getPackageName();
            this.platform = Gdx.app.getType().name();
            this.networks = networks;
        }

        /**
         * Routes the identifier to the field of the running platform; on any other platform it is
         * dropped.
         */
        public void setAdId(String adId) {
            if (Gdx.app.getType() == ApplicationType.iOS) {
                this.iosAdId = adId;
            } else if (Gdx.app.getType() == ApplicationType.Android) {
                this.androidAdId = adId;
            }
        }

        public boolean verify() {
            if (Gdx.app.getType() == ApplicationType.iOS) {
                return bundleId != null && networks != null && iosAdId != null;
            } else if (Gdx.app.getType() == ApplicationType.Android) {
                // Android accepts either the advertising ID or the Android ID; the referrer is
                // never required.
                return bundleId != null && networks != null && (androidAdId != null || androidId != null);
            } else {
                return false;
            }
        }

        public void setAndroidId(String fallbackId) {
            this.androidId = fallbackId;
        }

        public void setAndroidReferrer(String referrer) {
            this.androidReferrer = referrer;
        }
    }

    public static class Configuration {
        private final List<Map<String, String>> networks;

        public Configuration() {
            this.networks = new ArrayList<>();
        }

        /**
         * Reads appId as key, value pairs: addNetwork("a", "appId", "42") gives {appId=42,
         * name=a}. A null or odd-length array yields a map holding only the name.
         */
        public Configuration addNetwork(String name, String... appId) {
            Map<String, String> map = new HashMap<>();
            if (appId != null && appId.length % 2 == 0) {
                for (int i = 0; i < appId.length; i+=2) {
                    map.put(appId[i], appId[i + 1]);
                }
            }
            return addNetwork(name, map);
        }

        /**
         * The given map is changed in place and kept, so it must be mutable; a "name" key already
         * in it is overwritten.
         */
        public Configuration addNetwork(String name, Map<String, String> data) {
            data.put("name", name);
            networks.add(data);
            return this;
        }
    }

    /**
     * Only attributedNetwork is read from the server's answer; it may be null.
     */
    private static class TrackingResponse {
        public String attributedNetwork;
    }
}
