/*
 * Exception type carrying a message and an optional cause, both passed unchanged to the
 * ClientApiException constructors.
 */
package ch.ic21.kedo.exceptions;

import ch.ic21.colossus.api.client.ClientApiException;

public class NoLastComparisonException extends ClientApiException {
	
	private static final long serialVersionUID = 5826746237930353722L;
	
	public NoLastComparisonException(String msg) {
		super(msg);
	}
	
	public NoLastComparisonException(String msg, Throwable t) {
		super(msg, t);
	}
}
