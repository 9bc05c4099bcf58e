/*
 * Stand-in for the app's fork of signal-service-java's ProvisioningCipher (the fork is not served
 * here; the served 2.15.3 lacks encrypt_didi): encrypts the key transfer to a desktop client for the
 * QR login. An agreement between the caller's ephemeral private key and the desktop's public key is
 * expanded with HKDF into an AES key and a MAC key; the result is version byte, IV, AES-CBC
 * ciphertext and an HMAC-SHA256 over all of them.
 */
package org.whispersystems.signalservice.internal.crypto;

import org.whispersystems.libsignal.InvalidKeyException;
import org.whispersystems.libsignal.ecc.Curve;
import org.whispersystems.libsignal.ecc.ECPrivateKey;
import org.whispersystems.libsignal.ecc.ECPublicKey;
import org.whispersystems.libsignal.kdf.HKDFv3;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProvisioningCipher {

    private final ECPublicKey theirPublicKey;

    public ProvisioningCipher(ECPublicKey theirPublicKey) {
        this.theirPublicKey = theirPublicKey;
    }

    public byte[] encrypt_didi(byte[] message, ECPrivateKey ourPrivateKey) throws InvalidKeyException {
        byte[] agreement = Curve.calculateAgreement(theirPublicKey, ourPrivateKey);
        byte[] secrets = new HKDFv3().deriveSecrets(agreement, "TextSecure Provisioning Message".getBytes(), 64);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(secrets, 0, 32), "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(1);
            out.write(iv);
            out.write(cipher.doFinal(message));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Arrays.copyOfRange(secrets, 32, 64), "HmacSHA256"));
            byte[] body = out.toByteArray();
            out.write(mac.doFinal(body));
            return out.toByteArray();
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
