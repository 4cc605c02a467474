/*
 * Validation API exception bound to VALIDATION_EXCEPTION that carries a map from field name to
 * error text. That map is serialized and also replaces the message text: getMessage, and so the
 * inherited toString, list the map entries instead of the constructor message, which only reaches
 * detailMessage.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Exception to be thrown if any property fails validation.
 */
public class ApiValidationException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    @JsonProperty
    private Map<String, String> validationErrors;

    protected ApiValidationException() {
        super(ApiStatus.VALIDATION_EXCEPTION);
    }

    /**
     * Wraps the single pair in a new HashMap. A null field becomes a null key, which HashMap
     * accepts.
     */
    public ApiValidationException(String message, String field, String error) {
        super(ApiStatus.VALIDATION_EXCEPTION, message);
        Map<String, String> errors = new HashMap<String, String>();
        errors.put(field, error);
        this.validationErrors = errors;
    }

    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map show
     * up here.
     */
    public ApiValidationException(String message, Map<String, String> validationErrors) {
        super(ApiStatus.VALIDATION_EXCEPTION, message);
        this.validationErrors = validationErrors;
    }

    public Map<String, String> getValidationErrors() {
        return validationErrors;
    }

    /**
     * Builds one "key : value" line per entry in the map's iteration order. For example,
     * {name=required} gives "name : required\n". A null map returns an empty string.
     */
    @Override
    public String getMessage() {
        StringBuilder builder = new StringBuilder(100);
        if (validationErrors != null) {
            for (String key : validationErrors.keySet()) {
                String value = validationErrors.get(key);
                builder.append(key).append(" : ").append(value).append("\n");
            }
        }
        return builder.toString();
    }

}
