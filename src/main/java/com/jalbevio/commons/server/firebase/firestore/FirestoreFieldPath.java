package com.jalbevio.commons.server.firebase.firestore;

/**
 * A field path given by its segments, or the special path of the document id.
 */
public final class FirestoreFieldPath {
    final boolean documentId;
    final String[] fieldNames;

    private FirestoreFieldPath(boolean documentId, String... fieldNames) {
        this.documentId = documentId;
        this.fieldNames = fieldNames;
    }

    public static FirestoreFieldPath documentId() {
        return new FirestoreFieldPath(true);
    }

    public static FirestoreFieldPath of(String... fieldNames) {
        return new FirestoreFieldPath(false, fieldNames);
    }
}
