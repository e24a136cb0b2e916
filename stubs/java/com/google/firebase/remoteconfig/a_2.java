// Stand-in for Remote Config's FirebaseRemoteConfig (under the name the code uses): answers from the defaults set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fb.p_2;
import fb.q_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 instance = new a_2();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();

    /** The instance. */
    public static a_2 n() {
        return instance;
    }

    /** Applies settings; the stand-in has none that change anything. */
    public Task<Void> z(p_2 settings) {
        return Tasks.forResult(null);
    }

    /** Sets the defaults, each kept as its string form. */
    public Task<Void> B(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> e : values.entrySet()) defaults.put(e.getKey(), String.valueOf(e.getValue()));
        return Tasks.forResult(null);
    }

    /** Fetches; there is no server, so nothing new arrives. */
    public Task<Void> j(long minimumFetchIntervalSeconds) {
        return Tasks.forResult(null);
    }

    /** Activates what was fetched: nothing, so false. */
    public Task<Boolean> h() {
        return Tasks.forResult(false);
    }

    /** A key's value: its default, or "" when it has none. */
    public q_2 q(String key) {
        return new q_2(defaults.getOrDefault(key, ""));
    }
}
