package ch.ic21.colossus.api.data;

/**
 * The criteria a deal is filtered by.
 */
public interface IApiMobileDeal {

	Integer getAgeLimitUnder();

	Integer getAgeLimitEqualOrOver();

	int getDataRequirementLevel();

	int getLocalMinutesIncluded();

	int getIntlUsageIncluded();

	int getRoamingUsageIncluded();
}
