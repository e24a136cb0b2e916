package com.jalbevio.commons.server.firebase.firestore;

import java.util.Map;

import org.robovm.pods.Callback2;

public interface FirestoreCollection extends FirestoreQuery {

    void add(Map<String, Object> data, Callback2<FirestoreDocument, Throwable> onComplete);

    void add(Object data, Callback2<FirestoreDocument, Throwable> onComplete);

    /**
     * A new document with a generated id.
     */
    FirestoreDocument document();

    FirestoreDocument document(String path);

    String getId();

    /**
     * The document holding this collection, or null for a top-level collection.
     */
    FirestoreDocument getParent();

    String getPath();
}
