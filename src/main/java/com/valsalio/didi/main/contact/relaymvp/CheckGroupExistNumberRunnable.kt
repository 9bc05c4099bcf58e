/*
 * When run, looks up the R.string.bot_0016 text for the held activity, puts the group name into
 * its format placeholder and passes the result to MyToast.showToast.
 */
package com.valsalio.didi.main.contact.relaymvp

import android.app.Activity

import com.valsalio.didi.R
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpannableUtil

internal class CheckGroupExistNumberRunnable(private val activity: Activity, private val groupName: String) : Runnable {
  override fun run() {
    val botString = SpannableUtil.getLocalString(activity, R.string.bot_0016)
    val result = String.format(botString, groupName)
    MyToast.showToast(result)
  }
}
