/*
 * Uploads every file in the XLog log directory to the server, one multipart request per file.
 * upload() starts a plain thread that lists the files and wraps each one as an "appFile" form
 * part. Each request is subscribed and observed on the Rx IO scheduler. Outcomes are only written
 * to the logs, nothing is returned to the caller, and local files are left in place after upload.
 */
package com.valsalio.didi.utils.file

import com.valsalio.didi.api.FileApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.log.xlog.XLogConfigs
import com.valsalio.didi.utils.FileSizeUtil
import com.valsalio.didi.utils.FileUtils
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object FileUploadHelper {

    private const val TAG = "FileUploadHelperTag"

    fun upload() {
        // Each call starts a new thread, and nothing here prevents two calls from uploading the
        // same files at once.
        Thread { realUpload() }.start()
    }

    private fun realUpload() {
        try {
            Logger.d(TAG, "path：" + XLogConfigs.filePath)
            val allFiles = FileUtils.getFilsAll(XLogConfigs.filePath)
            // A null or empty listing is logged as a missing log directory and uploads nothing.
            if (allFiles != null && allFiles.size > 0) {
                for (filePath in allFiles) {
                    Logger.d(TAG, "filePath：" + filePath)
                    Logger.d(TAG, "logFile-name：" + File(filePath).name)
                    // The size is used only for the log line.
                    val fileSize: Double = FileSizeUtil.getFileOrFilesSize(filePath, 3)
                    Logger.d(TAG, "logFile-size：" + fileSize + " MB")
                    val file = File(filePath)
                    // The whole file becomes the request body, with a multipart/form-data media
                    // type.
                    val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    val fileContent = MultipartBody.Part.createFormData("appFile", file.name, fileBody)
                    // This call returns as soon as the request is subscribed, so the loop does not
                    // wait for one upload to finish before starting the next.
                    realUpload(fileContent, filePath)
                }
            } else {
                Logger.d(TAG, "log does not exist!")
                LogMessage.log_UploadFileMsg("FileUploadHelper--upload--log does not exist!")
            }
        } catch (e: Exception) {
            // An exception while listing files or building a part stops the loop, so the remaining
            // files are not uploaded.
            LogMessage.log_UploadFileMsg("FileUploadHelper--Exception-->" + e.message)
        }
    }

    private fun realUpload(body: MultipartBody.Part, localPath: String) {
        Logger.d(TAG, "realUpload---start-->$localPath")
        // The service is created from RetrofitClient's shared Retrofit instance on every upload.
        RetrofitClient.get()
                .retrofit.create(FileApiService::class.java).uploadFile(body)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribeWith(object : BaseObserver<Any>() {
                    // The server's response is typed Any? and is only logged as a string.
                    override fun onSuccess(remoteUrl: Any?) {
                        Logger.d(TAG, "realUpload--success----localPath--$localPath" +
                                "--remoteUrl-->$remoteUrl")
                        LogMessage.log_UploadFileMsg("FileUploadHelper--upload--success-->$remoteUrl")
                    }

                    override fun onError(e: Throwable) {
                        Logger.d(TAG, "realUpload--error----localPath--$localPath" +
                                "--message-->${e.message}")
                        LogMessage.log_UploadFileMsg("FileUploadHelper--upload--error-->${e.message}")
                    }
                })
    }
}
