// Stand-in for Firestore's FieldPath: a path of field names, or the document id.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FieldPath {
    /** What a lookup gives for a field the document doesn't have (null is a value). */
    static final Object MISSING = new Object();
    private static final FieldPath DOCUMENT_ID = new FieldPath(null);

    /** Null for the document id. */
    final List<String> names;

    private FieldPath(List<String> names) {
        this.names = names;
    }

    public static FieldPath of(String... names) {
        return new FieldPath(Arrays.asList(names));
    }

    public static FieldPath documentId() {
        return DOCUMENT_ID;
    }

    static FieldPath fromDots(String path) {
        return of(path.split("\\."));
    }

    Object valueIn(Map<?, ?> data) {
        Object value = data;
        for (String name : names) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) return MISSING;
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /** The map that holds the last name, made on the way where missing. */
    @SuppressWarnings("unchecked")
    Map<String, Object> parentIn(Map<String, Object> data) {
        for (String name : names.subList(0, names.size() - 1)) {
            Object child = data.get(name);
            if (!(child instanceof Map)) data.put(name, child = new LinkedHashMap<String, Object>());
            data = (Map<String, Object>) child;
        }
        return data;
    }

    String last() {
        return names.get(names.size() - 1);
    }
}
