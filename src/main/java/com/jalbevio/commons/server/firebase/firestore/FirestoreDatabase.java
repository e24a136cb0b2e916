/*
 * Entry point to one database: collections, single documents and collection-group queries are
 * reached from it, and write batches and transactions start from it. The network, persistence,
 * pending-write and shutdown calls report their outcome through a Throwable callback.
 */
package com.jalbevio.commons.server.firebase.firestore;

import org.robovm.pods.Callback1;

/**
 * One Firestore database, obtained through Firestore.getDatabase.
 */
public interface FirestoreDatabase {

    FirestoreListenerRegistration addSnapshotsInSyncListener(Runnable listener);

    FirestoreWriteBatch batch();

    void clearPersistence(Callback1<Throwable> onComplete);

    FirestoreCollection collection(String collectionPath);

    FirestoreQuery collectionGroup(String collectionId);

    void disableNetwork(Callback1<Throwable> onComplete);

    FirestoreDocument document(String documentPath);

    void enableNetwork(Callback1<Throwable> onComplete);

    /**
     * The handler works through the FirestoreTransaction it is given; its result is not passed on,
     * since onComplete receives only the error.
     */
    void runTransaction(FirestoreTransaction.Function<?> handler, Callback1<Throwable> onComplete);

    void terminate(Callback1<Throwable> onComplete);

    void waitForPendingWrites(Callback1<Throwable> onComplete);
}
