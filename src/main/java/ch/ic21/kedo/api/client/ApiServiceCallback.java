package ch.ic21.kedo.api.client;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;

/**
 * Callbacks for one API request. The preResult parameters carry the prepared data returned by
 * prepare, which may be null. If getCachedResult returns null, nothing is cached. parseResponse
 * tells the implementation whether the payload came from the cache. onError takes plain Objects
 * for both context and prepared data, so it can be called without typed values. Progress is a
 * percentage from 0 to 100.
 */
public interface ApiServiceCallback<CallbackContext, PreResult, Result> {

    /**
     * Is called directly before the request is started.
     *
     * @param callbackContext The callback context.
     */
    void onStart(CallbackContext callbackContext);

    /**
     * Allows custom logic to prepare data for the request.
     *
     * @param callbackContext The callback context.
     * @param request         The client API request used to run this task
     * @return data for the preparation
     * @throws ClientApiException if the preparation fails
     */
    PreResult prepare(CallbackContext callbackContext, NamedRequest request) throws ClientApiException;

    /**
     * Is called when the cache should be checked.
     *
     * @param callbackContext The callback context.
     * @return The cached value or null to indicate the value was not yet cached.
     */
    Result getCachedResult(CallbackContext callbackContext);

    /**
     * Is called when the response needs to be parsed.
     *
     * @param callbackContext  The callback context
     * @param preResult  The prepared data
     * @param payload   The data of the response
     * @param cached if the result has been obtained from the cache
     */
    Result parseResponse(CallbackContext callbackContext, PreResult preResult, ApiData payload, boolean cached) throws ClientApiException;

    /**
     * Is called when progress was made
     *
     * @param callbackContext The callback context.
     * @param percent         The percentage of progress (0 - 100).
     */
    void onProgress(CallbackContext callbackContext, int percent);

    /**
     * Is called as soon as the prepare method has been called, it therefore can act as a callback
     * to let the calling service know when the request will start really contacting the API
     *
     * @param callbackContext The callback context
     * @param preResult  The data that has been prepared
     */
    void onPrepared(CallbackContext callbackContext, PreResult preResult);


    /**
     * Takes a ClientApiException, kept separate from the ApiAbstractException passed to
     * onAbstractError. ApiService forwards this one to the UI callback's onClientError, and
     * forwards onAbstractError to onApiError.
     */
    void onApiError(CallbackContext callbackContext, PreResult preResult, ClientApiException errorService);

    /**
     * Is called when an abstract/application error has occurred. You can use this method to display a
     * toast message or a dialog to the user.
     *
     * @param callbackContext The callback context.
     * @param preResult The prepared data
     * @param errorService  Ths Abstract/Application error
     */
    void onAbstractError(CallbackContext callbackContext, PreResult preResult, ApiAbstractException errorService);

    /**
     * Is called when the task was successfully completed.
     *
     * @param callbackContext The callback context.
     * @param preResult The prepared data
     * @param result          The result value parsed using parseResponse.
     */
    void onComplete(CallbackContext callbackContext, PreResult preResult, Result result);

    /**
     * Is called when an error occurs. This is an opportunity to e.g., log the error.
     *
     * @param callbackContext The callback context.
     * @param preResult The prepared data
     * @param th              The error that caused this callback.
     */
    void onError(Object callbackContext, Object preResult, Throwable th);

    /**
     * Custom logging tool for API data sent
     * @param callbackContext The callback context.
     * @param method the called API method
     * @param payload the data content to be shared
     */
    void onDataOut(CallbackContext callbackContext, String method, String payload);

    /**
     * Custom logging tool for API data received
     *
     * @param callbackContext The callback context.
     * @param payload the data content to be shared
     */
    void onDataIn(CallbackContext callbackContext, String payload);
}
