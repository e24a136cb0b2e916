// Stand-in for Firestore's Source; every source reads the one in-memory store.
package com.google.firebase.firestore;

public enum Source {
    DEFAULT, SERVER, CACHE
}
