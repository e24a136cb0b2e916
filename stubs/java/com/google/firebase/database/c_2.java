// Stand-in for the Realtime Database's FirebaseDatabase (under the name the code uses): one JSON tree in memory.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    private static final c_2 instance = new c_2();
    private static final Gson gson = new Gson();

    private Map<String, Object> root = new LinkedHashMap<>();

    /** The database at a URL; the stand-in keeps one tree for every URL. */
    public static c_2 c(String url) {
        return instance;
    }

    public static c_2 getInstance() {
        return instance;
    }

    /** The root reference. */
    public b_2 d() {
        return new b_2(this, new ArrayList<>());
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return normalize(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(List<String> path, Object value) {
        value = normalize(value);
        if (path.isEmpty()) {
            root = value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
            return;
        }
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) node.put(key, child = new LinkedHashMap<String, Object>());
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last);
        else node.put(last, value);
    }

    /**
     * A copy in the database's own terms: objects as maps (arrays as maps by index), whole numbers as
     * Long, a server timestamp {".sv": "timestamp"} as the time now, and null or empty nodes removed.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d % 1.0 == 0.0 && Math.abs(d) < 9.0E18 ? (Object) ((Number) value).longValue() : (Object) d;
        }
        if (value instanceof List) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) map.put(String.valueOf(i), ((List<?>) value).get(i));
            return normalize(map);
        }
        if (value instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) value;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) return System.currentTimeMillis();
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        return normalize(gson.fromJson(gson.toJson(value), Object.class));
    }
}
