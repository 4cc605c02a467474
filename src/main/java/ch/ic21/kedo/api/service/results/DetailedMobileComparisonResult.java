/*
 * Holds one tariff suggestion and its comparison status, cached per mobile deal identifier.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.io.Serializable;

public class DetailedMobileComparisonResult implements Serializable
	{
		private static final int DETAILS_PAGE_SIZE = 5;
		private static final long serialVersionUID = 4654572982221376929L;

		public static String getCacheKey(ApiMobileDealIdentifier dealIdentifier) {
			// A null identifier yields the bare class name. Otherwise the identifier's hashCode is
			// appended, so a hash of 42 gives DetailedMobileComparisonResult_42, and identifiers
			// with equal hashes share one key.
			if (dealIdentifier == null) {
				return DetailedMobileComparisonResult.class.getSimpleName();
			} else {
				return DetailedMobileComparisonResult.class.getSimpleName() + "_" + dealIdentifier.hashCode();
			}
		}
		
		// result
		public TariffSuggestion tariffSuggestion;
		
		// state
		public ApiComparisonResultStatus status;
}
