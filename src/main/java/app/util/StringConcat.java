/*
 * Joins a prefix and a long with string concatenation: "id" and 42 give "id42".
 */
package app.util;

public final class StringConcat {
    public static String concatWithLong(String prefix, long value) {
        return prefix + value;
    }
}
