/*
 * Runs a new mobile comparison from an optional conversion id, device and usage variables, and
 * returns the new comparison id with its tariff suggestions. send clears the cached brief, full
 * and detailed results, stores the request fields, reports the comparison to analytics and calls
 * loadData, and createTask then builds the request from those fields. mapResult converts the
 * response and writes the new comparison id into the cached last-comparison input. It evicts the
 * full result again and throws SelectedDeviceDiscontinuedException when the server reports
 * unavailable devices.
 */
package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonResponse;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.kedo.analytics.AnalyticsTracker;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.service.results.BriefComparisonResult;
import ch.ic21.kedo.api.service.results.DetailedMobileComparisonResult;
import ch.ic21.kedo.api.service.results.FullMobileComparisonResult;
import ch.ic21.kedo.api.service.results.GetLastComparisonInputResult;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestionsResult;
import ch.ic21.kedo.exceptions.SelectedDeviceDiscontinuedException;
import ch.ic21.kedo.usageprofile.DeviceInfoConverter;
import ch.ic21.kedo.usageprofile.TariffSuggestionConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Api service implementation to run a new comparison with the given request specification and parse back the
 * basic result.
 */
public class RunComparisonService extends ApiService {
	
	private static final Logger logger = LoggerFactory.getLogger(RunComparisonService.class.getSimpleName());

    // data loader specific field(s)
    private Long profileId;
    /**
     * Null when the caller passes none; send treats null as the default conversion when reporting
     * to analytics.
     */
    private Long conversionId;
    /**
     * Null when no device list is given and empty for an empty list. Otherwise it holds one
     * product built from the first device.
     */
    private List<ApiSelectedProduct> selectedProducts;
    private Map<String, Double> usageVariables;

    /**
     * Constructor.
     * 
     * @param context
     *            the app context
     * @param serviceCallback
     *            the callback
     */
    public RunComparisonService(Context context, ServiceCallback serviceCallback) {
        // Passes zero with a null time unit to ApiService, unlike the services here that pass 365
        // days.
        super(BriefComparisonResult.class, 0, null, true, context, serviceCallback);
    }

    @Override
    protected ApiActions getActions() {
        return ApiActions.RUN_COMPARISON;
    }

    public void loadBrief(int id, Long conversionId, List<DeviceInfo> devices) {
        // All three public overloads pass a null profileId, so through them send always stores
        // null for it.
        send(id, null, conversionId, devices, null);
    }

    public void loadBrief(int id, List<DeviceInfo> devices, Map<String, Double> usageVariables) {
        send(id, null, null, devices, usageVariables);
    }

    public void loadBrief(int id, Long conversionId, List<DeviceInfo> devices,
            Map<String, Double> usageVariables) {
        send(id, null, conversionId, devices, usageVariables);
    }

    protected void send(int id, Long profileId, Long conversionId, List<DeviceInfo> devices,
            Map<String, Double> usageVariables) {
        // Evict any data from the full cache, the brief comparison cache or the deal details
        removeFromCache(BriefComparisonResult.class, BriefComparisonResult.getCacheKey());
        // The detailed entry evicted here is the one keyed by a null deal identifier.
        removeFromCache(FullMobileComparisonResult.class, FullMobileComparisonResult.getCacheKey());
        removeFromCache(DetailedMobileComparisonResult.class, DetailedMobileComparisonResult.getCacheKey(null));

        this.profileId = profileId;
        this.conversionId = conversionId;
        this.usageVariables = usageVariables;
        // Reset so that a product list from an earlier call does not carry over when devices is
        // null.
        selectedProducts = null;

        String deviceSnapshotId = "none";
        if (devices != null) {
            selectedProducts = new ArrayList<ApiSelectedProduct>(0);
            if (devices.size() > 0) {
                DeviceInfo deviceInfo = devices.get(0);
                ApiSelectedProduct selProd = DeviceInfoConverter.toSelectedProduct(deviceInfo);
                selectedProducts.add(selProd);

                // Analytics receives the first device's key, or "none" when no device list or an
                // empty one was given.
                deviceSnapshotId = deviceInfo.deviceKey;
            }
        }

        boolean isDefaultConversion = conversionId == null;
        // A conversion id of 8 is flagged separately for analytics, and any other non-null id
        // counts as neither case. For example, conversionId 8 gives false and true, while null
        // gives true and false.
        boolean isRabattCodeConversion = (conversionId != null) ? (conversionId.longValue() == 8) : false;
        AnalyticsTracker.getInstance().trackComparison(deviceSnapshotId, isDefaultConversion,
                isRabattCodeConversion);

        String key = BriefComparisonResult.getCacheKey();
        loadData(id, key);
    }

    @Override
    protected ApiRequests.ApiRequest createTask(int id) {
        // Setup request parameters
        return this.apiClient.runComparison(id, this, 0, profileId, conversionId, selectedProducts, usageVariables,
                ApiComparisonResult.Conversion.V2_MOBILE_LISTING, new ApiPageSort(0, 0), new ApiPageSort(0, 3));
    }

    protected BriefComparisonResult mapResult(ApiData result) throws ClientApiException {
        BriefComparisonResult client = new BriefComparisonResult();

        ApiComparisonResult comparisonResult = ((ApiRunComparisonResponse) result).getComparisonResult();
        client.comparisonId = comparisonResult.getComparisonId();

        TariffSuggestionsResult converted = TariffSuggestionConverter.fromComparisonResult(comparisonResult, 3);
        client.status = converted.status;
        client.tariffSuggestions = converted.items;

        boolean deviceDiscontinued = false;

        // Update comparison id in input
        GetLastComparisonInputResult result2 = (GetLastComparisonInputResult) getFromCache(GetLastComparisonInputResult.class,
                GetLastComparisonInputResult.getCacheKey());
        // The last-comparison input is updated only if it is already cached. It is written back
        // under the same key so later loads see the new comparison id.
        if (result2 != null) {
            result2.comparisonId = comparisonResult.getComparisonId();
            // Any unavailable device id clears the cached input's device, so that input no longer
            // holds a device.
            if (comparisonResult.getUnavailbleDeviceIds() != null
                    && comparisonResult.getUnavailbleDeviceIds().size() > 0) {
                // Device was unavailable
                deviceDiscontinued = true;
                result2.deviceInfo = null;
            }
            putInCache(GetLastComparisonInputResult.class, GetLastComparisonInputResult.getCacheKey(),
                    result2);
        }

        // Evict the full comparison result
        removeFromCache(FullMobileComparisonResult.class, FullMobileComparisonResult.getCacheKey());

        // The exception is thrown only after the cache updates above, so the new id and the
        // cleared device stay cached even though no BriefComparisonResult is returned.
        if (deviceDiscontinued) {
            // Raise exception to indicate that the device was
            // discontinued
            throw new SelectedDeviceDiscontinuedException("The selected device has been discontinued");
        }

        return client;
    }

    @Override
    protected Object parseData(ApiData rawResult) throws ClientApiException {
        return mapResult(rawResult);
    }
}
