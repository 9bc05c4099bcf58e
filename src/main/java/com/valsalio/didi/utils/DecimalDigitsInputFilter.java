/*
 * Builds the text the edit would leave in the field and checks that whole text, not just the typed
 * characters. Returning null accepts the edit; returning "" drops it.
 */
package com.valsalio.didi.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to at most integerDigits digits before the point and decimalDigits
 * after it; an edit that would break the limit is refused.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int integerDigits;
    private final int decimalDigits;

    public DecimalDigitsInputFilter(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Old text before the edit, then the inserted characters, then the old text after it. For
        // example, typing "4" at the end of "12.3" gives "12.34".
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        int point = result.indexOf('.');
        // A second point, as in "1.2.3", is refused.
        if (point != result.lastIndexOf('.')) {
            return "";
        }
        String integerPart = point < 0 ? result : result.substring(0, point);
        String decimalPart = point < 0 ? "" : result.substring(point + 1);
        if (!integerPart.matches("\\d*") || !decimalPart.matches("\\d*")) {
            return "";
        }
        // With limits (5, 2), "123.456" is refused for its third decimal. With decimalDigits 0,
        // even a lone point is refused.
        if (integerPart.length() > integerDigits || decimalPart.length() > decimalDigits
                || (decimalDigits == 0 && point >= 0)) {
            return "";
        }
        return null;
    }
}
