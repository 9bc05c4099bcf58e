package com.valsalio.didi.main.im.fragments

/**
 * Upper bound on packet count shared within this package.
 */
const val MAX_PACKET_COUNT = 200
