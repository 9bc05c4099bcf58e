package com.valsalio.didi.utils;

import android.text.TextUtils;

/** Input checks for account fields. */
public class ConverterUtil {

    /** Whether the text is made of digits only (e.g. a phone number rather than an e-mail). */
    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
