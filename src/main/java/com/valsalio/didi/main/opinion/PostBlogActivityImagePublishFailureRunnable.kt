/*
 * Posted after a failed image upload; sets that picture's adapter status to 2.
 */
package com.valsalio.didi.main.opinion

internal class PostBlogActivityImagePublishFailureRunnable(private val listener: PostBlogActivityUploadImageListener) : Runnable {
    override fun run() {
        listener.activity.adapter.updateStutas(listener.picBean, 2)//2:上传失败！
    }
}
