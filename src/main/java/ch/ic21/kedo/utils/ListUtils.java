/*
 * Positional lookup that returns a fallback for a null list or an index outside 0..size-1.
 */
package ch.ic21.kedo.utils;

import java.util.List;

public class ListUtils {

    public static <T> T getOrNull(List<T> list, int index) {
        return getOrDefault(list, index, null);
    }

    public static <T> T getOrDefault(List<T> list, int index, T defaultValue) {
        // A null element at a valid index is returned as null, not replaced by defaultValue.
        return list != null && index >= 0 && list.size() > index ? list.get(index): defaultValue;
    }

}
