/*
 * Reads, listens to, writes and deletes one document, and leads to its database, its parent
 * collection and its subcollections. Reads and listeners report to a FirestoreDocumentListener,
 * while writes and delete report to a Throwable callback.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback1;

/**
 * Reference to one document. Every onComplete may be null and gets null on success, the error
 * otherwise.
 */
public interface FirestoreDocument {

    FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener listener);

    FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes includeMetadataChanges, FirestoreDocumentListener listener);

    FirestoreCollection collection(String collectionPath);

    void delete(Callback1<Throwable> onComplete);

    void get(FirestoreDocumentListener listener);

    void get(FirestoreSource source, FirestoreDocumentListener listener);

    FirestoreDatabase getDatabase();

    String getId();

    FirestoreCollection getParent();

    String getPath();

    void set(Map<String, Object> data, Callback1<Throwable> onComplete);

    void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> onComplete);

    void set(Object data, Callback1<Throwable> onComplete);

    void set(Object data, FirestoreSetOptions options, Callback1<Throwable> onComplete);

    /**
     * update accepts a Map<?, ?>, looser than the Map<String, Object> of set, so key types are not
     * checked at compile time here.
     */
    void update(Map<?, ?> data, Callback1<Throwable> onComplete);
}
