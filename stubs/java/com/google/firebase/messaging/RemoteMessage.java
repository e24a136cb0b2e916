// Stand-in for Firebase Messaging's RemoteMessage: a message id and its data, read from the delivered extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's data: every string extra that isn't one of the messaging service's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The message id. */
    public String E2() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }
}
