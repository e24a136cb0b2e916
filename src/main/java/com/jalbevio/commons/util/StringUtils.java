/*
 * Null-aware string helpers and random string generation.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.math.MathUtils;

import java.util.Locale;

public final class StringUtils {

    public static boolean equals(String string1, String string2) {
        // Two nulls are equal; a null and a non-null never are.
        return (string1 == null && string2 == null) || (string1 != null && string1.equals(string2));
    }

    public static String generateRandomString(String characters, int length) {
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // MathUtils.random(n) is inclusive of n, so indices run from 0 to characters.length()
            // - 1; a length of 0 gives an empty string.
            text[i] = characters.charAt(MathUtils.random(characters.length() - 1));
        }
        return new String(text);
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Null stays null.
     */
    public static String lowerCase(String string, Locale locale) {
        return string == null ? null : string.toLowerCase(locale);
    }

}
