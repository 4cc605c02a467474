/*
 * Finds the nearest enclosing fragment of a given type, falling back to the hosting activity.
 */
package ch.ic21.kedo.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class FragmentUtils {

    @SuppressWarnings("unchecked")
    public static <T> T findAncestor(Fragment fragment, Class<T> clazz) {
        Fragment parent = fragment;
        // The fragment itself is never tested; when the parent chain ends, the original fragment's
        // activity is returned only if it is an instance of clazz.
        do {
            parent = parent.getParentFragment();
            if (parent == null) {
                final Activity activity = fragment.getActivity();
                return (activity != null && clazz.isInstance(activity)) ? (T) activity: null;
            }
        } while (!clazz.isInstance(parent));

        return (T) parent;
    }
}
