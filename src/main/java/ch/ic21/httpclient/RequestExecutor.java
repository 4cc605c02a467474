/*
 * Runs one prepared request through the shared client and turns the response into an HttpResult
 * via ResponseHandler. The whole execution is repeated when the client throws a
 * NullPointerException, the cookie store's context is set before each attempt and cleared after
 * it, and an IOException becomes an AbortException when the request was aborted.
 */
package ch.ic21.httpclient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.ConnectException;

class RequestExecutor {

    private final HttpUriRequest request;
    private final org.apache.http.impl.client.AbstractHttpClient client;
    private final ThreadCookieStore cookieStore;
    private final ResponseHandler responseHandler = new ResponseHandler();
    private final org.apache.http.protocol.HttpContext context;
    private final RequestListener retryCallback;
    private final Object acceptLanguageOwner;

    public RequestExecutor(org.apache.http.impl.client.AbstractHttpClient client, org.apache.http.protocol.HttpContext context, HttpUriRequest request, ThreadCookieStore cookieStore, RequestListener callback, int retryLoopCount, Object context1) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.cookieStore = cookieStore;
        this.retryCallback = callback;
        this.acceptLanguageOwner = context1;
        // The context is shared by all requests of one client, so these attributes hold the latest
        // executor's values; RetryHandler reads the callback from it.
        this.context.setAttribute("custom_retryCallback", callback);
        this.context.setAttribute("custom_retryLoopCount", retryLoopCount);
    }

    public HttpResult execute() throws IOException, AbortException {
        if (retryCallback != null) {
            retryCallback.onRequestStart(request);
        }
        try {
            return executeWithRetries();
        } catch (IOException e) {
            // An HttpResponseException for an error status is an IOException as well, so it passes
            // through unchanged unless the request was aborted.
            if (request.isAborted()) {
                throw new AbortException(e.getMessage());
            } else {
                throw e;
            }
        }
    }

    private HttpResult executeOnce() throws IOException {
        HttpResponse response = client.execute(request, context);
        return responseHandler.handleResponse(response);
    }

    //Executes the request and retries it when HttpClient fails with an NPE
    private HttpResult executeWithRetries()
            throws IOException {

        // An attempt that keeps throwing NPE runs 11 times, since the check reads 10, 9 and so on
        // down to 0 and stops there; then a ConnectException is thrown with the NPE message in its
        // cause.
        int retries = 10;
        int givenUpCount = 0;
        boolean retry = true;
        IOException cause = null;
        while (retry) {
            try {
                if (cookieStore != null) {
                    cookieStore.setContext(acceptLanguageOwner);
                }

                HttpResult result = executeOnce();
                result.setRetryCount(givenUpCount);
                return result;
            } catch (NullPointerException npe) {
                cause = new ConnectException();
                cause.initCause(new IOException("NPE in HttpClient" + npe.getMessage()));

                //presume that connection is lost -> retry
                retry = retries-- > 0;
                givenUpCount++;
            } catch (IOException e) {
                cause = e;
                retry = false;
            } finally {
                // Cleared in finally so the store never keeps a context between attempts or after
                // an exception.
                if (cookieStore != null) {
                    cookieStore.clearContext();
                }
            }
        }
        throw cause;
    }
}
