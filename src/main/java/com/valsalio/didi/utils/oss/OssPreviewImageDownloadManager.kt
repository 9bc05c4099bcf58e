/*
 * Fetches preview images through an IUGCPublish stream download and caches them as files. Each
 * in-flight request is kept in mDownloadCache under its reqId. The path runs from downloadImage to
 * realDownImageFile; onDownLoadComplete then reads the stream into OssImageInfo.bytes and hands
 * them to threadSaveImage, which writes the file on an IO thread and reports back on the main
 * thread. Every completion path, whether success, failed result, save error or exception, notifies
 * the entry's current callback and removes the reqId from the map. A repeated request for a reqId
 * still in the map only swaps the callback.
 */
package com.valsalio.didi.utils.oss

import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Config
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UIUtils
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object OssPreviewImageDownloadManager {
    const val TAG = "OssPreviewImageDownloadManager"
    private const val MAX_DOWNLOAD = 20

 

    /**
     * In-flight downloads keyed by reqId. An entry is added just before realDownImageFile starts
     * and removed once the download settles, so a key present here means that reqId is still
     * downloading or saving.
     */
    private val mDownloadCache: MutableMap<String, OssImageInfo> = HashMap()

    private val mWaitDownLoadCache: MutableList<OssImageInfo> = ArrayList()
  
    const val DOWNLOAD_TYPE_FILE = 1

    const val quality = 50
 

    /**
     * Needs a non-empty reqId. An empty one posts onLoadImageError(null) to the given callback and
     * starts nothing.
     */
    fun downloadImage(position: Int, url: String?, targetId: Long, reqId: String, ossDownloadCallBack: OssDownloadCallBack?) {
        if (TextUtils.isEmpty(reqId)) {
            Logger.d(TAG, "downloadImage--url is null or imageViewWidth error")
            loadImageError(null, ossDownloadCallBack)
            return
        }
        //只做展示图片的逻辑
        if (mDownloadCache.containsKey(reqId)) {
            // The cached info gets the newest callback, so a later result goes to this caller and
            // not the earlier one. loadImage is then posted against whatever bytes exist now.
            // Before the stream has been read, bytes is null, so a non-GIF repeat request is told
            // onLoadImageError at this point.
            val ossImageInfo: OssImageInfo? = mDownloadCache[reqId]
            ossImageInfo?.ossDownloadCallBack = null
            ossImageInfo?.ossDownloadCallBack = ossDownloadCallBack
            loadImage(ossImageInfo)
            Logger.d("处理正在下载的图片展示逻辑", "newOssDownloadCallBack-${ossDownloadCallBack.hashCode()}")
            return
        }
        val ossImageInfo = OssImageInfo()
        // url must be non-null from here on; the !! throws otherwise.
        val fileName = AnyHelper.getUrlForImageFileName(url!!)
        ossImageInfo.url = url
        ossImageInfo.positon = position
        ossImageInfo.targetId = targetId
        ossImageInfo.reqId = reqId
        ossImageInfo.localCachePath = Config.ORIGINAL_PHOTO_SAVE_DIR
        ossImageInfo.ossDownloadCallBack = ossDownloadCallBack
        // The suffix check is case-sensitive, so "a.gif" counts as a GIF but "a.GIF" does not.
        ossImageInfo.isGif = url.endsWith(".gif")
        ossImageInfo.fileName = fileName
        ossImageInfo.imageViewWidth = DeviceUtil.getScreenWidth()
        // The entry is registered before the download starts, so a second call with the same reqId
        // takes the branch above.
        mDownloadCache[reqId] = ossImageInfo
        realDownImageFile(url, ossImageInfo)
    }


    /**
     * Runs on the UI thread via postTaskSafely. A GIF is always reported through onLoadImage, even
     * with no bytes. Other images need a non-null, non-empty byte array, otherwise they go to
     * loadImageError.
     */
    private fun loadImage(ossImageInfo: OssImageInfo?) {
        UIUtils.postTaskSafely(Runnable {
            val bytes: ByteArray? = ossImageInfo?.bytes
            if (ossImageInfo!!.isGif) {
                ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
            } else {
                if (AnyHelper.isNotNull(bytes) && bytes!!.size != 0) {
                    ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
                } else {
                    loadImageError(ossImageInfo)
                }
            }
        })
    }

    /**
     * Two independent targets. The info's own callback receives the info, and the optional extra
     * callback receives null; downloadImage uses the extra callback when no info object exists
     * yet.
     */
    private fun loadImageError(ossImageInfo: OssImageInfo?, ossDownloadCallBack: OssDownloadCallBack? = null) {
        UIUtils.postTaskSafely(Runnable {
            ossImageInfo?.ossDownloadCallBack?.onLoadImageError(ossImageInfo)
            ossDownloadCallBack?.onLoadImageError(null)
        })
    }

    private fun removeDownloadCache(url: String?) {
        try {
            if (url != null) {
                mDownloadCache.remove(url)
            }
        } catch (e: Exception) {
        }
    }


    fun clear() {
        mDownloadCache.clear()
        mWaitDownLoadCache.clear()
    }


    interface FileSaveLocalCallBack {
        fun onSaveFileSuccess(localPath: String)
        fun onSaveFileError()
    }

    /**
     * Unless the target directory is the thumbnail directory, a thumbnail file with the same name
     * is deleted first. Returns the written path, or "" if writing throws.
     */
    private fun saveImage(bytes: ByteArray, fileSavePath: String, fileName: String): String {
        if (fileSavePath != Config.THUMBNAIL_PHOTO_SAVE_DIR) {
            FileUtils.deleteFile(AnyHelper.getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + fileName)
        }
        val path = AnyHelper.getFileCache(fileSavePath) + "/" + fileName
        val file = File(path)
        try {
            val outstream = FileOutputStream(file)
            outstream.write(bytes, 0, bytes.size)
            outstream.flush()
            outstream.close()
            return path
        } catch (e: Exception) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "ossDownLoad->$path")
        }
        return ""
    }

    const val original_quality = "q_100"

    fun threadSaveImage(bytes: ByteArray, fileSavePath: String, fileName: String, targetId: Long, reqId: String, fileSaveLocalCallBack: FileSaveLocalCallBack?) {

        // saveImage runs on Schedulers.io() and the result is observed on the main thread. An
        // empty parsed path is turned into an IOException, so the error consumer calls
        // onSaveFileError instead of reporting an empty path.
        Observable.create(ObservableOnSubscribe<String> { e -> val p = StringUtil.parse(saveImage(bytes, fileSavePath, fileName)); if (TextUtils.isEmpty(p)) e.onError(IOException("save failed")) else e.onNext(p) }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { s ->
            LoggerW.d(TAG, "保存本地成功->$s")
            fileSaveLocalCallBack?.onSaveFileSuccess(s)
            // The chat history row is updated with the saved path only for a positive targetId and
            // a non-empty reqId; targetId 0 skips it.
            if (targetId > 0 && !TextUtils.isEmpty(reqId)) {
                ChatHistoryTable.getInstance(MainApp.context).updateImageMessageValue_reqId(targetId, reqId, s)
            }
        }, Consumer { e ->
            if (e != null) {
                LoggerW.d(TAG, "保存本地失败->" + e.message)
                fileSaveLocalCallBack?.onSaveFileError()
            }
        })
    }


    private fun realDownImageFile(url: String, ossImageInfo: OssImageInfo) {
        val tUGCPublish: IUGCPublish = UGCPublishFactory(MainApp.context, "independence_android").create(UGCPublishFactory.CSP.aws)
        tUGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        tUGCPublish.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
            override fun onDownLoadComplete(streamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                try {
                    LoggerW.d("下载流回调", "下载流回调->" + streamDownLoadResult.retCode + "-------->--->" + url + "-------------->" + streamDownLoadResult.descMsg)
                    val instream = streamDownLoadResult.instream
                    // A retCode above zero with a stream counts as success. A zero or negative
                    // retCode, or a null stream, takes the else branch.
                    if (!TextUtils.isEmpty(url) && streamDownLoadResult.retCode > 0 && instream != null) {
                        val outStream = ByteArrayOutputStream()
                        val buffer = ByteArray(1024)
                        var len = instream.read(buffer)
                        while (len != -1) {
                            outStream.write(buffer, 0, len)
                            len = instream.read(buffer)
                        }
                        ossImageInfo.bytes = outStream.toByteArray()
                        // The success and error callbacks of this save run on the main thread, so
                        // onLoadImage here is not posted through UIUtils.
                        threadSaveImage(ossImageInfo.bytes!!, ossImageInfo.localCachePath, ossImageInfo.fileName, ossImageInfo.targetId, ossImageInfo.reqId, object : FileSaveLocalCallBack {
                            override fun onSaveFileSuccess(localPath: String) {
                                ossImageInfo.localPath = localPath
                                ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
                                Logger.d("saveGif", "回调->-ossDownloadCallBack-${ossImageInfo.ossDownloadCallBack.hashCode()}-保存成功->$localPath")
                                // Removal happens after the callback fires, so a repeat request
                                // arriving before this line still finds the entry.
                                removeDownloadCache(ossImageInfo.reqId)
                            }

                            override fun onSaveFileError() {
                                loadImageError(ossImageInfo)
                                removeDownloadCache(ossImageInfo.reqId)
                            }
                        })
                    } else {
                        LogMessage.log_ossDownLoad(ossImageInfo.reqId + "：" + GsonUtils.buildGson().toJson(streamDownLoadResult))
                        loadImageError(ossImageInfo)
                        removeDownloadCache(ossImageInfo.reqId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogMessage.log_ExceptionMsg(e, "ossDownLoad->$url")
                    loadImageError(ossImageInfo)
                    removeDownloadCache(ossImageInfo.reqId)
                }



            }

            override fun onDownLoadProgress(current: Long, total: Long) {
            }
        })
        val width = ossImageInfo.imageViewWidth
        // The width parameter is the screen width captured in downloadImage; a 1080-pixel screen
        // gives "w_1080", sent together with "q_100".
        val imgParam = "w_$width"
        tUGCPublish.OssFileDownLoad(url, imgParam, original_quality)
    }


}
