/*
 * A download callback that logs progress and, once the download completes, opens targetFile with a
 * view intent built by FileUtils.
 */
package com.valsalio.didi.main.im.message

import android.content.Context
import android.content.Intent
import android.util.Log
import com.valsalio.didi.utils.FileUtils
import com.wl.vod.UGCPublishTypeDef
import java.io.File

class OpenDownloadedMediaListener(
    private val context: Context,
    private val targetFile: File
) : UGCPublishTypeDef.IFileDownLoadListener {
    override fun onDownLoadProgress(total: Long, downLoadSize: Long) {
        Log.d("IFileDownLoadListener", "$total---$downLoadSize")

    }

    override fun onDownLoadComplete(result: UGCPublishTypeDef.IFileDownLoadResult) {
        Log.d("IFileDownLoadListener", "" + result.loadfile)
        // The intent opens targetFile, not result.loadfile, so targetFile has to be the path the
        // download writes to.
        val viewIntent: Intent = FileUtils.getViewIntent(context, targetFile)
        context.startActivity(viewIntent)
    }
}
