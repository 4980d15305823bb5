package com.dalnonor.util;

import android.database.Cursor;

/**
 * Reads one column of the cursor's current row by name, without moving the cursor. A column the
 * cursor lacks, or an SQL NULL, gives null (false for extractBoolean).
 */
public class CursorUtils {

    private static int index(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? -1 : index;
    }

    public static Long extractLongOrNull(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index < 0 ? null : cursor.getLong(index);
    }

    public static Integer extractIntegerOrNull(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index < 0 ? null : cursor.getInt(index);
    }

    public static String extractStringOrNull(Cursor cursor, String column) {
        int index = index(cursor, column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * True for the 1 that an INTEGER flag holds and for "1" or "true" in a TEXT column.
     */
    public static boolean extractBoolean(Cursor cursor, String column) {
        String value = extractStringOrNull(cursor, column);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
