/*
 * Serializable pair of the server version and the client compatibility, cached under the fixed key
 * GetVersionResult for every call.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiVersion;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;

import java.io.Serializable;

public class GetVersionResult implements Serializable {
	private static final long serialVersionUID = -545052614250110762L;

	public static String getCacheKey() {
		return GetVersionResult.class.getSimpleName();
	}
	
	public ApiVersion version;
	public ApiClientCompatibility compatibility;
}
