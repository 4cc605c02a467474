/*
 * Converts strings to boxed numbers and BigDecimal, returning null instead of throwing when the
 * input is null or not parseable, so callers such as ValueParser can test the result for null.
 */
package ch.ic21.kedo.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SafeParser {

    public static Long parseLong(String s) {
        if (s == null) { return null; }
        try {
            // Long.valueOf accepts only an optional sign and digits; surrounding whitespace or a
            // value outside the long range throws, giving null.
            return Long.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static Integer parseInt(String s) {
        if (s == null) { return null; }
        try {
            return Integer.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }

    }

    public static Short parseShort(String s) {
        if (s == null) { return null; }
        try {
            return Short.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static Byte parseByte(String s) {
        if (s == null) { return null; }
        try {
            return Byte.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static Float parseFloat(String s) {
        if (s == null) { return null; }
        try {
            // Unlike the integer parsers, Float.valueOf trims surrounding whitespace and accepts
            // forms such as "1e3" or "NaN".
            return Float.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static Double parseDouble(String s) {
        if (s == null) { return null; }
        try {
            return Double.valueOf(s);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static BigDecimal parseMoney(String s) {
        return parseDecimal(s, 2, RoundingMode.HALF_UP);
    }

    public static BigDecimal parseDecimal(String s, int scale, RoundingMode rm) {
        if (s == null) { return null; }
        try {
            // Scale 2 with HALF_UP turns "1.005" into 1.01 and "3" into 3.00; a null mode falls
            // back to HALF_UP, while UNNECESSARY on a value needing rounding throws an uncaught
            // ArithmeticException.
            return new BigDecimal(s).setScale(scale, rm != null ? rm : RoundingMode.HALF_UP);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    public static double unboxOrZero(Double value) {
        return value != null ? value.doubleValue() : 0;
    }
}
