/*
 * Wraps one ApiAccountDetail as an ApiData response; the public constructor sets it once and it is
 * then only read, through the getter and toString.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiAccountDetail;

public class ApiGetAccountDetailResponse implements ApiData {
	
	private static final long serialVersionUID = 2649342297258945084L;
	
	private ApiAccountDetail accountDetail;
	
	/**
	 * The protected no-argument constructor leaves accountDetail null, so both getAccountDetail
	 * and toString then report null.
	 */
	@SuppressWarnings("unused")
	protected ApiGetAccountDetailResponse() {
		// hide default implementation
	}

	/**
	 * Construct a new ApiGetAccountDetailResponse object.
	 * @param accountDetail the account detail
	 */
	public ApiGetAccountDetailResponse(ApiAccountDetail accountDetail) {
		this.accountDetail = accountDetail;
	}

	/**
	 * @return the accountDetail
	 */
	public ApiAccountDetail getAccountDetail() {
		return accountDetail;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Account detail: ").append(getAccountDetail());
		return builder.toString();
	}
}
