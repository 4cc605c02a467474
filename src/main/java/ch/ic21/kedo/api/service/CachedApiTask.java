package ch.ic21.kedo.api.service;

import android.content.Context;

import ch.ic21.kedo.KedoApplication;
import ch.ic21.kedo.api.client.ApiActions;
import ch.ic21.kedo.api.client.ApiCallback;
import ch.ic21.kedo.api.client.ApiRequests;
import ch.ic21.kedo.api.client.NoInternetConnectionException;
import ch.ic21.kedo.utils.KedoTimeUnit;
import ch.ic21.kedo.utils.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Background task with caching support: a valid cached result is returned to the callback,
 * otherwise the task is run.
 */
public abstract class CachedApiTask<Input, Result> implements ApiCallback<Object, Input, Result>{

    private static final Logger LOG = LoggerFactory.getLogger(CachedApiTask.class.getSimpleName());

    private final long cacheDurationMs;
    private boolean forceRefresh;
    private final String cacheKey;
    private final Class<Result> resultClass;

    private final ServiceCallback callback;
    protected final Context context;
    protected final ApiRequests apiClient;
    private final SessionCache sessionCache;

    private Input input;
    private ApiRequests.ApiRequest currentTask;

    /**
     * Main constructor of the class
     *
     * @param callback The callback to the corresponding UI.
     */
    public CachedApiTask(Class<Result> resultClass, 
                         int cacheDuration, KedoTimeUnit cacheTimeUnit, boolean forceRefreshData,
                         Context context, ServiceCallback callback) {
        this.context = context;
        this.callback = callback;
        this.apiClient = KedoApplication.getInstance().getClientApiManager();
        this.sessionCache = KedoApplication.getInstance().getSessionCache();
        this.resultClass = resultClass;
        // The key is the simple class name, so every task with the same result class reads and
        // writes the same cache entry.
        this.cacheKey = resultClass.getSimpleName();
        this.cacheDurationMs = cacheTimeUnit != null ? KedoTimeUnit.MILLISECONDS.convert(cacheDuration, cacheTimeUnit) : 0; // Default: disable cache (duration = 0)
        this.forceRefresh = forceRefreshData;
    }

    public void start(int requestId, Input input) {
        // input is stored before runRequest because createTask passes it on to the background run.
        this.input = input;
        runRequest(requestId);
    }

    protected void runRequest(int requestId) {
        // Cancel a running request first
        cancel();

        Result resultData = null;
        boolean needsReload = true;
        boolean cacheExpired = true;

        // Check cache for entry, if a cacheKey was specified
        if (cacheKey != null) {
            SessionCache.CachedEntry cachedEntry = sessionCache.getEntry(cacheKey);
            if (cachedEntry != null) {
                cacheExpired = cachedEntry.isExpired(cacheDurationMs); // Check cache duration
                Object tempData = cachedEntry.getData(); // Get the cached data object
                // A wrong type leaves resultData null, so the request runs as if nothing were
                // cached.
                if (resultClass.isInstance(tempData)) { // Check if the object is the expected one
                    // Possible to cast object - we still need the check because Java cannot restrict the
                    // data throughout the chain by generic
                    resultData = (Result)tempData;
                } else {
                    LOG.warn("Cache error: unexpected data type: " + tempData);
                }
            }
        }

        boolean deliverCached = forceRefresh;
        forceRefresh = false;
        // If cacheKey was supplied and there is a cached value, return the first cached value to the UI thread.
        if (resultData != null && (!cacheExpired || deliverCached)) {
            if (callback != null) {
                callback.onSuccess(requestId, getActions(), resultData, true);
            }
            // A valid cached value makes the reload unnecessary
            needsReload = cacheExpired;
        }

        // Without a usable entry, needsReload stays true. If there is no network, the callback
        // gets a NoInternetConnectionException, no task is created and currentTask keeps its
        // previous value.
        if (needsReload) {
            // Check for network availability
            if (NetworkUtils.isNetworkAvailable(context)) {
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

    protected ApiRequests.ApiRequest createTask(int requestId) {
        return apiClient.runBackgroundTask(requestId, this, input);
    }

    /**
     * Call this method to cancel the action
     */
    public void cancel() {
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    /***********  BELOW IS the implementation of the ApiCallback<Object, Input, Result> methods *********************/

    protected abstract Result runInBackground(Input input);

    @Override
    public Result execute(Object callbackContext, Input input) {
        return runInBackground(input);
    }

    @Override
    public void onResult(Object callbackContext, Result result) {
        // The fresh result replaces the cache entry before the callback sees it, and it is
        // reported with cached set to false.
        if (cacheKey != null) {
            sessionCache.put(cacheKey, result);
        }
        if (callback != null) {
            // callbackContext must be an Integer request id; any other type throws
            // ClassCastException.
            callback.onSuccess((Integer)callbackContext, getActions(), result, false);
        }
    }

    @Override
    public void onError(Object callbackContext, Throwable th) {
        // Errors are not reported to the callback. They are rethrown wrapped in a RuntimeException
        // that names the task class.
        throw new RuntimeException("Background task service: " + this.getClass().getSimpleName(), th);
    }


}
