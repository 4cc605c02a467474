package ch.ic21.colossus.api.client;

/**
 * A request could not be sent or its reply could not be read. The cause is the transport or
 * decoding failure.
 */
public class ClientApiException extends Exception {

	private static final long serialVersionUID = 5467329155146207301L;

	public ClientApiException(String message) {
		super(message);
	}

	public ClientApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
