/*
 * Results of one query: they can be iterated or listed as document snapshots and mapped to a class
 * by toObjects, with the document changes and the read's metadata alongside.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

public interface FirestoreQuerySnapshot extends Iterable<FirestoreDocumentSnapshot> {

    List<FirestoreDocumentChange> getDocumentChanges();

    List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes changes);

    List<FirestoreDocumentSnapshot> getDocuments();

    FirestoreMetadata getMetadata();

    FirestoreQuery getQuery();

    boolean isEmpty();

    int size();

    <T> List<T> toObjects(Class<T> type);
}
