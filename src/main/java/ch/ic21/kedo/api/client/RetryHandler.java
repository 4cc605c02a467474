package ch.ic21.kedo.api.client;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.HttpRequest;
import ch.ic21.httpclient.RequestListener;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

/**
 * A retry handler for API requests.
 * <p/>
 * Idempotent requests are retried up to maxRetries times. After that, a new retry loop starts after a
 * linearly growing delay, as long as the loop count stored in the context ("custom_retryLoopCount",
 * -1 for no limit) is not exceeded.
 */
public class RetryHandler implements org.apache.http.client.HttpRequestRetryHandler {

    private final int maxRetries;
    private final int baseDelay;
    private final int retryStepDelay;
    private final Map<String, Boolean> idempotentMethods;

    public RetryHandler() {
        // Defaults are a base delay of 5000, two retries per loop and a step delay of 0, so there
        // is no pause between loops.
        this(5000, 2, 0);
    }

    public RetryHandler(int baseDelay, int maxRetries, int retryStepDelay) {
        this.baseDelay = baseDelay;
        this.maxRetries = maxRetries;
        this.retryStepDelay = retryStepDelay;
        this.idempotentMethods = new ConcurrentHashMap<String, Boolean>();
        idempotentMethods.put("GET", Boolean.TRUE);
        idempotentMethods.put("HEAD", Boolean.TRUE);
        idempotentMethods.put("PUT", Boolean.TRUE);
        idempotentMethods.put("DELETE", Boolean.TRUE);
        idempotentMethods.put("OPTIONS", Boolean.TRUE);
        idempotentMethods.put("TRACE", Boolean.TRUE);
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, org.apache.http.protocol.HttpContext context) {
        boolean retry = shouldRetryRequest(exception, executionCount, context);
        if (retry) {
            // The callback is notified only when a retry will actually happen, and it receives the
            // execution count this method was given.
            RequestListener retryCallback = (RequestListener) context.getAttribute("custom_retryCallback");
            if (retryCallback != null) {
                retryCallback.onRetry(executionCount);
            }
        }
        return retry;
    }

    private boolean shouldRetryRequest(IOException exception, int executionCount, org.apache.http.protocol.HttpContext context) {
        boolean retryRequest = false;

        // Each request works out its attempt and loop from its own execution count.
        long loopSize = Math.max(this.maxRetries, 0) + 1L;
        int retryAttempts = (int) ((executionCount - 1) % loopSize + 1);
        int retryCount = (int) ((executionCount - 1) / loopSize);

        if (exception == null) {
            throw new IllegalArgumentException("Exception parameter may not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("HTTP context may not be null");
        }

        if (exception instanceof ConnectException) {
            // Connection failures are not retried
            return false;
        } else if (exception instanceof SSLException) {
            // SSL failures are not retried
            return false;
        }

        HttpUriRequest request = extractRequest(context);

        // The delay doubles with each execution: base 5000 and executionCount 3 give 2^3 * 5000 =
        // 40000. From executionCount 19 on, the product is capped at Integer.MAX_VALUE.
        final int delay = exponentialDelay(this.baseDelay, executionCount);
        org.apache.http.params.HttpConnectionParams.setSoTimeout(request.getParams(), delay);

        // A request is a retry candidate only if wasRequestSent is false. A sent request or a null
        // request is never retried, because isIdempotent(null) is false.
        if (!wasRequestSent(request)) {
            retryRequest = true;
        }

        if (retryRequest && isIdempotent(request)) {
            // With maxRetries 2, attempts 1 and 2 retry. Attempt 3 starts the next loop, and that
            // loop counts toward the loop limit.
            if (retryAttempts > this.maxRetries) {
                retryCount++;
                // The loop limit is read on every call. A missing value counts as 0, which allows
                // a single pass of maxRetries, and -1 removes the limit.
                Integer customRetryCount = (Integer) context.getAttribute("custom_retryLoopCount");
                int retryLoopCount = customRetryCount != null ? customRetryCount : 0;
                if (retryLoopCount != -1 && retryCount > retryLoopCount) {
                    return false;
                }
                try {
                    // The step delay is multiplied by 1 to 5 in a cycle, so retryCount 6 uses the
                    // same factor as 1. This sleeps the calling thread, and an interrupt ends
                    // retrying.
                    final int linearDelay = linearDelay(retryStepDelay, retryCount);
                    Thread.sleep(linearDelay);
                    retryRequest = true;
                } catch (InterruptedException e) {
                    // restore the interrupt status
                    Thread.currentThread().interrupt();
                    retryRequest = false;
                }
            } else {
                retryRequest = true;
            }
        } else {
            retryRequest = false;
        }

        return retryRequest;
    }

    /**
     * Verify whether the request was sent to server.
     *
     * @param request The request to examine
     * @return Wether or not the request was sent
     */
    protected boolean wasRequestSent(HttpUriRequest request) {
        return request != null && request.isAborted();
    }

    /**
     * Verify whether the request is idempotent or not.
     * An API first client can only safely execute idempotent requests
     * <p/>
     * Note: POST requests are only considered idempotent for paths starting with "/api/".
     *
     * @param request The request to examine
     * @return Wether or not the request is idempotent
     */
    protected boolean isIdempotent(HttpUriRequest request) {
        boolean isIdempotent = false;
        boolean isGetApiVersion = false;
        if (request != null) {
            // Upper-casing with Locale.US lets lower-case method names match the map keys whatever
            // the device locale is.
            String httpMethod = request.getMethod().toUpperCase(Locale.US);
            String apiPath = request.getURI().getPath();
            Boolean b = idempotentMethods.get(httpMethod);
            isIdempotent = (b != null && b);
            // POST counts only when no map entry matched and apiPath starts with "/api/".
            isGetApiVersion = !isIdempotent && "POST".equals(httpMethod) && apiPath.startsWith("/api/");
        }

        return isIdempotent || isGetApiVersion;
    }

    private HttpUriRequest extractRequest(org.apache.http.protocol.HttpContext context) {
        HttpRequest currentReq = (HttpRequest) context.getAttribute("http.request");
        // A RequestWrapper is replaced by its getOriginal() before the type check. Anything that is not an HttpUriRequest, including
        // null, gives null.
        if (currentReq instanceof RequestWrapper) {
            currentReq = ((RequestWrapper) currentReq).getOriginal();
        }

        return currentReq instanceof HttpUriRequest ? (HttpUriRequest) currentReq : null;
    }

    private int exponentialDelay(int delay, int retryCount) {
        return (int) (Math.pow(2, retryCount) * delay);
    }

    private int linearDelay(int delay, int retryCount) {
        return ((retryCount - 1) % 5 + 1) * delay;
    }

}
