/*
 * Wraps the whole remote ApiConfiguration, the same type from which the device, supplier and
 * usage-profile results extract their lists.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiConfiguration;

import java.io.Serializable;

public class GetRemoteClientConfigurationResult implements Serializable {
	private static final long serialVersionUID = -1642292754994513568L;

	public static String getCacheKey() {
		return GetRemoteClientConfigurationResult.class.getSimpleName();
	}
	
	public ApiConfiguration config;
}
