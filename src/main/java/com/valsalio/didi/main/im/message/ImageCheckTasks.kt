package com.valsalio.didi.main.im.message

import android.app.Activity
import com.valsalio.didi.R
import com.valsalio.didi.utils.ToastUtil

/** Tells that the picked image file is gone. */
internal class ImageMissingTask(private val iView: Activity) : Runnable {
    override fun run() {
        ToastUtil.showToast(iView.resources.getString(R.string.chat_0123))
    }
}

/** Tells that the picked image file is empty. */
internal class EmptyImageTask(private val iView: Activity) : Runnable {
    override fun run() {
        ToastUtil.showToast(iView.resources.getString(R.string.chat_0123))
    }
}

/** Tells that the picked image is over the size limit. */
internal class OversizeImageTask(private val iView: Activity) : Runnable {
    override fun run() {
        ToastUtil.showToast(iView.resources.getString(R.string.Universal_0217))
    }
}
