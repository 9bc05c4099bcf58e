package com.valsalio.didi.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on the amount strings the server sends. An empty, null or unreadable
 * amount counts as zero.
 */
public class BigDecimalUtl {

    private static BigDecimal of(String value) {
        if (TextUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal add(String v1, String v2) {
        return of(v1).add(of(v2));
    }

    public static BigDecimal sub(String v1, String v2) {
        return of(v1).subtract(of(v2));
    }

    public static BigDecimal mul(String v1, String v2) {
        return of(v1).multiply(of(v2));
    }

    /** The product rounded half-up to scale decimals, as plain text. */
    public static String mul(String v1, String v2, int scale) {
        return mul(v1, v2).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The integer part of v1 * v2, e.g. the largest packet count for an amount. */
    public static int mulTwo(String v1, double v2) {
        return of(v1).multiply(BigDecimal.valueOf(v2)).setScale(0, RoundingMode.DOWN).intValue();
    }

    public static int mulTwo(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).setScale(0, RoundingMode.DOWN).intValue();
    }

    public static BigDecimal div(String v1, double v2) {
        return div(of(v1), BigDecimal.valueOf(v2));
    }

    public static BigDecimal div(int v1, double v2) {
        return div(BigDecimal.valueOf(v1), BigDecimal.valueOf(v2));
    }

    public static BigDecimal div(double v1, double v2) {
        return div(BigDecimal.valueOf(v1), BigDecimal.valueOf(v2));
    }

    private static BigDecimal div(BigDecimal v1, BigDecimal v2) {
        if (v2.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return v1.divide(v2, 16, RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** Rounded half-up to scale decimals, keeping the trailing zeros (e.g. "1.50"). */
    public static String round(String value, int scale) {
        return of(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static BigDecimal roundBig(String value, int scale) {
        return of(value).setScale(scale, RoundingMode.HALF_UP);
    }

    /** Cut (not rounded) to scale decimals, without trailing zeros: ("1.23999", 2) gives "1.23". */
    public static String roundScaleDown(String value, int scale) {
        return trimZero(of(value).setScale(scale, RoundingMode.DOWN).toPlainString());
    }

    /** The amount cut to scale decimals, as text without trailing zeros. */
    public static String remain(String value, int scale) {
        return roundScaleDown(value, scale);
    }

    /** "1.2300" gives "1.23", "5.000" gives "5"; text that is not a number is returned as is. */
    public static String trimZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            BigDecimal d = new BigDecimal(value.trim()).stripTrailingZeros();
            return d.signum() == 0 ? "0" : d.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static boolean leftGreaterRight(String left, String right) {
        return of(left).compareTo(of(right)) > 0;
    }

    public static boolean leftLessRight(String left, String right) {
        return of(left).compareTo(of(right)) < 0;
    }
}
