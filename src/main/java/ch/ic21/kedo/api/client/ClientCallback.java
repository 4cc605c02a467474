package ch.ic21.kedo.api.client;

import org.apache.http.client.methods.HttpUriRequest;
import ch.ic21.colossus.api.client.ClientApiCallback;

/**
 * Bridges client events for one ServiceTask to ApiRequests. Each forward passes the task's request
 * task, callbackContext, callback and preResult. onRequestStart returns whatever the request task
 * decides.
 */
class ClientCallback implements ClientApiCallback {
    final ApiRequests.ServiceTask outer;

    ClientCallback(ApiRequests.ServiceTask task) {
        this.outer = task;
    }

    @Override
    public boolean onRequestStart(HttpUriRequest request) {
        return outer.getRequestTask().onRequestStart(request);
    }

    @Override
    public void onDataOut(String method, String payload) {
        ApiRequests.access$3600(outer.owner, outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, method, payload);
    }

    @Override
    public void onRetry(int retry) {
        ApiRequests.access$2900(outer.owner, outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, retry);
    }

    @Override
    public void onDataIn(String payload) {
        ApiRequests.access$3500(outer.owner, outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, payload);
    }
}
