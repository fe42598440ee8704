/*
 * True for null and for the zero-length string, false for anything else.
 */
package com.fyber.utils;

public final class StringUtils {

    public static boolean nullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
