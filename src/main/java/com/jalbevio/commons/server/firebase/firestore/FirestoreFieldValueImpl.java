package com.jalbevio.commons.server.firebase.firestore;

/**
 * The platform's source of the sentinel values that FirestoreFieldValue hands out.
 */
public interface FirestoreFieldValueImpl {

    Object arrayRemove(Object... values);

    Object arrayUnion(Object... values);

    Object delete();

    Object increment(long n);

    Object increment(double n);

    Object serverTimestamp();
}
