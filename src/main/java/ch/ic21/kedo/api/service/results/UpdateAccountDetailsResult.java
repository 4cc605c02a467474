/*
 * Serializable holder of one account detail object, cached under the fixed key
 * UpdateAccountDetailsResult.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiAccountDetail;

import java.io.Serializable;

public class UpdateAccountDetailsResult implements Serializable {
	private static final long serialVersionUID = -884216909876424797L;

	public static String getCacheKey() {
		return UpdateAccountDetailsResult.class.getSimpleName();
	}
	
	// result
	public ApiAccountDetail accountDetail;
}
