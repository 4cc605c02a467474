/*
 * Static helpers that turn strings into booleans or enum constants, close a Closeable while
 * swallowing IOException, look up a map value with a fallback, and read a string resource or the
 * locale from an Android Context. The methods are independent and share no state.
 */
package ch.ic21.kedo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AppUtils {

    public static boolean parseBoolean(String s) {
        // Upper-casing with the root locale keeps the match independent of the device language, so
        // "yes", "Yes" and "YES" all compare equal to "YES".
        String v = s != null ? s.toUpperCase(new Locale("")): "";
        return "TRUE".equals(v) || "".equals(v) || "YES".equals(v)
                || "".equals(v) || "1".equals(v);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is caught; a RuntimeException thrown by close() still
                // propagates to the caller.
                closeable.close();
            }
            catch (IOException ex) {
                // ignore
            }
        }
    }

    public static double getDoubleOrDefault(Map<String, Double> dict, String key, double defaultValue) {
        Double value = dict.get(key);
        // A missing key and a key mapped to null both yield defaultValue.
        return value != null ? value : defaultValue;
    }

    public static String getStringByName(Context context, String name) {
        Resources r = context.getResources();
        // getIdentifier returns 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        int id = r.getIdentifier(name, "string", context.getPackageName());
        return r.getString(id);
    }

    public static <T extends Enum<T>> T parseEnum(Class<T> clazz, String value) {
        T en = null;
        if (clazz != null && value != null && value.length() > 0) {
            try {
                // Enum constant names cannot start with a digit, so a value such as "3D" is looked
                // up as "_3D"; the check runs before trimming, so a leading space skips the
                // prefix.
                if (Character.isDigit(value.charAt(0))) {
                    value = '_' + value.trim();
                }

                // Matching is case-sensitive; an unknown name throws IllegalArgumentException,
                // which is caught and leaves en null.
                en = Enum.valueOf(clazz, value.trim());
            }
            catch (IllegalArgumentException iae) {
                // no such constant: return null
            }
        }

        return en;
    }

    public static String getLanguageCode(Context context) {
        String result = "";

        Resources r = context.getResources();
        Configuration c = r.getConfiguration();

        Locale l = c.locale;
        if ("".equals(l.getLanguage())) {
            result = "";
        }
        else if ("".equals(l.getLanguage())) {
            result = "";
        }

        return result;
    }

    private static final AtomicInteger nextRequestCode = new AtomicInteger(101);

    private static Object lock = new Object();

}
