/*
 * Page of calculated mobile tariff details plus the comparison status, cached under keys that
 * group the requested start position into pages of five.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiCalculatedMobileTariff;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;

import java.io.Serializable;
import java.util.List;

public class DetailedComparisonResult_old implements Serializable {
	private static final int DETAILS_PAGE_SIZE = 5;
	private static final long serialVersionUID = -6264516993590248732L;

	public static String getCacheKeyBase() {
		return DetailedComparisonResult_old.class.getSimpleName();
	}
	
	public static String getCacheKey(int startPosition) {
		// Example: startPosition 12 gives 12/5*5 = 10 and an end of 5, so the key is
		// DetailedComparisonResult_old10_5, and starts 10 to 14 share it.
		int extendedStartPos = calculateStartPosition(startPosition);
		int extendedEndPos = calculateEndPosition(startPosition);
		return getCacheKeyBase() + Integer.toString(extendedStartPos) + "_" + Integer.toString(extendedEndPos);
	}
	
	public static int calculateStartPosition(int startPosition) {
		return startPosition / DETAILS_PAGE_SIZE * DETAILS_PAGE_SIZE;
	}
	
	public static int calculateEndPosition(int startPosition) {
		// Returns the page size, whatever the argument is.
		return DETAILS_PAGE_SIZE;
	}
	
	// result
	public List<ApiCalculatedMobileTariff> tariffDetails;
	
	// state
	public ApiComparisonResultStatus status;
}
