package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultResponse;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.dataholder.ui.TariffSuggestionsResult;
import ch.ic21.kedo.usageprofile.TariffSuggestionConverter;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the api service to load the full mobile comparison results.
 */
public class FullMobileComparisonService extends ApiService {

    private static final Logger logger = LoggerFactory.getLogger(FullMobileComparisonService.class.getSimpleName());

    // data loader specific field(s)
    private long date;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public FullMobileComparisonService(Context context, ServiceCallback serviceCallback) {
        super(FullMobileComparisonResult.class, 365, KedoTimeUnit.DAYS, true, context,
                serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_FULL_MOBILE_COMPARISON_RESULTS;
    }

    /**
     * createTask reads date, so it is stored before loadData. The key is fixed and comes from
     * FullMobileComparisonResult, so calls with different currentTime share one key.
     * RunComparisonService removes that key whenever a comparison runs.
     */
    public void loadFull(int id, long currentTime) {
        this.date = currentTime;
        String key = FullMobileComparisonResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        return this.apiClient.getFullMobileComparisonResults(id, this, 0, date);
    }

    /**
     * Extract the tariff suggestions from the comparison result.
     * 
     * @param data
     *            the api comparison result response
     * @return the full comparison result
     */
    protected FullMobileComparisonResult mapResult(ApiData data) {
        FullMobileComparisonResult client = new FullMobileComparisonResult();
        // Unlike the detailed service, this converts the whole comparison result and keeps every
        // item.
        TariffSuggestionsResult converted = TariffSuggestionConverter.fromMobileComparisonResult(
                ((ApiGetMobileComparisonResultResponse) data).getResult(), 5000);
        client.status = converted.status;
        client.tariffSuggestions = converted.items;

        return client;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
