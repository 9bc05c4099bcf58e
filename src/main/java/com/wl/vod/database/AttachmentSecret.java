package com.wl.vod.database;

import android.util.Base64;

/**
 * The device's local attachment key (64 bytes: AES key || HMAC key), used to encrypt attachment
 * copies kept on this device.
 */
public class AttachmentSecret {
    private final byte[] modernKey;

    public AttachmentSecret(byte[] modernKey) {
        this.modernKey = modernKey;
    }

    public byte[] getModernKey() {
        return modernKey;
    }

    public String serialize() {
        return Base64.encodeToString(modernKey, Base64.NO_WRAP);
    }

    public static AttachmentSecret fromString(String value) {
        return new AttachmentSecret(Base64.decode(value, Base64.NO_WRAP));
    }
}
