/*
 * FilterData for the productCategory key that turns the MOBILE_PHONE element into a subscription
 * entry and adds a separate prepaid entry after it.
 */
package ch.ic21.kedo.helpers;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiFilterDefinitionElement;
import ch.ic21.kedo.R;

import java.util.List;

public class ProductCategoryFilter extends FilterData {

    public ProductCategoryFilter(Context context, List<ApiFilterDefinitionElement> elements, FilterSelectType selectType, OnChangeListener listener) {
        super("productCategory", elements, selectType, listener);
        // inject special mobile category
        int index = 0;
        for (ApiFilterDefinitionElement element : elements) {
            index++;
            // The first MOBILE_PHONE element is replaced in place by a MOBILE_PHONE_ABO element
            // with the same id and name. A prepaid element with id -1 is then inserted right after
            // it. The loop must break immediately, because adding to the list during for-each
            // iteration would make the next iterator step fail. Super has already run
            // selectDefault on the unsplit list.
            if (element.getFilterKey().equals("MOBILE_PHONE")) {
                elements.set(index - 1, new ApiFilterDefinitionElement(element.getId(), "MOBILE_PHONE_ABO", "MOBILE_PHONE_ABO", element.getName(), Boolean.valueOf(true)));
                elements.add(index, new ApiFilterDefinitionElement(-1L, "MOBILE_PHONE_PREPAID", "MOBILE_PHONE_PREPAID", context.getString(R.string.label_prepaid_phones), Boolean.valueOf(true)));
                break;
            }
        }
    }

}
