/*
 * Serializable snapshot of a brief comparison: tariff suggestions and a first-auto-readout flag,
 * plus the comparison id and status that describe its progress.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.io.Serializable;
import java.util.List;

public class BriefComparisonResult implements Serializable {
	private static final long serialVersionUID = 3101004616663585387L;

	/**
	 * The key is the bare class name, identical on every call.
	 */
	public static String getCacheKey() {
		return BriefComparisonResult.class.getSimpleName();
	}
	
	// result
	public List<TariffSuggestion> tariffSuggestions;
	public boolean firstEverAutoReadoutRun;
	
	// state
	public long comparisonId;
	public ApiComparisonResultStatus status;
}
