package com.torbedor.iReader.tools;

/**
 * String checks and SQL text literals.
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return StringUtil.isEmpty(str);
    }

    public static boolean isEmptyNull(String str) {
        return STR.isEmptyNull(str);
    }

    public static boolean isEmptyOrNull(String str) {
        return STR.isEmptyNull(str);
    }

    /** The text as an SQL string literal: quoted, inner quotes doubled; NULL for null. */
    public static String toSqlString(String str) {
        return str == null ? "NULL" : "'" + str.replace("'", "''") + "'";
    }
}
