/*
 * Holds one response's status code, headers and buffered entity, all set by ResponseHandler, and
 * the retry count RequestExecutor sets from the NullPointerExceptions it retried past.
 */
package ch.ic21.httpclient;

import org.apache.http.Header;

public class HttpResult {

    private int statusCode;
    private Header[] headers;
    private org.apache.http.HttpEntity entity;
    private int retryCount;

    public HttpResult() {
    }

    /**
     * 0 until setStatusCode is called.
     */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeaders(Header[] allHeaders) {
        this.headers = allHeaders;
    }

    /**
     * Names are compared case-insensitively and the value of the first match is returned, so
     * "content-type" finds "Content-Type"; null when no headers were set or none match.
     */
    public String getHeader(String name) {
        String header = null;
        if (headers != null) {
            for (Header h : headers) {
                if (name.toUpperCase().equals(h.getName().toUpperCase())) {
                    header = h.getValue();
                    break;
                }
            }
        }
        return header;
    }

    public org.apache.http.HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(org.apache.http.HttpEntity entity) {
        this.entity = entity;
    }

    /**
     * Returns the number of retry attempts needed before successful completion
     * of this request.
     *
     * @return the number of retry attempts. Is 0 if successful on first
     * request.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
