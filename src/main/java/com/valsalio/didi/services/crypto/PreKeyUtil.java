/*
 * Creates one-time pre-key batches and signed pre-keys, saving each record through a protocol
 * store built on the given context. The next ids and the active signed pre-key id are kept in
 * integer preferences. Every method is static synchronized on the class, so two callers never read
 * the same next id and hand out overlapping ids.
 */
package com.valsalio.didi.services.crypto;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.crypto.storage.SignalProtocolStoreImpl;
import com.valsalio.didi.services.util.TextSecurePreferences;

import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.whispersystems.libsignal.state.PreKeyRecord;
import org.whispersystems.libsignal.state.PreKeyStore;
import org.whispersystems.libsignal.state.SignedPreKeyRecord;
import org.whispersystems.libsignal.state.SignedPreKeyStore;
import org.whispersystems.libsignal.util.Medium;

import java.util.LinkedList;
import java.util.List;

/**
 * Makes this install's pre-keys and stores them in the signal store.
 */
public class PreKeyUtil {

    private static final int BATCH_SIZE = 100;

    private static final String NEXT_PRE_KEY_ID_PREF = "pref_next_pre_key_id";
    private static final String NEXT_SIGNED_PRE_KEY_ID_PREF = "pref_next_signed_pre_key_id";
    private static final String ACTIVE_SIGNED_PRE_KEY_ID_PREF = "pref_active_signed_pre_key_id";

    public static synchronized @NonNull List<PreKeyRecord> generatePreKeys(@NonNull Context context) {
        PreKeyStore preKeyStore = new SignalProtocolStoreImpl(context);
        List<PreKeyRecord> records = new LinkedList<>();
        // A fresh install starts its ids at 1.
        int preKeyIdOffset = TextSecurePreferences.getIntPreference(context, NEXT_PRE_KEY_ID_PREF, 1);

        for (int i = 0; i < BATCH_SIZE; i++) {
            // Ids wrap at Medium.MAX_VALUE, so an offset plus index equal to that limit gives id
            // 0.
            int preKeyId = (preKeyIdOffset + i) % Medium.MAX_VALUE;
            ECKeyPair keyPair = Curve.generateKeyPair();
            PreKeyRecord record = new PreKeyRecord(preKeyId, keyPair);

            // Each record is stored before it is returned, so the caller only has to publish the
            // public keys.
            preKeyStore.storePreKey(preKeyId, record);
            records.add(record);
        }

        // Worked example: offset 1 gives ids 1 to 100 and stores 1 + 100 + 1 = 102 as the next
        // offset, so id 101 is used by neither this batch nor the next.
        TextSecurePreferences.setIntPreference(context, NEXT_PRE_KEY_ID_PREF, (preKeyIdOffset + BATCH_SIZE + 1) % Medium.MAX_VALUE);
        return records;
    }

    public static synchronized @NonNull SignedPreKeyRecord generateSignedPreKey(@NonNull Context context, @NonNull IdentityKeyPair identityKeyPair, boolean active) {
        try {
            SignedPreKeyStore signedPreKeyStore = new SignalProtocolStoreImpl(context);
            int signedPreKeyId = TextSecurePreferences.getIntPreference(context, NEXT_SIGNED_PRE_KEY_ID_PREF, 1);
            ECKeyPair keyPair = Curve.generateKeyPair();
            // The identity private key signs the serialised new public key; the signature is kept
            // in the record.
            byte[] signature = Curve.calculateSignature(identityKeyPair.getPrivateKey(), keyPair.getPublicKey().serialize());
            SignedPreKeyRecord record = new SignedPreKeyRecord(signedPreKeyId, System.currentTimeMillis(), keyPair, signature);

            signedPreKeyStore.storeSignedPreKey(signedPreKeyId, record);
            // The counter is advanced after storing, so id 1 makes the next signed pre-key 2; it
            // wraps the same way as the one-time ids.
            TextSecurePreferences.setIntPreference(context, NEXT_SIGNED_PRE_KEY_ID_PREF, (signedPreKeyId + 1) % Medium.MAX_VALUE);

            // With false, the key is stored but the active id keeps pointing at the earlier key.
            if (active) {
                setActiveSignedPreKeyId(context, signedPreKeyId);
            }
            return record;
        } catch (InvalidKeyException e) {
            throw new AssertionError(e);
        }
    }

    public static synchronized void setActiveSignedPreKeyId(@NonNull Context context, int id) {
        TextSecurePreferences.setIntPreference(context, ACTIVE_SIGNED_PRE_KEY_ID_PREF, id);
    }

    public static synchronized int getActiveSignedPreKeyId(@NonNull Context context) {
        // A value of -1 means no signed pre-key has been marked active yet.
        return TextSecurePreferences.getIntPreference(context, ACTIVE_SIGNED_PRE_KEY_ID_PREF, -1);
    }
}
