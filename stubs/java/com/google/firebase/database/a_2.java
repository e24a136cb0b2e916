// Stand-in for the Realtime Database's DataSnapshot (under the name the code uses).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class a_2 {
    private final String key;
    private final Object value;

    a_2(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The value: a map, String, Long, Double or Boolean, or null. */
    public Object f() {
        return value;
    }

    /** Whether there is a value. */
    public boolean b() {
        return value != null;
    }

    /** The children, in the order they were read. */
    public Iterable<a_2> c() {
        List<a_2> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new a_2((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    /** The key, null at the root. */
    public String d() {
        return key;
    }
}
