package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Writes collected until commit, then applied all together or not at all.
 */
public interface FirestoreWriteBatch {

    void commit(Callback1<Throwable> onComplete);

    FirestoreWriteBatch delete(FirestoreDocument document);

    FirestoreWriteBatch set(FirestoreDocument document, Object data);

    FirestoreWriteBatch set(FirestoreDocument document, Object data, FirestoreSetOptions options);

    FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> data);
}
