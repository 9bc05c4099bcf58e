// Stand-in for CompressHelper's StringUtil (not served here).
package com.nanchen.compresshelper;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
