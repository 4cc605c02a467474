package ch.ic21.kedo.dataholder;

import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.util.List;

/**
 * Static holder for the filtered tariff suggestions.
 * 
 */
public class FilteredResult {
	/** Filtered TariffSuggestions from Comparison */
	static public List<TariffSuggestion> filteredSuggestions = null;
}
