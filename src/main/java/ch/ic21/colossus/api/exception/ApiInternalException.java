/*
 * Internal-error API exception bound to INTERNAL_EXCEPTION. It adds nothing beyond the inherited
 * message, cause and stack-trace text.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

/**
 * An exception that indicates an internal error.
 */
public class ApiInternalException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    protected ApiInternalException() {
        super(ApiStatus.INTERNAL_EXCEPTION);
    }

    public ApiInternalException(String message) {
        super(ApiStatus.INTERNAL_EXCEPTION, message);

    }

}
