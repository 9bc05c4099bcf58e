/*
 * Creates and reads the install's identity key pair, kept as two Base64 strings in preferences:
 * one for the serialised public key and one for the private key. The pair exists only when both
 * strings are present. The getters throw AssertionError when either string is missing or cannot be
 * decoded. Both generate methods are synchronized on the class, so the check-then-generate in
 * generateFirstIdentityKeys cannot interleave with another generation.
 */
package com.valsalio.didi.services.crypto;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valsalio.didi.services.util.Base64;
import com.valsalio.didi.services.util.TextSecurePreferences;

import org.whispersystems.libsignal.IdentityKey;
import org.whispersystems.libsignal.IdentityKeyPair;
import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECKeyPair;
import org.whispersystems.libsignal.ecc.ECPrivateKey;

import java.io.IOException;

/**
 * This install's long-term identity key pair, kept in the signal preferences.
 */
public class IdentityKeyUtil {

    private static final String IDENTITY_PUBLIC_KEY_PREF = "pref_identity_public_v3";
    private static final String IDENTITY_PRIVATE_KEY_PREF = "pref_identity_private_v3";

    public static boolean hasIdentityKey(Context context) {
        // Only both strings together count: a public key without a private one reads as no key at
        // all.
        return TextSecurePreferences.getStringPreference(context, IDENTITY_PUBLIC_KEY_PREF, null) != null
                && TextSecurePreferences.getStringPreference(context, IDENTITY_PRIVATE_KEY_PREF, null) != null;
    }

    /**
     * Generates the key pair only when this install has none yet.
     */
    public static synchronized void generateFirstIdentityKeys(Context context) {
        if (!hasIdentityKey(context)) {
            generateIdentityKeys(context);
        }
    }

    /**
     * Replaces the key pair with a new one.
     */
    public static synchronized void generateIdentityKeys(Context context) {
        // Any existing pair is overwritten. The public half is stored in the identity key's
        // serialised form and the private half in the curve's own form, and the getters decode
        // each with the matching parser.
        ECKeyPair djbKeyPair = Curve.generateKeyPair();
        IdentityKey djbIdentityKey = new IdentityKey(djbKeyPair.getPublicKey());
        ECPrivateKey djbPrivateKey = djbKeyPair.getPrivateKey();

        TextSecurePreferences.setStringPreference(context, IDENTITY_PUBLIC_KEY_PREF, Base64.encodeBytes(djbIdentityKey.serialize()));
        TextSecurePreferences.setStringPreference(context, IDENTITY_PRIVATE_KEY_PREF, Base64.encodeBytes(djbPrivateKey.serialize()));
    }

    public static @NonNull IdentityKey getIdentityKey(@NonNull Context context) {
        if (!hasIdentityKey(context)) throw new AssertionError("There isn't one!");
        try {
            byte[] publicKeyBytes = Base64.decode(TextSecurePreferences.getStringPreference(context, IDENTITY_PUBLIC_KEY_PREF, null));
            // Parsing starts at offset 0 of the decoded bytes.
            return new IdentityKey(publicKeyBytes, 0);
        } catch (IOException | InvalidKeyException e) {
            throw new AssertionError(e);
        }
    }

    public static @NonNull IdentityKeyPair getIdentityKeyPair(@NonNull Context context) {
        if (!hasIdentityKey(context)) throw new AssertionError("There isn't one!");
        try {
            IdentityKey publicKey = getIdentityKey(context);
            // The public half comes from getIdentityKey, which repeats the presence check;
            // decodePrivatePoint turns the stored bytes back into the private key.
            ECPrivateKey privateKey = Curve.decodePrivatePoint(
                    Base64.decode(TextSecurePreferences.getStringPreference(context, IDENTITY_PRIVATE_KEY_PREF, null)));
            return new IdentityKeyPair(publicKey, privateKey);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void clear(@NonNull Context context) {
        TextSecurePreferences.setStringPreference(context, IDENTITY_PUBLIC_KEY_PREF, null);
        TextSecurePreferences.setStringPreference(context, IDENTITY_PRIVATE_KEY_PREF, null);
    }
}
