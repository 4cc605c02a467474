/*
 * Duplicate-detected API exception bound to DUPLICATE_EXCEPTION, whose JSON also carries the
 * numeric id of the existing duplicate.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Thrown when a duplicate is detected; carries the id of the duplicate.
 */
public class ApiDuplicateException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    @JsonProperty
    private long duplicateId;

    /**
     * duplicateId stays 0 here, the default for a primitive long.
     */
    protected ApiDuplicateException() {
        super(ApiStatus.DUPLICATE_EXCEPTION);
    }

    public ApiDuplicateException(String message, long duplicateId) {
        super(ApiStatus.DUPLICATE_EXCEPTION, message);
        this.duplicateId = duplicateId;
    }

    public long getDuplicateId() {
        return duplicateId;
    }

}
