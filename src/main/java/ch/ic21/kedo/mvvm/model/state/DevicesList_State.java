package ch.ic21.kedo.mvvm.model.state;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.mvvm.base.StateModel;

import java.util.List;

public class DevicesList_State extends StateModel {
    List<DeviceInfo> devices;

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

}
