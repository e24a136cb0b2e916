package com.jalbevio.commons.server.firebase.firestore;

public final class FirestoreMetadata {

    /**
     * Whether snapshot listeners also fire for changes that touch only the metadata.
     */
    public enum Changes {
        INCLUDE,
        EXCLUDE
    }

    private final boolean pendingWrites;
    private final boolean fromCache;

    FirestoreMetadata(boolean pendingWrites, boolean fromCache) {
        this.pendingWrites = pendingWrites;
        this.fromCache = fromCache;
    }

    public boolean hasPendingWrites() {
        return pendingWrites;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
