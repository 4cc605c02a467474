package ch.ic21.kedo.api.client;

/**
 * execute runs in the background and its return value goes to onResult. onError takes a plain
 * Object context, so it does not need the typed callback context.
 */
public interface ApiCallback<CallbackContext, Input, Result> {

    /**
     * Is called when the task needs to be run in a background thread.
     *
     * @param callbackContext The callback context.
     * @param input           The input value.
     */
    Result execute(CallbackContext callbackContext, Input input);

    /**
     * Is called when the task was successfully completed.
     *
     * @param callbackContext The callback context.
     * @param result          The result value received from execute
     */
    void onResult(CallbackContext callbackContext, Result result);

    /**
     * Is called when an error occurs. This is an opportunity to e.g., log the error.
     *
     * @param callbackContext The callback context.
     * @param th              The error that caused this callback.
     */
    void onError(Object callbackContext, Throwable th);

}
