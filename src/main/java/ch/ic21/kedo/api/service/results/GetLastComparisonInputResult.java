/*
 * Inputs of the last comparison, namely the usage profile, the device and the comparison id, kept
 * under a fixed key.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;

import java.io.Serializable;

public class GetLastComparisonInputResult implements Serializable {
	private static final long serialVersionUID = 6837708769519189249L;

	public static String getCacheKey() {
		return GetLastComparisonInputResult.class.getSimpleName();
	}
	
	// result
	public UsageProfileInfo usageProfileInfo;
	public DeviceInfo deviceInfo;
	/**
	 * This field is boxed, so unlike the primitive ids elsewhere it can hold null.
	 */
	public Long comparisonId;
}
