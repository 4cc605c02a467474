/*
 * Requests the server's version and compatibility data for this client. The constructor reads the
 * client type, id, version and locale once from the application's ClientContext into final fields.
 * requestVersion calls loadData under a fixed key, createTask sends those four values, and
 * mapResult copies version and compatibility from the response.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.client.ClientContext;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionResponse;
import ch.ic21.colossus.api.data.ApiClient;
import ch.ic21.colossus.api.enums.ApiClientType;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetVersionResult;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieve the current api client version data.
 */
public class VersionService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(VersionService.class.getSimpleName());

    // request specific info
    private final ApiClientType clientType;
    /**
     * These values are captured at construction, so replacing the client in the ClientContext
     * later does not reach requests from this instance.
     */
    private final String clientId;
    private final String clientVersion;
    private final String locale;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public VersionService(Context context, ServiceCallback serviceCallback) {
        super(GetVersionResult.class, 0, KedoTimeUnit.SECONDS, true, context, serviceCallback);

        // KedoApplication must already hold a ClientContext with a client when this constructor
        // runs, since both are read immediately.
        ClientContext clientContext = KedoApplication.getInstance().getClientContext();
        ApiClient client = clientContext.getClient();
        clientType = client.getClientType();
        clientId = client.getClientId();
        clientVersion = client.getClientVersion();
        locale = clientContext.getLocale();
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_VERSION;
    }

    public void requestVersion(int id) {
        String key = GetVersionResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        return this.apiClient.getVersion(id, this, 0, clientType, clientId, clientVersion, locale);
    }

    /**
     * Extract the version data from the response.
     * 
     * @param result
     *            the version data object
     * @return the converted result
     */
    protected GetVersionResult mapResult(ApiData result) {
        GetVersionResult versionResult = new GetVersionResult();
        // The response must be an ApiVersionResponse; the cast throws ClassCastException for any
        // other ApiData type.
        ApiVersionResponse versionResponse = (ApiVersionResponse) result;
        versionResult.version = versionResponse.getVersion();
        versionResult.compatibility = versionResponse.getCompatibility();

        return versionResult;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
