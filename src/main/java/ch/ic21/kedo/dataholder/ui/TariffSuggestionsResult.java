/*
 * Pairs a comparison result status with the tariff suggestions that came back with it.
 */
package ch.ic21.kedo.dataholder.ui;

import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;

import java.io.Serializable;
import java.util.List;

public class TariffSuggestionsResult implements Serializable {

	public ApiComparisonResultStatus status;

	public List<TariffSuggestion> items;

}
