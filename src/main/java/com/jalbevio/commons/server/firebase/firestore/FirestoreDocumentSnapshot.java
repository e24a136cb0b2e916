/*
 * One document as read at one time: get and the typed getters read single fields, getData and
 * toObject read the whole document, and getMetadata tells about cache and pending writes.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

public interface FirestoreDocumentSnapshot {

    boolean contains(String field);

    boolean exists();

    Object get(String key);

    Boolean getBoolean(String key);

    /**
     * Null when the document does not exist.
     */
    Map<String, Object> getData();

    FirestoreDocument getDocument();

    Double getDouble(String key);

    String getId();

    Long getLong(String key);

    FirestoreMetadata getMetadata();

    String getString(String field);

    <T> T toObject(Class<T> clazz);
}
