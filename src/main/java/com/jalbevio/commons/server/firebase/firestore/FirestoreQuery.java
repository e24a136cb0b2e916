/*
 * Builds and runs reads over a collection or a collection group. Filter, order, limit and cursor
 * methods chain, and each has a String form and a FirestoreFieldPath form. The resulting query is
 * run once through get or kept open through addSnapshotListener, and both report a
 * FirestoreQuerySnapshot to a FirestoreQueryListener.
 */
package com.jalbevio.commons.server.firebase.firestore;

import java.util.List;

/**
 * Every filter, order, limit and cursor method returns a new query and leaves this one unchanged.
 */
public interface FirestoreQuery {

    /**
     * Sort order for orderBy; the overloads without a Direction leave the order to the
     * implementation.
     */
    enum Direction {
        ASCENDING,
        DESCENDING
    }

    FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener listener);

    FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes changes, FirestoreQueryListener listener);

    void get(FirestoreQueryListener listener);

    void get(FirestoreSource source, FirestoreQueryListener listener);

    FirestoreDatabase getDatabase();

    /**
     * limit keeps the first results in the query's order and limitToLast the last ones: on scores
     * ordered ascending, limit(10) gives the lowest ten and limitToLast(10) the highest ten.
     */
    FirestoreQuery limit(long limit);

    FirestoreQuery limitToLast(long limitToLast);

    FirestoreQuery orderBy(String field);

    FirestoreQuery orderBy(String field, Direction direction);

    /**
     * The FirestoreFieldPath forms name a nested field segment by segment, or name the document id
     * through FirestoreFieldPath.documentId().
     */
    FirestoreQuery orderBy(FirestoreFieldPath fieldPath);

    FirestoreQuery orderBy(FirestoreFieldPath fieldPath, Direction direction);

    FirestoreQuery whereArrayContains(String field, Object value);

    FirestoreQuery whereArrayContains(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereArrayContainsAny(String field, List<?> values);

    FirestoreQuery whereArrayContainsAny(FirestoreFieldPath fieldPath, List<?> values);

    FirestoreQuery whereEqualTo(String field, Object value);

    FirestoreQuery whereEqualTo(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereGreaterThan(String field, Object value);

    FirestoreQuery whereGreaterThan(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value);

    FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath fieldPath, Object value);

    /**
     * whereIn and whereNotIn take a list of values to match or to exclude; whereArrayContainsAny
     * matches arrays that hold at least one of the listed values.
     */
    FirestoreQuery whereIn(String field, List<?> values);

    FirestoreQuery whereIn(FirestoreFieldPath fieldPath, List<?> values);

    FirestoreQuery whereLessThan(String field, Object value);

    FirestoreQuery whereLessThan(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereLessThanOrEqualTo(String field, Object value);

    FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereNotEqualTo(String field, Object value);

    FirestoreQuery whereNotEqualTo(FirestoreFieldPath fieldPath, Object value);

    FirestoreQuery whereNotIn(String field, List<?> values);

    FirestoreQuery whereNotIn(FirestoreFieldPath fieldPath, List<?> values);

    /**
     * Cursors take either a snapshot, whose position in the ordering is used, or values given in
     * the same order as the orderBy calls. The At forms include the boundary itself, while Before
     * and After leave it out.
     */
    FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery endAt(Object... fieldValues);

    FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery endBefore(Object... fieldValues);

    FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery startAfter(Object... fieldValues);

    FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot);

    FirestoreQuery startAt(Object... fieldValues);
}
