/*
 * Access-denied API exception bound to ACCESS_DENIED_EXCEPTION, which adds its reason enum to the
 * inherited JSON fields.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;
import ch.ic21.colossus.api.enums.ApiAccessDeniedReason;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Thrown when access is denied, together with the reason.
 */
public class ApiAccessDeniedException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    @JsonProperty
    private ApiAccessDeniedReason reason;

    /**
     * Leaves reason null. It is protected, so only subclasses and this package use it.
     */
    protected ApiAccessDeniedException() {
        super(ApiStatus.ACCESS_DENIED_EXCEPTION);
    }

    public ApiAccessDeniedException(String message, ApiAccessDeniedReason reason) {
        super(ApiStatus.ACCESS_DENIED_EXCEPTION, message);
        this.reason = reason;
    }

    public ApiAccessDeniedReason getReason() {
        return reason;
    }

}
