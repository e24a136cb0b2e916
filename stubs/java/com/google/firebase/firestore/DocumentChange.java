// Stand-in for Firestore's DocumentChange.
package com.google.firebase.firestore;

/**
 * Holds a changed document, its change kind, and its old and new indexes.
 */
public class DocumentChange {
    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final DocumentSnapshot document;
    private final Type type;
    private final int oldIndex, newIndex;

    DocumentChange(DocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return type;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }
}
