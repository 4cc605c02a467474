/*
 * Builds a device list from a remote configuration by converting each mobile device to a
 * DeviceInfo. The result is cached under a fixed class-name key.
 */
package ch.ic21.kedo.api.service.results;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.kedo.usageprofile.DeviceInfoConverter;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetDevicesListResult implements Serializable {
	private static final long serialVersionUID = 2128559360028541413L;

	public static String getCacheKey() {
		return GetDevicesListResult.class.getSimpleName();
	}

	/**
	 * Both config and its device list must be non-null, or a NullPointerException is thrown. An
	 * empty list gives an empty deviceInfos.
	 */
	public static GetDevicesListResult extractResult(ApiConfiguration config) {
		GetDevicesListResult result = new GetDevicesListResult();
		
		// extract data from configuration
		
		List<ApiMobileDevice> mobileDevices = config.getMobileDevices();
		List<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>(mobileDevices.size());
		
		// The output keeps the configuration's order, one DeviceInfo per device.
		for (ApiMobileDevice mobileDevice : mobileDevices) {
			deviceInfos.add(DeviceInfoConverter.toDeviceInfo(mobileDevice));
		}
			
		result.deviceInfos = deviceInfos;
		
		return result;
	}
	
	public List<DeviceInfo> deviceInfos;
}
