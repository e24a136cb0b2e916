/*
 * Returned by the snapshot listener methods; remove detaches that listener.
 */
package com.jalbevio.commons.server.firebase.firestore;

public interface FirestoreListenerRegistration {

    void remove();
}
