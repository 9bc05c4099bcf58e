package com.valsalio.didi.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Triple-DES (DESede/CBC/PKCS5Padding) encryption of payment bodies, Base64 encoded. The key
 * and IV shared with the server are placeholders here, like the signing key in
 * HttpReqAddSignUtil; the deployed values replace them.
 */
public class AndroidDes3Util {

    /** 24 bytes. */
    private static final String SECRET_KEY = "YOUR_DES3_KEY_24_BYTES__";
    /** 8 bytes. */
    private static final String IV = "YOUR_IV_";

    public static String encode(String plainText) {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DESede encryption failed", e);
        }
    }
}
