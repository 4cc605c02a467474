package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.client.ApiServiceCallback;
import ch.ic21.kedo.api.client.NamedRequest;
import ch.ic21.kedo.api.client.NoInternetConnectionException;
import ch.ic21.kedo.utils.KedoTimeUnit;
import ch.ic21.kedo.utils.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API request service with caching support: a valid cached result is returned to the callback,
 * otherwise the request is run.
 */
public abstract class ApiService<Result> implements ApiServiceCallback<Object, Object, Result> {

    private static final Logger LOG = LoggerFactory.getLogger(ApiService.class.getSimpleName());

    private final long cacheDurationMs;
    private boolean forceRefresh;
    /**
     * Not final: loadData sets it on each call, and getCachedResult and onComplete use the last
     * key set.
     */
    private String cacheKey;
    private final Class<Result> resultClass;

    private final ServiceCallback callback;
    protected final Context context;
    protected final ApiRequests apiClient;
    private final SessionCache sessionCache;

    private ApiRequests.ApiRequest currentTask;

    /**
     * Main constructor of the class
     *
     * @param callback The callback to the corresponding UI.
     */
    public ApiService(Class<Result> resultClass,
                      int cacheDuration, KedoTimeUnit cacheTimeUnit, boolean forceRefreshData,
                      Context context, ServiceCallback callback) {

        this.context = context;
        this.callback = callback;
        this.apiClient = KedoApplication.getInstance().getClientApiManager();
        this.sessionCache = KedoApplication.getInstance().getSessionCache();
        this.resultClass = resultClass;
        this.cacheDurationMs = cacheTimeUnit != null ? KedoTimeUnit.MILLISECONDS.convert(cacheDuration, cacheTimeUnit) : 0; // Default: disable cache (duration = 0)
        this.forceRefresh = forceRefreshData;
    }

    /**
     * Serves an unexpired cached result first. createTask starts only when the entry is missing,
     * expired or of the wrong type, and the network is available.
     */
    protected void loadData(int requestId, String cacheKey) {
        // Cancel a running request first
        cancel();
        Result resultData = null;

        // The key is set before the lookup so the later callbacks cache under the same key.
        this.cacheKey = cacheKey;
        boolean needsLoad = true;
        boolean cacheExpired = true;
        // Check cache for entry, if a cacheKey was specified

        if (this.cacheKey != null) {
            SessionCache.CachedEntry cachedEntry = sessionCache.getEntry(this.cacheKey);
            if (cachedEntry != null) {
                cacheExpired = cachedEntry.isExpired(cacheDurationMs); // Check cache duration
                Object tempData = cachedEntry.getData(); // Get the cached data object
                // A type mismatch is only logged. The entry then counts as absent and a load
                // follows.
                if (resultClass.isInstance(tempData)) { // Check if the object is the expected one
                    // Possible to cast object - we still need the check because Java cannot restrict the
                    // data throughout the chain by generic
                    resultData = (Result)tempData;
                } else {
                    LOG.warn("Cache error: unexpected data type: " + tempData);
                }
            }
        }

        forceRefresh = false;
        // If cacheKey was supplied and there is a cached value, return the first cached value to the UI thread.
        if (resultData != null && (!cacheExpired || forceRefresh)) {
            if (callback != null) {
                callback.onSuccess(requestId, getActions(), resultData, true);
            }
            // A valid cached value makes the reload unnecessary
            needsLoad = cacheExpired;
        }

        if (needsLoad) {
            // Check for network availability
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Without network, the callback gets a NoInternetConnectionException and
                // currentTask keeps its previous value.
                currentTask = createTask(requestId);
            } else {
                // No internet connection available
                if (callback != null) {
                    callback.onClientError(requestId, getActions(), new NoInternetConnectionException("No internet connection available"));
                }
            }
        }
    }

    /**
     * Methods that must be implemented by the subclasses
     */
    protected abstract ApiActions getActions();
    protected abstract ApiRequests.ApiRequest createTask(int requestId);
    /**
     * Returns null by default. Subclasses override it to attach request data, which prepare
     * returns and onPrepared hands to onData.
     */
    protected Object getRequestData() { return null; };
    protected void onData(Object requestData) {};

    /**
     * Call this method to cancel the action
     */
    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    // Method to have the data from the cache
    protected <T> T getFromCache(Class<T> klass, String key) {
        // klass only fixes T. The cast is unchecked, so a mismatch throws ClassCastException where
        // the caller uses the value.
        return (T)sessionCache.get(key);
    }

    protected <T> void putInCache(Class<T> klass, String key, T object) {
        sessionCache.put(key, object);
    }

    protected <T> void removeFromCache(Class<T> klass, String key) {
        sessionCache.remove(key);
    }


    /***********  BELOW IS the implementation of the ApiServiceCallback<Object, Object, Result> methods *********************/

    /*********** GENERAL IMPLEMENTATION BELOW *********************/

    @Override
    public void onStart(Object callbackContext) {
        // not needed
    }

    /*********** CALLBACK METHODS IMPLEMENTATION BELOW *********************/

    @Override
    public Result getCachedResult(Object input) {
        SessionCache.CachedEntry cachedEntry = null;
        boolean needsRefresh = true;
        Result resultData = null;
        // Check cache for entry, if a cacheKey was specified
        if (cacheKey != null) {
            cachedEntry = sessionCache.getEntry(cacheKey);
            if (cachedEntry != null) {
                needsRefresh = cachedEntry.isExpired(cacheDurationMs);
                // Cast value back to type
                Object tempData = cachedEntry.getData();
                if (resultClass.isInstance(tempData)) {
                    resultData = (Result)tempData;
                } else {
                    LOG.warn("Cache error: unexpected data type: " + tempData);
                }
            }
        }
        // Only an unexpired entry of the right type is returned. The argument is ignored, and the
        // key comes from the last loadData.
        if (resultData != null) {
            if (!needsRefresh) {
                return resultData;
            }
        }
        return null;
    }

    @Override
    public Object prepare(Object callbackContext, NamedRequest namedRequest) {
        return getRequestData(); // this will append data when needed to a static request
    }

    @Override
    public void onPrepared(Object callbackContext, Object data) {
        onData(data);
    }

    @Override
    public void onDataOut(Object callbackContext, String method, String payload) {
        // not needed
    }

    @Override
    public void onProgress(Object callbackContext, int percent) {
        if (callback != null) {
            // callbackContext must be an Integer request id, as in every forward to callback in
            // this class.
            callback.onProgress((Integer)callbackContext, getActions(), percent);
        }
    }

    @Override
    public void onDataIn(Object callbackContext, String payload) {
        // not needed
    }

    @Override
    public void onApiError(Object callbackContext, Object preResult, ClientApiException errorService) {
        if (callback != null) {
            // A ClientApiException goes to the UI callback's onClientError, the same path as the
            // missing-network case.
            callback.onClientError((Integer)callbackContext, getActions(), errorService);
        }
    }

    @Override
    public Result parseResponse(Object callbackContext, Object preResult, ApiData payload, boolean cached) throws ClientApiException {
        return parseData(payload);
    }

    @Override
    public void onAbstractError(Object callbackContext, Object preResult, ApiAbstractException errorService) {
        if (callback != null) {
            // An ApiAbstractException is reported through onApiError with the flag set to false.
            callback.onApiError((Integer)callbackContext, getActions(), errorService, false);
        }
    }

    @Override
    public void onComplete(Object callbackContext, Object preResult, Result result) {
        if (cacheKey != null) {
            // The cache is updated before the callback, so code run from onSuccess already reads
            // the new value.
            sessionCache.put(cacheKey, result);
        }
        if (callback != null) {
            callback.onSuccess((Integer)callbackContext, getActions(), result, false);
        }
    }

    @Override
    public void onError(Object callbackContext, Object preResult, Throwable th) {
        // Errors are rethrown wrapped in a RuntimeException that names the service class, instead
        // of being sent to the callback.
        throw new RuntimeException("API service: " + this.getClass().getSimpleName(), th);
    }

    protected abstract Result parseData(ApiData data) throws ClientApiException;
}
