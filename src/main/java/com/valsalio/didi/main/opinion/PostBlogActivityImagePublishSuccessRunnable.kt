/*
 * Posted after a successful image upload; sets that picture's adapter status to 1.
 */
package com.valsalio.didi.main.opinion

internal class PostBlogActivityImagePublishSuccessRunnable(private val listener: PostBlogActivityUploadImageListener) : Runnable {
    override fun run() {
        listener.activity.adapter.updateStutas(listener.picBean, 1)//1:上传成功！
    }
}
