/*
 * Loads the account details through ApiService. load passes a cache key to loadData, which either
 * hands a cached result to the UI callback or calls createTask to start the account-detail request
 * with this service as callback. The response comes back through parseData, which builds the
 * result from the account detail and adds the current provider info mapped from the tariff
 * suppliers list.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetAccountDetailResponse;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.usageprofile.ProviderInfoMapper;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Manages request for the account details
 */
public class AccountDetailsService extends ApiService<GetAccountDetailsResult> {

    private static final Logger LOG3 = LoggerFactory.getLogger(AccountDetailsService.class.getSimpleName());
    private List<ApiProductSupplier> supplierList;

    public AccountDetailsService(Context context, ServiceCallback callback) {
        // cache: 365 days, always refreshed
        super(GetAccountDetailsResult.class, 365, KedoTimeUnit.DAYS, true, context, callback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_ACCOUNT_DETAILS;
    }

    public void load(int requestId) {
        // loadData cancels any request this service is still running before it checks the cache,
        // so a second load replaces the first one.
        loadData(requestId, GetAccountDetailsResult.getCacheKey());
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int requestId) {
        // Because this service is the callback, its onComplete stores the parsed result under the
        // key set by load and reports success to the UI callback.
        return this.apiClient.getAccountDetail(requestId, this, 0);
    }

    @Override
    protected GetAccountDetailsResult parseData(ApiData apiData) throws ClientApiException {
        return buildResult(apiData);
    }

    protected GetAccountDetailsResult buildResult(final ApiData result) {
        GetAccountDetailsResult accountDetailsResults = new GetAccountDetailsResult();
        // Set list of suppliers
        supplierList = KedoApplication.getInstance().getStartupManager().getTariffSuppliersListResult(false).suppliers;
        // The cast expects the response for this action to be an ApiGetAccountDetailResponse; any
        // other ApiData type throws ClassCastException here.
        accountDetailsResults.accountDetail = ((ApiGetAccountDetailResponse)result).getAccountDetail();
        // The mapping uses the suppliers from getTariffSuppliersListResult(false), which are kept in
        // supplierList and replaced on every parse.
        accountDetailsResults.currentProviderInfo = ProviderInfoMapper.toCurrentProviderInfo(supplierList, accountDetailsResults.accountDetail);
        return accountDetailsResults;
    }

}
