package com.jalbevio.commons;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * The game's Android application. The SDKs it starts for the application run only once the player
 * allows data processing.
 */
public class AndroidCommonsApplication extends Application {

    public static void initializeSDKs(Application application) {
        FacebookSdk.j();
    }
}
