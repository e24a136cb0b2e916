// Stand-in for Firestore's FieldValue sentinels (delete, server timestamp, increment, array union/remove).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class FieldValue {
    // Write data is round-tripped through Gson before it is written; these field names let a sentinel
    // survive that trip as a map and be known again.
    private final String __fieldValue;
    private final Object __operand;

    private FieldValue(String kind, Object operand) {
        __fieldValue = kind;
        __operand = operand;
    }

    public static FieldValue delete() {
        return new FieldValue("delete", null);
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue("serverTimestamp", null);
    }

    public static FieldValue increment(long n) {
        return new FieldValue("increment", n);
    }

    public static FieldValue increment(double n) {
        return new FieldValue("increment", n);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue("arrayUnion", Arrays.asList(elements));
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue("arrayRemove", Arrays.asList(elements));
    }

    /** The sentinel a written value stands for, or null for a plain value. */
    static FieldValue from(Object value) {
        if (value instanceof FieldValue) return (FieldValue) value;
        if (value instanceof Map && ((Map<?, ?>) value).get("__fieldValue") instanceof String) {
            Map<?, ?> map = (Map<?, ?>) value;
            return new FieldValue((String) map.get("__fieldValue"), map.get("__operand"));
        }
        return null;
    }

    boolean isDelete() {
        return __fieldValue.equals("delete");
    }

    /** The field's new value, given its current one (null when it has none). */
    Object applyTo(Object current) {
        switch (__fieldValue) {
            case "serverTimestamp":
                return new Date();
            case "increment":
                Number n = (Number) __operand;
                if (!(current instanceof Number)) return n;
                Number c = (Number) current;
                if (integral(c) && integral(n)) return c.longValue() + n.longValue();
                return c.doubleValue() + n.doubleValue();
            default:
                List<Object> list = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
                for (Object element : (List<?>) __operand) {
                    if (__fieldValue.equals("arrayRemove")) list.removeIf(e -> Query.compareValues(e, element) == 0);
                    else if (!Query.contains(list, element)) list.add(element);
                }
                return list;
        }
    }

    private static boolean integral(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }
}
