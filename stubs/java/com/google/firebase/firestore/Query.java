// Stand-in for Firestore's Query: filters, ordering, limits and cursors worked out over the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    /** The collection's path, or for a collection group the collections' id. */
    final String path;
    private final boolean group;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private final List<FieldPath> orderFields = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();
    private long limit = -1;
    private boolean limitToLast;
    private List<Object> start, end;
    private boolean startInclusive, endInclusive;

    Query(FirebaseFirestore firestore, String path, boolean group) {
        this.firestore = firestore;
        this.path = path;
        this.group = group;
    }

    private Query copy() {
        Query q = new Query(firestore, path, group);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.directions.addAll(directions);
        q.limit = limit;
        q.limitToLast = limitToLast;
        q.start = start;
        q.end = end;
        q.startInclusive = startInclusive;
        q.endInclusive = endInclusive;
        return q;
    }

    /**
     * The source is ignored; the result is worked out at once from memory.
     */
    public Task<QuerySnapshot> get(Source source) {
        List<DocumentSnapshot> docs = documents();
        return Tasks.forResult(new QuerySnapshot(docs, QuerySnapshot.diff(new ArrayList<>(), docs)));
    }

    /** Fires now, then whenever the query's result changes. */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<QuerySnapshot> listener) {
        // The metadata option is ignored and the first event fires inside this call, unlike
        // Firestore's asynchronous delivery.
        return firestore.listen(new Runnable() {
            private List<DocumentSnapshot> last;

            @Override
            public void run() {
                List<DocumentSnapshot> docs = documents();
                List<DocumentChange> diff = QuerySnapshot.diff(last == null ? new ArrayList<>() : last, docs);
                if (last != null && diff.isEmpty()) return;
                last = docs;
                listener.onEvent(new QuerySnapshot(docs, diff), null);
            }
        });
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        q.limitToLast = false;
        return q;
    }

    /**
     * Nothing is checked here: Firestore rejects a limitToLast query that has no orderBy when it
     * runs, and a limit below one when it is set, while here a limit of zero just gives no
     * documents.
     */
    public Query limitToLast(long limit) {
        Query q = copy();
        q.limit = limit;
        q.limitToLast = true;
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(FieldPath.fromDots(field), Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        return orderBy(FieldPath.fromDots(field), direction);
    }

    public Query orderBy(FieldPath field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(FieldPath field, Direction direction) {
        Query q = copy();
        q.orderFields.add(field);
        q.directions.add(direction);
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(FieldPath.fromDots(field), "==", value);
    }

    public Query whereEqualTo(FieldPath field, Object value) {
        return where(field, "==", value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return where(FieldPath.fromDots(field), "!=", value);
    }

    public Query whereNotEqualTo(FieldPath field, Object value) {
        return where(field, "!=", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(FieldPath.fromDots(field), "<", value);
    }

    public Query whereLessThan(FieldPath field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(FieldPath.fromDots(field), "<=", value);
    }

    public Query whereLessThanOrEqualTo(FieldPath field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(FieldPath.fromDots(field), ">", value);
    }

    public Query whereGreaterThan(FieldPath field, Object value) {
        return where(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(FieldPath.fromDots(field), ">=", value);
    }

    public Query whereGreaterThanOrEqualTo(FieldPath field, Object value) {
        return where(field, ">=", value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(FieldPath.fromDots(field), "array-contains", value);
    }

    public Query whereArrayContains(FieldPath field, Object value) {
        return where(field, "array-contains", value);
    }

    public Query whereArrayContainsAny(String field, List<?> values) {
        return where(FieldPath.fromDots(field), "array-contains-any", values);
    }

    public Query whereArrayContainsAny(FieldPath field, List<?> values) {
        return where(field, "array-contains-any", values);
    }

    public Query whereIn(String field, List<?> values) {
        return where(FieldPath.fromDots(field), "in", values);
    }

    public Query whereIn(FieldPath field, List<?> values) {
        return where(field, "in", values);
    }

    public Query whereNotIn(String field, List<?> values) {
        return where(FieldPath.fromDots(field), "not-in", values);
    }

    public Query whereNotIn(FieldPath field, List<?> values) {
        return where(field, "not-in", values);
    }

    /**
     * Filters are not checked here, whereas Firestore rejects, for example, an empty in list; nor
     * does an inequality filter add the implicit ordering by its field that Firestore applies when
     * no orderBy is given.
     */
    private Query where(FieldPath field, String op, Object value) {
        Query q = copy();
        q.filters.add(doc -> {
            Object x = doc.field(field);
            if (x == FieldPath.MISSING) return false;
            int c = compareValues(x, value);
            boolean sameType = rank(x) == rank(value);
            switch (op) {
                case "==":
                    return c == 0;
                case "!=":
                    return x != null && c != 0;
                case "<":
                    return sameType && c < 0;
                case "<=":
                    return sameType && c <= 0;
                case ">":
                    return sameType && c > 0;
                case ">=":
                    return sameType && c >= 0;
                case "array-contains":
                    return x instanceof List && contains((List<?>) x, value);
                case "array-contains-any":
                    return x instanceof List && ((List<?>) value).stream().anyMatch(v -> contains((List<?>) x, v));
                case "in":
                    return contains((List<?>) value, x);
                default:
                    return x != null && !contains((List<?>) value, x);
            }
        });
        return q;
    }

    public Query startAt(DocumentSnapshot snapshot) {
        return bound(true, cursorOf(snapshot), true);
    }

    public Query startAt(Object... values) {
        return bound(true, Arrays.asList(values), true);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return bound(true, cursorOf(snapshot), false);
    }

    public Query startAfter(Object... values) {
        return bound(true, Arrays.asList(values), false);
    }

    public Query endAt(DocumentSnapshot snapshot) {
        return bound(false, cursorOf(snapshot), true);
    }

    public Query endAt(Object... values) {
        return bound(false, Arrays.asList(values), true);
    }

    public Query endBefore(DocumentSnapshot snapshot) {
        return bound(false, cursorOf(snapshot), false);
    }

    public Query endBefore(Object... values) {
        return bound(false, Arrays.asList(values), false);
    }

    private Query bound(boolean isStart, List<Object> values, boolean inclusive) {
        Query q = copy();
        if (isStart) {
            q.start = values;
            q.startInclusive = inclusive;
        } else {
            q.end = values;
            q.endInclusive = inclusive;
        }
        return q;
    }

    /** A snapshot as a cursor: its values of the order fields, then its id. */
    private List<Object> cursorOf(DocumentSnapshot snapshot) {
        List<Object> values = new ArrayList<>();
        for (FieldPath field : orderFields) values.add(snapshot.field(field));
        values.add(snapshot.getId());
        return values;
    }

    /** Compares a document with a cursor, value by value in the query's order; past the order fields comes the id. */
    private int compareToCursor(DocumentSnapshot doc, List<Object> cursor) {
        for (int i = 0; i < cursor.size(); i++) {
            if (i >= orderFields.size()) return compareValues(doc.getId(), cursor.get(i));
            int c = compareValues(doc.field(orderFields.get(i)), cursor.get(i));
            if (c != 0) return directions.get(i) == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }

    private int compareDocs(DocumentSnapshot a, DocumentSnapshot b) {
        for (int i = 0; i < orderFields.size(); i++) {
            int c = compareValues(a.field(orderFields.get(i)), b.field(orderFields.get(i)));
            if (c != 0) return directions.get(i) == Direction.DESCENDING ? -c : c;
        }
        // Ties always fall back to ascending path, whereas Firestore orders its implicit
        // document-name tie-break in the direction of the last orderBy.
        return a.getReference().path.compareTo(b.getReference().path);
    }

    /** The documents the query matches, in its order. A document without an order field is left out. */
    List<DocumentSnapshot> documents() {
        List<DocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.docs.entrySet()) {
            String parent = e.getKey().substring(0, Math.max(0, e.getKey().lastIndexOf('/')));
            if (!(group ? parent.substring(parent.lastIndexOf('/') + 1) : parent).equals(path)) continue;
            DocumentSnapshot doc = new DocumentSnapshot(new DocumentReference(firestore, e.getKey()), e.getValue());
            if (filters.stream().allMatch(f -> f.test(doc)) && orderFields.stream().noneMatch(f -> doc.field(f) == FieldPath.MISSING)) {
                docs.add(doc);
            }
        }
        docs.sort(this::compareDocs);
        docs.removeIf(doc -> {
            int c;
            return start != null && ((c = compareToCursor(doc, start)) < 0 || c == 0 && !startInclusive)
                    || end != null && ((c = compareToCursor(doc, end)) > 0 || c == 0 && !endInclusive);
        });
        if (limit >= 0 && docs.size() > limit) {
            int n = (int) limit;
            docs = new ArrayList<>(limitToLast ? docs.subList(docs.size() - n, docs.size()) : docs.subList(0, n));
        }
        return docs;
    }

    /** Firestore's order of types: null, booleans, numbers, dates, strings, arrays, maps. */
    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        // NaN sorts after every other number here, since Double.compare puts it last, while
        // Firestore sorts NaN first.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        // Strings compare by UTF-16 code unit, while Firestore orders them by UTF-8 bytes, which
        // can differ for characters outside the Basic Multilingual Plane.
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                if ((c = compareValues(x.get(i), y.get(i))) != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        // Maps get no field-by-field order here: unequal ones are ordered by hash code, while
        // Firestore compares them key by key.
        return a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
    }

    static boolean contains(List<?> list, Object value) {
        return list.stream().anyMatch(e -> compareValues(e, value) == 0);
    }
}
