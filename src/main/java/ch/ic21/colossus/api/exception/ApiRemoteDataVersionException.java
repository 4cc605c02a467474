/*
 * API exception bound to REMOTE_DATA_VERSION_EXCEPTION whose JSON payload is an ApiConfiguration.
 * It has a getter and a setter, so the configuration can be replaced after construction.
 */
package ch.ic21.colossus.api.exception;

import ch.ic21.colossus.api.ApiStatus;
import ch.ic21.colossus.api.data.ApiConfiguration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Indicates a remote data version mismatch; carries the configuration.
 */
public class ApiRemoteDataVersionException extends ApiAbstractException {

    private static final long serialVersionUID = -8053811159225830179L;

    @JsonProperty
    private ApiConfiguration config;

    protected ApiRemoteDataVersionException() {
        super(ApiStatus.REMOTE_DATA_VERSION_EXCEPTION);
    }

    /**
     * Uses the status-only super constructor, so the message is null and detailMessage is empty.
     */
    public ApiRemoteDataVersionException(ApiConfiguration config) {
        super(ApiStatus.REMOTE_DATA_VERSION_EXCEPTION);
        this.config = config;
    }

    public ApiConfiguration getConfig() {
        return config;
    }

    public void setConfig(ApiConfiguration config) {
        this.config = config;
    }

}
