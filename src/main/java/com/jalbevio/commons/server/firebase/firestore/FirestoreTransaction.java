package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

/**
 * All gets must come before the writes. Writes return this for chaining.
 */
public interface FirestoreTransaction {

    /**
     * The body of a transaction; it may run more than once.
     */
    interface Function<T> {
        T apply(FirestoreTransaction transaction) throws Exception;
    }

    FirestoreTransaction delete(FirestoreDocument document);

    FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception;

    FirestoreTransaction set(FirestoreDocument document, Object data);

    FirestoreTransaction set(FirestoreDocument document, Object data, FirestoreSetOptions options);

    FirestoreTransaction update(FirestoreDocument document, Map<String, Object> data);
}
