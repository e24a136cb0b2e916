// Stand-in for Firestore's CollectionReference: a query over the documents directly under a path.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, false);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /** The document this collection sits under, or null for a top-level collection. */
    public DocumentReference getParent() {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(firestore, path.substring(0, slash));
    }

    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /**
     * The write runs before this returns, so the task is already complete, unlike Firestore, where
     * add finishes later.
     */
    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document();
        Task<Void> write = doc.set(data);
        return write.isSuccessful() ? Tasks.forResult(doc) : Tasks.forException(write.getException());
    }
}
