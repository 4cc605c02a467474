package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.client.a.l;

public interface RequestListener {

    /**
     * Called when a request starts.
     * 
     * @param request
     *            the request that is started
     */
    void onRequestStart(l request);

    /**
     * Called when a request is retried.
     * 
     * @param retryCount
     *            the retry count
     */
    void onRetry(int retryCount);

}
