/*
 * Tracks which elements of one filter's list are selected and reports the result as key sets and
 * display text. Selection flags live on the elements themselves, and the list is shared with
 * whoever passed it in. In SINGLE mode, setting a selection clears every flag first, while MULTI
 * changes only the touched element. For SINGLE filters, the constructor and reset pick the element
 * with an empty key as the default. An empty selection reads as "everything" in getSelectedKeys,
 * and both setElementSelected and reset notify the listener after changing flags.
 */
package ch.ic21.kedo.helpers;

import android.text.TextUtils;

import ch.ic21.colossus.api.data.ApiFilterDefinitionElement;
import ch.ic21.colossus.api.enums.ApiFilterType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilterData {

    public interface OnChangeListener {
        void onChanged();
    }

    public enum FilterSelectType {
        MULTI, SINGLE;

        /**
         * CHECKBOX maps to MULTI, and every other filter type maps to SINGLE.
         */
        public static FilterSelectType fromFilterType(ApiFilterType filterType) {
            FilterSelectType result;
            switch (filterType) {
                case CHECKBOX:
                    result = MULTI;
                    break;
                default:
                    result = SINGLE;
            }
            return result;
        }
    }

    private final String key;
    private final FilterSelectType selectType;
    /**
     * The list is stored as given rather than copied, so selection flags set here are seen by
     * every holder of the same list.
     */
    private final List<ApiFilterDefinitionElement> elements;
    private final OnChangeListener listener;

    public FilterData(String key, List<ApiFilterDefinitionElement> elements, FilterSelectType selectType, OnChangeListener listener) {
        this.key = key;
        this.selectType = selectType;
        this.elements = elements;
        this.listener = listener;
        // Must run after all fields are assigned, because selectDefault reads selectType and
        // elements; no listener call is made here.
        selectDefault();
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the position of the first element whose filter key equals key, or -1 when none match
     * or the list is null.
     */
    public int indexOfKey(String key) {
        int result = -1;
        for (int i = 0; elements != null && i < elements.size(); i++) {
            ApiFilterDefinitionElement element = elements.get(i);
            if (element.getFilterKey().equals(key)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Only for SINGLE filters that are not currently filtered, which covers both nothing selected
     * and everything selected. It marks the first element whose key is null or empty and stops
     * there.
     */
    private void selectDefault() {
        if (selectType == FilterSelectType.SINGLE && elements != null && !isFiltered()) {
            for (ApiFilterDefinitionElement element : elements) {
                if (TextUtils.isEmpty(element.getFilterKey())) {
                    element.setSelected(true);
                    break;
                }
            }
        }
    }

    public int getCount() {
        return elements == null ? 0 : elements.size();
    }

    /**
     * There is no null or range check, so callers should keep position within 0..getCount()-1.
     */
    public ApiFilterDefinitionElement getElement(int position) {
        return elements.get(position);
    }

    public int countSelected() {
        int result = 0;
        if (elements != null) {
            for (ApiFilterDefinitionElement element : elements) {
                if (element.isSelected()) {
                    result += 1;
                }
            }
        }
        return result;
    }

    public FilterSelectType getSelectType() {
        return selectType;
    }

    /**
     * Compares set sizes, so duplicate keys collapse. Because getSelectedKeys expands an empty
     * selection to all keys, selecting nothing and selecting everything both give false. Example:
     * keys {A,B,C} with only B selected gives 3 != 1, so the result is true.
     */
    public boolean isFiltered() {
        return getAllKeys().size() != getSelectedKeys().size() && getSelectedKeys().size() > 0;
    }


    public String[] getNames() {
        String[] result;
        if (elements == null) {
            result = new String[0];
        } else {
            result = new String[elements.size()];
            int count = 0;
            for (ApiFilterDefinitionElement element : elements) {
                result[count++] = element.getName();
            }
        }
        return result;
    }

    private void clearSelection() {
        if (elements != null) {
            for (ApiFilterDefinitionElement element : elements) {
                element.setSelected(false);
            }
        }
    }

    /**
     * Calls the listener even when the selection was already at its default.
     */
    public void reset() {
        clearSelection();
        selectDefault();
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void setElementSelected(int position, boolean selected) {
        // A null list or an out-of-range position is ignored, with no listener call.
        if (elements != null && position >= 0 && position < elements.size()) {
            if (selectType == FilterSelectType.SINGLE) {
                // Clearing first keeps at most one element selected in SINGLE mode. Passing
                // selected=false therefore leaves nothing selected.
                clearSelection();
            }
            elements.get(position).setSelected(selected);
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public Set<String> getSelectedKeys() {
        HashSet<String> result = new HashSet<String>();
        if (elements != null) {
            // No element selected means no restriction, so every element's key is added.
            boolean checkAll = countSelected() == 0;
            for (ApiFilterDefinitionElement element : elements) {
                if (checkAll || element.isSelected()) {
                    result.add(element.getFilterKey());
                }
            }
            // for single filters with only the empty key selected -> use all keys
            if (selectType == FilterSelectType.SINGLE && result.size() == 1 && TextUtils.isEmpty(result.iterator().next())) {
                // Example: with keys "", "A" and "B" and only "" selected, the result becomes {"",
                // "A", "B"}, matching an empty selection.
                result.clear();
                for (ApiFilterDefinitionElement element : elements) {
                    result.add(element.getFilterKey());
                }
            }
        }
        return result;
    }

    public Set<String> getAllKeys() {
        HashSet<String> result = new HashSet<String>();
        if (elements != null) {
            for (ApiFilterDefinitionElement element : elements) {
                result.add(element.getFilterKey());
            }
        }
        return result;
    }

    public String getSelectedNamesText() {
        String result;
        if (elements == null) {
            result = "";
        } else {
            List<String> selectedNames = new ArrayList<String>();
            for (ApiFilterDefinitionElement element : elements) {
                // Elements with a null or empty key, such as the SINGLE default, never add a name.
                if (element.isSelected() && !TextUtils.isEmpty(element.getFilterKey())) {
                    selectedNames.add(element.getName());
                }
            }
            // Example: three elements with keys A, B and C, all selected, give three names, equal
            // to the element count, so the result is empty.
            if (selectedNames.size() == elements.size()) {
                result = ""; // all selected - no filter
            } else {
                // Names are joined with the separator " ,", e.g. "Red ,Blue".
                result = TextUtils.join(" ,", selectedNames);
            }
        }
        return result;
    }
}
