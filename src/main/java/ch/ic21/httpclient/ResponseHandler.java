package ch.ic21.httpclient;

import ch.boye.httpclientandroidlib.client.HttpResponseException;
import ch.boye.httpclientandroidlib.p;
import ch.boye.httpclientandroidlib.v;

import java.io.IOException;

public class ResponseHandler {

    HttpResult handleResponse(p response) throws IOException {

        HttpResult result = new HttpResult();

        v statusLine = response.a();
        result.setStatusCode(statusLine.b());

        if (statusLine.b() >= 400) {
            throw new HttpResponseException(statusLine.b(), statusLine.c());
        }

        ch.boye.httpclientandroidlib.entity.c entity = null;
        try {
            ch.boye.httpclientandroidlib.j responseEntity = response.b();
            if (responseEntity != null) {
                entity = new ch.boye.httpclientandroidlib.entity.c(responseEntity);
            }
            result.setHeaders(response.d());
            result.setEntity(entity);

        } catch (IOException ex) {
            throw ex;
        }
        return result;
    }
}
