/*
 * Adapts an SDK Transaction to FirestoreTransaction. Each method unwraps the library document to
 * its SDK reference, converts the data with the database and forwards the call. Write methods
 * return this so calls can chain, and get returns a fresh snapshot wrapper paired with the
 * document passed in.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.Map;

import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._map;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._opts;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._value;

class AndroidFirestoreTransaction implements FirestoreTransaction {

    /**
     * Package-visible, and used by the write methods to convert data.
     */
    final AndroidFirestoreDatabase db;

    private final Transaction transaction;

    AndroidFirestoreTransaction(AndroidFirestoreDatabase db, Transaction transaction) {
        this.db = db;
        this.transaction = transaction;
    }

    @Override
    public FirestoreTransaction delete(FirestoreDocument document) {
        // Every method requires an AndroidFirestoreDocument. Any other FirestoreDocument
        // implementation makes this cast throw ClassCastException.
        AndroidFirestoreDocument firestoreDocument = (AndroidFirestoreDocument) document;
        transaction.delete(firestoreDocument.document);
        return this;
    }

    @Override
    public FirestoreDocumentSnapshot get(FirestoreDocument document) throws Exception {
        AndroidFirestoreDocument firestoreDocument = (AndroidFirestoreDocument) document;
        // The SDK's transactional read can throw, and that exception propagates through the
        // declared throws Exception.
        DocumentSnapshot snapshot = transaction.get(firestoreDocument.document);
        return new AndroidFirestoreDocumentSnapshot(firestoreDocument, snapshot);
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data) {
        AndroidFirestoreDocument firestoreDocument = (AndroidFirestoreDocument) document;
        transaction.set(firestoreDocument.document, _value(db, data));
        return this;
    }

    @Override
    public FirestoreTransaction set(FirestoreDocument document, Object data, FirestoreSetOptions options) {
        AndroidFirestoreDocument firestoreDocument = (AndroidFirestoreDocument) document;
        transaction.set(firestoreDocument.document, _value(db, data), _opts(options));
        return this;
    }

    @Override
    public FirestoreTransaction update(FirestoreDocument document, Map<String, Object> data) {
        AndroidFirestoreDocument firestoreDocument = (AndroidFirestoreDocument) document;
        // Update data is converted as a map by _map, whereas set converts its data as a single
        // value with _value.
        transaction.update(firestoreDocument.document, _map(db, data));
        return this;
    }
}
