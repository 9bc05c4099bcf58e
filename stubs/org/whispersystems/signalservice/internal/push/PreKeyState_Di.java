// Stand-in for the signal-service fork's internal.push.PreKeyState_Di (not served here): the pre-keys, signed
// pre-key and identity key (Base64) the app uploads.
package org.whispersystems.signalservice.internal.push;

import org.whispersystems.signalservice.api.push.SignedPreKeyEntity_Di;

import java.util.List;

public class PreKeyState_Di {
    private String identityKey;
    private List<PreKeyEntity_Di> preKeys;
    private SignedPreKeyEntity_Di signedPreKey;

    public PreKeyState_Di(List<PreKeyEntity_Di> preKeys, SignedPreKeyEntity_Di signedPreKey, String identityKey) {
        this.preKeys = preKeys;
        this.signedPreKey = signedPreKey;
        this.identityKey = identityKey;
    }

    public String getIdentityKey() { return identityKey; }
    public List<PreKeyEntity_Di> getPreKeys() { return preKeys; }
    public SignedPreKeyEntity_Di getSignedPreKey() { return signedPreKey; }
}
