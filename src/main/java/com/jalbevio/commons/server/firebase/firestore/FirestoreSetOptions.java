package com.jalbevio.commons.server.firebase.firestore;

import java.util.Arrays;
import java.util.List;

/**
 * Exactly one mode is set: either merge is true, or merge is false and exactly one of fields and
 * fieldPaths is non-null.
 */
public final class FirestoreSetOptions {
	protected boolean merge;
	protected List<String> fields;
	protected List<FirestoreFieldPath> fieldPaths;

	private FirestoreSetOptions(boolean merge) {
		this.merge = merge;
	}
	private FirestoreSetOptions(List<String> fields, List<FirestoreFieldPath> fieldPaths) {
		this.fields = fields;
		this.fieldPaths = fieldPaths;
	}

	/**
	 * Options that merge the written data into the existing document.
	 */
	public static FirestoreSetOptions merge() {
		return new FirestoreSetOptions(true);
	}

	/**
	 * Options that merge only the given field paths.
	 */
	public static FirestoreSetOptions mergeFieldPaths(List<FirestoreFieldPath> fieldPaths) {
		return new FirestoreSetOptions(null, fieldPaths);
	}

	public static FirestoreSetOptions mergeFieldPaths(FirestoreFieldPath... fieldPaths) {
		// Arrays.asList gives a fixed-size list backed by the argument array. Calling with no
		// arguments gives an empty list.
		return new FirestoreSetOptions(null, Arrays.asList(fieldPaths));
	}

	/**
	 * Options that merge only the given simple fields.
	 */
	public static FirestoreSetOptions mergeFields(List<String> fields) {
		return new FirestoreSetOptions(fields, null);
	}

	/**
	 * Fixed-size list backed by the argument array, as in mergeFieldPaths.
	 */
	public static FirestoreSetOptions mergeFields(String... fields) {
		return new FirestoreSetOptions(Arrays.asList(fields), null);
	}

}
