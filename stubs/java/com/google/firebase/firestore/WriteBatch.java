// Stand-in for Firestore's WriteBatch: writes collected, then applied to the store all together or not at all.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    interface Write {
        void apply(Map<String, Map<String, Object>> docs) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference doc, Object data) {
        return set(doc, data, null);
    }

    /** Without options the document is replaced; with them the data is merged into it. */
    public WriteBatch set(DocumentReference doc, Object data, SetOptions options) {
        // Only maps are accepted and anything else fails this cast, unlike Firestore, which also
        // maps plain objects to fields.
        Map<?, ?> fields = (Map<?, ?>) data;
        writes.add(docs -> {
            Map<String, Object> next = options == null ? new LinkedHashMap<>() : copyOf(docs.get(doc.path));
            if (options == null || options.fields == null) {
                for (Map.Entry<?, ?> e : fields.entrySet()) write(next, String.valueOf(e.getKey()), e.getValue(), options != null);
            } else {
                for (FieldPath field : options.fields) {
                    Object value = field.valueIn(fields);
                    // A listed field missing from the data is skipped, unlike Firestore, which
                    // rejects the set call.
                    if (value != FieldPath.MISSING) write(field.parentIn(next), field.last(), value, false);
                }
            }
            docs.put(doc.path, next);
        });
        return this;
    }

    /** Dotted keys name nested fields. The document must exist. */
    public WriteBatch update(DocumentReference doc, Map<String, Object> data) {
        writes.add(docs -> {
            if (!docs.containsKey(doc.path)) throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + doc.path);
            Map<String, Object> next = copyOf(docs.get(doc.path));
            for (Map.Entry<String, Object> e : data.entrySet()) {
                FieldPath field = FieldPath.fromDots(e.getKey());
                write(field.parentIn(next), field.last(), e.getValue(), false);
            }
            docs.put(doc.path, next);
        });
        return this;
    }

    public WriteBatch delete(DocumentReference doc) {
        writes.add(docs -> docs.remove(doc.path));
        return this;
    }

    public Task<Void> commit() {
        // The batch stays usable after commit here, unlike Firestore, which rejects further writes
        // or commits on a committed batch.
        return firestore.commit(writes);
    }

    /** Puts a value under a key, applying sentinels; with merge, a map is merged into the map already there. */
    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> target, String key, Object value, boolean merge) {
        FieldValue sentinel = FieldValue.from(value);
        if (sentinel != null) {
            if (sentinel.isDelete()) target.remove(key);
            else target.put(key, sentinel.applyTo(target.get(key)));
        } else if (value instanceof Map) {
            Object old = target.get(key);
            Map<String, Object> map = merge && old instanceof Map ? copyOf((Map<String, Object>) old) : new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) write(map, String.valueOf(e.getKey()), e.getValue(), merge);
            target.put(key, map);
        } else {
            target.put(key, copy(value));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copyOf(Map<String, Object> map) {
        return map == null ? new LinkedHashMap<>() : (Map<String, Object>) copy(map);
    }

    /** A deep copy of maps and lists, so stored documents and what callers hold never share them. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(String.valueOf(e.getKey()), copy(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) value) list.add(copy(o));
            return list;
        }
        return value;
    }
}
