package com.jalbevio.commons.server.firebase.firestore;

/**
 * Where a get reads from: DEFAULT lets the library choose between server and cache.
 */
public enum FirestoreSource {
    DEFAULT,
    SERVER,
    CACHE
}
