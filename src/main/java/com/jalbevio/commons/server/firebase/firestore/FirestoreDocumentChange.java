/*
 * Immutable value describing one document's change in a query result: its snapshot, whether it was
 * added, modified or removed, and its old and new index.
 */
package com.jalbevio.commons.server.firebase.firestore;

public final class FirestoreDocumentChange
{
	public enum Type {ADDED, MODIFIED, REMOVED}

	private final FirestoreDocumentSnapshot document;
	private final int oldIndex;
	private final int newIndex;
	private final Type type;

	/**
	 * Package-private, so only code in this package creates changes.
	 */
	FirestoreDocumentChange(FirestoreDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
		this.type = type;
		this.document = document;
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}

	@Override
	public boolean equals(Object o) {
		// Equality compares all four fields, and hashCode combines the same fields with a factor
		// of 31, keeping the two consistent.
		if (o instanceof FirestoreDocumentChange) {
			FirestoreDocumentChange change = (FirestoreDocumentChange) o;
			return type.equals(change.type)
					&& document.equals(change.document)
					&& oldIndex == change.oldIndex
					&& newIndex == change.newIndex;
		}

		return false;
	}

	@Override
	public int hashCode() {
		int result = type.hashCode();
		result = 31 * result + document.hashCode();
		result = 31 * result + oldIndex;
		result = 31 * result + newIndex;
		return result;
	}

	public FirestoreDocumentSnapshot getDocument() {
		return document;
	}

	public int getNewIndex() {
		return newIndex;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	public Type getType() {
		return type;
	}
}
