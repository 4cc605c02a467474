/*
 * Converts an HttpResponse into an HttpResult; for status 400 and above it consumes the body, so
 * the connection can be released, and throws HttpResponseException instead.
 */
package ch.ic21.httpclient;

import org.apache.http.client.HttpResponseException;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class ResponseHandler {

    HttpResult handleResponse(HttpResponse response) throws IOException {

        HttpResult result = new HttpResult();

        StatusLine statusLine = response.getStatusLine();
        result.setStatusCode(statusLine.getStatusCode());

        if (statusLine.getStatusCode() >= 400) {
            try {
                EntityUtils.consume(response.getEntity());
            } catch (IOException ignored) {
                // the status below is what callers need
            }
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }

        org.apache.http.entity.BufferedHttpEntity entity = null;
        try {
            org.apache.http.HttpEntity responseEntity = response.getEntity();
            if (responseEntity != null) {
                // Buffering reads the whole body into memory, so the entity stays readable after
                // the connection is released; a response without a body leaves the entity null.
                entity = new org.apache.http.entity.BufferedHttpEntity(responseEntity);
            }
            result.setHeaders(response.getAllHeaders());
            result.setEntity(entity);

        } catch (IOException ex) {
            throw ex;
        }
        return result;
    }
}
