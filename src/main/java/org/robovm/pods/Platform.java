package org.robovm.pods;

import java.lang.reflect.Constructor;

import org.robovm.pods.android.AndroidConfig;

/**
 * Reaches the implementations of the current platform. The implementation of a type
 * {@code p.Name} for a network {@code N} is the class {@code p.<Type>NameN} in the same package,
 * where a leading "Native" of the name is left out: on Android {@code BannerAd} for AdMob is
 * {@code AndroidBannerAdAdMob} and {@code NativeLogger} is {@code AndroidLogger}. Where the
 * platform has no such class the headless one ({@code p.HeadlessNameN}) is used, and where
 * neither exists the caller gets null.
 */
public final class Platform {

    private static final Platform PLATFORM = new Platform();
    private static final String TYPE = detectType();

    private Platform() {
    }

    private static String detectType() {
        try {
            Class.forName("android.app.Activity", false, Platform.class.getClassLoader());
            return "Android";
        } catch (ClassNotFoundException e) {
            return "Headless";
        }
    }

    public static Platform getPlatform() {
        return PLATFORM;
    }

    /**
     * "Android", or "Headless" where no platform runs the app.
     */
    public static String getType() {
        return TYPE;
    }

    /**
     * A new instance of the platform class for {@code type}, created with {@code args}, or null.
     */
    public <T> T getInstance(Class<T> type, Object... args) {
        return getInstance((String) null, type, args);
    }

    @SuppressWarnings("unchecked")
    public <T> T getInstance(String network, Class<T> type, Object... args) {
        return (T) create(type, network, args);
    }

    /**
     * As getInstance, for a type whose platform class implements another interface than the type
     * itself (the event trackers: {@code FacebookEventTracker} is served by an
     * {@code EventTracking}).
     */
    public Object create(Class<?> type, String network, Object... args) {
        String name = type.getSimpleName();
        if (name.startsWith("Native")) {
            name = name.substring("Native".length());
        }
        String suffix = name + (network != null ? network : "");
        for (String platform : new String[] {TYPE, "Headless"}) {
            Class<?> cls;
            try {
                cls = Class.forName(type.getPackage().getName() + "." + platform + suffix);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
                    if (constructor.getParameterCount() == args.length) {
                        constructor.setAccessible(true);
                        return constructor.newInstance(args);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not create " + cls.getName(), e);
            }
            throw new IllegalArgumentException(cls.getName() + " has no constructor for " + args.length + " arguments");
        }
        return null;
    }

    /**
     * Runs the runnable on Android's UI thread of the launch activity; without one, at once.
     */
    public void runOnUIThread(Runnable runnable) {
        if (TYPE.equals("Android") && AndroidConfig.getLaunchActivity() != null) {
            AndroidConfig.getLaunchActivity().runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }
}
