package com.valsalio.didi.services.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer to the key upload: this account's devices, and whether this device is the one the server
 * already knew.
 */
public class DeviceData implements Serializable {

    private List<DeviceBean> devices;
    private boolean deviceEq;

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public boolean isDeviceEq() {
        return deviceEq;
    }

    public void setDeviceEq(boolean deviceEq) {
        this.deviceEq = deviceEq;
    }
}
