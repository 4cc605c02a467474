package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

/**
 * An exception that indicates that something was not found.
 */
public class ApiNotFoundException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    protected ApiNotFoundException() {
        super(ApiStatus.NOT_FOUND_EXCEPTION);
    }

    public ApiNotFoundException(String message) {
        super(ApiStatus.NOT_FOUND_EXCEPTION, message);

    }

}
