package com.valsalio.didi.main.exchange

/**
 * The order countdown of the OTC order detail; HeadCountDownTimer does the work.
 */
internal typealias HeadDetailTimer = HeadCountDownTimer
