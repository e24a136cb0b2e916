package com.jalbevio.commons.server.firebase.database;

import java.util.HashMap;

/**
 * The value {".sv": "timestamp"} that the database replaces with its own time on write. It is a
 * map, so it is written the same way natively and as REST JSON.
 */
public final class FirebaseDatabaseServerTimestamp extends HashMap<String, String> {

    private static FirebaseDatabaseServerTimestamp instance;

    public static FirebaseDatabaseServerTimestamp getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabaseServerTimestamp();
        }
        return instance;
    }

    private FirebaseDatabaseServerTimestamp() {
        put(".sv", "timestamp");
    }
}
