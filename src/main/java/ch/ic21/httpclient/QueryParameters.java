package ch.ic21.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request, kept in insertion order.
 */
public class QueryParameters {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public QueryParameters add(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /**
     * Returns the URL-encoded parameters as "k1=v1&k2=v2".
     */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                query.append('=');
                if (entry.getValue() != null) {
                    query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return query.toString();
    }
}
