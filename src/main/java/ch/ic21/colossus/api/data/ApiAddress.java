package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

/**
 * A postal address of an account. The app reads nothing of it.
 */
public class ApiAddress implements ApiData {

	private static final long serialVersionUID = 7140255016734102093L;
}
