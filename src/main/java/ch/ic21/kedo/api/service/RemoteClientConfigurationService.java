package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.client.ClientContext;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetRemoteClientConfigurationResponse;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetRemoteClientConfigurationResult;

/**
 * Fetches the remote client configuration into the RemoteConfigCache, which the pages then read
 * synchronously. The client context takes over its data version for later requests.
 */
public class RemoteClientConfigurationService extends ApiService<GetRemoteClientConfigurationResult> {

    public RemoteClientConfigurationService(Context context, ServiceCallback callback) {
        // not kept in the session cache: the RemoteConfigCache holds it
        super(GetRemoteClientConfigurationResult.class, 0, null, true, context, callback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_REMOTE_CLIENT_CONFIGURATION;
    }

    public void load(int requestId) {
        loadData(requestId, null);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int requestId) {
        ClientContext clientContext = KedoApplication.getInstance().getClientContext();
        return this.apiClient.getRemoteClientConfiguration(requestId, this, 0,
                clientContext.getClient().getClientVersion(), clientContext.getRemoteDataVersion());
    }

    @Override
    protected GetRemoteClientConfigurationResult parseData(ApiData apiData) throws ClientApiException {
        GetRemoteClientConfigurationResult result = new GetRemoteClientConfigurationResult();
        result.config = ((ApiGetRemoteClientConfigurationResponse) apiData).getConfig();
        KedoApplication.getInstance().getStartupManager().store(result.config);
        KedoApplication.getInstance().getClientContext().setRemoteDataVersion(result.config.getLastDataVersion());
        return result;
    }
}
