/*
 * Subclass of ClientApiException that only forwards a message, and optionally a cause, to its
 * superclass, so callers can catch this failure apart from other client errors.
 */
package ch.ic21.kedo.api.client;

import ch.ic21.colossus.api.client.ClientApiException;

/**
 * exception class related to no network connection onboard
 */
public class NoInternetConnectionException extends ClientApiException {

	private static final long serialVersionUID = 5826746227930353722L;

	public NoInternetConnectionException(String detailedMessage) {
        super(detailedMessage);
    }
	
	public NoInternetConnectionException(String detailedMessage, Throwable throwable) {
        super(detailedMessage, throwable);
    }
}
