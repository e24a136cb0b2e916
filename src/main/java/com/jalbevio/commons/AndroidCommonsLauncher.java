/*
 * Base Android activity that starts a libGDX game. onCreate registers the activity with
 * AndroidConfig and reads debug and billing switches from the launch extras. It then installs its
 * own file and audio back ends in the global Gdx fields, starts third-party SDKs only when privacy
 * consent exists, and instantiates the game class named by AppConfig. If Gdx.app is already set in
 * this process, the app's static singletons are first cleared by reflection. A notification id
 * from the intent is posted through ThreadUtils, and a coupon is registered as an EventManager
 * start action. onResume puts this activity's file and audio objects back into Gdx.
 */
package com.jalbevio.commons;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.jalbevio.commons.account.AbstractAccountData;
import com.jalbevio.commons.account.AccountManager;
import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.account.apple.AppleAuthenticationManager;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.billing.Coupon;
import com.jalbevio.commons.billing.CouponManager;
import com.jalbevio.commons.events.EventManager;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.gamecenter.GameCenterManager;
import com.jalbevio.commons.graphics.AppBatch;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.graphics.Assets;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.notifications.NotificationManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.jalbevio.commons.server.firebase.database.AndroidFirebaseDatabaseReference;
import com.jalbevio.commons.server.firebase.database.FirebaseDatabase;
import com.jalbevio.commons.server.firebase.database.FirebaseDatabaseServerTimestamp;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.storage.StorageManager;
import com.jalbevio.commons.util.AppInstallTracker;
import com.jalbevio.commons.util.Debug;
import com.jalbevio.commons.util.ThreadUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.FasterAndroidAudio;
import com.badlogic.gdx.backends.android.FasterAndroidFiles;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;

import com.jalbevio.commons.util.PlayServicesHelper;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.ads.AdsManager;
import org.robovm.pods.android.AndroidConfig;

public abstract class AndroidCommonsLauncher extends AndroidApplication {
    public static final int NONE = 0;
    /**
     * Kept so onResume can restore Gdx.files, the global field that onCreate also sets.
     */
    private FasterAndroidFiles files;

    /**
     * Asks the Play install-referrer service for the referrer and passes it to callback: a UTF-8
     * URL-decoded string on success, otherwise null. The client is built from AndroidConfig's
     * launch activity, which onCreate sets.
     */
    public static void getAndroidReferrer(final Callback1<String> callback) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(AndroidConfig.getLaunchActivity()).a();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Every branch ends in a callback call, so a failed or unsupported setup still
                // answers with null. An exception while reading or decoding also leads to null.
                switch (responseCode) {
                    case InstallReferrerResponse.OK:
                        // Connection established
                        try {
                            String referrer = URLDecoder.decode(referrerClient.b().a(),"UTF-8");
                            Log.debug("Received Android referrer: " + referrer);
                            callback.invoke(referrer);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            callback.invoke(null);
                        }
                        break;

                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        callback.invoke(null);
                        break;

                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    default:
                        // Connection couldn't be established
                        callback.invoke(null);
                        break;
                }
                // The connection is closed after any setup result, so each call reads the referrer
                // once. Disconnects are ignored below and nothing retries.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * The lock flag is reset before the listener is added, so database references stay locked
     * until an auth-state change arrives whose firebaseAuth.h() is non-null. Exceptions from the
     * Firebase part are printed and swallowed so launch carries on; the FacebookSdk call sits
     * outside the try.
     */
    public static void initializeSDKs() {
        FacebookSdk.j();
        try {
            AndroidFirebaseDatabaseReference.UNLOCKED = false;
            FirebaseAuth.getInstance().e(firebaseAuth -> {
                java.io.PrintStream out = System.out;
                out.println("Firebase authentication state changed");
                if (firebaseAuth.h() != null) {
                    out.println("Firebase database functionality unlocked");
                    AndroidFirebaseDatabaseReference.UNLOCKED = true;
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a String when a coupon extra exists, and that extra wins over the others. Otherwise
     * it returns a Coupon built from type and amount, or null when either of those is missing. The
     * Object return type lets onCreate branch with instanceof.
     */
    protected Object getCouponFromIntent(Intent intent) {
        if (intent.hasExtra("coupon")) {
            return intent.getStringExtra("coupon");

        } else if (intent.hasExtra("type") && intent.hasExtra("amount")) {
            String type = intent.getStringExtra("type");
            String amountStr = intent.getStringExtra("amount");
            long amount;
            try {
                // An unparsable or absent amount falls back to 1, so amount "ten" gives a Coupon
                // with amount 1. parseLong also throws NumberFormatException for null.
                amount = Long.parseLong(amountStr);

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                amount = 1;
            }

            String operation = intent.getStringExtra("operation");
            // Operation defaults to "i" when absent, while bundleId may stay null.
            if (operation == null) {
                operation = "i";
            }
            String bundleId = intent.getStringExtra("bundleId");
            return new Coupon(type, amount, operation, bundleId);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to AndroidConfig after the framework has handled it.
        AndroidConfig.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
        // initialize() takes its audio from here: the one that onCreate set up stays
        return audio != null ? audio : super.createAudio(context, config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset and registration come before super.onCreate, so AndroidConfig holds this activity,
        // not state left from a previous instance, before the framework setup runs.
        AndroidConfig.reset(); // when we recreate after being killed
        AndroidConfig.setLaunchActivity(this);
        super.onCreate(savedInstanceState);

        GoogleApiAvailability.n().makeGooglePlayServicesAvailable(this);

        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            String suExtra = extras.getString("su");
            // Each switch turns on only for the value "true" in any letter case, and nothing here
            // turns a flag off. debug_ads also enables debug mode.
            if ("true".equalsIgnoreCase(suExtra)) {
                Debug.setSuperUser(true);
            }

            String debugExtra = extras.getString("debug");
            if ("true".equalsIgnoreCase(debugExtra)) {
                Debug.setDebugMode(true);
            }

            String debugAdsExtra = extras.getString("debug_ads");
            if ("true".equalsIgnoreCase(debugAdsExtra)) {
                Debug.setDebugMode(true);
                AdsManager.getInstance().getSettings().setDebug(true);
            }

            String testBillingExtra = extras.getString("test_billing");
            if ("true".equalsIgnoreCase(testBillingExtra)) {
                Debug.setTestBilling(true);
            }
        }

        // A non-null Gdx.app means static state from an earlier activity survives in this process.
        // The singletons are therefore cleared before the game is built.
        if (Gdx.app != null) {
            System.err.println("App is recreated after memory cleanup!");
            resetSingletons();
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = true;

        // Files and audio are installed before initialize, so createAudio returns this
        // FasterAndroidAudio instead of building another.
        files = new FasterAndroidFiles(getAssets(), this, true);
        Gdx.files = files;
        audio = new FasterAndroidAudio(this, config);
        Gdx.audio = audio;
        PlayServicesHelper.attach(this);

        // Without consent these SDKs are not started here.
        if (PrivacyManager.getInstance().hasConsent()) {
            initializeSDKs();
        }

        try {
            // The game class is created reflectively and needs an accessible no-argument
            // constructor. On InstantiationException or IllegalAccessException the error is
            // printed and initialize is never called.
            initialize(AppConfig.getInstance().getGameClass().newInstance(), config);

        } catch (InstantiationException | IllegalAccessException ex) {
            ex.printStackTrace();
        }

        String notificationId = getIntent().getStringExtra("notification_id");
        if (notificationId != null) {
            // Notification handling is posted through ThreadUtils rather than run inside onCreate.
            ThreadUtils.postRunnable(() -> NotificationManager.getInstance().receivedNotification(notificationId));
        }

        final Object couponFromIntent = getCouponFromIntent(getIntent());
        if (couponFromIntent != null) {
            // The coupon is acted on only when EventManager runs its start actions. A String goes
            // to getCoupon with a null second argument, and a Coupon goes to handleCoupon.
            EventManager.getInstance().registerStartAction(() -> {
                if (couponFromIntent instanceof Coupon) {
                    CouponManager.getInstance().handleCoupon((Coupon) couponFromIntent);

                } else if (couponFromIntent instanceof String) {
                    CouponManager.getInstance().getCoupon((String)couponFromIntent, null);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidConfig.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidConfig.onResume();
        // Gdx.files and Gdx.audio are global, so each resume points them back at this activity's
        // objects.
        Gdx.files = files;
        Gdx.audio = audio;
        GoogleApiAvailability.n().makeGooglePlayServicesAvailable(this);
    }

    /**
     * Clears a singleton by setting its declared static field named instance to null. A class
     * without that field, or whose field is not static, only produces a printed stack trace.
     */
    protected void resetSingleton(Class<?> clazz) {
        Log.debug("Reset singleton " + clazz);
        try {
            Field field = clazz.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each class is reset on its own, so one failure does not stop the rest. Firebase caches are
     * emptied through their own clear methods rather than by the reflective reset.
     */
    protected void resetSingletons() {
        resetSingleton(AppConfig.class);
        resetSingleton(StorageManager.class);
        resetSingleton(CommonsData.class);
        resetSingleton(ServerConfig.class);
        resetSingleton(AccountManager.class);
        resetSingleton(AbstractAccountData.class);
        resetSingleton(AppleAuthenticationManager.class);
        resetSingleton(AuthenticationData.class);
        resetSingleton(AudioManager.class);
        resetSingleton(CouponManager.class);
        resetSingleton(EventManager.class);
        resetSingleton(FacebookManager.class);
        resetSingleton(FacebookSettings.class);
        resetSingleton(GameCenterManager.class);
        resetSingleton(AppBatch.class);
        resetSingleton(AppSkin.class);
        resetSingleton(Assets.class);
        resetSingleton(Localization.class);
        resetSingleton(NotificationManager.class);
        resetSingleton(AppNotification.class);
        resetSingleton(DialogManager.class);
        resetSingleton(Navigation.class);
        resetSingleton(ScreenManager.class);
        resetSingleton(PrivacyManager.class);
        resetSingleton(AppInstallTracker.class);

        FirebaseCloudFunctions.clearInstances();
        FirebaseDatabase.clearReferences();
        Firestore.clearDatabases(); 
        resetSingleton(FirebaseDatabaseServerTimestamp.class);


    }
}
