package com.valsalio.didi.services.model;

import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;
import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di;

import java.io.Serializable;

/**
 * One device of a user with the keys it published on the key server.
 */
public class GetKeysDeviceBean implements Serializable {

    private String userId;
    private String deviceId;
    private String udid;
    private int registrationId;
    private PreKeyEntity_Di preKey;
    private SignedPreKeyEntity_Di signedPreKey;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }

    public PreKeyEntity_Di getPreKey() {
        return preKey;
    }

    public void setPreKey(PreKeyEntity_Di preKey) {
        this.preKey = preKey;
    }

    public SignedPreKeyEntity_Di getSignedPreKey() {
        return signedPreKey;
    }

    public void setSignedPreKey(SignedPreKeyEntity_Di signedPreKey) {
        this.signedPreKey = signedPreKey;
    }
}
