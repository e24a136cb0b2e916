// Stand-in for Firebase Messaging: the subscribed topics and the auto-init flag, kept in memory.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new CopyOnWriteArraySet<>();
    private volatile boolean autoInitEnabled = true;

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
}
