/*
 * Sends changed account details to the server and updates the local cache before the response
 * arrives. update builds a GetAccountDetailsResult from the new details and the startup manager's
 * supplier list and writes it into the cache. It then stores the details for createTask and calls
 * loadData. mapResult ignores the response body and returns the stored details.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetAccountDetailsResult;
import ch.ic21.kedo.api.service.results.UpdateAccountDetailsResult;
import ch.ic21.kedo.usageprofile.ProviderInfoMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Api service implementation to update the account details on the server
 */
public class UpdateAccountDetailsService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(UpdateAccountDetailsService.class.getSimpleName());

    private ApiAccountDetail accountDetail;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public UpdateAccountDetailsService(Context context, ServiceCallback serviceCallback) {
        // Unlike the other services in this package, this passes false as the fourth argument to
        // ApiService, together with zero and a null time unit.
        super(UpdateAccountDetailsResult.class, 0, null, false, context, serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.UPDATE_ACCOUNT_DETAILS;
    }

    public void update(int id, ApiAccountDetail accountDetail) {
        // Stored before loadData because createTask reads it to build the request, and mapResult
        // returns it as the result.
        this.accountDetail = accountDetail;

        // also update the cached account details and provider info
        List<ApiProductSupplier> productSuppliers = KedoApplication.getInstance().getStartupManager()
                .getTariffSuppliersListResult(false).suppliers;

        GetAccountDetailsResult accountDetailsResult = new GetAccountDetailsResult();
        accountDetailsResult.accountDetail = accountDetail;
        accountDetailsResult.currentProviderInfo = ProviderInfoMapper.toCurrentProviderInfo(productSuppliers,
                accountDetailsResult.accountDetail);

        // The cache is written before loadData is called, and nothing in this class reverts it, so
        // it holds the new values whatever the server answers.
        putInCache(GetAccountDetailsResult.class, GetAccountDetailsResult.getCacheKey(), accountDetailsResult);

        String key = UpdateAccountDetailsResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        // Setup request parameters
        return this.apiClient.updateAccountDetails(id, this, 0, accountDetail);
    }

    protected UpdateAccountDetailsResult mapResult(ApiData result) {
        UpdateAccountDetailsResult client = new UpdateAccountDetailsResult();

        // Copies the details stored by update rather than reading anything from the response.
        client.accountDetail = accountDetail;

        return client;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
