// Stand-in for Firebase's FirebaseApp: named apps kept in memory.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static final Map<String, FirebaseApp> apps = new HashMap<>();

    private final String name;

    private FirebaseApp(String name) {
        this.name = name;
    }

    /**
     * Options and context are dropped, unlike Firebase, which keeps the options and trims the
     * name.
     */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (apps.containsKey(name)) throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        FirebaseApp app = new FirebaseApp(name);
        apps.put(name, app);
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = apps.get(name);
        if (app == null) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        return app;
    }

    public String getName() {
        return name;
    }
}
