/*
 * Serializable bean for one device's published key bundle: ids plus a one-time pre-key and a
 * signed pre-key, each with its public key stored as Base64 text. The nested key classes decode
 * that text only when their getters are called. They turn decoding errors into an unchecked
 * IllegalArgumentException that names the key id.
 */
package com.valsalio.didi.services.model;

import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.util.Base64;

import java.io.IOException;
import java.io.Serializable;

/**
 * One device of a user with the keys it published on the key server.
 */
public class GetKeysDeviceBean implements Serializable {

    private String userId;
    private String deviceId;
    private String udid;
    private int registrationId;
    private PreKey preKey;
    private SignedPreKey signedPreKey;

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

    public PreKey getPreKey() {
        return preKey;
    }

    public void setPreKey(PreKey preKey) {
        this.preKey = preKey;
    }

    public SignedPreKey getSignedPreKey() {
        return signedPreKey;
    }

    public void setSignedPreKey(SignedPreKey signedPreKey) {
        this.signedPreKey = signedPreKey;
    }

    /**
     * A published one-time pre-key: its id and its public key as Base64 text.
     */
    public static class PreKey implements Serializable {
        private int keyId;
        private String publicKey;

        public int getKeyId() {
            return keyId;
        }

        /**
         * Decodes on every call, starting at offset 0, so the decoded bytes must begin with the
         * key-type byte that Curve.decodePoint reads. A malformed value fails here, not when the
         * bean is filled.
         */
        public ECPublicKey getPublicKey() {
            try {
                return Curve.decodePoint(Base64.decode(publicKey), 0);
            } catch (IOException | InvalidKeyException e) {
                throw new IllegalArgumentException("Bad published key " + keyId, e);
            }
        }
    }

    /**
     * A published signed pre-key: a pre-key with the identity key's signature over it.
     */
    public static class SignedPreKey extends PreKey {
        private String signature;

        public byte[] getSignature() {
            try {
                // Decoded on every call; a malformed string is reported with this signed pre-key's
                // own id.
                return Base64.decode(signature);
            } catch (IOException e) {
                throw new IllegalArgumentException("Bad signature of key " + getKeyId(), e);
            }
        }
    }
}
