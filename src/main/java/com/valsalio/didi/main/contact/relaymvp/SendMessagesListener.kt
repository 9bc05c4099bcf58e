/*
 * Dialog button listener that finishes the held activity whichever button is pressed, so confirm
 * and cancel both close the screen.
 */
package com.valsalio.didi.main.contact.relaymvp

import android.app.Activity

import com.valsalio.didi.utils.DialogUtil

class SendMessagesListener (private val activity: Activity) : DialogUtil.OnBtnListener {
  override fun onBtnCancel(obj: Any?) {
    activity.finish()
  }

  override fun onBtnConfirm(obj: Any?) {
    activity.finish()
  }
}
