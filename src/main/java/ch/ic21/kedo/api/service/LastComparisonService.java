/*
 * Fetches the most recent calculated mobile-phone comparison and turns it into inputs for a new
 * one: its id, a usage profile and the selected device. loadLast stores the exclude flag and the
 * caller's usage variables before calling loadData. createTask asks for the last comparison of
 * type SERVICE_MOBILE_PHONE with status CALCULATED. mapResult combines the stored variables with
 * those of the fetched comparison, then rebuilds the usage profile from the combined set.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResponse;
import ch.ic21.colossus.api.data.ApiComparison;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.colossus.api.enums.ApiComparisonStatus;
import ch.ic21.colossus.api.enums.ApiProductType;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.usageprofile.DeviceInfoConverter;
import ch.ic21.kedo.usageprofile.UsageProfileUtils;
import ch.ic21.kedo.utils.KedoTimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * Implementation of the api service to lookup the last comparison's inputs.
 */
public class LastComparisonService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(LastComparisonService.class.getSimpleName());

    // data loader specific field(s)
    private boolean excludeDevice;
    /**
     * Holds the caller-supplied usage values until mapResult overwrites it with the combined or
     * fetched set, so after a response this field no longer holds the caller's map.
     */
    private Map<String, Double> usageVariables;
    /**
     * Filled in mapResult from the startup manager's device list and used to match the
     * comparison's selected product to a device.
     */
    private List<DeviceInfo> deviceInfos;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public LastComparisonService(Context context, ServiceCallback serviceCallback) {
        super(GetLastComparisonInputResult.class, 365, KedoTimeUnit.DAYS, true, context,
                serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.GET_LAST_COMPARISON;
    }

    public void loadLast(int id, Map<String, Double> usageVariables) {
        // Defaults excludeDevice to false, so the device from the last comparison is looked up.
        loadLast(id, false, usageVariables);
    }

    public void loadLast(int id, boolean excludeDevice, Map<String, Double> usageVariables) {
        this.excludeDevice = excludeDevice;
        this.usageVariables = usageVariables;
        String key = GetLastComparisonInputResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        return this.apiClient.getLastComparison(id, this, 0, ApiProductType.SERVICE_MOBILE_PHONE,
                ApiComparisonStatus.CALCULATED);
    }

    /**
     * Extract the last comparison's inputs from the response.
     * 
     * @param result
     *            the api comparison response
     * @return the last comparison's inputs
     * @throws ClientApiException
     */
    protected GetLastComparisonInputResult mapResult(ApiData result) throws ClientApiException {
        GetLastComparisonInputResult client = new GetLastComparisonInputResult();

        deviceInfos = KedoApplication.getInstance().getStartupManager().getDevicesListResult(false).deviceInfos;

        List<ApiComparison> comparisons = ((ApiGetComparisonResponse) result).getComparisons();
        // With a null or empty list, comparisonId, usageProfileInfo and deviceInfo are all set to
        // null, so callers see no previous comparison.
        if (comparisons != null && comparisons.size() > 0) {
            // Only the first comparison in the response is used.
            ApiComparison comparison = comparisons.get(0);
            client.comparisonId = comparison.getId();

            client.usageProfileInfo = UsageProfileUtils.comparisonToInfo(comparison);

            if (!excludeDevice) {
                List<ApiSelectedProduct> products = comparison.getSelectedProducts();
                if (products != null && products.size() > 0) {
                    // Only the first selected product is matched against the device list; with no
                    // products, deviceInfo is left unassigned.
                    ApiSelectedProduct selectedProduct = products.get(0);

                    client.deviceInfo = DeviceInfoConverter.findSelectedDevice(selectedProduct, deviceInfos);
                }
            } else {
                client.deviceInfo = null;
            }

            // When the caller gave variables, they are combined with the fetched ones through
            // mergeInto. Otherwise the fetched variables are used unchanged before the profile is
            // rebuilt.
            if (usageVariables != null) {
                usageVariables = UsageProfileUtils.mergeInto(client.usageProfileInfo.usageVariables,
                        usageVariables);
            } else {
                usageVariables = client.usageProfileInfo.usageVariables;
            }
            // Rebuild the usage profile info from the resulting usage variables
            client.usageProfileInfo = UsageProfileUtils.buildInfo(client.usageProfileInfo.id, usageVariables);
        } else {
            client.comparisonId = null;
            client.usageProfileInfo = null;
            client.deviceInfo = null;
        }

        return client;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
