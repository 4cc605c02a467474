/*
 * Pairs a name with an API request; this pair is what ApiServiceCallback.prepare receives.
 */
package ch.ic21.kedo.api.client;

import ch.ic21.colossus.api.Request;

public class NamedRequest {

    private String name;
    private Request request;

    public NamedRequest(String name, Request request) {
        this.name = name;
        this.request = request;
    }

    public String getName() {
        return this.name;
    }

    public Request getRequest() {
        return this.request;
    }

    @Override
    public String toString() {
        // Puts the name on its own line above the request's text.
        return name + ":\n" + request.toString();
    }

}
