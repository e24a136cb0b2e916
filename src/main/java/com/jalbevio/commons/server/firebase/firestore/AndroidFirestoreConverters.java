/*
 * Static helpers that translate between this package's Firestore types and the Android SDK's
 * types. They also use Gson round trips to reduce arbitrary objects to plain maps, lists, strings,
 * numbers and booleans before writing, and to turn stored maps back into typed objects when
 * reading. Every data helper takes the database wrapper so it can use that wrapper's shared Gson
 * instance.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.SnapshotMetadata;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AndroidFirestoreConverters {
	
	/**
	 * Only ADDED and REMOVED are matched by name, so every other SDK type falls through to
	 * MODIFIED.
	 */
	public static FirestoreDocumentChange.Type _changeType(DocumentChange.Type type) {
		switch (type) {
			case ADDED:
				return FirestoreDocumentChange.Type.ADDED;
			case REMOVED:
				return FirestoreDocumentChange.Type.REMOVED;
			default:
				return FirestoreDocumentChange.Type.MODIFIED;
		}
	}
	
	public static MetadataChanges _changes(FirestoreMetadata.Changes changes) {
		// Any value other than EXCLUDE, including null, yields INCLUDE.
		if (changes == FirestoreMetadata.Changes.EXCLUDE)
			return MetadataChanges.EXCLUDE;
		return MetadataChanges.INCLUDE;
	}
	
	public static Query.Direction _dir(com.jalbevio.commons.server.firebase.firestore.FirestoreQuery.Direction direction) {
		// Any value other than ASCENDING, including null, yields DESCENDING.
		if (direction == com.jalbevio.commons.server.firebase.firestore.FirestoreQuery.Direction.ASCENDING)
			return Query.Direction.ASCENDING;
		return Query.Direction.DESCENDING;
	}
	
	public static FirestoreDocumentChange _docChange(AndroidFirestoreDatabase db, DocumentChange change) {
		DocumentSnapshot doc = change.getDocument();
		// The snapshot gets a new document wrapper built from its own reference, and the old and
		// new indexes pass through unchanged; the SDK uses -1 for an index that does not apply,
		// such as the old index of an added document.
		return new FirestoreDocumentChange(new AndroidFirestoreDocumentSnapshot(new AndroidFirestoreDocument(db, doc.getReference()), doc), _changeType(change.getType()), change.getOldIndex(), change.getNewIndex());
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String, Object> _map(AndroidFirestoreDatabase db, Map<String, Object> data) {
		if (data != null) {
			// Gson parses every JSON number into a Double when the target is Object, so an entry
			// "count" -> 5 comes back as 5.0, and nested objects come back as maps.
			String json = db.gson.toJson(data);
			data = (Map<String, Object>) db.gson.fromJson(json, Object.class);
		}
		return data;
	}
	
	public static FirestoreMetadata _metadata(SnapshotMetadata metadata) {
		return new FirestoreMetadata(metadata.hasPendingWrites(), metadata.isFromCache());
	}
	
	/**
	 * The options must not be null. The merge flag wins over fields, and fields wins over
	 * fieldPaths; when neither is set, fieldPaths is iterated and so must be non-null.
	 */
	public static SetOptions _opts(FirestoreSetOptions options) {
		SetOptions opts;
		if (options.merge) {
			opts = SetOptions.merge();
		}
		else if (options.fields != null) {
			opts = SetOptions.mergeFields(options.fields);
		}
		else {
			List<FieldPath> paths = new ArrayList<>();
			for (FirestoreFieldPath path : options.fieldPaths) {
				paths.add(_path(path));
			}
			opts = SetOptions.mergeFieldPaths(paths);
		}
		return opts;
	}
	
	public static FieldPath _path(FirestoreFieldPath path) {
		// When documentId is set, fieldNames is ignored.
		if (path.documentId) {
			return FieldPath.documentId();
		}
		else {
			return FieldPath.of(path.fieldNames);
		}
	}
	
	public static Source _source(FirestoreSource source) {
		// Switching on a null enum throws NullPointerException, so the source must not be null;
		// any value other than CACHE or SERVER maps to DEFAULT.
		switch (source) {
			case CACHE:
				return Source.CACHE;
			case SERVER:
				return Source.SERVER;
			default:
				return Source.DEFAULT;
		}
	}
	
	public static <T> T _type(AndroidFirestoreDatabase db, Object data, Class<T> type) {
		// Serialises the data to JSON and parses it into the requested class. Null data gives
		// null.
		if (data != null) {
			String json = db.gson.toJson(data);
			return db.gson.fromJson(json, type);
		}
		return null;
	}
	
	public static Object _value(AndroidFirestoreDatabase db, Object data) {
		if (data != null) {
			Class<?> clazz = data.getClass();
			// A String, Integer or Long passes through as is, so integers keep their type and precision.
			if (clazz.isPrimitive() || String.class == clazz || Integer.class == clazz || Long.class == clazz)
				return data;
			// Round-trip through JSON to turn custom objects into plain maps and lists
			String json = db.gson.toJson(data);
			// Other types take the round trip as well, so a Short or Float also comes back as a
			// Double.
			return db.gson.fromJson(json, Object.class);
		}
		return data;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> _values(AndroidFirestoreDatabase db, List<T> data) {
		// Each element is replaced in place, so the caller's list changes and must support set; a
		// null or empty list is returned as it is.
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++)
				data.set(i, (T) _value(db, data.get(i)));
		}
		return data;
	}
	
}
