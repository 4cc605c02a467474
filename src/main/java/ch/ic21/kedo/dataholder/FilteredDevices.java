package ch.ic21.kedo.dataholder;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;

import java.util.List;

/**
 * Static holder for the filtered devices.
 * 
 */
public class FilteredDevices {
	/** Filtered Devices Data */
	static public List<DeviceInfo> filteredDeviceInfos = null;
}
