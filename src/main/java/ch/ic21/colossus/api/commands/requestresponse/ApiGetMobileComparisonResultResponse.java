/*
 * Wraps one ApiMobileComparisonResult as an ApiData response, set by the public constructor and
 * returned unchanged by getResult.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiMobileComparisonResult;

public class ApiGetMobileComparisonResultResponse implements ApiData {

	private static final long serialVersionUID = 4550445925316938192L;

	private ApiMobileComparisonResult result;
	
	@SuppressWarnings("unused")
	protected ApiGetMobileComparisonResultResponse() {
		// hide default implementation
	}
	
	public ApiGetMobileComparisonResultResponse(ApiMobileComparisonResult result) {
		this.result = result;
	}

	public ApiMobileComparisonResult getResult() {
		return result;
	}

	/**
	 * Appends the result's own toString after a "Result: " label, printing "null" when the
	 * no-argument constructor was used.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Result: ").append(getResult());
		return builder.toString();
	}
}
