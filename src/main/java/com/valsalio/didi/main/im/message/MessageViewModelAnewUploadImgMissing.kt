/*
 * A Runnable that shows a toast with the chat_0123 string, resolved through the given Activity's
 * resources.
 */
package com.valsalio.didi.main.im.message

import android.app.Activity
import com.valsalio.didi.R
import com.valsalio.didi.utils.ToastUtil

internal class AnewUploadImgMissingTask(private val iView: Activity) : Runnable {
    override fun run() {
        ToastUtil.showToast(iView.resources.getString(R.string.chat_0123))
    }
}
