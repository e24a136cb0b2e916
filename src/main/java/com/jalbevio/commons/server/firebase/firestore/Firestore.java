/*
 * Static entry point that caches one FirestoreDatabase per name, created on first request through
 * Platform. It also offers helpers for timestamp strings and for turning an object into a map
 * through a Gson round trip.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Platform;

public final class Firestore {

	/**
	 * Name-to-database cache. clearDatabases empties it, so the next getDatabase call for a name
	 * creates a fresh instance.
	 */
	private final static Map<String, FirestoreDatabase> databases = new HashMap<>();
	private final static Gson gson = new Gson();

	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void clearDatabases() {
	    databases.clear();
    }

	public static String getCurrentTimeStamp() {
		SimpleDateFormat sdfDate = new SimpleDateFormat(TIMESTAMP_FORMAT);
		Date now = new Date();

		return sdfDate.format(now);
	}

	public static FirestoreDatabase getDatabase() {
		return getDatabase("default");
	}

	@SuppressWarnings("unchecked")
    public static Map<String, Object> convertDataToMap(Object data) {
	    Object map = null;
	    Class<?> clazz = data.getClass();
        if(!clazz.isPrimitive() && clazz != String.class)
        {
            // Serializes the object to JSON and parses it back as Object, so a JSON object comes
            // back as a Map. An Integer comes back as a Double and yields the empty map below, and
            // a String skips this step and also yields the empty map.
            map = gson.fromJson(gson.toJson(data), Object.class);
        }

	    if (map instanceof Map)
        {
            return (Map<String, Object>) map;

        }
        else
        {
            return new HashMap<>();
        }
    }

	public static FirestoreDatabase getDatabase(String database) {

		FirestoreDatabase db = databases.get(database);
		if (db == null) {
			db = Platform.getPlatform().getInstance(FirestoreDatabase.class, database);
			databases.put(database, db);
		}
		return db;
	}

	public static String getTimestampKey(String key) {
		// With key "abc" the result is the current time in TIMESTAMP_FORMAT followed by " (abc)".
		// A null key gives the bare timestamp.
		return key != null ? String.format("%s (%s)", getCurrentTimeStamp(), key) : getCurrentTimeStamp();
	}
}
