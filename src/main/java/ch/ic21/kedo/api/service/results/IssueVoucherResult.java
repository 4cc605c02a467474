/*
 * Holds an issued voucher under a class-name key; this class is not Serializable.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiVoucher;

public class IssueVoucherResult {
	public static String getCacheKey() {
		return IssueVoucherResult.class.getSimpleName();
	}
	
	// result
	public ApiVoucher voucher;
}
