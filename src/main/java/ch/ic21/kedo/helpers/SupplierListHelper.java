/*
 * Builds supplier lists for selection screens. It can keep only available suppliers and append two
 * placeholder entries; withNoneOptions turns both options on.
 */
package ch.ic21.kedo.helpers;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SupplierListHelper {
    public static List<ApiProductSupplier> withNoneOptions(Context context, List<ApiProductSupplier> suppliers) {
        return filterSuppliers(context, suppliers, true, true);
    }
    public static List<ApiProductSupplier> filterSuppliers(Context context, List<ApiProductSupplier> suppliers, boolean onlyAvailable, boolean withNoneOptions) {
        // A new list is returned, so the caller's list is left unchanged.
        List<ApiProductSupplier> result = new ArrayList<ApiProductSupplier>(suppliers.size());
        if (onlyAvailable) {
            for (ApiProductSupplier supplier : suppliers) {
                if (supplier.isAvailable()) {
                    result.add(supplier);
                }
            }
        } else {
            result.addAll(suppliers);
        }
        // The placeholders "none" (id 0) and "notListed" (id -1) always come after the real
        // suppliers and take their names from string resources.
        if (withNoneOptions) {
            ApiProductSupplier none = new ApiProductSupplier(0L, "none");
            none.setName(context.getResources().getString(R.string.label_none));

            ApiProductSupplier notListed = new ApiProductSupplier(-1L, "notListed");
            notListed.setName(context.getResources().getString(R.string.label_not_listed));

            result.add(none);
            result.add(notListed);
        }
        return result;
    }
}
