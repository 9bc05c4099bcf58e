/*
 * Maps a fixed set of duration codes, given as hour counts, to localized labels and to future
 * timestamps. The accepted codes are 1, 3, 12, 24, 72, 120, 168 and 876000. Codes up to 24 use the
 * Universal_0004 format with the hour count. 72, 120 and 168 use the Universal_0008 format with
 * the count divided by 24. 876000 uses the chat_0130 string as is. The String-keyed and Int-keyed
 * label methods share this mapping, so a new code has to be added to all three methods to stay
 * consistent.
 */
package com.valsalio.didi.view

import android.content.Context
import android.util.Log
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.SpannableUtil
import java.util.Calendar

class MessageSettingTimeHelp {
    companion object {
        /**
         * Writes the label for the code straight into the TextView. A code outside the listed set
         * matches no branch, so the view keeps whatever text it already had.
         */
        fun singleMessageTimeSetting(context: Context, time: String, view: TextView) {
            when (time) {
                "1" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "1")
                    view.text = text
                }
                "3" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "3")
                    view.text = text
                }
                "12" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "12")
                    view.text = text
                }
                "24" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "24")
                    view.text = text
                }
                "72" -> {
                    // From 72 hours the label switches to Universal_0008 and passes hours / 24: 72
                    // gives "3", 120 gives "5" and 168 gives "7".
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "3")
                    view.text = text
                }
                "120" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "5")
                    view.text = text
                }
                "168" -> {
                    val text = String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "7")
                    view.text = text
                }
                "876000" -> {
                    // This code is not formatted; the whole chat_0130 string is used.
                    view.text = SpannableUtil.getLocalString(context, R.string.chat_0130)
                }
            }
        }

        /**
         * Returns epoch milliseconds for now plus the code's hours. Each branch logs the computed
         * date and returns it.
         */
        fun parseTime(time: String): Long {
            // The calendar starts at the current time in the default zone, so two calls give
            // different results.
            val calendar = Calendar.getInstance()
            when (time) {
                "1" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 1)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "3" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 3)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "12" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 12)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "24" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 24)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "72" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 72)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "120" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 120)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "168" -> {
                    calendar.add(Calendar.HOUR_OF_DAY, 168)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
                "876000" -> {
                    // 876000 hours is 36500 days. Calendar.add carries the overflow into days,
                    // months and years, so the result lands about a century ahead.
                    calendar.add(Calendar.HOUR_OF_DAY, 876000)
                    Log.d("11", DateTimeUtils.dateToString(calendar.time, "yyyy-MM-dd HH:mm:ss"))
                    return calendar.timeInMillis
                }
            }

            // Reached only for an unmatched code, and returns the current time with nothing added.
            return calendar.timeInMillis
        }

        /**
         * Int-keyed form of singleMessageTimeSetting with the same code-to-label mapping. It
         * returns the label instead of setting a view, and returns an empty string for an
         * unmatched code.
         */
        fun messageSettingTimeRemindStr(context: Context, time: Int): String {
            var str = ""
            str = when (time) {
                1 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "1")
                }
                3 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "3")
                }
                12 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "12")
                }
                24 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0004), "24")
                }
                72 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "3")
                }
                120 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "5")
                }
                168 -> {
                    String.format(SpannableUtil.getLocalString(context, R.string.Universal_0008), "7")
                }
                876000 -> {
                    SpannableUtil.getLocalString(context, R.string.chat_0130)
                }
                else -> {
                    ""
                }
            }
            return str
        }
    }
}
