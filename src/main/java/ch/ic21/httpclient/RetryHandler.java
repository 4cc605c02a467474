package ch.ic21.httpclient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.HttpRequest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

/**
 * Enhanced version of DefaultHttpRequestRetryHandler.
 *
 * Enhancements are:
 * <ul>
 * <li>Retry on non-idempotent requests even if the request was already sent
 * (configurable)</li>
 * <li>Increase the delay with each retry</li>
 * <li>Allows to change some defaults like retry delay and maximal retries</li>
 * </ul>
 */
public class RetryHandler implements org.apache.http.client.HttpRequestRetryHandler {

    /**
     * the number of times a method will be retried
     */
    private final int maxRetries;
    private final int baseDelayMillis;

    /**
     * Whether or not methods that have successfully sent their request will be
     * retried
     */
    private final boolean retryIfRequestSent;
    /**
     * Map of methods and if method is idempotent
     */
    private final Map<String, Boolean> idempotentMethods;

    public RetryHandler() {
        this(5000, 2, true);
    }

    public RetryHandler(int baseDelayMillis, int maxRetries, boolean retryIfRequestSent) {
        this.baseDelayMillis = baseDelayMillis;
        this.maxRetries = maxRetries;
        this.retryIfRequestSent = retryIfRequestSent;
        //make sure this is thread safe data structures
        this.idempotentMethods = new ConcurrentHashMap<String, Boolean>();
        idempotentMethods.put("GET", true);
        idempotentMethods.put("HEAD", true);
        idempotentMethods.put("PUT", true);
        idempotentMethods.put("DELETE", true);

        idempotentMethods.put("OPTIONS", true);
        idempotentMethods.put("TRACE", true);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, org.apache.http.protocol.HttpContext context) {

        boolean retry = shouldRetry(exception, executionCount, context);
        if (retry) {
            RequestListener cb = (RequestListener) context.getAttribute("custom_retryCallback");
            if (cb != null) {
                cb.onRetry(executionCount);
            }
        }
        return retry;
    }

    private boolean shouldRetry(IOException exception, int executionCount, org.apache.http.protocol.HttpContext context) {
        if (exception == null) {
            throw new IllegalArgumentException("Exception parameter may not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("HTTP context may not be null");
        }
        if (executionCount > maxRetries) {
            return false;
        }
        if (exception instanceof UnknownHostException) {
            return false;
        }
        if (exception instanceof ConnectException) {
            return false;
        }
        if (exception instanceof SSLException) {// SSL handshake exception
            return false;
        }
        HttpUriRequest request = extractRequest(context);

        int retryDelay = computeDelay(baseDelayMillis, executionCount);
        //raise the socket timeout of the request with each retry
        org.apache.http.params.HttpConnectionParams.setSoTimeout(request.getParams(), retryDelay);
        if (isRequestAborted(request)) {
            return false;
        }
        if (isIdempotent(request)) {
            return true;
        } else {
            Boolean b = (Boolean) context.getAttribute("http.request_sent");
            boolean requestSent = (b != null && b.booleanValue());
            if (!requestSent || retryIfRequestSent) {
                return true;
            }
        }
        return false;
    }

    protected boolean isRequestAborted(HttpUriRequest request) {
        return (request == null) ? false : request.isAborted();
    }

    protected boolean isIdempotent(HttpUriRequest request) {
        boolean isIdempotent = false;
        if (request != null) {
            String method = request.getMethod().toUpperCase(Locale.US);
            String uri = request.getURI().getPath();
            Boolean b = this.idempotentMethods.get(method);

            isIdempotent = (b != null && b.booleanValue());
            // POST requests to /api/ are treated as idempotent as well
            isIdempotent = isIdempotent || "POST".equals(method) && uri.startsWith("/api/");
        }

        return isIdempotent;
    }

    private HttpUriRequest extractRequest(org.apache.http.protocol.HttpContext context) {
        HttpUriRequest request;
        HttpRequest wrapped = (HttpRequest) context.getAttribute("http.request");

        if (wrapped instanceof RequestWrapper) {
            wrapped = ((RequestWrapper) wrapped).getOriginal();
        }

        if (wrapped instanceof HttpUriRequest) {
            request = (HttpUriRequest) wrapped;
        } else {
            request = null;
        }

        return request;
    }

    /**
     * A delay that grows linearly with the execution count (1, 2, 3, 4..)
     */
    private int computeDelay(int baseWaitMillis, int executionCount) {
        return (executionCount + 1) * baseWaitMillis;
    }
}
