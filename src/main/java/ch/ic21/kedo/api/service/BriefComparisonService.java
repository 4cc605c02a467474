/*
 * Loads a brief tariff comparison for the dashboard. load stores the comparison date and calls
 * loadData with a cache key; if the cache does not answer, createTask requests the comparison
 * result for that date in the mobile listing conversion. parseData turns the response into a
 * status and a list of tariff suggestions.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultResponse;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.dataholder.ui.TariffSuggestionsResult;
import ch.ic21.kedo.usageprofile.TariffSuggestionConverter;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages request for the tariff suggestion for the main dashboard
 */
public class BriefComparisonService extends ApiService<BriefComparisonResult> {

    private static final Logger LOG4 = LoggerFactory.getLogger(BriefComparisonService.class.getSimpleName());

    /**
     * Must be set before loadData runs, because createTask reads it when a request is started.
     */
    private long comparisonDate;

    public BriefComparisonService(Context context, ServiceCallback callback) {
        // cache: 365 days, always refreshed
        super(BriefComparisonResult.class, 365, KedoTimeUnit.DAYS, true, context, callback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_BRIEF_COMPARISON_RESULTS;
    }

    public void load(int requestId, long comparisonDate) {
        // The date is stored first, since loadData may call createTask right away.
        this.comparisonDate = comparisonDate;
        loadData(requestId, BriefComparisonResult.getCacheKey());
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int requestId) {
        // The conversion, both ApiPageSort values and the 0 are fixed, so only the comparison date
        // differs between loads.
        return this.apiClient.getComparisonResult(requestId, this,
                0, comparisonDate,
                ApiComparisonResult.Conversion.V2_MOBILE_LISTING,
                new ApiPageSort(0, 0),
                new ApiPageSort(0, 3));
    }

    @Override
    protected BriefComparisonResult parseData(ApiData apiData) throws ClientApiException {
        return buildResult(apiData);
    }

    protected BriefComparisonResult buildResult(final ApiData result) {
        BriefComparisonResult searchResults = new BriefComparisonResult();

        // Build list of search results
        ApiComparisonResult rawResult = ((ApiGetComparisonResultResponse)result).getComparisonResult();
        // The converter is passed 3, and its status and items are copied into the result below.
        TariffSuggestionsResult tariffResult = TariffSuggestionConverter.fromComparisonResult(rawResult, 3);
        searchResults.status = tariffResult.status;
        searchResults.tariffSuggestions = tariffResult.items;
        return searchResults;
    }

}
