/*
 * Formats a second count as call-duration text.
 */
package com.valsalio.didi.utils

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp

object CallTimeUtils {
  fun formatTime(time: Long): String {
    var temp = StringBuilder()
    // E.g. 3725 gives hour 1, written "01:", then minute 2 and second 5 go into the format string;
    // an hour of 0 adds nothing.
    val hour = time / 60 / 60
    // 时
    if (hour > 0) {
      temp = if (hour < 10) {
        temp.append('0').append(hour).append(':')
      } else {
        temp.append(hour).append(':')
      }
    }
    val minute = time % 3600 / 60
    temp = temp.append(
      MainApp.getInstance()
        .getString(R.string.Universal_0391, minute, time % 60)
    )
    return temp.toString()
  }
}
