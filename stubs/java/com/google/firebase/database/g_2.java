// Stand-in for the Realtime Database's Query (under the name the code uses): ordered, filtered reads of a node.
package com.google.firebase.database;

import a9.h_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class g_2 {
    final c_2 database;
    final List<String> path;
    /** "$key", "$value", "$priority", a child path, or null for key order. */
    private final String orderBy;
    private int limit;
    /** Whether the limit keeps the last children rather than the first. */
    private boolean last;
    private Object start, end, equal;

    g_2(c_2 database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    private g_2 with(int limit, Object start, Object end, Object equal) {
        g_2 q = new g_2(database, path, orderBy);
        q.limit = limit;
        q.last = last;
        q.start = start;
        q.end = end;
        q.equal = equal;
        return q;
    }

    /** Keeps the first n children. */
    public g_2 o(int n) {
        g_2 q = with(n, start, end, equal);
        q.last = false;
        return q;
    }

    /** Keeps the last n children. */
    public g_2 limitToLast(int n) {
        g_2 q = with(n, start, end, equal);
        q.last = true;
        return q;
    }

    /** Starts at a value. */
    public g_2 A(boolean value) {
        return with(limit, value, end, equal);
    }

    public g_2 v(double value) {
        return with(limit, value, end, equal);
    }

    public g_2 x(String value) {
        return with(limit, value, end, equal);
    }

    /** Ends at a value. */
    public g_2 h(boolean value) {
        return with(limit, start, value, equal);
    }

    public g_2 c(double value) {
        return with(limit, start, value, equal);
    }

    public g_2 e(String value) {
        return with(limit, start, value, equal);
    }

    /** Keeps children equal to a value. */
    public g_2 l(boolean value) {
        return with(limit, start, end, value);
    }

    public g_2 j(double value) {
        return with(limit, start, end, value);
    }

    public g_2 k(String value) {
        return with(limit, start, end, value);
    }

    /** Reads once and hands the listener the node; for a query, the matching children in order. */
    public void b(h_2 listener) {
        Object value = database.get(path);
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (orderBy != null && value instanceof Map) {
            List<Map.Entry<String, Object>> children = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, Object> child = (Map.Entry<String, Object>) e;
                Object v = orderValue(child);
                if ((start == null || compare(v, start) >= 0) && (end == null || compare(v, end) <= 0) && (equal == null || compare(v, equal) == 0)) {
                    children.add(child);
                }
            }
            children.sort((a, b) -> {
                int c = compare(orderValue(a), orderValue(b));
                return c != 0 ? c : compare(a.getKey(), b.getKey());
            });
            if (limit != 0 && children.size() > limit) {
                children = last ? children.subList(children.size() - limit, children.size()) : children.subList(0, limit);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> child : children) {
                result.put(child.getKey(), child.getValue());
            }
            value = result.isEmpty() ? null : result;
        }
        listener.onDataChange(new a_2(key, value));
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        switch (orderBy) {
            case "$key":
                return child.getKey();
            case "$value":
                return child.getValue();
            case "$priority":
                return null;
            default:
                Object v = child.getValue();
                for (String key : orderBy.split("/")) v = v instanceof Map ? ((Map<?, ?>) v).get(key) : null;
                return v;
        }
    }

    /** The database's order: null, false, true, numbers, strings (whole-number strings first, by number), objects. */
    private static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null || a instanceof Map) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return Double.compare(asWhole(a), asWhole(b)) != 0 ? Double.compare(asWhole(a), asWhole(b)) : ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    /** A whole-number string's number; other strings sort after all of them. */
    private static double asWhole(Object s) {
        try {
            return Long.parseLong((String) s);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
