package com.valsalio.didi.main.forgetPwd.miner;

/**
 * Prepares a share URL for a value to be appended to it.
 */
public class WebHelper {

    /**
     * Returns the URL trimmed and ready to take a parameter value at its end: one that already
     * ends with "=" is kept, one with a query gets "&", one without gets "?".
     * A null URL gives "".
     */
    public static String checkParam(String url) {
        if (url == null) return "";
        String u = url.trim();
        if (u.isEmpty() || u.endsWith("=") || u.endsWith("?") || u.endsWith("&")) return u;
        return u + (u.contains("?") ? "&" : "?");
    }
}
