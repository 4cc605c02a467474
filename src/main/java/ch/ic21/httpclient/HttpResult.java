package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.d_2;

public class HttpResult {

    private int statusCode;
    private d_2[] headers;
    private ch.boye.httpclientandroidlib.j entity;
    private int retryCount;

    public HttpResult() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setHeaders(d_2[] allHeaders) {
        this.headers = allHeaders;
    }

    public String getHeader(String name) {
        String header = null;
        if (headers != null) {
            for (d_2 h : headers) {
                if (name.toUpperCase().equals(h.c().toUpperCase())) {
                    header = h.d();
                    break;
                }
            }
        }
        return header;
    }

    public ch.boye.httpclientandroidlib.j getEntity() {
        return entity;
    }

    public void setEntity(ch.boye.httpclientandroidlib.j entity) {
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
