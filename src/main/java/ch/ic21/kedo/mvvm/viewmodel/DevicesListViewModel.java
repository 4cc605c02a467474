/*
 * Holds the device list for a device-list screen and pushes each new list to every attached view.
 * A null state given to the constructor is replaced by a fresh empty one.
 */
package ch.ic21.kedo.mvvm.viewmodel;

import android.content.Context;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.mvvm.base.StateViewModel;
import ch.ic21.kedo.mvvm.model.state.DevicesList_State;
import ch.ic21.kedo.mvvm.views.DevicesListView;

import java.util.List;

public class DevicesListViewModel extends StateViewModel<DevicesListView, DevicesList_State> {

    public DevicesListViewModel(Context context, DevicesList_State state) {
        super(context, state != null ? state : new DevicesList_State());
    }

    /**
     * The list is stored first, and then each view gets the list read back from state. Views
     * therefore show exactly what the state holds, null included.
     */
    public void updateDevices(List<DeviceInfo> devices) {
        state.setDevices(devices);
        for (DevicesListView view : this) {
            view.showDevices(state.getDevices());
        }
    }


}
