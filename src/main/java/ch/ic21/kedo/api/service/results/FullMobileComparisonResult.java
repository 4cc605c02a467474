/*
 * Full mobile comparison output: tariff suggestions and a first-auto-readout flag, with the
 * comparison id and status, cached under the single key FullMobileComparisonResult.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.io.Serializable;
import java.util.List;

public class FullMobileComparisonResult implements Serializable {
	private static final long serialVersionUID = 4654572982221376929L;
	public static String getCacheKey() {
		return FullMobileComparisonResult.class.getSimpleName();
	}
	
	// result
	public List<TariffSuggestion> tariffSuggestions;
	public boolean firstEverAutoReadoutRun;
	
	// state
	public long comparisonId;
	public ApiComparisonResultStatus status;
}
