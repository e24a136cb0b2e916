// Stand-in for Firebase Messaging: the subscribed topics, the auto-init flag and the install's token, kept in memory.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private volatile boolean autoInitEnabled = true;
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to a topic. */
    public Task<Void> M(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Unsubscribes from a topic. */
    public Task<Void> P(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Sets whether messaging starts by itself. */
    public void H(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    /** The install's registration token, made the first time it is asked for. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}
