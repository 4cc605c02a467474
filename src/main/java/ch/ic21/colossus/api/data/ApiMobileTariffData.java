package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * The mobile tariff part of a product. The app reads nothing of it.
 */
public class ApiMobileTariffData implements ApiData {

	private static final long serialVersionUID = -4123970375186524610L;
}
