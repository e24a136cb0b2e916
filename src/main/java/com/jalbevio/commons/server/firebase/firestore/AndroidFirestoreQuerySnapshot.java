/*
 * Wraps an SDK QuerySnapshot for the library's FirestoreQuerySnapshot interface, as produced by a
 * read or a live listener on AndroidFirestoreQuery. The document list is wrapped once at
 * construction. Size, emptiness, metadata and document changes are read from the SDK snapshot on
 * each call.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._changes;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._docChange;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._metadata;

class AndroidFirestoreQuerySnapshot implements FirestoreQuerySnapshot {

    private final AndroidFirestoreQuery query;
    private final QuerySnapshot snapshot;
    /**
     * Built eagerly in the constructor. getDocuments and iterator both hand out this same list, so
     * a caller that modifies it changes what later calls see.
     */
    private final List<FirestoreDocumentSnapshot> documents;

    AndroidFirestoreQuerySnapshot(AndroidFirestoreQuery query, QuerySnapshot snapshot) {
        this.query = query;
        this.snapshot = snapshot;

        documents = new ArrayList<>();
        for (DocumentSnapshot docSnapshot : snapshot.getDocuments()) {
            // Each document wrapper pairs a new AndroidFirestoreDocument for the snapshot's
            // reference with the snapshot itself, both tied to the parent query's database.
            documents.add(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(query.db, docSnapshot.getReference()), docSnapshot));
        }
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges() {
        return getDocumentChanges(FirestoreMetadata.Changes.EXCLUDE);
    }

    @Override
    public List<FirestoreDocumentChange> getDocumentChanges(FirestoreMetadata.Changes changes) {
        // Changes are rebuilt on each call and converted by _docChange with the query's database.
        // The no-argument overload passes Changes.EXCLUDE.
        List<DocumentChange> docChanges = snapshot.getDocumentChanges(_changes(changes));
        List<FirestoreDocumentChange> result = new ArrayList<>();
        for (DocumentChange change : docChanges) {
            result.add(_docChange(query.db, change));
        }
        return result;
    }

    @Override
    public List<FirestoreDocumentSnapshot> getDocuments() {
        return documents;
    }

    @Override
    public FirestoreMetadata getMetadata() {
        return _metadata(snapshot.getMetadata());
    }

    @Override
    public FirestoreQuery getQuery() {
        return query;
    }

    @Override
    public boolean isEmpty() {
        return snapshot.isEmpty();
    }

    @Override
    public Iterator<FirestoreDocumentSnapshot> iterator() {
        return documents.iterator();
    }

    @Override
    public int size() {
        return snapshot.size();
    }

    @Override
    public <T> List<T> toObjects(Class<T> type) {
        // Converts each document in list order with its own toObject, so an empty snapshot yields
        // an empty list.
        List<T> list = new ArrayList<>();
        for (FirestoreDocumentSnapshot document : documents) {
            list.add(document.toObject(type));
        }
        return list;
    }
}
