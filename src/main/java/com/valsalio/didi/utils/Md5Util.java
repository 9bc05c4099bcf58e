/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as hex. Null is treated as
 * the empty string.
 */
package com.valsalio.didi.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of passwords and signatures, as the server expects them: 32 lower-case hex digits. */
public class Md5Util {

    public static String md5Decode(String content) {
        if (content == null) {
            content = "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                int v = b & 0xFF;
                // Integer.toHexString drops the leading zero, so a byte below 16 is padded: 0x0A
                // becomes "0a", and every byte keeps two digits.
                if (v < 0x10) {
                    hex.append('0');
                }
                hex.append(Integer.toHexString(v));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }
}
