/*
 * Receives the result of one image upload for the picture at position. A failed or empty result
 * posts a runnable that marks the picture failed. Otherwise the listener copies a URL and
 * dimensions into picBean and posts a runnable that marks it uploaded. Both status changes are
 * posted through UIUtils.postTaskSafely rather than applied inside the callback.
 */
package com.valsalio.didi.main.opinion

import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.model.BlogPostPicBean
import com.valsalio.didi.utils.UIUtils
import com.wl.vod.UGCPublishTypeDef

internal class PostBlogActivityUploadImageListener(val activity: PostBlogActivity,val position: Int,val picBean: BlogPostPicBean) : UGCPublishTypeDef.IImagePublishListener{
    override fun onImagePublishComplete(result: UGCPublishTypeDef.ImagePublishResult?) {
        Log.d("看点上传图片：", position.toString() + ":retCode-：" + result?.retCode)
        if (result == null || result.retCode != 0 || result.images == null) {
            //上传失败
            UIUtils.postTaskSafely(PostBlogActivityImagePublishFailureRunnable(this))
            return
        }
        try {
            val url = result.images[0].url
            val shortUrl = result.images[0].url
            val hqUrl: String
            val hqShortUrl: String
            // With two or more images the second entry is used, and with one image the first is
            // used. For example, images [A, B] give B's url, width and height.
            if (result.images.size > 1) {
                hqUrl = result.images[1].url
                hqShortUrl = result.images[1].url
                picBean.width = result.images[1].width
                picBean.height = result.images[1].height
            } else {
                hqUrl = result.images[0].url
                hqShortUrl = result.images[0].url
                picBean.width = result.images[0].width
                picBean.height = result.images[0].height
            }

            picBean.uploadUrl = hqUrl
            if (!TextUtils.isEmpty(hqShortUrl)) {
                picBean.uploadShortUrl = hqShortUrl
            } else {
                picBean.uploadShortUrl = hqUrl
            }
            UIUtils.postTaskSafely(PostBlogActivityImagePublishSuccessRunnable(this))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {

    }
}
