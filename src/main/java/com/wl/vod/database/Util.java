/*
 * Fills byte arrays of the requested length from one shared SecureRandom.
 */
package com.wl.vod.database;

import java.security.SecureRandom;

public class Util {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] getSecretBytes(int size) {
        byte[] secret = new byte[size];
        RANDOM.nextBytes(secret);
        return secret;
    }
}
