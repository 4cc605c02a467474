/*
 * Exception for deprecated use, bound to DEPRECATED_EXCEPTION. It adds no JSON fields beyond the
 * inherited message, cause and stack-trace text.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

/**
 * Thrown when something deprecated is used.
 */
public class ApiDeprecatedException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    protected ApiDeprecatedException() {
        super(ApiStatus.DEPRECATED_EXCEPTION);
    }

    public ApiDeprecatedException(String message) {
        super(ApiStatus.DEPRECATED_EXCEPTION, message);
    }
}
