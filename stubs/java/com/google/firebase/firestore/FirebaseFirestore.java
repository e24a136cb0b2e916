// Stand-in for Firestore's FirebaseFirestore: one in-memory document store per app, with listeners.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> instances = new HashMap<>();

    /** Document path to fields. Replaced as a whole on each commit, so readers never see half a batch. */
    volatile TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> syncListeners = new CopyOnWriteArrayList<>();

    public static FirebaseFirestore getInstance() {
        return instance("[DEFAULT]");
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return instance(app.getName());
    }

    private static synchronized FirebaseFirestore instance(String name) {
        return instances.computeIfAbsent(name, n -> new FirebaseFirestore());
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public Query collectionGroup(String collectionId) {
        return new Query(this, collectionId, true);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** Runs the function and commits its writes while holding the store, so nothing interleaves. */
    public synchronized <T> Task<T> runTransaction(Transaction.Function<T> function) {
        Transaction transaction = new Transaction(this);
        T result;
        try {
            result = function.apply(transaction);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Task<Void> commit = transaction.batch.commit();
        return commit.isSuccessful() ? Tasks.forResult(result) : Tasks.forException(commit.getException());
    }

    public ListenerRegistration addSnapshotsInSyncListener(Runnable listener) {
        syncListeners.add(listener);
        listener.run();
        return () -> syncListeners.remove(listener);
    }

    // The store lives in memory only: there is no local cache, network or pending write to wait for.
    public Task<Void> clearPersistence() {
        return Tasks.forResult(null);
    }

    public Task<Void> disableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        return Tasks.forResult(null);
    }

    public Task<Void> terminate() {
        return Tasks.forResult(null);
    }

    public Task<Void> waitForPendingWrites() {
        return Tasks.forResult(null);
    }

    DocumentSnapshot snapshot(DocumentReference ref) {
        return new DocumentSnapshot(ref, docs.get(ref.path));
    }

    /** Applies all writes or none, then lets every listener look at the new state. */
    Task<Void> commit(List<WriteBatch.Write> writes) {
        synchronized (this) {
            TreeMap<String, Map<String, Object>> next = new TreeMap<>(docs);
            try {
                for (WriteBatch.Write write : writes) write.apply(next);
            } catch (FirebaseFirestoreException e) {
                return Tasks.forException(e);
            }
            docs = next;
        }
        for (Runnable listener : listeners) listener.run();
        for (Runnable listener : syncListeners) listener.run();
        return Tasks.forResult(null);
    }

    /** The check runs now and after every commit; it fires its listener when what it watches changed. */
    ListenerRegistration listen(Runnable check) {
        listeners.add(check);
        check.run();
        return () -> listeners.remove(check);
    }
}
