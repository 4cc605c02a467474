/*
 * Base unchecked exception that pairs an ApiStatus with a message and with cause and stack-trace
 * text. The class annotation turns off Jackson field and getter detection, so only the three
 * @JsonProperty fields are written: cause, detailMessage and stackTrace. The status is never
 * serialized. Subclasses fix the status in their constructors, and the two text fields are filled
 * only through their setters.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base class for the API exceptions that carry an {@link ApiStatus}.
 */
@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
abstract public class ApiAbstractException extends RuntimeException {

    private static final long serialVersionUID = -994034274265138878L;

    @JsonProperty
    private String cause;
    /*
     * status code will not be serialized.
     */
    private transient ApiStatus status;
    @JsonProperty
    private final String detailMessage;
    @JsonProperty
    private String stackTrace;

    /**
     * Calls the implicit no-argument super constructor, so getMessage returns null here while
     * detailMessage is empty.
     */
    protected ApiAbstractException(ApiStatus status) {
        this.status = status;
        this.detailMessage = "";
    }

    public ApiAbstractException(ApiStatus status, String message) {
        // A cause set explicitly to null means Throwable.initCause later throws
        // IllegalStateException.
        super(message, null);
        this.status = status;
        this.stackTrace = null;
        // For JSON, a null message becomes an empty string, but getMessage still returns null.
        this.detailMessage = message != null ? message : "";
    }

    public ApiStatus getErrorStatus() {
        return status;
    }

    public String getCauseString() {
        return cause;
    }
    public void setCauseString(String cause) {
        this.cause = cause;
    }

    public void setStackTraceString(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getStackTraceString() {
        return stackTrace;
    }

    /**
     * Unlike Throwable.toString, this prints three newline-led parts, and missing cause or
     * stack-trace text prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(1000);

        builder.append("\nException: ").append(getMessage());
        builder.append("\nCause: ").append(getCauseString());

        builder.append("\n").append(getStackTraceString());
        return builder.toString();
    }
}
