/*
 * Adapts the Android Firestore SDK Query to the library's FirestoreQuery interface. Each filter,
 * ordering, limit and cursor method converts its arguments with the AndroidFirestoreConverters
 * helpers and calls the matching SDK method. It then wraps the new SDK query in a fresh
 * AndroidFirestoreQuery that shares the same database, so the receiver is left unchanged and calls
 * can be chained. Reads and live listeners hand results to a FirestoreQueryListener as
 * AndroidFirestoreQuerySnapshot objects that point back at this wrapper.
 */
package com.jalbevio.commons.server.firebase.firestore;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._changes;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._dir;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._path;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._source;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._value;
import static com.jalbevio.commons.server.firebase.firestore.AndroidFirestoreConverters._values;

class AndroidFirestoreQuery implements FirestoreQuery {

    /**
     * Package-visible so AndroidFirestoreQuerySnapshot can read it when building document wrappers
     * and document changes tied to the same database.
     */
    final AndroidFirestoreDatabase db;

    /**
     * The wrapped SDK query is final, and every builder method derives a new query from it rather
     * than changing it.
     */
    private final Query query;

    AndroidFirestoreQuery(AndroidFirestoreDatabase db, Query query) {
        this.db = db;
        this.query = query;
    }

    /**
     * Every derived query goes through here, so the child wrapper carries the same db as its
     * parent.
     */
    private FirestoreQuery wrapQuery(Query libraryQuery) {
        return new AndroidFirestoreQuery(db, libraryQuery);
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreQueryListener querylistener) {
        // Uses Changes.EXCLUDE, the same default that
        // AndroidFirestoreQuerySnapshot.getDocumentChanges() applies.
        return addSnapshotListener(FirestoreMetadata.Changes.EXCLUDE, querylistener);
    }

    @Override
    public FirestoreListenerRegistration addSnapshotListener(FirestoreMetadata.Changes changes, FirestoreQueryListener queryListener) {
        // The metadata setting is converted by _changes before the SDK sees it, and the callback
        // runs once for each snapshot or error the SDK delivers.
        ListenerRegistration registration = query.addSnapshotListener(_changes(changes), (result, exception) -> {
            QuerySnapshot snapshot = result;
            // When the SDK passes a null snapshot, the listener receives null and the exception as
            // given. Otherwise the snapshot is wrapped with this query as its parent.
            queryListener.onComplete(snapshot != null ? new AndroidFirestoreQuerySnapshot(this, snapshot) : null, exception);
        });
        return new AndroidFirestoreListenerRegistration(registration);
    }

    @Override
    public void get(FirestoreQueryListener queryListener) {
        get(FirestoreSource.DEFAULT, queryListener);
    }

    @Override
    public void get(FirestoreSource source, FirestoreQueryListener queryListener) {
        // The local alias named query shadows the field, which is why the SDK query below is
        // reached as this.query. The alias becomes the parent of the wrapped snapshot.
        AndroidFirestoreQuery query = this;
        this.query.get(_source(source)).addOnCompleteListener(task -> {
            // A successful task yields a wrapped result and a null exception. A failed one yields
            // a null snapshot with the task's exception.
            if (task.isSuccessful()) {
                QuerySnapshot result = task.getResult();
                queryListener.onComplete(new AndroidFirestoreQuerySnapshot(query, result), null);
            } else {
                queryListener.onComplete(null, task.getException());
            }
        });
    }

    @Override
    public FirestoreQuery limit(long limit) {
        // Keeps the first limit results in query order. For example, limit(10) on a query ordered
        // ascending by score returns at most the ten lowest scores.
        return wrapQuery(query.limit(limit));
    }

    @Override
    public FirestoreQuery limitToLast(long limitToLast) {
        // Keeps the last limitToLast results instead. The SDK requires at least one orderBy clause
        // on such a query before it is read or listened to.
        return wrapQuery(query.limitToLast(limitToLast));
    }

    @Override
    public FirestoreQuery orderBy(String field) {
        return wrapQuery(query.orderBy(field));
    }

    @Override
    public FirestoreQuery orderBy(String field, Direction direction) {
        // The direction is converted by _dir. The overloads without a direction leave ordering to
        // the SDK's ascending default.
        return wrapQuery(query.orderBy(field, _dir(direction)));
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath fieldPath) {
        // The FirestoreFieldPath overloads differ from the String ones only by converting the path
        // with _path first.
        return wrapQuery(query.orderBy(_path(fieldPath)));
    }

    @Override
    public FirestoreQuery orderBy(FirestoreFieldPath fieldPath, Direction direction) {
        return wrapQuery(query.orderBy(_path(fieldPath), _dir(direction)));
    }

    @Override
    public FirestoreQuery whereArrayContains(String field, Object value) {
        // Each comparison value passes through _value with the database before reaching the SDK.
        // The String and FirestoreFieldPath overloads of every single-value where method follow
        // this pattern.
        return wrapQuery(query.whereArrayContains(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContains(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereArrayContains(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(String field, List<?> values) {
        // Filters that take a list convert the whole list with _values before handing it to the
        // SDK.
        return wrapQuery(query.whereArrayContainsAny(field, _values(db, values)));
    }

    @Override
    public FirestoreQuery whereArrayContainsAny(FirestoreFieldPath fieldPath, List<?> values) {
        return wrapQuery(query.whereArrayContainsAny(_path(fieldPath), _values(db, values)));
    }

    @Override
    public FirestoreQuery whereEqualTo(String field, Object value) {
        return wrapQuery(query.whereEqualTo(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereEqualTo(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereEqualTo(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(String field, Object value) {
        return wrapQuery(query.whereGreaterThan(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThan(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereGreaterThan(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(String field, Object value) {
        return wrapQuery(query.whereGreaterThanOrEqualTo(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereGreaterThanOrEqualTo(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereGreaterThanOrEqualTo(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereIn(String field, List<?> values) {
        // whereIn matches documents whose field equals any element of values, while whereNotIn
        // below excludes those documents.
        return wrapQuery(query.whereIn(field, _values(db, values)));
    }

    @Override
    public FirestoreQuery whereIn(FirestoreFieldPath fieldPath, List<?> values) {
        return wrapQuery(query.whereIn(_path(fieldPath), _values(db, values)));
    }

    @Override
    public FirestoreQuery whereLessThan(String field, Object value) {
        return wrapQuery(query.whereLessThan(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThan(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereLessThan(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(String field, Object value) {
        return wrapQuery(query.whereLessThanOrEqualTo(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereLessThanOrEqualTo(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereLessThanOrEqualTo(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(String field, Object value) {
        return wrapQuery(query.whereNotEqualTo(field, _value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotEqualTo(FirestoreFieldPath fieldPath, Object value) {
        return wrapQuery(query.whereNotEqualTo(_path(fieldPath), _value(db, value)));
    }

    @Override
    public FirestoreQuery whereNotIn(String field, List<?> values) {
        return wrapQuery(query.whereNotIn(field, _values(db, values)));
    }

    @Override
    public FirestoreQuery whereNotIn(FirestoreFieldPath fieldPath, List<?> values) {
        return wrapQuery(query.whereNotIn(_path(fieldPath), _values(db, values)));
    }

    @Override
    public FirestoreQuery endAt(FirestoreDocumentSnapshot snapshot) {
        // Cursor overloads that take a snapshot require one created by this Android layer. The
        // cast throws ClassCastException for any other FirestoreDocumentSnapshot, and the raw SDK
        // snapshot it holds becomes the cursor.
        AndroidFirestoreDocumentSnapshot androidSnapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        return wrapQuery(query.endAt(androidSnapshot.snapshot));
    }

    @Override
    public FirestoreQuery endAt(Object... fieldValues) {
        // The field values are converted together by _value and are matched in order against the
        // query's orderBy clauses. For example, endAt(5) on a query ordered by score stops after
        // score 5.
        return wrapQuery(query.endAt(_value(db, fieldValues)));
    }

    @Override
    public FirestoreQuery endBefore(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot androidSnapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        // endBefore stops just before the cursor, whereas endAt includes it.
        return wrapQuery(query.endBefore(androidSnapshot.snapshot));
    }

    @Override
    public FirestoreQuery endBefore(Object... fieldValues) {
        return wrapQuery(query.endBefore(_value(db, fieldValues)));
    }

    @Override
    public FirestoreQuery startAfter(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot androidSnapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        // startAfter begins just past the cursor, while startAt below includes the cursor itself.
        return wrapQuery(query.startAfter(androidSnapshot.snapshot));
    }

    @Override
    public FirestoreQuery startAfter(Object... fieldValues) {
        return wrapQuery(query.startAfter(_value(db, fieldValues)));
    }

    @Override
    public FirestoreQuery startAt(FirestoreDocumentSnapshot snapshot) {
        AndroidFirestoreDocumentSnapshot androidSnapshot = (AndroidFirestoreDocumentSnapshot) snapshot;
        return wrapQuery(query.startAt(androidSnapshot.snapshot));
    }

    @Override
    public FirestoreQuery startAt(Object... fieldValues) {
        return wrapQuery(query.startAt(_value(db, fieldValues)));
    }

    @Override
    public FirestoreDatabase getDatabase() {
        // Returns the database shared by this query and every query derived from it.
        return db;
    }
}
