/*
 * Formats whole numbers with comma grouping, using US symbols so the separator does not follow the
 * device locale.
 */
package com.valsalio.didi.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Number text for counters, grouped by thousands: "1234567" gives "1,234,567". */
public class StringFormat {

    public static String intFormat(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            return intFormat(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            // Text that is not a whole long, such as "12.5" or "abc", comes back unchanged, while
            // empty text gives "0".
            return number;
        }
    }

    public static String intFormat(long number) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
