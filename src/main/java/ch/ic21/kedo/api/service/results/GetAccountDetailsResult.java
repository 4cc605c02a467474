/*
 * Serializable pairing of the account details with the current provider info, stored under one
 * fixed key built from the class name.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.kedo.dataholder.ui.CurrentProviderInfo;

import java.io.Serializable;

public class GetAccountDetailsResult implements Serializable {
	private static final long serialVersionUID = -363430866505024636L;

	public static String getCacheKey() {
		return GetAccountDetailsResult.class.getSimpleName();
	}
	
	// result
	public ApiAccountDetail accountDetail;
	public CurrentProviderInfo currentProviderInfo;
}
