// Stand-in for Firestore's DocumentSnapshot: a document's fields as they were when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    /** Null when the document doesn't exist. Stored maps are never changed after a commit. */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public DocumentReference getReference() {
        return reference;
    }

    public String getId() {
        return reference.getId();
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) WriteBatch.copy(data);
    }

    /**
     * Every snapshot gets the same fixed metadata, whereas Firestore's tells whether it came from
     * cache or has pending writes.
     */
    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.SERVER;
    }

    public boolean contains(String field) {
        return field(FieldPath.fromDots(field)) != FieldPath.MISSING;
    }

    public Object get(String field) {
        Object value = field(FieldPath.fromDots(field));
        return value == FieldPath.MISSING ? null : WriteBatch.copy(value);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public String getString(String field) {
        return (String) get(field);
    }

    Object field(FieldPath path) {
        if (path.names == null) return getId();
        return data == null ? FieldPath.MISSING : path.valueIn(data);
    }
}
