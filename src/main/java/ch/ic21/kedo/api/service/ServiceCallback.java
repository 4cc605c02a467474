package ch.ic21.kedo.api.service;

import ch.ic21.colossus.api.client.ClientApiException;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.kedo.api.client.ApiActions;

/**
 * Receives the outcomes of api service loads. The id and action tell which request and service a
 * call belongs to, so one callback can serve several.
 */
public interface ServiceCallback {

    /**
     * We have found the requested data.
     * 
     * @param id
     *            Api request id
     * @param action
     *            the api action that was performed
     * @param result
     *            the result
     * @param fromCache
     */
    void onSuccess(int id, ApiActions action, Object result, boolean fromCache);

    /**
     * An api service has reported an error.
     * 
     * @param id
     *            Api request id
     * @param action
     *            the api action that was performed
     * @param e
     *            the exception
     * @param fromCache
     */
    void onApiError(int id, ApiActions action, ApiAbstractException e, boolean fromCache);

    /**
     * The client has encountered an error.
     * 
     * @param id
     *            Api request id
     * @param action
     *            the api action that was performed
     * @param e
     *            the exception
     */
    void onClientError(int id, ApiActions action, ClientApiException e);

    /**
     * Like onClientError, this has no fromCache flag.
     */
    void onProgress(int id, ApiActions action, int progress);
}
