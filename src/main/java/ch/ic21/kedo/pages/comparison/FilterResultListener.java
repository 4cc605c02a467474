/*
 * Callback for filter changes that receives the full and filtered suggestion lists and whether the
 * filters are modified.
 */
package ch.ic21.kedo.pages.comparison;

import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.util.List;

public interface FilterResultListener
{

	public void onFilterResultsChanged(List<TariffSuggestion> allSuggestions, List<TariffSuggestion> filteredSuggestions,boolean isModified);
	
	
}
