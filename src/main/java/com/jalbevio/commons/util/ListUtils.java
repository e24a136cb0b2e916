package com.jalbevio.commons.util;

import java.util.Objects;

public final class ListUtils {

    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) >= 0;
    }

    /**
     * Elements are compared with equals, null matching null. Returns -1 when the value is absent.
     */
    public static <T> int indexOf(T[] array, T value) {
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }

}
