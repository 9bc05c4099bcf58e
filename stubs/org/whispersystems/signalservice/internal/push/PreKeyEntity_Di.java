// Stand-in for the signal-service fork's internal.push.PreKeyEntity_Di (not served here): a one-time pre-key with
// its public key as Base64 text, for the app's key upload.
package org.whispersystems.signalservice.internal.push;

public class PreKeyEntity_Di {
    private int keyId;
    private String publicKey;

    public PreKeyEntity_Di() {
    }

    public PreKeyEntity_Di(int keyId, String publicKey) {
        this.keyId = keyId;
        this.publicKey = publicKey;
    }

    public int getKeyId() { return keyId; }
    public String getPublicKey() { return publicKey; }
}
