/*
 * Wraps an Android Firestore collection reference behind the FirestoreCollection interface and
 * inherits its query behaviour by passing the same reference to the superclass constructor. Writes
 * send the data through the converters, which use the Gson instance on the shared database
 * wrapper, and report asynchronously to an optional Callback2 with either the new document or the
 * error. Every document wrapper it returns shares the same database wrapper.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

import java.util.Map;

import org.robovm.pods.Callback2;

class AndroidFirestoreCollection extends AndroidFirestoreQuery implements FirestoreCollection {
	
	/**
	 * Kept with its collection type so add and document can be called on it; the superclass
	 * receives the same reference.
	 */
	private final CollectionReference collection;
	
	AndroidFirestoreCollection(AndroidFirestoreDatabase db, CollectionReference collection) {
		super(db, collection);
		this.collection = collection;
	}
	
	@Override
	public void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> onComplete) {
		// The map is round-tripped through Gson before the add, and a null map is passed on as
		// null.
		this.collection.add(AndroidFirestoreConverters._map(db, data)).addOnCompleteListener(result -> {
			if (result.isSuccessful()) {
				DocumentReference doc = result.getResult();
				AndroidFirestoreDocument firestoreDocument = new AndroidFirestoreDocument(db, doc);
				// The callback is optional; with a null callback the outcome, including a failure,
				// is not reported anywhere.
				if (onComplete != null) onComplete.invoke(firestoreDocument, null);
			}
			else {
				if (onComplete != null) onComplete.invoke(null, result.getException());
			}
		});
	}
	
	@Override
	public FirestoreDocument document() {
		// With no path the SDK generates a new random id, and nothing is written until set is
		// called on the returned document.
		return new AndroidFirestoreDocument(db, this.collection.document());
	}
	
	@Override
	public String getId() {
		return collection.getId();
	}
	
	@Override
	public FirestoreDocument getParent() {
		DocumentReference parent = collection.getParent();
		// A top-level collection has no parent document, so null is returned in that case.
		if (parent != null) {
			return new AndroidFirestoreDocument(db, parent);
		}
		return null;
	}
	
	@Override
	public String getPath() {
		return collection.getPath();
	}
	
	@Override
	public void add(Object data, Callback2<FirestoreDocument, Throwable> onComplete) {
		// Same as the map overload, but a String, Integer or Long is passed through unchanged and
		// other objects are converted to plain maps and lists first.
		this.collection.add(AndroidFirestoreConverters._value(db, data)).addOnCompleteListener(result -> {
			if (result.isSuccessful()) {
				DocumentReference doc = result.getResult();
				AndroidFirestoreDocument firestoreDocument = new AndroidFirestoreDocument(db, doc);
				if (onComplete != null) onComplete.invoke(firestoreDocument, null);
			}
			else {
				if (onComplete != null) onComplete.invoke(null, result.getException());
			}
		});
	}
	
	@Override
	public FirestoreDocument document(String path) {
		// The path is relative to this collection, for example "abc" or "abc/sub/xyz".
		return new AndroidFirestoreDocument(db, this.collection.document(path));
	}
	
}
