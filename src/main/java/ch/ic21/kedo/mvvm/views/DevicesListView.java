/*
 * Listener bound to DevicesList_State that adds one callback receiving a list of device infos to
 * display.
 */
package ch.ic21.kedo.mvvm.views;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.mvvm.base.StateListener;
import ch.ic21.kedo.mvvm.model.state.DevicesList_State;

import java.util.List;

public interface DevicesListView extends StateListener<DevicesList_State> {

	
	void showDevices(List<DeviceInfo> devices);
	
}
