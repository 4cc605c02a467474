/*
 * Serializable list of tariff suggestions with the comparison status, cached under the fixed key
 * FullComparisonResult, the same for every call.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.io.Serializable;
import java.util.List;

public class FullComparisonResult implements Serializable {
	private static final long serialVersionUID = 8011236681658465640L;

	public static String getCacheKey() {
		return FullComparisonResult.class.getSimpleName();
	}
	
	// result
	public List<TariffSuggestion> tariffSuggestions;
	
	// state
	public ApiComparisonResultStatus status;

}
