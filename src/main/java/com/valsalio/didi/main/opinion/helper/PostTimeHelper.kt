/*
 * Builds a post-time label. postTime "0" gives postTimeDesc alone, and desc "day" gives postTime
 * alone; otherwise "3" and "hours" give "3 hours" plus the localized before string.
 */
package com.valsalio.didi.main.opinion.helper

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp

object PostTimeHelper {
    fun getPostTime(postTime: String, postTimeDesc: String?): String? {
        return when (postTime) {
            "0" -> postTimeDesc
            else -> when (postTimeDesc) {
                "day" -> postTime
                else -> "$postTime $postTimeDesc ${MainApp.context.getString(R.string.before)}"
            }
        }
    }
}
