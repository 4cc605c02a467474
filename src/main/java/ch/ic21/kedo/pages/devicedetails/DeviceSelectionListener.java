/*
 * Callback through which a device page reports the device the user confirmed.
 */
package ch.ic21.kedo.pages.devicedetails;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;

public interface DeviceSelectionListener {

	void onDeviceSelected(DeviceInfo deviceInfo);

}
