/*
 * Static pass-through to org.whispersystems.util.Base64, with padded and unpadded variants of
 * encode and decode. The decode methods pass on the library's IOException for malformed input.
 */
package com.valsalio.didi.services.util;

import java.io.IOException;

/**
 * Base64 as used by the signal services (standard alphabet, with padding).
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] source) {
        return org.whispersystems.util.Base64.encodeBytes(source);
    }

    public static String encodeBytesWithoutPadding(byte[] source) {
        return org.whispersystems.util.Base64.encodeBytesWithoutPadding(source);
    }

    public static byte[] decode(String s) throws IOException {
        return org.whispersystems.util.Base64.decode(s);
    }

    public static byte[] decodeWithoutPadding(String s) throws IOException {
        return org.whispersystems.util.Base64.decodeWithoutPadding(s);
    }
}
