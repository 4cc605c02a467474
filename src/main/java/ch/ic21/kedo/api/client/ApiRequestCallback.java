package ch.ic21.kedo.api.client;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.httpclient.HttpResult;

/**
 * Callbacks for a raw HTTP request. prepare may throw ClientApiException, and the prepared data
 * arrives as preResult in onPrepared, parseResponse, onComplete and onError. parseResponse
 * receives the HttpResult and may also throw ClientApiException. onError gets an error with the
 * typed context, while onFailure takes plain Objects for failures in interacting with the request
 * object. onCancel gets only the context, with no prepared data. Progress is reported as a
 * percentage from 0 to 100.
 */
public interface ApiRequestCallback<CallbackContext, PreResult, Result> {

    /**
     * Is called when a request was started.
     *
     * @param callbackContext The callback context.
     */
    void onStart(CallbackContext callbackContext);

    /**
     * Setting up the request.
     *
     * @param callbackContext The callback context.
     */
    PreResult prepare(CallbackContext callbackContext) throws ClientApiException;

    /**
     * Is called when progress was made
     *
     * @param callbackContext The callback context.
     * @param percent         The percentage of progress (0 - 100).
     */
    void onProgress(CallbackContext callbackContext, int percent);

    /**
     * Is called as soon as the prepare method has been called, it can act as a callback
     * to let the calling service know when the request will "really" be contacting the API
     *
     * @param callbackContext The callback context
     * @param preResult  The data that has been prepared
     */
    void onPrepared(CallbackContext callbackContext, PreResult preResult);

    /**
     * Is called when the task was successfully completed.
     *
     * @param callbackContext The callback context.
     * @param preResult The prepared data
     * @param result          The result value parsed using parseResponse
     */
    void onComplete(CallbackContext callbackContext, PreResult preResult, Result result);

        /**
             * Is called when an error occurs. This is an opportunity to e.g., log the error.
             *
             * @param callbackContext The callback context.
             * @param listener              The error that caused this callback.
             */
        void onError(CallbackContext callbackContext, PreResult preResult, Throwable listener);

    /**
     * Custom logging tool for API data received
     *
     * @param callbackContext The callback context.
     * @param payload the data content to be shared
     */
    void onDataIn(CallbackContext callbackContext, String payload);

    /**
     * Is called when the request was cancelled.
     *
     * @param callbackContext
     *            The callback context.
     */
    void onCancel(CallbackContext callbackContext);



    /**
     * Is called when interaction with the request object wasn't successful.
     *
     * @param callbackContext
     *            The callback context.
     * @param preResult
     *            The data done before
     * @param e
     *            The exception that caused this callback.
     */
    void onFailure(Object callbackContext, Object preResult, Throwable e);

    /**
     * Is called when the response needs to be parsed.
     *
     * @param callbackContext  The callback context
     * @param preResult  The prepared data
     * @param payload   The data of the response
     */
    Result parseResponse(CallbackContext callbackContext, PreResult preResult, HttpResult payload) throws ClientApiException;




}
