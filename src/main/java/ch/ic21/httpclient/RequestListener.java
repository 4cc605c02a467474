package ch.ic21.httpclient;

import org.apache.http.client.methods.HttpUriRequest;

public interface RequestListener {

    /**
     * Called when a request starts.
     * 
     * @param request
     *            the request that is started
     */
    void onRequestStart(HttpUriRequest request);

    /**
     * Called when a request is retried.
     * 
     * @param retryCount
     *            the retry count
     */
    void onRetry(int retryCount);

}
