/*
 * Adapts the client API callback interface to one ServiceTask. Whether a request may start is left
 * to the task's request task, while outgoing data, retries and incoming data are passed to the
 * task's owner together with the task's callback context, callback and prepared result.
 */
package ch.ic21.kedo.api.client;

import org.apache.http.client.methods.HttpUriRequest;
import ch.ic21.colossus.api.client.ClientApiCallback;

class ClientCallback implements ClientApiCallback {
    /**
     * Each callback reads this task's fields when it runs, so preResult is whatever the task holds
     * at that moment.
     */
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
        outer.owner.notifyDataOut(outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, method, payload);
    }

    @Override
    public void onRetry(int retry) {
        outer.owner.notifyRetry(outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, retry);
    }

    @Override
    public void onDataIn(String payload) {
        outer.owner.notifyDataIn(outer.getRequestTask(), outer.callbackContext, outer.callback, outer.preResult, payload);
    }
}
