/*
 * Holds a single ApiComparisonResult as an ApiData response; the constructor sets it and toString
 * prints it after a "Comparison Result: " label.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiComparisonResult;

public class ApiGetComparisonResultResponse implements ApiData {

	private static final long serialVersionUID = 4808562900762279667L;

	private ApiComparisonResult comparisonResult;

	/**
	 * The protected no-argument constructor leaves comparisonResult null, so getComparisonResult
	 * then returns null.
	 */
	@SuppressWarnings("unused")
	protected ApiGetComparisonResultResponse() {
		// hide default implementation
	}
	
	public ApiGetComparisonResultResponse(ApiComparisonResult comparisonResult) {
		this.comparisonResult = comparisonResult;
	}

	public ApiComparisonResult getComparisonResult() {
		return comparisonResult;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Comparison Result: ").append(getComparisonResult());
		return builder.toString();
	}
}
