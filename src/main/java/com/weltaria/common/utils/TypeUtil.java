/*
 * Converts an object to its toString text; null gives an empty string.
 */
package com.weltaria.common.utils;

public class TypeUtil {

    public static String ObjectToString(Object o) {
        return o == null ? "" : o.toString();
    }
}
