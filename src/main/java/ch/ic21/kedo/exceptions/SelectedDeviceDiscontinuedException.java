/*
 * Exception built from a message only, which it passes along with ApiStatus.LOCAL_EXCEPTION to the
 * ApiAbstractException constructor.
 */
package ch.ic21.kedo.exceptions;

import ch.ic21.colossus.api.ApiStatus;
import ch.ic21.colossus.api.exception.ApiAbstractException;

public class SelectedDeviceDiscontinuedException extends ApiAbstractException {
	
	private static final long serialVersionUID = 5826746237930353722L;
	
	public SelectedDeviceDiscontinuedException(String msg) {
		super(ApiStatus.LOCAL_EXCEPTION, msg);
	}
}
