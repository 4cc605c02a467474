/*
 * Gives typed access to the cached remote ApiConfiguration and three list results derived from it.
 * store() puts all four entries together, so the getters expect it to have run. Each getter takes
 * a flag: when true, a missing entry returns null; when false, the application session is reset
 * and an exception is thrown (EmptyCacheException for the device list, RuntimeException for the
 * others). getRemoteValue reads single entries from the configuration's string map and parses them
 * through ValueParser, returning the caller's default when no configuration is cached.
 */
package ch.ic21.kedo.config;

import android.content.Context;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.service.results.GetDevicesListResult;
import ch.ic21.kedo.api.service.results.GetTariffSuppliersListResult;
import ch.ic21.kedo.api.service.results.GetUsageProfilesListResult;
import ch.ic21.kedo.utils.ValueParser;

import java.util.Map;

/**
 * Cache for the remote client configuration and the cached API list results.
 */
public class RemoteConfigCache extends BaseConfigCache {

    public RemoteConfigCache(Context context) {
        super(context, "remoteConfigCache");
    }


    /**
     * With nullable false, a missing configuration never returns null; the session is reset before
     * the throw, so the reset happens even if the caller catches it.
     */
    public ApiConfiguration getRemoteClientConfig(boolean nullable) {
        ApiConfiguration remoteClientConfig = (ApiConfiguration) getCached(ApiConfiguration.getCacheKey());
        if (!nullable && remoteClientConfig == null) {
            remoteClientConfig = (ApiConfiguration) getCached(ApiConfiguration.getCacheKey());
            KedoApplication.getInstance().resetSession();
            throw new RuntimeException("remoteClientConfig was null when trying to get it!");
        }

        return remoteClientConfig;
    }

    public Map<String, String> getRemoteConfigMap(boolean allowNull) {
        // The flag is passed through unchanged: with false, a missing configuration throws here
        // instead of returning null.
        ApiConfiguration remoteClientConfig = this.getRemoteClientConfig(allowNull);
        return remoteClientConfig != null ? remoteClientConfig.getConfig() : null;
    }

    /**
     * Reads a remote configuration value.
     *
     * @param key Example: "specialOffer.20140301_swisscomRenewal50"
     * @param <T> The expected return type.
     * @return The parsed value, or defaultValue if no remote configuration is cached.
     */
    public <T> T getRemoteValue(String key, Class<T> returnType, T defaultValue) {
        // Always asks with nulls allowed, so this never throws for a missing configuration and
        // returns defaultValue instead.
        Map<String, String> configMap = this.getRemoteConfigMap(true);
        return (configMap != null) ?
                ValueParser.parseOrDefault(configMap.get(key), returnType, defaultValue) : defaultValue;
    }

    /**
     * A special offer for Swisscom renewals.
     *
     * @return true if enabled.
     */
    public boolean isSwisscomRenewalEnabled() {
        // Returns false whenever no remote configuration is cached.
        return getRemoteValue("specialOffer.20140301_swisscomRenewal50", Boolean.class, false);
    }

    public GetTariffSuppliersListResult getTariffSuppliersListResult(boolean nullable) {
        GetTariffSuppliersListResult result = (GetTariffSuppliersListResult) getCached(GetTariffSuppliersListResult.getCacheKey());
        if (!nullable && result == null) {
            KedoApplication.getInstance().resetSession();
            throw new RuntimeException("getTariffSuppliersListResult was null when trying to get it! " + GetTariffSuppliersListResult.getCacheKey());
        }
        return result;
    }

    public GetDevicesListResult getDevicesListResult(boolean nullable) {
        GetDevicesListResult result = (GetDevicesListResult) getCached(GetDevicesListResult.getCacheKey());
        if (!nullable && result == null) {
            result = (GetDevicesListResult) getCached(GetDevicesListResult.getCacheKey());
            KedoApplication.getInstance().resetSession();
            // Unlike its sibling getters, this throws the dedicated unchecked type, so callers can
            // catch an empty device list specifically.
            throw new EmptyCacheException("getDevicesListResult was null when trying to get it!");
        }
        return result;
    }

    public GetUsageProfilesListResult getUsageProfilesListResult(boolean nullable) {
        GetUsageProfilesListResult result = (GetUsageProfilesListResult) getCached(GetUsageProfilesListResult.getCacheKey());
        if (!nullable && result == null) {
            KedoApplication.getInstance().resetSession();
            throw new RuntimeException("getUsageProfilesListResult was null when trying to get it!");
        }
        return result;
    }

    /**
     * Stores a fetched configuration and the list results extracted from it, then marks the
     * cache completed.
     */
    public void store(ApiConfiguration config) {
        // The configuration is put first, and each list result is extracted from that same object,
        // so all four entries come from one fetch.
        putCached(ApiConfiguration.getCacheKey(), config);
        putCached(GetTariffSuppliersListResult.getCacheKey(), GetTariffSuppliersListResult.extractResult(config));
        putCached(GetDevicesListResult.getCacheKey(), GetDevicesListResult.extractResult(config));
        putCached(GetUsageProfilesListResult.getCacheKey(), GetUsageProfilesListResult.extractResult(config));
        // Called only after all four entries have been put.
        setCompleted();
    }

}//class
