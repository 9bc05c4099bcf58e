/*
 * Does add, subtract, multiply and divide on doubles through BigDecimal built from each value's
 * string form, so 0.1 enters as exactly 0.1 rather than its binary approximation. Every method
 * except divScale10 truncates its result toward zero at DECIMAL_POINT_NUMBER decimals.
 */
package com.valsalio.didi.utils

import java.math.BigDecimal

/**
 * @describe: 处理Double类的计算
 */
object UtilsBigDecimal {

    const val DECIMAL_POINT_NUMBER = 2// 小数点后保留多少位

    /**
     * 两个Double数相加，保留两位小数，多余位直接舍去
     */
    @JvmStatic
    fun add(v1: Double, v2: Double): Double {
        // NaN or infinite inputs make this constructor throw NumberFormatException, since their
        // strings are not numbers.
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // For example, 0.1 + 0.2 gives exactly 0.30 here, where plain double addition gives
        // 0.30000000000000004.
        return b1.add(b2).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 两个Double数相减，保留两位小数，多余位直接舍去
     */
    @JvmStatic
    fun sub(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.subtract(b2).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 两个Double数相乘，保留两位小数，多余位直接舍去
     */
    @JvmStatic
    fun mul(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.multiply(b2).setScale(DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 两个Double数相除，保留两位小数，多余位直接舍去
     */
    @JvmStatic
    fun div(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // A zero divisor throws ArithmeticException. ROUND_DOWN truncates: 10 / 3 gives 3.33, and
        // -10 / 3 gives -3.33.
        return b1.divide(b2, DECIMAL_POINT_NUMBER, BigDecimal.ROUND_DOWN).toDouble()
    }

    /**
     * 两个Double数相除，保留10位小数，四舍五入
     */
    @JvmStatic
    fun divScale10(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        // Rounds half up at ten places, e.g. 2 / 3 gives 0.6666666667.
        return b1.divide(b2, 10, BigDecimal.ROUND_HALF_UP).toDouble()
    }
}
