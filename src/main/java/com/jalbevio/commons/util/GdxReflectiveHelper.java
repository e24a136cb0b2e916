/*
 * Provides libGDX files, the platform type and preferences before or without a running Gdx.app,
 * finding the backend by probing class names at runtime. findFilesClass is the shared step: it
 * sets both the backend files class and the platform type, which getAppType and getFiles compute
 * lazily and cache in static fields. getPreferences picks a platform-specific store and falls back
 * to Gdx.app.
 */
package com.jalbevio.commons.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbevio.commons.ads.AdSupport;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.FasterAndroidFiles;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.robovm.pods.android.AndroidConfig;

public final class GdxReflectiveHelper {

    private static Files files;
    private static Class<?> filesClass;
    private static Application.ApplicationType appType;

    /**
     * Probes iOS first, then desktop; if neither backend class loads, Android is assumed without
     * checking.
     */
    private static void findFilesClass() {
        //try to find the platform specific files classes
        try {
            filesClass = Class.forName("com.badlogic.gdx.backends.iosrobovm.IOSFiles");
            appType = Application.ApplicationType.iOS;
        } catch (ClassNotFoundException e) {
            try {
                filesClass = Class.forName("com.badlogic.gdx.backends.lwjgl.LwjglFiles");
                appType = Application.ApplicationType.Desktop;
            } catch (ClassNotFoundException e1) {
                filesClass = FasterAndroidFiles.class;
                appType = Application.ApplicationType.Android;
            }
        }
    }

    public static ApplicationType getAppType() {
        if (appType == null) {
            findFilesClass();
        }
        return appType;
    }

    /**
     * Built once and cached; a failed reflective step throws a RuntimeException and leaves files
     * null, so the next call tries again.
     */
    public static Files getFiles() {
        if (files == null) {
            findFilesClass();

            if (appType == ApplicationType.Android) {
                try {
                    Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
                    Class<?> contextClass = Class.forName("android.content.Context");
                    Class<?> contextWrapperClass = Class.forName("android.content.ContextWrapper");
                    // The application comes from the static getApplication on AndroidConfig; when
                    // that is null, the launch activity's application context is used instead.
                    Object application = AndroidConfig.class.getDeclaredMethod("getApplication").invoke(null);
                    if (application == null) {
                        Object launchActivity = AndroidConfig.class.getDeclaredMethod("getLaunchActivity").invoke(null);
                        if (launchActivity != null) {
                            application = contextClass.getMethod("getApplicationContext").invoke(launchActivity);
                        }
                    }
                    Object assets = contextClass.getMethod("getAssets").invoke(application);
                    // The application serves as both the asset source and the ContextWrapper
                    // argument.
                    files = (Files) filesClass.getDeclaredConstructor(assetManagerClass, contextWrapperClass, boolean.class).newInstance(assets, application, true);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not create AndroidFiles instance!", e);
                }
            } else {
                try {
                    // iOS and desktop backends are created through their no-argument constructors.
                    files = (Files) filesClass.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not create Files instance!", e);
                }
            }
        }
        return files;
    }

    /**
     * Never throws: any failure in a platform path is printed and the code falls through to
     * Gdx.app, and null comes back only when Gdx.app is also null.
     */
    public static Preferences getPreferences(String name) {
        ApplicationType appType = getAppType();
        if (appType == ApplicationType.iOS) {
            try {
                // Looks up a static getPreferences(String) on an iOS-only class loaded by name.
                Class<?> clazz = Class.forName("com.jalbevio.commons.files.MyIOSPreferences");
                Method method = clazz.getDeclaredMethod("getPreferences", String.class);
                return (Preferences) method.invoke(null, name);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (appType == ApplicationType.Android) {
            try {
                Class<?> applicationClass = Class.forName("android.app.Application");
                Method getPreferences = applicationClass.getMethod("getSharedPreferences", String.class, int.class);
                Constructor preferencesCon = AndroidPreferences.class.getDeclaredConstructor(SharedPreferences.class);
                // Opens the named SharedPreferences from the application held by AdSupport in
                // private mode and wraps it in libGDX's AndroidPreferences.
                return (Preferences) preferencesCon.newInstance(getPreferences.invoke(AdSupport.getApplication(), name, Context.MODE_PRIVATE));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Desktop reaches this directly; iOS and Android only after a failure above.
        Application app = Gdx.app;
        if (app != null) {
            return app.getPreferences(name);
        }
        return null;
    }

}
