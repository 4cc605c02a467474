package ch.ic21.colossus.api.exception;

/**
 * An exception that indicates a concurrency conflict.
 */
public class ApiConcurrencyException extends RuntimeException {

    private static final long serialVersionUID = -8053811159225830179L;

    protected ApiConcurrencyException() {
    }

    public ApiConcurrencyException(String message) {
        super(message);
    }

}
