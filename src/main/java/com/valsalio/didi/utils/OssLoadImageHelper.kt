/*
 * Downloads chat images through the UGCPublish client, shows them in an image view while or after
 * they arrive, and saves the bytes to a local cache directory. The download entry points take a
 * file name from the last path segment of the URL. Where a file with that name already exists in
 * the save directory, they show it from disk and return. Otherwise they create a client, register
 * a completion listener and start the download. The listener reads the returned stream into memory
 * in 1024-byte chunks and treats retCode as the expected byte count; only when the bytes read
 * equal it are they handed to a save on an IO thread, whose path comes back on the main thread and
 * may be written into the chat history table by target id and request id. UI updates go through
 * UIUtils.postTaskSafely and are skipped once the activity is finishing or destroyed.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Config
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.im.fragments.ConversationFragment
import com.valsalio.didi.main.im.media.MMPreviewActivity
import com.valsalio.didi.main.im.media.MediaEntry
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity
import com.valsalio.didi.view.BubbleImageView
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import uk.co.senab2.photoview2.PhotoView

/**
 * 下载Oss文件并保存本地
 */
class OssLoadImageHelper {

    companion object {

        const val TAG = "OssFileDownLoad"
        var downLoadImageMap = HashMap<String, Boolean>()


        /**
         * Returns everything after the last '/': "a/b/c.jpg" gives "c.jpg", and a string with no
         * slash gives itself, because lastIndexOf returns -1 and the substring starts at 0. A URL
         * ending in '/' gives an empty name, which the download methods treat as "not cached" and
         * go to the network. Query text after the last slash stays part of the name, so
         * "x/img.png?v=1" gives "img.png?v=1".
         */
        fun getUrlForImageFileName(fileName: String): String {
            return fileName.substring(fileName.lastIndexOf('/') + 1)
        }

        /**
         * Creates the directory and any missing parents before returning its absolute path.
         * Callers append "/" and a file name to that path to build both the cache lookup path and
         * the save path, so these always match.
         */
        fun getFileCache(fileSavePath: String): String {
            val files = File(fileSavePath)
            if (!files.exists()) {
                files.mkdirs()
            }
            return files.absolutePath
        }

        /**
         * 保存图片
         */
        private fun saveImage(bytes: ByteArray, photoSavePath: String, picName: String): String {
            // When saving to any directory other than the thumbnail directory, a file with the
            // same name in the thumbnail directory is deleted first. A full-size save therefore
            // removes the thumbnail stored under that name.
            if (Config.THUMBNAIL_PHOTO_SAVE_DIR != photoSavePath) {
                FileUtils.deleteFile(getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + picName)
            }
            val fileImage = getFileCache(photoSavePath) + "/" + picName
            // FileOutputStream truncates an existing file of this name, so a second save of the
            // same name replaces the earlier bytes.
            val file = File(fileImage)
            try {
                val fos = FileOutputStream(file)
                fos.write(bytes, 0, bytes.size)
                fos.flush()
                fos.close()
                return fileImage
            } catch (e: Exception) {
                e.printStackTrace()
                // A write failure is reported as an empty path rather than thrown, so the
                // subscribers below still receive a value through onNext and their error consumers
                // are not reached by it.
                return ""

            }

        }

        /**
         * 本地保存
         */
        fun threadSaveImage(bytes: ByteArray, fileSavePath: String, fileName: String, targetId: Long, reqId: String) {
            // saveImage runs on an IO thread and the resulting path is observed on the main
            // thread. The Observable emits one value and does not complete.
            Observable.create<String> { s -> s.onNext(StringUtil.parse(saveImage(bytes, fileSavePath, fileName))) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { path ->
                        LoggerW.d(TAG, "保存本地成功->$path")
                        // The history row is updated only when both identifiers are usable.
                        // Callers without a chat message pass 0 and "" to skip the update, as the
                        // merged-record path does.
                        if (targetId > 0 && !TextUtils.isEmpty(reqId)) {
                            ChatHistoryTable.getInstance(MainApp.getContext()).updateImageMessageValue_reqId(targetId, reqId, path)
                        }
                    }, Consumer { throwable ->
                        if (throwable != null) {
                            LoggerW.d(TAG, "保存本地失败->" + throwable.message)
                        }
                    })
        }

        /**
         * 本地保存
         */
        fun threadSaveImageOrigin(bytes: ByteArray, fileSavePath: String, fileName: String, onSaveFileListener: OnSaveFileListener?) {
            // Same IO-thread save as threadSaveImage, but the path goes to the optional listener
            // instead of the chat table. A null listener makes this a save without a result
            // callback. An exception thrown by the listener in onNext is routed by RxJava to the
            // error consumer, where it is logged.
            Observable.create<String> { s -> s.onNext(StringUtil.parse(saveImage(bytes, fileSavePath, fileName))) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { path ->
                        LoggerW.d(TAG, "保存本地成功->$path")
                        if (onSaveFileListener != null) {
                            onSaveFileListener.success(path)
                        }
                    }, Consumer { throwable ->
                        if (throwable != null) {
                            LoggerW.d(TAG, "保存本地失败->" + throwable.message)
                        }
                    })
        }

        /**
         * Conversation-list entry point. It shows the cached copy if one exists; otherwise it
         * downloads the image, displays it and saves it under fileSavePath. targetId and reqId are
         * passed through so the saved path can be stored on the matching chat message.
         */
        fun ossFileDownLoadAndSaveFile(fragment: ConversationFragment, imageView: BubbleImageView, fileSavePath: String, fileUrl: String, paraResize: String, paraQuality: String, targetId: Long, reqId: String) {
            LoggerW.d(TAG, "fileUrl=>$fileUrl")
            val fileName = getUrlForImageFileName(fileUrl)
            if (!TextUtils.isEmpty(fileName)) {
                val downFilePath = getFileCache(fileSavePath) + "/" + fileName
                LoggerW.d(TAG, "downFilePath->$downFilePath")
                // The cache is keyed only by file name inside fileSavePath, so two URLs that end
                // in the same segment share one cached file.
                if (FileUtils.exists(downFilePath)) {
                    UIUtils.postTaskSafely(Runnable {
                        if (fragment != null) {
                            // The display is posted and may run later, so the fragment is checked
                            // when the task runs; a fragment that has been detached by then gets
                            // no image.
                            if (fragment.isAdded) {
                                val isGif = imageView.isGif()
                                if (isGif) {
                                    // The second argument reports whether the conversation
                                    // RecyclerView is idle at display time, and is passed to the
                                    // view's GIF loader.
                                    imageView.loadGif(downFilePath, fragment.getRecyclerView().scrollState == RecyclerView.SCROLL_STATE_IDLE)
                                } else {
                                    GlideUtils.load1(imageView, downFilePath)
                                }
                            }
                        }
                    })
                    // Returning here is what stops a network download when the file is already
                    // cached.
                    return
                }
            }
            // A new client is created for every download with the fragment's context. Its listener
            // below captures this call's view and parameters, so each download reports back only
            // to its own bubble.
            val creator = UGCPublishFactory(fragment.context, "independence_android")
            val client: IUGCPublish = creator.create(UGCPublishFactory.CSP.aws)
            client.setAppServerUrl(HttpUrl.getFileSdkUrl())
            client.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
                override fun onDownLoadComplete(iStreamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                    try {
                        LoggerW.d("下载流回调", "下载流回调->" + iStreamDownLoadResult.retCode + "-------->--->" + fileUrl)
                        // retCode is used both as the success flag and as the expected byte
                        // length. Zero or a negative value shows the default image and ends the
                        // callback.
                        if (iStreamDownLoadResult.retCode <= 0) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        if (iStreamDownLoadResult.instream == null) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        // The view decides the GIF path, not the file extension. GIFs are buffered
                        // completely before display, while other images go to readByte for
                        // progressive display.
                        val isGif = imageView.isGif()
                        if (isGif) {
                            val bytes = ByteArrayOutputStream()
                            val buffer = ByteArray(1024)
                            var len = 0
                            var lentotal = 0
                            var i = 1
                            // Example: a retCode of 3000 gives thirdOfTotal = 1000. This GIF branch
                            // does not show partial progress; it displays the image only after reading
                            // to the end of the stream.
                            var thirdOfTotal = iStreamDownLoadResult.retCode / 3
                            Logger.d("readByte", "total==" + iStreamDownLoadResult.retCode + "===temp===" + thirdOfTotal)
                            while (iStreamDownLoadResult.instream.read(buffer).also { len = it } != -1) {
                                lentotal += len
                                bytes.write(buffer, 0, len)
                                Logger.d("readByte", "len==$len")
                                if (lentotal >= thirdOfTotal * i) {
                                    i++
                                }
                            }
                            // The image is shown and saved only when the byte count equals
                            // retCode. A stream that ends short, or runs past that count, leaves
                            // the view unchanged and writes no file, so the next request downloads
                            // again.
                            if (lentotal == iStreamDownLoadResult.retCode) {
                                UIUtils.postTaskSafely(Runnable {
                                    // The activity is fetched inside the posted task, so the
                                    // lifecycle checks reflect the state when the task runs, not
                                    // when the download finished.
                                    val activity = fragment.getLifecycleActivity()
                                    if (fragment != null) {
                                        if (fragment.isAdded) {
                                            if (activity != null) {
                                                if (!isDestroy(activity)) {
                                                    imageView.loadStreamGif(bytes.toByteArray(), fragment.getRecyclerView().scrollState == RecyclerView.SCROLL_STATE_IDLE)
                                                }
                                            }
                                        }
                                    }
                                })
                                LoggerW.d(TAG, "图片流读结束，保存图片")
                                // The save is started right after posting the display and does not
                                // depend on whether the display ran.
                                threadSaveImage(bytes.toByteArray(), fileSavePath, fileName, targetId, reqId)
                            }
                        } else {
                            // readByte needs an Activity for Glide and the destroy checks. If the
                            // fragment is detached or has no activity, the stream is not read, and
                            // nothing is shown or saved.
                            if (fragment != null) {
                                if (fragment.isAdded) {
                                    val activity = fragment.getLifecycleActivity()
                                    if (activity != null) {
                                        readByte(activity, iStreamDownLoadResult.instream, imageView, iStreamDownLoadResult.retCode, fileSavePath, fileName, targetId, reqId, fileUrl)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Exceptions thrown while reading the stream or routing the result are
                        // caught here and logged; the view keeps whatever it last showed.
                        LoggerW.d(TAG, "instream.available() 异常->")
                    }

                }

                /**
                 * 下载进度。
                 * @param downSize  当前下载大小
                 * @param totalSize 总大小
                 */
                override fun onDownLoadProgress(downSize: Long, totalSize: Long) {
                }
            }
            )
            // Starts the download. Results arrive only through the listener set above, so the
            // listener has to be registered before this call.
            client.OssFileDownLoad(fileUrl, paraResize, paraQuality)
        }

        /**
         * Merged-record variant of the conversation download. It uses the activity's lifecycle in
         * place of a fragment's, always passes false for the GIF loader's second argument, and
         * never updates the chat history table.
         */
        fun ossFileDownLoadAndSaveFileMM(activity: MergeRecordListActivity, imageView: BubbleImageView, fileSavePath: String, fileUrl: String, paraResize: String, paraQuality: String) {
            LoggerW.d(TAG, "fileUrl=>$fileUrl")
            val filename = getUrlForImageFileName(fileUrl)
            if (!TextUtils.isEmpty(filename)) {
                val downFilePath = getFileCache(fileSavePath) + "/" + filename
                if (FileUtils.exists(downFilePath)) {
                    UIUtils.postTaskSafely(Runnable {
                        // The cached file is shown only while the activity is neither finishing
                        // nor destroyed.
                        if (!isDestroy(activity)) {
                            val isGif = imageView.isGif()
                            if (isGif) {
                                imageView.loadGif(downFilePath, false)
                            } else {
                                GlideUtils.load1(imageView, downFilePath)
                            }
                        }
                    })
                    return
                }
            }
            val creator = UGCPublishFactory(activity, "independence_android")
            val client: IUGCPublish = creator.create(UGCPublishFactory.CSP.aws)
            client.setAppServerUrl(HttpUrl.getFileSdkUrl())
            client.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
                override fun onDownLoadComplete(iStreamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                    try {
                        // As in the conversation variant, a non-positive retCode or a null stream
                        // falls back to the default image.
                        if (iStreamDownLoadResult.retCode <= 0) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        if (iStreamDownLoadResult.instream == null) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        val isGif = imageView.isGif()
                        if (isGif) {
                            val bytes = ByteArrayOutputStream()
                            val buffer = ByteArray(1024)
                            var len = 0
                            var lentotal = 0
                            var i = 1
                            var thirdOfTotal = iStreamDownLoadResult.retCode / 3
                            Logger.d("readByte", "total==" + iStreamDownLoadResult.retCode + "===temp===" + thirdOfTotal)
                            while (iStreamDownLoadResult.instream.read(buffer).also { len = it } != -1) {
                                lentotal += len
                                bytes.write(buffer, 0, len)
                                if (lentotal >= thirdOfTotal * i) {
                                    i++
                                }
                            }
                            // The full GIF is shown and saved only after exactly retCode bytes
                            // have been read.
                            if (lentotal == iStreamDownLoadResult.retCode) {
                                UIUtils.postTaskSafely(Runnable {
                                    if (!isDestroy(activity)) {
                                        imageView.loadStreamGif(bytes.toByteArray(), false)
                                    }
                                })
                                LoggerW.d(TAG, "图片流读结束，保存图片")
                                // Passing 0 and "" makes threadSaveImage skip the chat history
                                // update.
                                threadSaveImage(bytes.toByteArray(), fileSavePath, filename, 0, "")
                            }
                        } else {
                            // Non-GIF images are read progressively by readByte; no chat message
                            // ids are passed, so no history row is updated.
                            readByte(activity, iStreamDownLoadResult.instream, imageView, iStreamDownLoadResult.retCode, fileSavePath, filename, 0, "", fileUrl)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                /**
                 * 下载进度。
                 * @param downSize  当前下载大小
                 * @param totalSize 总大小
                 */
                override fun onDownLoadProgress(downSize: Long, totalSize: Long) {
                }
            }
            )
            client.OssFileDownLoad(fileUrl, paraResize, paraQuality)
        }

        /**
         * Reads the stream on the caller's thread and redraws the partial image as bytes arrive. A
         * redraw happens when the running total reaches the next multiple of a third of total, or
         * when 200 ms have passed since the last redraw. Either trigger advances i, so a timed
         * redraw also moves the size threshold forward: with total 30000 the thresholds are 10000,
         * 20000 and 30000, but a timed redraw at 4000 bytes sets i to 2 and the next size trigger
         * becomes 20000. The full bytes are saved only when the count equals total.
         */
        fun readByte(activity: Activity, inputStream: InputStream, imageView: BubbleImageView, total: Int, fileSavePath: String, fileName: String, targetId: Long, reqId: String, fileUrl: String) {
            try {
                val bytes = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len = 0
                var lentotal = 0
                // When total is less than 3, thirdOfTotal is 0, so the size condition holds on
                // every chunk and every chunk triggers a redraw.
                var thirdOfTotal = total / 3
                Logger.d("readByte", "total==$total===temp===$thirdOfTotal")
                var timestart = System.currentTimeMillis()
                var i = 1
                // The lambda stores the read result in len and returns it, so the loop ends when
                // read returns -1 and len holds each chunk's size inside the body.
                while ({ len = inputStream.read(buffer); len }() != -1) {
                    lentotal += len

                    bytes.write(buffer, 0, len)

                    Logger.d("readByte", "len==$len")
                    // 每读够约三分之一或间隔200ms刷新一次预览
                    if (lentotal >= thirdOfTotal * i || System.currentTimeMillis() - timestart >= 200) {
                        // Resetting the timer at every redraw, whichever condition fired, keeps
                        // timed redraws at least 200 ms apart.
                        timestart = System.currentTimeMillis()
                        i++
                        realLoadSrc(activity, bytes.toByteArray(), imageView)
                    }
                }

                // A short or over-long read is still drawn as partial frames but is not saved, so
                // no cache file is written for it.
                if (lentotal == total) {
                    threadSaveImage(bytes.toByteArray(), fileSavePath, fileName, targetId, reqId)
                    Logger.d("readByte", "保存本地")
                }
                bytes.flush()
                Logger.d("readByte", "over")
            } catch (e: Exception) {
                // A read failure ends the loop without a save; the view keeps the last partial
                // frame that was drawn.
                Logger.d("readByte", "异常")
            }

        }

        /**
         * Decodes a byte snapshot into the view on the main thread. The view's current drawable is
         * used as the placeholder, so the previous partial frame stays visible until the newer
         * snapshot is decoded; a decode error shows the default image.
         */
        fun realLoadSrc(activity: Activity, bytes: ByteArray?, imageView: BubbleImageView?) {
            try {
                UIUtils.postTaskSafely(Runnable {
                    if (imageView != null) {
                        if (!isDestroy(activity)) {
                            val end = imageView.drawable
                            // A view with no current drawable gets no update from this method, so
                            // the partial frames appear only once the view already shows
                            // something.
                            if (end != null) {
                                Glide.with(activity)
                                        .asBitmap()
                                        .load(bytes)
                                        .dontAnimate()
                                        .placeholder(end)
                                        .error(R.mipmap.ic_def_opinion)
                                        .into(imageView)
                            }
                        }
                    }
                })

            } catch (e: Exception) {
                // This catch covers only the posting of the task; an exception inside the posted
                // Runnable is raised later on the main thread and does not reach it.
                e.printStackTrace()
                UIUtils.postTaskSafely(Runnable {
                    if (!isDestroy(activity)) {
                        if (imageView != null) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                        }
                    }
                })
            }

        }

        /**
         * Full-screen preview variant for a PhotoView. Here the GIF decision comes from the ".gif"
         * extension of the file name rather than from the view. The stream is read completely with
         * no partial display, then saved, and the saved file is handed to the activity to display
         * the original.
         */
        fun ossFileDownLoadAndSaveFileMM(activity: MMPreviewActivity, entry: MediaEntry, rootView: View, imageView: PhotoView, fileSavePath: String, fileUrl: String, paraResize: String, paraQuality: String) {
            val filename = getUrlForImageFileName(fileUrl)
            if (!TextUtils.isEmpty(filename)) {
                val downFilePath = getFileCache(fileSavePath) + "/" + filename
                if (FileUtils.exists(downFilePath)) {
                    UIUtils.postTaskSafely(Runnable {
                        if (!isDestroy(activity)) {
                            // A cached GIF is played by the activity's own loader; any other
                            // cached file is shown through GlideUtils.load1.
                            if (downFilePath.endsWith(".gif")) {
                                activity.loadGif(downFilePath, imageView)
                            } else {
                                GlideUtils.load1(imageView, downFilePath)
                            }
                        }
                    })
                    return
                }
            }
            val creator = UGCPublishFactory(activity, "independence_android")
            val client: IUGCPublish = creator.create(UGCPublishFactory.CSP.aws)
            client.setAppServerUrl(HttpUrl.getFileSdkUrl())
            client.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
                override fun onDownLoadComplete(iStreamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                    try {
                        if (iStreamDownLoadResult.retCode <= 0) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        if (iStreamDownLoadResult.instream == null) {
                            imageView.setImageResource(R.mipmap.ic_def_opinion)
                            return
                        }
                        // The counters in this loop are only updated, nothing is drawn, so the
                        // preview shows nothing new until the whole stream has been read.
                        val bytes = ByteArrayOutputStream()
                        val buffer = ByteArray(1024)
                        var len = 0
                        var lentotal = 0
                        var i = 1
                        var thirdOfTotal = iStreamDownLoadResult.retCode / 3
                        var time = System.currentTimeMillis()
                        Logger.d("readByte", "total==" + iStreamDownLoadResult.retCode + "===temp===" + thirdOfTotal)
                        while (iStreamDownLoadResult.instream.read(buffer).also { len = it } != -1) {
                            lentotal += len
                            bytes.write(buffer, 0, len)
                            if (lentotal < thirdOfTotal * i && System.currentTimeMillis() - time < 200) {
                                continue
                            }
                            time = System.currentTimeMillis()
                            i++
                        }
                        // Only a complete read is used. A GIF is shown from the in-memory bytes at
                        // once, while other images are shown after the save, from the written
                        // file.
                        if (lentotal == iStreamDownLoadResult.retCode) {
                            // The destroy check runs on the listener's thread before posting, so
                            // the activity can still be destroyed before the posted GIF load runs.
                            if (!isDestroy(activity)) {
                                if (filename.endsWith(".gif")) {
                                    UIUtils.postTaskSafely(Runnable { activity.loadGifStream(bytes.toByteArray(), fileUrl, imageView) })
                                }
                            }
                            threadSaveImageOrigin(bytes.toByteArray(), fileSavePath, filename, object : OnSaveFileListener {
                                @Throws(IOException::class)
                                override fun success(path: String) {
                                    LoggerW.d(TAG, "threadSaveImageOrigin图片成功")
                                    // Setting mediaLocalPath lets later code on this entry use the
                                    // saved file instead of the URL.
                                    entry.mediaLocalPath = path
                                    if (entry.targetId > 0 && !TextUtils.isEmpty(entry.reqId)) {
                                        ChatHistoryTable.getInstance(MainApp.getContext()).updateImageMessageValue_reqId(entry.targetId, entry.reqId, path)
                                    }
                                    if (!isDestroy(activity)) {
                                        if (!filename.endsWith(".gif")) {
                                            // Non-GIF images are displayed only after the save, so
                                            // realLoadOrigin receives a file that already exists
                                            // on disk.
                                            UIUtils.postTaskSafely(Runnable { activity.realLoadOrigin(entry, File(path), rootView, imageView, fileUrl) })
                                        }
                                    }
                                    // The buffer is closed only after its bytes have been copied
                                    // out for the save; toByteArray was already called before
                                    // threadSaveImageOrigin ran.
                                    bytes.close()
                                }
                            })
                        }
                        bytes.flush()
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }

                /**
                 * 下载进度。
                 * @param downSize  当前下载大小
                 * @param totalSize 总大小
                 */
                override fun onDownLoadProgress(downSize: Long, totalSize: Long) {
                }
            }
            )
            client.OssFileDownLoad(fileUrl, paraResize, paraQuality)
        }

        /**
         * 下载文件流
         */
        fun readByteMM(activity: MMPreviewActivity, entry: MediaEntry, rootView: View, inputStream: InputStream, imageView: PhotoView, total: Int, fileUrl: String, fileSavePath: String, fileName: String) {
            try {
                val bytes = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len = 0
                var lentotal = 0
                val thirdOfTotal = total / 3
                Logger.d("readByte", "total==$total===temp===$thirdOfTotal")
                var timestart = System.currentTimeMillis()
                var i = 1
                while ({ len = inputStream.read(buffer); len }() != -1) {
                    lentotal += len
                    bytes.write(buffer, 0, len)
                    if (lentotal >= thirdOfTotal * i || System.currentTimeMillis() - timestart >= 200) {
                        timestart = System.currentTimeMillis()
                        i++
                        realLoadSrcMM(bytes.toByteArray(), imageView)
                    }
                }
                // As in readByte, the save and the final original display depend on the byte count
                // matching total exactly.
                if (lentotal == total) {
                    threadSaveImageOrigin(bytes.toByteArray(), fileSavePath, fileName, object : OnSaveFileListener {
                        override fun success(path: String) {
                            LoggerW.d(TAG, "threadSaveImageOrigin图片成功")
                            if (entry.targetId > 0 && !TextUtils.isEmpty(entry.reqId)) {
                                ChatHistoryTable.getInstance(MainApp.getContext()).updateImageMessageValue_reqId(entry.targetId, entry.reqId, path)
                            }
                            UIUtils.postTaskSafely(Runnable {
                                // The activity is checked inside the posted task, when the display
                                // actually runs.
                                if (!isDestroy(activity)) {
                                    activity.realLoadOrigin(entry, File(path), rootView, imageView, fileUrl)
                                }
                            })
                        }
                    })
                }
                bytes.flush()
                Logger.d("readByte", "over")
            } catch (e: Exception) {
                Logger.d("readByte", "异常")
            }

        }

        /**
         * 在当前线程同步解码图片，再切到主线程显示
         */
        fun realLoadSrcMM(bytes: ByteArray?, imageView: PhotoView) {
            try {
                // submit().get() blocks the current thread until Glide decodes the bytes, so this
                // must not run on the main thread; Glide rejects a blocking get there. Any decode
                // failure or interruption falls to the catch and shows the default image.
                val drawable = Glide.with(imageView).load(bytes).submit().get()
                Logger.d("readByte", "drawable==$drawable")
                UIUtils.postTaskSafely(Runnable { if (imageView != null) imageView.setImageDrawable(drawable) })
            } catch (e: Exception) {
                e.printStackTrace()
                UIUtils.postTaskSafely(Runnable { if (imageView != null) imageView.setImageResource(R.mipmap.ic_def_opinion) })
            }

        }

        /**
         * Download-only variant for the preview screen. It does no cache lookup and no display. It
         * saves a complete download, records the path on the entry and in the chat table, and then
         * reports the path to the listener.
         */
        fun ossFileDownLoadFileMM(activity: MMPreviewActivity, entry: MediaEntry, fileSavePath: String, fileUrl: String, paraResize: String, paraQuality: String, onDownLoadListener: OnDownLoadListener?) {
            val filename = getUrlForImageFileName(fileUrl)
            val creator = UGCPublishFactory(activity, "independence_android")
            val client: IUGCPublish = creator.create(UGCPublishFactory.CSP.aws)
            client.setAppServerUrl(HttpUrl.getFileSdkUrl())
            client.setListener(object : UGCPublishTypeDef.IStreamDownLoadListener {
                override fun onDownLoadComplete(iStreamDownLoadResult: UGCPublishTypeDef.IStreamDownLoadResult) {
                    try {
                        // A non-positive retCode or a null stream skips everything silently. The
                        // listener is called only after a complete read and a save, so callers
                        // receive nothing on failure.
                        if (iStreamDownLoadResult.retCode > 0 && iStreamDownLoadResult.instream != null) {

                            val bytes = ByteArrayOutputStream()
                            val buffer = ByteArray(1024)
                            var len = 0
                            var lentotal = 0
                            var i = 1
                            var thirdOfTotal = iStreamDownLoadResult.retCode / 3
                            while (iStreamDownLoadResult.instream.read(buffer).also { len = it } != -1) {
                                lentotal += len
                                bytes.write(buffer, 0, len)
                                if (lentotal >= thirdOfTotal * i) {
                                    i++
                                }
                            }
                            // A read whose length differs from retCode is dropped without a save
                            // or a callback.
                            if (lentotal == iStreamDownLoadResult.retCode) {
                                threadSaveImageOrigin(bytes.toByteArray(), fileSavePath, filename, object : OnSaveFileListener {
                                    @Throws(IOException::class)
                                    override fun success(path: String) {
                                        LoggerW.d(TAG, "threadSaveImageOrigin图片成功")
                                        entry.mediaLocalPath = path
                                        if (entry.targetId > 0 && !TextUtils.isEmpty(entry.reqId)) {
                                            ChatHistoryTable.getInstance(MainApp.getContext()).updateImageMessageValue_reqId(entry.targetId, entry.reqId, path)
                                        }
                                        // The listener runs after the entry and the table are
                                        // updated, so code reacting to success can already read
                                        // mediaLocalPath.
                                        onDownLoadListener?.success(path)
                                        bytes.close()
                                    }
                                })
                            }
                            bytes.flush()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }

                }

                /**
                 * 下载进度。
                 * @param downSize  当前下载大小
                 * @param totalSize 总大小
                 */
                override fun onDownLoadProgress(downSize: Long, totalSize: Long) {
                }
            }
            )
            client.OssFileDownLoad(fileUrl, paraResize, paraQuality)
        }

        /**
         * A null activity counts as destroyed, so callers can pass a possibly absent activity and
         * get the same skip behaviour as for a finishing or destroyed one.
         */
        fun isDestroy(mActivity: Activity?): Boolean {
            return mActivity == null || mActivity.isFinishing || mActivity.isDestroyed
        }

        /**
         * Receives the saved file path after ossFileDownLoadFileMM finishes a complete download
         * and save.
         */
        interface OnDownLoadListener {
            fun success(path: String)
        }

        /**
         * Passed to threadSaveImageOrigin and called on the main thread with the saved path; it is
         * declared to throw IOException.
         */
        interface OnSaveFileListener {
            @Throws(IOException::class)
            fun success(path: String)
        }
    }
}
