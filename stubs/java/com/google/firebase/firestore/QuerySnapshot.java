// Stand-in for Firestore's QuerySnapshot: a query's documents and how they changed since the last one.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public List<DocumentChange> getDocumentChanges(MetadataChanges metadataChanges) {
        // Ignores metadataChanges, unlike Firestore, where it decides whether metadata-only
        // changes are included.
        return new ArrayList<>(changes);
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.SERVER;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    static List<DocumentChange> diff(List<DocumentSnapshot> before, List<DocumentSnapshot> after) {
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            // Indices are plain list positions, unlike Firestore, which gives each index as if all
            // earlier changes were already applied.
            if (indexOf(after, before.get(i)) < 0) changes.add(new DocumentChange(before.get(i), DocumentChange.Type.REMOVED, i, -1));
        }
        for (int j = 0; j < after.size(); j++) {
            int i = indexOf(before, after.get(j));
            if (i < 0) changes.add(new DocumentChange(after.get(j), DocumentChange.Type.ADDED, -1, j));
            else if (!Objects.equals(before.get(i).data, after.get(j).data)) changes.add(new DocumentChange(after.get(j), DocumentChange.Type.MODIFIED, i, j));
        }
        return changes;
    }

    private static int indexOf(List<DocumentSnapshot> docs, DocumentSnapshot doc) {
        for (int i = 0; i < docs.size(); i++) {
            if (docs.get(i).getReference().path.equals(doc.getReference().path)) return i;
        }
        return -1;
    }
}
