// Stand-in for Remote Config's FirebaseRemoteConfig (under the name the code uses): the seed file's values over the defaults set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import fb.p_2;
import fb.q_2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final a_2 instance = new a_2();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> fetched = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();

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

    /**
     * Fetches the "remoteConfig" block of the JSON file that the system property "standin.seed" names, if one is
     * given: {"[key]": value}, each value kept as its JSON text.
     */
    public Task<Void> j(long minimumFetchIntervalSeconds) {
        fetched.clear();
        String seed = System.getProperty("standin.seed");
        if (seed != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(seed), StandardCharsets.UTF_8)) {
                JsonElement block = JsonParser.parseReader(reader).getAsJsonObject().get("remoteConfig");
                if (block != null) {
                    for (Map.Entry<String, JsonElement> e : block.getAsJsonObject().entrySet()) fetched.put(e.getKey(), e.getValue().toString());
                }
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(null);
    }

    /** Activates what was fetched; true if that changed the values. */
    public Task<Boolean> h() {
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    /** A key's value: the fetched one, else its default, or "" when it has neither. */
    public q_2 q(String key) {
        return new q_2(active.getOrDefault(key, defaults.getOrDefault(key, "")));
    }
}
