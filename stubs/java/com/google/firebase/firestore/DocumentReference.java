// Stand-in for Firestore's DocumentReference: a path into the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /**
     * The source is ignored: each read answers at once from memory, unlike Firestore.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return Tasks.forResult(firestore.snapshot(this));
    }

    public Task<Void> set(Object data) {
        return firestore.batch().set(this, data).commit();
    }

    public Task<Void> set(Object data, SetOptions options) {
        return firestore.batch().set(this, data, options).commit();
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.batch().update(this, data).commit();
    }

    public Task<Void> delete() {
        return firestore.batch().delete(this).commit();
    }

    /** Fires now, then whenever the document's fields change (or it appears or goes). */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
        // The metadata option is ignored and the first event fires during this call, whereas
        // Firestore delivers events asynchronously.
        return firestore.listen(new Runnable() {
            private boolean fired;
            private Map<String, Object> last;

            @Override
            public void run() {
                DocumentSnapshot snapshot = firestore.snapshot(DocumentReference.this);
                if (fired && Objects.equals(last, snapshot.data)) return;
                fired = true;
                last = snapshot.data;
                listener.onEvent(snapshot, null);
            }
        });
    }
}
