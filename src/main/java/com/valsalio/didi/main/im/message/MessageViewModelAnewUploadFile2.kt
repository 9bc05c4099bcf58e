/*
 * A single shared Runnable that shows a toast with the chat_0078 string, using the application
 * context.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.ToastUtil

private object MessageViewModelAnewUploadFile2  : Runnable{
    override fun run() {
        ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0078))
    }
}
