/*
 * After the shared image is saved, opens the image-share screen with its Uri.
 */
package com.valsalio.didi.main.me.assets

import android.net.Uri

class ShareImgJumpListener(private val listener: ShareItemClickListener): AssetsCollectionActivity1.SaveImgListener {
    override fun onSaveImgSuccessListener(uri: Uri) {
        listener.activity.jumpShareImg(uri)
    }
}
