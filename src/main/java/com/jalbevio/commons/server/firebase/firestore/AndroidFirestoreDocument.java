/*
 * Wraps an Android Firestore document reference behind the FirestoreDocument interface. Reads
 * return snapshot wrappers that point back to this object, and writes send the data through the
 * converters before calling the SDK. Each asynchronous operation reports through an optional
 * callback that gets null on success or the task's exception on failure, except get and the
 * snapshot listeners, which require a non-null listener.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

import org.robovm.pods.Callback1;

class AndroidFirestoreDocument implements FirestoreDocument {
	
	/**
	 * Package-visible so the snapshot wrapper can reach the database's Gson in toObject.
	 */
	final AndroidFirestoreDatabase db;
	final DocumentReference document;
	
	AndroidFirestoreDocument(AndroidFirestoreDatabase db, DocumentReference document) {
		this.db = db;
		this.document = document;
	}
	
	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes includeMetadataChanges, FirestoreDocumentListener l) {
		ListenerRegistration registration = this.document.addSnapshotListener(AndroidFirestoreConverters._changes(includeMetadataChanges), (document, error) -> {
			// On an error the SDK passes a null snapshot, so the listener receives null and the
			// error.
			AndroidFirestoreDocumentSnapshot doc = document != null ? new AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument.this, document) : null;
			l.onComplete(doc, error);
		});
		return new AndroidFirestoreListenerRegistration(registration);
	}
	
	@Override
	public FirestoreListenerRegistration addSnapshotListener(FirestoreDocumentListener l) {
		// By default, changes that only affect metadata do not trigger the listener.
		return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, l);
	}
	
	@Override
	public FirestoreCollection collection(String collectionPath) {
		return new AndroidFirestoreCollection(this.db, this.document.collection(collectionPath));
	}
	
	@Override
	public void delete(Callback1<Throwable> onComplete) {
		this.document.delete().addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public void get(FirestoreDocumentListener l) {
		get(FirestoreSource.DEFAULT, l);
	}
	
	@Override
	public void get(FirestoreSource source, FirestoreDocumentListener l) {
		// With the DEFAULT source the SDK tries the server and falls back to the cache. A
		// successful result is wrapped even when the document does not exist, so callers must
		// check exists.
		this.document.get(AndroidFirestoreConverters._source(source)).addOnCompleteListener(result -> {
			if (result.isSuccessful()) {
				DocumentSnapshot document = result.getResult();
				l.onComplete(new AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument.this, document), null);
			}
			else {
				l.onComplete(null, result.getException());
			}
		});
	}
	
	@Override
	public String getId() {
		return document.getId();
	}
	
	@Override
	public FirestoreCollection getParent() {
		// A document always has a parent collection, so unlike the collection's getParent there is
		// no null case.
		CollectionReference parent = this.document.getParent();
		return new AndroidFirestoreCollection(this.db, parent);
	}
	
	@Override
	public String getPath() {
		return this.document.getPath();
	}
	
	@Override
	public void set(Map<String, Object> data, Callback1<Throwable> onComplete) {
		// Unlike set(Object), the map always takes the Gson round trip, so integer values arrive
		// as doubles, for example 3 becomes 3.0.
		Map<String, Object> map = AndroidFirestoreConverters._map(db, data);
		document.set(map).addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public void set(Map<String, Object> data, FirestoreSetOptions options, Callback1<Throwable> onComplete) {
		Map<String, Object> map = AndroidFirestoreConverters._map(db, data);
		// See _opts for how merge, fields and fieldPaths take precedence.
		SetOptions opts = AndroidFirestoreConverters._opts(options);
		document.set(map, opts).addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public void set(Object data, Callback1<Throwable> onComplete) {
		Object value = AndroidFirestoreConverters._value(db, data);
		this.document.set(value).addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public void set(Object data, FirestoreSetOptions options, Callback1<Throwable> onComplete) {
		Object value = AndroidFirestoreConverters._value(db, data);
		SetOptions opts = AndroidFirestoreConverters._opts(options);
		this.document.set(value, opts).addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public void update(Map<?, ?> data, Callback1<Throwable> onComplete) {
		// Keys are stringified with String.valueOf, so an Integer key 7 becomes "7" and a null key
		// becomes "null". The SDK reads a dotted key such as "a.b" as a nested field path. The
		// data map itself must not be null.
		Map<String, Object> clean = new HashMap<>();
		
		for (Map.Entry<?, ?> e : data.entrySet()) {
			Object field = e.getKey();
			if (field instanceof FirestoreFieldPath) {
				// The check runs before anything is sent, so no partial update happens.
				throw new RuntimeException("FirestoreFieldPath objects in update are not supported in the Android library yet!");
			}
			else {
				clean.put(String.valueOf(field), e.getValue());
			}
		}
		
		Map<String, Object> map = AndroidFirestoreConverters._map(db, clean);
		document.update(map).addOnCompleteListener(result -> {
			if (onComplete != null) onComplete.invoke(result.getException());
		});
	}
	
	@Override
	public FirestoreDatabase getDatabase() {
		return db;
	}
	
}
