/*
 * Carries a list of ApiComparison results as an ApiData response, set once by the constructor and
 * read through the getter and toString.
 */
package ch.ic21.colossus.api.commands.requestresponse;

import ch.ic21.colossus.api.ApiData;
import ch.ic21.colossus.api.data.ApiComparison;

import java.util.List;

public class ApiGetComparisonResponse implements ApiData {

	private static final long serialVersionUID = -6989469332273081094L;

	private List<ApiComparison> comparisons;
	
	@SuppressWarnings("unused")
	protected ApiGetComparisonResponse() {
		// hide default implementation
	}

	/**
	 * The list is stored as passed in, not copied, so later changes by the caller show through
	 * getComparisons.
	 */
	public ApiGetComparisonResponse(List<ApiComparison> comparisons) {
		this.comparisons = comparisons;
	}

	public List<ApiComparison> getComparisons() {
		return comparisons;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(200);
		builder.append("Comparisons: ").append(getComparisons());
		return builder.toString();
	}
}
