// Stand-in for the signal-service fork's api.push.SignedPreKeyEntity_Di (not served here): the signed pre-key with
// its public key and signature as Base64 text.
package org.whispersystems.signalservice.api.push;

import org.whispersystems.signalservice.internal.push.PreKeyEntity_Di;

public class SignedPreKeyEntity_Di extends PreKeyEntity_Di {
    private String signature;

    public SignedPreKeyEntity_Di() {
    }

    public SignedPreKeyEntity_Di(int keyId, String publicKey, String signature) {
        super(keyId, publicKey);
        this.signature = signature;
    }

    public String getSignature() { return signature; }
}
