/*
 * Pairs an SDK document snapshot with the document wrapper it came from. Field getters delegate
 * straight to the snapshot, while getData and toObject return null when the document does not
 * exist. toObject converts the data map into the requested class with the database's Gson
 * instance.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.Map;

class AndroidFirestoreDocumentSnapshot implements FirestoreDocumentSnapshot {
	
	/**
	 * Kept so getDocument can return it and toObject can reach the database's Gson.
	 */
	private final AndroidFirestoreDocument document;
	final DocumentSnapshot snapshot;
	
	AndroidFirestoreDocumentSnapshot(AndroidFirestoreDocument document, DocumentSnapshot snapshot) {
		this.document = document;
		this.snapshot = snapshot;
	}
	
	@Override
	public boolean contains(String field) {
		return this.snapshot.contains(field);
	}
	
	@Override
	public boolean exists() {
		return this.snapshot.exists();
	}
	
	@Override
	public Object get(String key) {
		return snapshot.get(key);
	}
	
	@Override
	public Boolean getBoolean(String key) {
		return snapshot.getBoolean(key);
	}
	
	@Override
	public Map<String, Object> getData() {
		if (exists()) {
			return snapshot.getData();
		}
		return null;
	}
	
	@Override
	public Double getDouble(String key) {
		return snapshot.getDouble(key);
	}
	
	@Override
	public String getId() {
		return snapshot.getId();
	}
	
	@Override
	public Long getLong(String key) {
		return snapshot.getLong(key);
	}
	
	@Override
	public FirestoreMetadata getMetadata() {
		return AndroidFirestoreConverters._metadata(snapshot.getMetadata());
	}
	
	@Override
	public String getString(String field) {
		return snapshot.getString(field);
	}
	
	@Override
	public <T> T toObject(Class<T> clazz) {
		if (exists()) {
			// Gson matches JSON keys to the class's field names, so stored field names must match
			// the target class's fields.
			return AndroidFirestoreConverters._type(document.db, getData(), clazz);
		}
		return null;
	}
	
	@Override
	public FirestoreDocument getDocument() {
		return document;
	}
	
}
