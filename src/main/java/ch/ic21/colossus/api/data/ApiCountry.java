package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * A country by its display name and ISO 3166 alpha-2 code.
 */
public class ApiCountry implements ApiData {

	private static final long serialVersionUID = -2383196612085733815L;

	private String name;
	private String alpha2;

	public ApiCountry(String name, String alpha2) {
		this.name = name;
		this.alpha2 = alpha2;
	}

	public String getName() {
		return name;
	}

	public String getAlpha2() {
		return alpha2;
	}

	@Override
	public String toString() {
		return name;
	}
}
