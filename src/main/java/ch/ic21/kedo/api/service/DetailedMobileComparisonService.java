/*
 * Loads the comparison result for one mobile deal and reduces it to a single tariff suggestion.
 * loadDetailed stores the request time and the deal identifier in fields and hands a per-deal key
 * to loadData. createTask later reads those fields to build a request for a one-element deal list,
 * and parseData passes the response to mapResult. RunComparisonService evicts the entry stored
 * under the key built from a null identifier whenever it runs a comparison.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultResponse;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.DetailedMobileComparisonResult;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.TariffSuggestionsResult;
import ch.ic21.kedo.usageprofile.TariffSuggestionConverter;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailedMobileComparisonService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(DetailedMobileComparisonService.class.getSimpleName());

    // data loader specific field(s)
    private long date;
    /**
     * Set by each loadDetailed call and read by createTask, so a later call replaces the value
     * stored by an earlier one.
     */
    private ApiMobileDealIdentifier dealIdentifier;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public DetailedMobileComparisonService(Context context, ServiceCallback serviceCallback) {
        super(DetailedMobileComparisonResult.class, 365, KedoTimeUnit.DAYS, true, context,
                serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_DETAILED_MOBILE_COMPARISON_RESULTS;
    }

    public void loadDetailed(int id, long currentTime, ApiMobileDealIdentifier dealIdentifier) {
        this.date = currentTime;
        this.dealIdentifier = dealIdentifier;
        // The key is built from the deal identifier, so each deal is cached and looked up under
        // its own key.
        String key = DetailedMobileComparisonResult.getCacheKey(dealIdentifier);
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        // The API takes a list of deals, but this service always sends exactly one: the identifier
        // stored by the last loadDetailed call.
        List<ApiMobileDealIdentifier> dealIdentifiers = new ArrayList<>(1);
        dealIdentifiers.add(dealIdentifier);
        return this.apiClient.getDetailedMobileComparisonResults(id, this, 0, date, dealIdentifiers);
    }

    /**
     * Extract the first tariff suggestion from the comparison result.
     * 
     * @param data
     *            the api comparison result response
     * @return the detailed comparison result
     */
    protected DetailedMobileComparisonResult mapResult(ApiData data) {
        TariffSuggestionsResult converted = TariffSuggestionConverter.fromMobileDeals(
                ((ApiGetMobileComparisonResultResponse) data).getResult(), 5000);

        DetailedMobileComparisonResult detailedResult = new DetailedMobileComparisonResult();
        detailedResult.status = converted.status;
        // Only the first converted suggestion is kept. When the list is empty, tariffSuggestion is
        // left unassigned while status is still copied.
        Iterator<TariffSuggestion> tariffSuggestionsIter = converted.items.iterator();
        if (tariffSuggestionsIter.hasNext()) {
            detailedResult.tariffSuggestion = tariffSuggestionsIter.next();
        }

        return detailedResult;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
