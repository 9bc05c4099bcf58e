/*
 * MVP view callback that receives the image message content once loading succeeds.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.base.mvp.IView

interface UploadImageView : IView {
    fun loadSuccess(imageMessageContent: ImageMessageContent)
}
