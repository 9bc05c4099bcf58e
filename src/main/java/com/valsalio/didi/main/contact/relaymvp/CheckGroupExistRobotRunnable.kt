/*
 * When run, passes the text from SpannableUtil.getLocalBotString for the held activity straight to
 * MyToast.showToast, with no formatting.
 */
package com.valsalio.didi.main.contact.relaymvp

import android.app.Activity

import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpannableUtil

internal class CheckGroupExistRobotRunnable(private val activity: Activity) : Runnable {
  override fun run() {
    MyToast.showToast(SpannableUtil.getLocalBotString(activity))
  }
}
