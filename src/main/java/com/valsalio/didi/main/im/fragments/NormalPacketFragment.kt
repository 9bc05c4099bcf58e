package com.valsalio.didi.main.im.fragments

/**
 * Currency code string shared by packet fragments in this package.
 */
const val BTC = "BTC"
