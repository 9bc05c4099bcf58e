/*
 * Downloads chat images through the UGC publish SDK's stream download and delivers each result to
 * an OssDownloadCallBack on the main thread. downloadImage rejects bad input, or reuses an
 * in-flight entry for the same reqId by swapping its callback, or builds an OssImageInfo and
 * starts realDownImageFile. The SDK callback either buffers a gif or large stream whole, or hands
 * the stream to readByte, which posts partial bytes as previews. Both paths save through
 * threadSaveImage, which writes on an IO thread, reports on the main thread and updates the chat
 * history row. Every success or failure path removes the reqId from mDownloadCache.
 */
package com.valsalio.didi.utils.oss

import android.text.TextUtils

import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Config
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UIUtils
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
import java.io.InputStream

object OssImageDownloadManager {

    const val TAG = "OssImageDownloadManager"
    const val DOWNLOAD_TYPE_FILE = 1  //下载类型：文件
    /**
     * Keyed by reqId. An entry lives from downloadImage until a success or failure path removes
     * it, and while it exists a repeat call for that reqId starts no new download.
     */
    private val mDownloadCache = HashMap<String, OssImageInfo>()
    private val mWaitDownLoadCache = ArrayList<OssImageInfo>()
    private val MAX_DOWNLOAD = 20
    const val quality = 50  //默认压缩50
    const val original_quality = "q_100"  //原图不压缩
    /**
     * Threshold in whole MiB used by computeMegabyte to pick the whole-buffer read path.
     */
    const val imageMaxMegabyte = 20  // 图片多少M之内，默认不会走流程

    /**
     * 下载图片
     * @param targetId 目标标识，会话界面的ConversationInfo.target_id
     * @param reqId 图片的消息id，聊天界面的AnjoyMessage.req_id，用来更新数据
     */
    @JvmOverloads
     fun downloadImage(position: Int, url:String?, imageViewWidth:Int,
                               quality:Int, targetId:Long, reqId:String, localCachePath:String,
                               ossDownloadCallBack: OssDownloadCallBack?, downloadType:Int = 0) {
        // Width Int.MAX_VALUE is rejected along with zero or negative widths. No OssImageInfo
        // exists yet, so the error goes to the passed callback with a null argument.
        if (TextUtils.isEmpty(url) || imageViewWidth <= 0 || imageViewWidth == Int.MAX_VALUE) {
            Logger.d(TAG, "downloadImage--url is null or imageViewWidth error")
            loadImageError(null, ossDownloadCallBack)
            return
        }
        // For a reqId already downloading, only the callback is replaced, so the newest caller
        // receives the final result.
        var ossImageInfo = mDownloadCache[reqId]
        if (ossImageInfo != null) {  //处理正在下载的图片展示逻辑
            ossImageInfo.ossDownloadCallBack = null
            ossImageInfo.ossDownloadCallBack = ossDownloadCallBack
            Logger.d("处理正在下载的图片展示逻辑", "position--$position-ossImageInfo-${ossImageInfo.fileName}")
            // If the entry has neither bytes nor localPath yet, loadImage reports an error to the
            // new callback. The download keeps running, and its later result still reaches that
            // callback.
            loadImage(ossImageInfo)
            return
        }
        Logger.d(TAG, "imageViewWidth-->$imageViewWidth")
        ossImageInfo = OssImageInfo()
        // The non-null assertion cannot fail, because an empty or null url returned above.
        val fileName = AnyHelper.getUrlForImageFileName(url!!)
        ossImageInfo.url = url
        ossImageInfo.positon = position
        ossImageInfo.imageViewWidth = imageViewWidth
        ossImageInfo.quality = quality
        ossImageInfo.targetId = targetId
        ossImageInfo.reqId = reqId
        ossImageInfo.localCachePath = localCachePath
        ossImageInfo.ossDownloadCallBack = ossDownloadCallBack
        ossImageInfo.isGif = url.endsWith(".gif")
        ossImageInfo.fileName = fileName
        ossImageInfo.downloadType = downloadType
        // The entry is cached before the download starts, so calls made during the download take
        // the branch above.
        mDownloadCache[reqId] = ossImageInfo
        realDownImageFile(url, ossImageInfo)
    }

     /**
      * Posts to the UI thread. A gif is delivered without any check. Other images need non-empty
      * bytes or a localPath, or they are reported as an error.
      */
     fun loadImage(ossImageInfo: OssImageInfo) {
        UIUtils.postTaskSafely(Runnable {
            val bytes = ossImageInfo.bytes
            if (ossImageInfo.isGif) {  //是否是gif
                ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
            } else {
                val hasBytes = AnyHelper.isNotNull(bytes) && bytes!!.isNotEmpty()
                if (hasBytes || !TextUtils.isEmpty(ossImageInfo.localPath)) {
                    ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
                } else {
                    loadImageError(ossImageInfo)
                }
            }
        })
    }

    /**
     * Notifies up to two targets: the callback stored in the info, and an explicit callback. Only
     * downloadImage's early return uses the explicit one, because no info exists there.
     */
    private fun loadImageError(ossImageInfo: OssImageInfo?, ossDownloadCallBack: OssDownloadCallBack? = null) {
        UIUtils.postTaskSafely(Runnable {
            if (ossImageInfo != null) {
                ossImageInfo.ossDownloadCallBack?.onLoadImageError(ossImageInfo)
            }
            ossDownloadCallBack?.onLoadImageError(null)
        })
    }

    /**
     * Each call creates a new publisher, sets its listener, then starts the download at the end of
     * the method.
     */
    private fun realDownImageFile(url: String?, ossImageInfo: OssImageInfo) {
        val publish = UGCPublishFactory(MainApp.getContext(), "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        publish.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
            override fun onDownLoadComplete(streamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                try {
                    LoggerW.d("下载流回调", "下载流回调->${streamDownLoadResult.retCode}-------->--->${url}-------------->${streamDownLoadResult.descMsg}")
                    // retCode is taken as the stream length in bytes. It is later used as
                    // readByte's total and as computeMegabyte's input. A retCode of zero or less,
                    // or a null stream, is logged as JSON and reported as an error.
                    if (!TextUtils.isEmpty(url) && streamDownLoadResult.retCode > 0 && streamDownLoadResult.instream != null) {
                        // For example, retCode 26214400 is 25 MiB, which is more than 20, so the
                        // whole stream is buffered here. A 20.9 MiB stream truncates to 20 and
                        // goes to readByte.
                        if (url!!.endsWith(".gif") || computeMegabyte(streamDownLoadResult.retCode)) {  //gif或超过20M的图片整体读取后保存
                            val bos = ByteArrayOutputStream()
                            // 创建一个字节Buffer
                            val buffer = ByteArray(1024)
                            // 使用一个数据流，将buffer读取到bos中
                            // 定义一个变量，表示每次读取得到的字节数，read（）读取一个buffer的字节数
                            var num = streamDownLoadResult.instream.read(buffer)
                            while (num != -1) {
                                bos.write(buffer, 0, num)
                                num = streamDownLoadResult.instream.read(buffer)
                            }
                            // bytes are held only until the save succeeds. Then they are cleared
                            // in favour of localPath.
                            ossImageInfo.bytes = bos.toByteArray()
                            threadSaveImage(ossImageInfo.bytes!!, ossImageInfo.localCachePath, ossImageInfo.fileName, ossImageInfo.targetId, ossImageInfo.reqId, object : FileSaveLocalCallBack {
                                override fun onSaveFileSuccess(localPath: String) {
                                    ossImageInfo.localPath = localPath
                                    ossImageInfo.bytes = null
                                    Logger.d("saveGif", "回调->-ossDownloadCallBack-${ossImageInfo.ossDownloadCallBack?.hashCode() ?: 0}-保存成功->$localPath")
                                    // Called directly rather than through loadImage, and on the
                                    // main thread because threadSaveImage observes there.
                                    ossImageInfo.ossDownloadCallBack?.onLoadImage(ossImageInfo)
                                    removeDownloadCache(ossImageInfo.reqId)
                                }

                                override fun onSaveFileError() {
                                    loadImageError(ossImageInfo)
                                    removeDownloadCache(ossImageInfo.reqId)
                                }
                            })
                        } else {
                            this@OssImageDownloadManager.readByte(streamDownLoadResult.instream, streamDownLoadResult.retCode, ossImageInfo)
                        }
                    } else {
                        LogMessage.log_ossDownLoad("${ossImageInfo.reqId}：${GsonUtils.buildGson().toJson(streamDownLoadResult)}")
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
        // The transform strings are built from the stored values. For example, width 300 and
        // quality 50 give "w_300" and "q_50".
        publish.OssFileDownLoad(url, "w_${ossImageInfo.imageViewWidth}", "q_${ossImageInfo.quality}")

    }

    /**
     * Reads the stream on the SDK callback's thread and posts growing previews through loadImage.
     * It saves only when the byte count matches total.
     */
    fun readByte(inputStream: InputStream, total: Int, ossImageInfo: OssImageInfo) {
        try {
            val bos = ByteArrayOutputStream()
            // 创建一个字节Buffer
            var buffer = ByteArray(1024)
            // 使用一个数据流，将buffer读取到bos中
            // 定义一个变量，表示每次读取得到的字节数，read（）读取一个buffer的字节数
            var num = 0
            // 读取数据时每次读取1024个字节
            var readCount = 0 // 已经读取的长度
            // With total 900000, progressCount is 300000, so previews fire at 300000, 600000 and
            // 900000 bytes. A preview also fires when 200 ms have passed since the last one. If
            // total is below 3, progressCount is 0 and every chunk triggers a preview.
            val progressCount = total/3
            var progressStep = 1
            var time = System.currentTimeMillis()
            while (inputStream.read(buffer).also { num = it } != -1) {
                // 将得到的字节数写入到bos中
                readCount += num
                bos.write(buffer, 0, num)
                if (readCount >= progressCount * progressStep || System.currentTimeMillis() - time >= 200) {
                    time = System.currentTimeMillis()
                    // A preview triggered by time also raises the next byte threshold.
                    progressStep++
                    ossImageInfo.bytes = bos.toByteArray()
                    // Each preview copies everything read so far into a new array.
                    loadImage(ossImageInfo)
                }
            }
            // A short or long read (readCount != total) saves nothing, reports an error and
            // removes reqId from mDownloadCache, so a later call for that reqId downloads again.
            if (readCount == total) {
                buffer = bos.toByteArray()
                // After a successful save, bytes are cleared and loadImage delivers the image
                // through localPath.
                this.threadSaveImage(buffer, ossImageInfo.localCachePath, ossImageInfo.fileName, ossImageInfo.targetId, ossImageInfo.reqId, object : FileSaveLocalCallBack {
                    override fun onSaveFileSuccess(localPath: String) {
                        ossImageInfo.localPath = localPath
                        ossImageInfo.bytes = null
                        loadImage(ossImageInfo)
                        removeDownloadCache(ossImageInfo.reqId)
                    }

                    // A save error here only removes the cache entry. No callback is called, and
                    // the last preview bytes stay on the info.
                    override fun onSaveFileError() {
                        removeDownloadCache(ossImageInfo.reqId)
                    }
                })
                Logger.d("readByte", "保存本地")
            } else {
                loadImageError(ossImageInfo)
                removeDownloadCache(ossImageInfo.reqId)
            }
            // 刷新数据流
            bos.flush()
            Logger.d("readByte", "over")
        } catch (e: Exception) {
            e.printStackTrace()
            loadImageError(ossImageInfo)
            removeDownloadCache(ossImageInfo.reqId)
            LogMessage.log_ExceptionMsg(e, "ossDownLoad->${ossImageInfo.url}")
            Logger.d("readByte", "异常")
        }
    }

    /**
     * 线程保存文件
     * @param bytes 文件流
     */
    fun threadSaveImage(bytes: ByteArray, fileSavePath: String, fileName: String, targetId: Long
                        , reqId: String, fileSaveLocalCallBack:FileSaveLocalCallBack?) {
        // saveImage runs on Schedulers.io(), and both consumers run on the main thread.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val saveImagePath = saveImage(bytes, fileSavePath, fileName)
            // saveImage returns "" on a write failure, which is reported as a save error.
            if (TextUtils.isEmpty(saveImagePath)) {
                emitter.onError(Exception("save image failed"))
                return@ObservableOnSubscribe
            }
            emitter.onNext(StringUtil.parse(saveImagePath))
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    LoggerW.d(TAG, "保存本地成功->$it")
                    fileSaveLocalCallBack?.onSaveFileSuccess(it)
                    // The chat history row for targetId and reqId gets the saved path after the
                    // callback runs. This is skipped when targetId is 0 or less or reqId is empty.
                    if (targetId > 0 && !TextUtils.isEmpty(reqId)) {
                        ChatHistoryTable.getInstance(MainApp.getContext()).updateImageMessageValue_reqId(targetId, reqId, it)
                    }
                }, Consumer {
                    it?.let {
                        LoggerW.d(TAG, "保存本地失败->${it.message}")
                        fileSaveLocalCallBack?.onSaveFileError()
                    }
                })
    }

    /**
     * When saving outside the thumbnail directory, a file with the same name in that directory is
     * deleted first, so the saved image replaces the thumbnail. The target file is overwritten.
     * The method returns the path, or "" if writing throws.
     */
    fun saveImage(bytes: ByteArray, fileSavePath: String, fileName: String): String? {
        if (fileSavePath != Config.THUMBNAIL_PHOTO_SAVE_DIR) {
            val thumbnailPath = AnyHelper.getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + fileName//缩略图如果有，清理
            FileUtils.deleteFile(thumbnailPath)
        }
        val path = AnyHelper.getFileCache(fileSavePath) + "/" + fileName
        val file = File(path)
        try {
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(bytes, 0, bytes.size)
            fileOutputStream.flush()
            fileOutputStream.close()
            return path
        } catch (e: Exception) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "ossDownLoad->$path")
            return ""
        }

    }

    /**
     * A null reqId is ignored.
     */
    internal fun removeDownloadCache(reqId: String?) {
        reqId?.let {
            try {
                mDownloadCache.remove(it)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Forgets all in-flight entries. Downloads already started still finish and call their own
     * callbacks, but a new call for the same reqId starts a fresh download.
     */
    fun clear() {
        mDownloadCache.clear()
        mWaitDownLoadCache.clear()
    }

    interface FileSaveLocalCallBack {
        fun onSaveFileSuccess(localPath: String)
        fun onSaveFileError()
    }

    /**
     * 字节byte，判断是否大于20M
     * @return 大于20M返回true
     */
    fun computeMegabyte(byteNumber: Int): Boolean {
        // Integer division truncates. 20971520 bytes gives 20 and returns false. Only 22020096
        // bytes (21 MiB) or more returns true.
        return byteNumber / 1024/1024 > imageMaxMegabyte
    }

}
