package org.robovm.pods;

public final class Util {

    private Util() {
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T requireNonNull(T obj) {
        return requireNonNull(obj, null);
    }

    /**
     * Throws a NullPointerException with the given message when obj is null.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
