package com.valsalio.didi.contents

/**
 * Currency codes are compared as exact, case-sensitive strings.
 */
object UserConst {

    val CURRENCY_USDT = "USDT"//Tether
    val CURRENCY_EOS = "EOS"//EOS
    val CURRENCY_XRP = "XRP"//Ripple

    val CURRENCY_XLM = "XLM"//Stellar coin

    val CURRENCY_IOST = "IOST"//IOST coin
}
