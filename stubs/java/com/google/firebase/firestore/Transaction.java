// Stand-in for Firestore's Transaction: reads the store, collects writes that commit when the function returns.
package com.google.firebase.firestore;

import java.util.Map;

public class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws Exception;
    }

    private final FirebaseFirestore firestore;
    final WriteBatch batch;

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
        this.batch = firestore.batch();
    }

    public DocumentSnapshot get(DocumentReference doc) {
        // Reads the store directly, with no reads-before-writes check and no retry on conflict,
        // unlike Firestore transactions.
        return firestore.snapshot(doc);
    }

    public Transaction set(DocumentReference doc, Object data) {
        batch.set(doc, data);
        return this;
    }

    public Transaction set(DocumentReference doc, Object data, SetOptions options) {
        batch.set(doc, data, options);
        return this;
    }

    public Transaction update(DocumentReference doc, Map<String, Object> data) {
        batch.update(doc, data);
        return this;
    }

    public Transaction delete(DocumentReference doc) {
        batch.delete(doc);
        return this;
    }
}
