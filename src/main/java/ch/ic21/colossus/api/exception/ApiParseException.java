package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

/**
 * An exception that indicates that a value could not be parsed.
 */
public class ApiParseException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    protected ApiParseException() {
        super(ApiStatus.PARSE_EXCEPTION);
    }

    /**
     * Constructor
     * 
     * @param message
     */
    public ApiParseException(String message) {
        super(ApiStatus.PARSE_EXCEPTION, message);

    }

}
