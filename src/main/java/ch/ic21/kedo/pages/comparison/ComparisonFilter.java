/*
 * Filters a list of tariff suggestions with seven filters defined by the remote configuration and
 * a free-text search, then pushes the result into a ComparisonAdapter and a FilterResultListener.
 * buildFilters creates a FilterData for each known key and restores its selection from shared
 * preferences; saveFilters writes the selections back. Spinner selections, FilterData change
 * callbacks, new search text and new suggestions each run applyFilters. The updating flag makes
 * applyFilters return at once while filters are being built or a pass is already running.
 */
package ch.ic21.kedo.pages.comparison;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiFilterDefinition;
import ch.ic21.colossus.api.data.ApiFilterDefinitionElement;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.helpers.FilterData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A filter on the mobile comparison tariffs
 */
public class ComparisonFilter implements AdapterView.OnItemSelectedListener, FilterData.OnChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(ComparisonFilter.class.getSimpleName());
    private final SharedPreferences preferences;
    private final FilterResultListener resultsListener;
    private final List<TariffSuggestion> filteredSuggestions = new ArrayList<TariffSuggestion>();
    private final LayoutInflater inflater;
    private List<TariffSuggestion> suggestions = new ArrayList<TariffSuggestion>();
    private List<ApiFilterDefinitionElement> supplierElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> tariffTypeElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> dataRequirementElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> localMinutesElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> intlUsageElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> roamingUsageElements = new ArrayList<ApiFilterDefinitionElement>();
    private List<ApiFilterDefinitionElement> costElements = new ArrayList<ApiFilterDefinitionElement>();
    private FilterData supplierFilter;
    private FilterData tariffTypeFilter;
    private FilterData dataRequirementFilter;
    private FilterData localMinutesFilter;
    private FilterData intlUsageFilter;
    private FilterData roamingUsageFilter;
    private FilterData costFilter;
    private Set<String> supplierKeys;
    private String searchText = null;
    private boolean updating = false;
    private ComparisonAdapter adapter;
    /**
     * Read while the object is being constructed, before the constructor body runs buildFilters.
     */
    private final ApiConfiguration configuration = KedoApplication.getInstance().getStartupManager().getRemoteClientConfig(false);

    public ComparisonFilter(Context context, List<TariffSuggestion> suggestions, ComparisonAdapter adapter,
                            FilterResultListener resultsListener) {
        inflater = LayoutInflater.from(context);
        this.suggestions = suggestions;
        this.resultsListener = resultsListener;
        this.adapter = adapter;
        // One private preferences file holds every filter's selection, stored under the filter's
        // key.
        preferences = context.getSharedPreferences("ComparisonResultsFilter", Context.MODE_PRIVATE);
        // buildFilters already ends with a filter pass through onChanged; the explicit call runs a
        // second pass.
        buildFilters();
        applyFilters();
    }

    /**
     * Replaces the suggestions list for filtering
     */
    public void setSuggestions(List<TariffSuggestion> suggestions, ComparisonAdapter adapter) {
        this.suggestions = suggestions;
        this.adapter = adapter;
        applyFilters();
    }

    private void buildFilters() {
        // While this is true, any applyFilters call reached during building and loading returns
        // without work. A single pass runs at the end through onChanged.
        updating = true;

        // Definitions with other keys are ignored. applyFilters uses all seven filters without
        // null checks, so each key must be present in the configuration.
        for (final ApiFilterDefinition f : configuration.getMobileTariffFilterDefs()) {
            final String key = f.getKey();

            if (key.equals("supplier")) {
                supplierElements = f.getElements();
                supplierFilter = new FilterData(key, supplierElements,
                        FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                // All supplier keys except "-1"; matchesSupplier maps any supplier key outside
                // this set to "-1".
                supplierKeys = new HashSet<String>(getSupplierFilter().getAllKeys());
                supplierKeys.remove("-1");
                loadFilter(supplierFilter);
            } else if (key.equals("tariffType")) {
                tariffTypeElements = f.getElements();
                tariffTypeFilter = new FilterData(key, tariffTypeElements, FilterData.FilterSelectType.fromFilterType(f.getType()),
                        this);
                loadFilter(tariffTypeFilter);
            } else if (key.equals("dataRequirement")) {
                dataRequirementElements = f.getElements();
                dataRequirementFilter = new FilterData(key, dataRequirementElements,
                        FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                loadFilter(dataRequirementFilter);
            } else if (key.equals("localMinsIncluded")) {
                localMinutesElements = f.getElements();
                localMinutesFilter = new FilterData(key, localMinutesElements,
                        FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                loadFilter(localMinutesFilter);
            } else if (key.equals("intlUsageIncluded")) {
                intlUsageElements = f.getElements();
                intlUsageFilter = new FilterData(key, intlUsageElements,
                        FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                loadFilter(intlUsageFilter);
            } else if (key.equals("roamingUsageIncluded")) {
                roamingUsageElements = f.getElements();
                roamingUsageFilter = new FilterData(key, roamingUsageElements,
                        FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                loadFilter(roamingUsageFilter);
            } else if (key.equals("compCost12Monthly")) {
                costElements = f.getElements();
                costFilter = new FilterData(key, costElements, FilterData.FilterSelectType.fromFilterType(f.getType()), this);
                loadFilter(costFilter);
            }
        }

        updating = false;
        onChanged();
    }

    /**
     * Writes all seven filters in one editor and commits synchronously; each filter must have been
     * built.
     */
    public void saveFilters() {
        final SharedPreferences.Editor editor = preferences.edit();
        saveFilter(editor, supplierFilter);
        saveFilter(editor, tariffTypeFilter);
        saveFilter(editor, dataRequirementFilter);
        saveFilter(editor, localMinutesFilter);
        saveFilter(editor, intlUsageFilter);
        saveFilter(editor, roamingUsageFilter);
        saveFilter(editor, costFilter);
        editor.commit();
    }

    private void saveFilter(SharedPreferences.Editor editor, FilterData data) {
        final String key = data.getKey();
        Set<String> selectedKeys = data.getSelectedKeys();

        // An unfiltered selection is stored as an empty string. For example, a filtered selection
        // {a, b} is stored as "a,b", in the set's iteration order.
        if (!data.isFiltered()) {
            selectedKeys = new HashSet<String>();
        }

        editor.putString(data.getKey(), TextUtils.join(",", selectedKeys));
    }

    /**
     * Each stored key is looked up and selected. A lookup or selection that throws, for example
     * for a key no longer in the definitions, is logged at trace level and skipped, so the
     * remaining keys still load.
     */
    private void loadFilter(FilterData filter) {
        // Get the saved selection
        final String[] keys = preferences.getString(filter.getKey(), "").split(",");

        for (String key : keys) {
            try {
                filter.setElementSelected(filter.indexOfKey(key), true);
            } catch (Exception e) {
                logger.trace("error", e);
            }
        }
    }

    public FilterData getSupplierFilter() {
        return supplierFilter;
    }

    public FilterData getTariffTypeFilter() {
        return tariffTypeFilter;
    }

    public FilterData getDataRequirementFilter() {
        return dataRequirementFilter;
    }

    public FilterData getLocalMinutesFilter() {
        return localMinutesFilter;
    }

    public FilterData getCostFilter() {
        return costFilter;
    }

    public FilterData getIntlUsageFilter() {
        return intlUsageFilter;
    }

    public FilterData getRoamingUsageFilter() {
        return roamingUsageFilter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        applyFilters();
    }

    /**
     * Null or empty text turns the text test off. Otherwise the text is lowercased in the default
     * locale, just as the product and supplier names are when compared.
     */
    public void setSearchText(CharSequence constraint) {
        if (TextUtils.isEmpty(constraint)) {
            searchText = null;
        } else {
            searchText = constraint.toString().toLowerCase(Locale.getDefault());
        }

        applyFilters();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Tests run in this order: age, free text, supplier, tariff type, data requirement, cost,
     * local minutes, international usage, roaming. A suggestion is dropped at the first test it
     * fails.
     */
    private void applyFilters() {
        if (!updating) {
            updating = true;
            filteredSuggestions.clear();
            ArrayList<TariffSuggestion> notFiltered = new ArrayList<TariffSuggestion>();

            for (final TariffSuggestion s : suggestions) {
                // The cached account details are read again for each suggestion. When none are
                // cached, the age test is skipped.
                final GetAccountDetailsResult accountResult =
                        (GetAccountDetailsResult) KedoApplication.getInstance().getSessionCache().get(
                                GetAccountDetailsResult.getCacheKey());

                if (accountResult != null && !s.isAgeApplicable(accountResult.accountDetail.getAgeGroupMax(),
                        accountResult.accountDetail.getAgeGroupMin())) {
                    logger.trace("Kicked out from age test");
                    continue;
                }

                // Added after the age test but before the other tests, so notFiltered holds every
                // age-eligible suggestion whatever the selections are.
                notFiltered.add(s);

                if (searchText != null && !s.productName.toLowerCase(Locale.getDefault()).contains(searchText)
                        && !s.supplierName.toLowerCase(Locale.getDefault()).contains(searchText)) {
                    logger.trace("Kicked out from free text test");
                    continue;
                }

                final Set<String> supplierKeys = getSupplierFilter().getSelectedKeys();

                if (getSupplierFilter().isFiltered() && !matchesSupplier(supplierKeys, s)) {
                    logger.trace("Kicked out from supplier test");
                    continue;
                }

                final Set<String> tariffTypeKeys = getTariffTypeFilter().getSelectedKeys();

                // Tariff type compares the suggestion's contractLengthFilterKey, not its contract
                // length, against the selected keys.
                if (getTariffTypeFilter().isFiltered() && !tariffTypeKeys.contains(s.contractLengthFilterKey)) {
                    logger.trace("Kicked out from tariffType test, " + s.contractLengthFilterKey + " not in " +
                            tariffTypeKeys.toString() + ": real contract length=" + s.contractLength);
                    continue;
                }

                final Set<String> dataReqKeys = getDataRequirementFilter().getSelectedKeys();

                // Numeric levels are compared as strings, so level 2 matches only the key "2".
                if (getDataRequirementFilter().isFiltered() && !dataReqKeys.contains(
                        String.valueOf(s.dataRequirementLevel))) {
                    logger.trace("Kicked out from data requirement test");
                    continue;
                }

                final Set<String> costKeys = getCostFilter().getSelectedKeys();

                // The first selected cost key is read as "min-max" with the upper bound inclusive
                // and an empty side left open. E.g. "20-50" keeps 20 < cost <= 50, "-50" keeps
                // cost <= 50, and "100-" keeps cost > 100. "unlimited" skips the test. An empty selection
                // or unparsable bound throws, is caught, and the suggestion stays in.
                try {
                    if (!costKeys.contains("unlimited")) {
                        // split drops trailing empty strings, so "100-" gives just ["100"] while
                        // "-50" gives ["", "50"]; this is why the length is checked before reading
                        // the upper bound.
                        final String[] minMax = costKeys.iterator().next().split("-");
                        int min = Integer.MIN_VALUE;

                        if (minMax[0].length() > 0) {
                            min = Integer.parseInt(minMax[0]);
                        }

                        int max = Integer.MAX_VALUE;

                        if (minMax.length > 1 && minMax[1].length() > 0) {
                            max = Integer.parseInt(minMax[1]);
                        }

                        if (s.comparisonMonthlyCost > max || s.comparisonMonthlyCost <= min) {
                            logger.trace("Kicked out from cost test");
                            continue;
                        }
                    }
                } catch (Exception e) {
                }

                final Set<String> localMinsKeys = getLocalMinutesFilter().getSelectedKeys();

                if (getLocalMinutesFilter().isFiltered() && !localMinsKeys.contains(
                        String.valueOf(s.localMinutesIncluded))) {
                    logger.trace("Kicked out from local min included test");
                    continue;
                }

                final Set<String> intlUsageKeys = getIntlUsageFilter().getSelectedKeys();

                if (getIntlUsageFilter().isFiltered() && !intlUsageKeys.contains(
                        String.valueOf(s.intlUsageIncluded))) {
                    logger.trace("Kicked out from international usage included test");
                    continue;
                }

                final Set<String> roamingUsageKeys = getRoamingUsageFilter().getSelectedKeys();

                if (getRoamingUsageFilter().isFiltered() && !roamingUsageKeys.contains(
                        String.valueOf(s.roamingUsageIncluded))) {
                    logger.trace("Kicked out from roaming usage included test");
                    continue;
                }

                filteredSuggestions.add(s);
            }

            // The adapter receives the same list instance that the next pass clears and refills.
            adapter.updateSuggestions(filteredSuggestions);

            if (resultsListener != null) {
                // True when any of the seven filters is filtered; search text does not count. The
                // single bar evaluates every filter without short-circuiting.
                final boolean hasFilterChanges =
                        supplierFilter.isFiltered() | tariffTypeFilter.isFiltered() |
                                dataRequirementFilter.isFiltered() | costFilter.isFiltered() |
                                localMinutesFilter.isFiltered() | intlUsageFilter.isFiltered() |
                                roamingUsageFilter.isFiltered();
                // Both lists passed here are live: notFiltered is rebuilt on each pass, and
                // filteredSuggestions is cleared at the start of the next pass.
                resultsListener.onFilterResultsChanged(notFiltered, filteredSuggestions, hasFilterChanges);
            }

            updating = false;
        }
    }

    /**
     * Returns the live list, which each filter pass clears and refills.
     */
    public List<TariffSuggestion> getFilteredSuggestions() {
        return filteredSuggestions;
    }

    /**
     * A supplier key that is not among the configured keys is treated as "-1", so selecting the
     * "-1" element keeps those suggestions. For example, key "x" is checked as "-1".
     */
    private boolean matchesSupplier(Set<String> selected, TariffSuggestion s) {
        String key = s.supplierFilterKey;

        if (!supplierKeys.contains(key)) {
            key = "-1";
        }

        return selected.contains(key);
    }

    @Override
    public void onChanged() {
        applyFilters();
    }

    /**
     * Each filter is reset only if it was built. This method does not run a filter pass itself.
     */
    public void resetFilters() {
        if (getSupplierFilter() != null) {
            getSupplierFilter().reset();
        }

        if (getTariffTypeFilter() != null) {
            getTariffTypeFilter().reset();
        }

        if (getDataRequirementFilter() != null) {
            getDataRequirementFilter().reset();
        }

        if (getCostFilter() != null) {
            getCostFilter().reset();
        }

        if (getLocalMinutesFilter() != null) {
            getLocalMinutesFilter().reset();
        }

        if (getIntlUsageFilter() != null) {
            getIntlUsageFilter().reset();
        }

        if (getRoamingUsageFilter() != null) {
            getRoamingUsageFilter().reset();
        }
    }
}
