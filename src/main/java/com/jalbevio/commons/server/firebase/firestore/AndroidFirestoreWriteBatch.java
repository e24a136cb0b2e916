/*
 * Adapts an SDK WriteBatch to FirestoreWriteBatch. delete, set and update unwrap the target
 * document, convert data with the database and queue the operation on the SDK batch, returning
 * this for chaining. commit sends the queued writes and reports the outcome to a callback.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

import org.robovm.pods.Callback1;

import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._map;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._opts;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._value;

class AndroidFirestoreWriteBatch implements FirestoreWriteBatch {

    private final AndroidFirestoreDatabase db;

    /**
     * Package-visible, unlike db, so other classes in the package can reach the SDK batch.
     */
    final WriteBatch writeBatch;

    AndroidFirestoreWriteBatch(AndroidFirestoreDatabase db, WriteBatch writeBatch) {
        this.db = db;
        this.writeBatch = writeBatch;
    }

    @Override
    public void commit(Callback1<Throwable> listener) {
        // The listener may be null, in which case the outcome is dropped. Otherwise it receives
        // the task's exception, which the SDK leaves null when the commit succeeds.
        writeBatch.commit().addOnCompleteListener(t -> {
            if (listener != null) {
                listener.invoke(t.getException());
            }
        });
    }

    @Override
    public FirestoreWriteBatch delete(FirestoreDocument document) {
        // As in the transaction wrapper, a document from another implementation fails this cast
        // with ClassCastException.
        AndroidFirestoreDocument doc = (AndroidFirestoreDocument) document;
        writeBatch.delete(doc.document);
        return this;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument document, Object data) {
        AndroidFirestoreDocument doc = (AndroidFirestoreDocument) document;
        writeBatch.set(doc.document, _value(db, data));
        return this;
    }

    @Override
    public FirestoreWriteBatch set(FirestoreDocument document, Object data, FirestoreSetOptions options) {
        AndroidFirestoreDocument doc = (AndroidFirestoreDocument) document;
        writeBatch.set(doc.document, _value(db, data), _opts(options));
        return this;
    }

    @Override
    public FirestoreWriteBatch update(FirestoreDocument document, Map<String, Object> data) {
        AndroidFirestoreDocument doc = (AndroidFirestoreDocument) document;
        writeBatch.update(doc.document, _map(db, data));
        return this;
    }
}
