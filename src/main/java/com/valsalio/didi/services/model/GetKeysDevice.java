/*
 * Serializable holder of a user's published keys as the key server returns them: the identity key
 * as text and a list of per-device key bundles. Nothing here decodes the text.
 */
package com.valsalio.didi.services.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's published keys: the identity key and each device's pre-keys.
 */
public class GetKeysDevice implements Serializable {

    private String identityKey;
    private ArrayList<GetKeysDeviceBean> devices;

    public String getIdentityKey() {
        return identityKey;
    }

    public void setIdentityKey(String identityKey) {
        this.identityKey = identityKey;
    }

    public ArrayList<GetKeysDeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<GetKeysDeviceBean> devices) {
        this.devices = devices;
    }
}
