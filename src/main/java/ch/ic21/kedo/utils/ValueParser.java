/*
 * Parses a string into a boxed type chosen by its Class, delegating numbers to SafeParser and
 * returning the caller's default whenever the input is null, the type is not handled, parsing
 * yields null or anything throws.
 */
package ch.ic21.kedo.utils;

import java.math.BigDecimal;
import java.util.Locale;

public final class ValueParser {

    public static <T> T parseOrDefault(String s, Class<T> type, T defaultValue) {
        T result;

        try {
            if (s == null) { return defaultValue; }

            // Types are matched by exact class equality, so primitive tokens such as int.class
            // reach the final else and return defaultValue.
            if (Boolean.class.equals(type)) {
                // parseBoolean never returns null, so unrecognised text such as "maybe" gives
                // false rather than defaultValue.
                result = type.cast(parseBoolean(s));
            }
            else if (Integer.class.equals(type)) {
                result = type.cast(SafeParser.parseInt(s));
            }
            else if (Long.class.equals(type)) {
                result = type.cast(SafeParser.parseLong(s));
            }
            else if (Double.class.equals(type)) {
                result = type.cast(SafeParser.parseDouble(s));
            }
            else if (Float.class.equals(type)) {
                result = type.cast(SafeParser.parseFloat(s));
            }
            else if (Short.class.equals(type)) {
                result = type.cast(SafeParser.parseShort(s));
            }
            else if (BigDecimal.class.equals(type)) {
                // BigDecimal goes through parseMoney, so "1.005" becomes 1.01 with two decimals.
                result = type.cast(SafeParser.parseMoney(s));
            }
            else if (Byte.class.equals(type)) {
                result = type.cast(SafeParser.parseByte(s));
            }
            else if (String.class.equals(type)) {
                result = type.cast(s);
            }
            else {
                result = defaultValue;
            }
        }
        catch (Exception ex) {
            result = defaultValue;
        }

        // A failed SafeParser call yields null and is replaced here; "12x" as Integer with default
        // 5 returns 5.
        return result != null ? result : defaultValue;
    }

    public static boolean parseBoolean(String s) {
        // Root-locale upper-casing keeps the match independent of the device language.
        String v = s != null ? s.toUpperCase(new Locale("")): "";
        return "TRUE".equals(v) || "".equals(v) || "YES".equals(v)
                || "".equals(v) || "1".equals(v);
    }
}
