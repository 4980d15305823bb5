package com.dalnonor.util;

public class StringUtils {

    /**
     * null becomes "", so the value can be appended to SQL or text as it is.
     */
    public static String safe(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
