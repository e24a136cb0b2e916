/*
 * Hands out FirebaseDatabaseReference objects cached per type string and prepares values before
 * they are written. For default and any custom string, the platform's instance is used unless
 * AppConfig sets restDatabase or the app runs on desktop; then a FirebaseRESTDatabaseReference is
 * built. company always uses REST. Helpers format the current local time for timestamp keys.
 */
package com.jalbevio.commons.server.firebase.database;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Platform;

public class FirebaseDatabase {
    /**
     * Keyed by the exact string passed; clearReferences empties it so the next lookup reads
     * AppConfig again.
     */
    private static final Map<String, FirebaseDatabaseReference> references = new HashMap<>();
    /**
     * 24-hour clock with seconds, formatted in the default time zone of SimpleDateFormat.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void clearReferences() {
        references.clear();
    }

    /**
     * Round-trips non-primitive values through JSON and, for maps, sets the
     * specified field to the server timestamp.
     */
    protected static Object convertValueForWrite(Gson gson, Object data, String timestampKey) {
        // Null is returned as null. getClass() of an object is never primitive, so boxed values
        // also take the JSON path and only a String is returned unchanged; for example a boxed
        // Integer 5 comes back as Double 5.0, because fixNumberParams rewrites only map entries.
        if(data != null) {
            Class<?> valueType = data.getClass();

            if(valueType.isPrimitive() || valueType == String.class) {
                return data;
            } else {
                // whole-number doubles are written back as longs
                data = fixNumberParams(gson.fromJson(gson.toJson(data), Object.class));
            }

            // Only a top-level map receives the timestamp entry; lists and other values ignore
            // timestampKey.
            if (timestampKey != null && data instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) data;
                map.put(timestampKey, FirebaseDatabaseServerTimestamp.getInstance());
            }
        }

        return data;
    }

    /**
     * Throws RuntimeException when the firebase section or the needed project id is missing,
     * before anything is cached.
     */
    private static FirebaseDatabaseReference createInstance(String type) {
        if(!references.containsKey(type)) {

            AppConfig.FirebaseConfig firebaseConfig = AppConfig.getInstance().getFirebaseConfig();
            FirebaseDatabaseReference ref;

            if (firebaseConfig == null) {
                throw new RuntimeException("Need to setup firebase in app-config.json!");
            } else if(type.equalsIgnoreCase("default")) {
                if (firebaseConfig.projectId == null) {
                    throw new RuntimeException("Need to setup firebase.projectId in app-config.json!");
                }
                String databaseUrl = firebaseConfig.getDatabaseUrl();
                if(!firebaseConfig.restDatabase && Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    // Platform.getInstance receives the URL, so which implementation is returned
                    // depends on the platform.
                    ref = Platform.getPlatform().getInstance(FirebaseDatabaseReference.class, databaseUrl);
                } else {
                    ref = new FirebaseRESTDatabaseReference(databaseUrl);
                }
            } else if(type.equalsIgnoreCase("company")) {
                if (firebaseConfig.companyProjectId == null) {
                    throw new RuntimeException("Need to setup firebase.companyProjectId in app-config.json!");
                } else {
                    String databaseUrl = firebaseConfig.getDatabaseCompanyUrl();
                    ref = new FirebaseRESTDatabaseReference(databaseUrl);
                }
            } else {
                if(!firebaseConfig.restDatabase && Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    ref = Platform.getPlatform().getInstance(FirebaseDatabaseReference.class, type);
                } else {
                    ref = new FirebaseRESTDatabaseReference(type);
                }
            }

            references.put(type, ref);
        }
        return references.get(type);
    }

    /**
     * Only the top-level entries of a map are rewritten; nested maps and lists keep their doubles.
     * A whole value such as 3.0 becomes 3L, while 2.5 stays a Double.
     */
    private static Object fixNumberParams(Object data) {
        if(data instanceof Map<?, ?>) {
            for(Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                if(entry.getValue() instanceof Double) {
                    double value = (Double) entry.getValue();
                    if(value%1.0d == 0.0d) {
                        @SuppressWarnings("unchecked")
                        Map.Entry<Object, Object> setEntry = (Map.Entry<Object, Object>) entry;
                        setEntry.setValue((long)value);
                    }
                }
            }
        }
        return data;
    }

    public static FirebaseDatabaseReference getCompanyReference() {
        return createInstance("company");
    }

    public static String getCurrentTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT);
        return sdf.format(new Date());
    }

    public static FirebaseDatabaseReference getReference() {
        return createInstance("default");
    }

    /**
     * With a key, the result is the timestamp, a space and the key in parentheses, so key abc ends
     * in (abc); without one, it is the bare timestamp.
     */
    public static String getTimestampKey(String key) {
        if(key != null) {
            return String.format("%s (%s)", getCurrentTimeStamp(), key);
        }
        return getCurrentTimeStamp();
    }

    public static FirebaseDatabaseReference getReference(String type) {
        return createInstance(type);
    }

}
