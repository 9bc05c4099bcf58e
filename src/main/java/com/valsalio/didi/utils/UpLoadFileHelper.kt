/*
 * Uploads a local video or file through the WL publish SDK and reports the result to the calling
 * Activity, which is cast to UploadFileListener. uploadAllFile checks size and connectivity,
 * builds a publisher, attaches the listener that matches the upload type, and starts publishVideo
 * or publishMedia with the stored access token. The SDK later calls VideoPublishListener or
 * MediaPublishListener, which turn the result into a VideoMessageContent or FileMessageContent.
 * Each success or failure callback is posted through UIUtils.postTaskSafely, and most SDK errors
 * show the same Universal_0156 string.
 */
package com.valsalio.didi.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.R
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.im.message.FileMessageContent
import com.valsalio.didi.main.im.message.UploadFileListener
import com.valsalio.didi.main.im.message.VideoMessageContent
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.UploadMedia
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException
import java.io.File

/**
 * 上传文件
 * 使用WL上传
 */
class UpLoadFileHelper {
    companion object {
        /**
         * These two codes select the listener and the publish call; any other value passes every
         * check but reaches no publish call and sends no callback.
         */
        const val uploadVideoFileType = 1   //上传视频
        const val uploadFileType = 2        //上传文件

        /**
         * @param uploadType UpLoadFileHelper.uploadVideoFileType  or  uploadFileType
         * @param uploadFile 上传的文件
         * @param noteText 文件的注解
         */
        fun uploadAllFile(uploadType: Int, uploadFile: File, noteText: String,iView: Activity) {

            // The size is in whatever unit selector 2 gives FileSizeUtil, and it is compared
            // directly with Constants.MAX_SIZE_VIDEO_50M, so both must use the same unit.
            var fileSize = FileSizeUtil.getFileOrFilesSize(uploadFile.path, 2)
            // A size of exactly 0.0 stops the upload before the network is checked, and the caller
            // gets chat_0050.
            if (fileSize == 0.0) {
                // iView must implement UploadFileListener, or the cast inside this posted task
                // throws.
                UIUtils.postTaskSafely(Runnable {
                    val string = iView.resources.getString(R.string.chat_0050)
                    (iView as UploadFileListener)?.uploadFileFailure(string)
                })
                return
            }
            // Only videos have an upper size limit, and files of uploadFileType are not capped
            // here.
            if (uploadType == uploadVideoFileType) {
                if (fileSize > Constants.MAX_SIZE_VIDEO_50M) {
                    UIUtils.postTaskSafely(Runnable {
                        val string = iView.resources.getString(R.string.chat_0051)
                        (iView as UploadFileListener)?.uploadFileFailure(string)
                    })
                    return

                }
            }

            // This check comes after the size checks, so an empty or oversized video reports its
            // size error even when offline.
            if (!NetUtil.isConnected()) {
                UIUtils.postTaskSafely(Runnable {
                    val string = iView.resources.getString(R.string.Universal_0156)
                    (iView as UploadFileListener)?.uploadFileFailure(string)
                })
                return
            }
            val pathStr = uploadFile.path
            Logger.d("UpLoadFileHelper","pathStr:->$pathStr")
            // The cast to Context always holds because Activity is a Context, and the publisher is
            // created for the aws CSP.
            var publish = UGCPublishFactory(iView as Context, "independence_android").create(UGCPublishFactory.CSP.aws)

            // The listener must match the publish call below: VideoPublishListener for
            // publishVideo and MediaPublishListener for publishMedia, since each SDK call reports
            // through its own interface.
            if (uploadType == uploadVideoFileType) {
                //视频上传回调接口
                publish.setListener(VideoPublishListener(uploadType,iView,uploadFile,noteText))
            } else if (uploadType == uploadFileType) {
                //非视频上传回调接口
                publish.setListener(MediaPublishListener(uploadType,iView,uploadFile,noteText))
            }

            // The server URL is set before either publish call starts.
            publish.setAppServerUrl(HttpUrl.getFileSdkUrl())

            try {
                var mRet = 0
                if (uploadType == uploadVideoFileType) {
                    val mPublishVideoParam = UGCPublishTypeDef.VideoPublishParam()
                    mPublishVideoParam.videoPath = pathStr
                    mRet = publish.publishVideo(mPublishVideoParam, SpUtil.getAccessToken(), 1)
                } else if (uploadType == uploadFileType) {
                    val mPublishMediaParam = UGCPublishTypeDef.MediaPublishParam()
                    mPublishMediaParam.mediaPath = pathStr
                    mRet = publish.publishMedia(mPublishMediaParam, SpUtil.getAccessToken(), 1)
                }
                // A nonzero return means the publish did not start, and it is reported with the
                // same message as the offline case.
                if (mRet != 0) {
                    Log.d("UpLoadFileHelper","上传失败:没有网络3")
                    UIUtils.postTaskSafely(Runnable {
                        val string = iView.resources.getString(R.string.Universal_0156)
                        (iView as UploadFileListener)?.uploadFileFailure(string)
                    })
                }
            } catch (e: ClientException) {
                // A ClientException from either publish call ends in the same failure message as a
                // nonzero return code.
                e.printStackTrace()
                UIUtils.postTaskSafely(Runnable {
                    val string = iView.resources.getString(R.string.Universal_0156)
                    (iView as UploadFileListener)?.uploadFileFailure(string)
                })
            }

        }

    }

    //视频上传回调接口
    class VideoPublishListener(private val uploadType: Int,private val iView: Activity,private val uploadFile: File,private val noteText:String):UGCPublishTypeDef.IVideoPublishListener{
        /**
         * Progress is ignored, so the Activity only learns the final outcome.
         */
        override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
        }

        override fun onPublishComplete(publishResult: UGCPublishTypeDef.PublishResult?) {
            // A null result and a nonzero retCode are both treated as failure.
            if (null == publishResult || publishResult.retCode != 0) {
                Log.d("UpLoadFileHelper","上传失败:没有网络2")
                UIUtils.postTaskSafely(Runnable {
                    val string = iView.resources.getString(R.string.Universal_0156)
                    (iView as UploadFileListener)?.uploadFileFailure(string)
                })
            } else {
                try {
                    // Only the video type builds a message here, and any other type completes with
                    // no callback.
                    if (uploadType == uploadVideoFileType) {
                        val bean = MediaMsgBean()
                        bean.fileId = publishResult.videoURL
                        // toInt keeps only the low 32 bits, so a fileSize above Int.MAX_VALUE
                        // would wrap.
                        bean.fsize = publishResult.fileSize.toInt()
                        bean.format = "video/*"
                        val firstFrameBean = MediaMsgBean.FirstFrameBean()
                        firstFrameBean.format = "image/jpeg"
                        // The cover URL serves as both the condensed and the full first-frame id,
                        // and the width and height come from the same result.
                        firstFrameBean.mediaCondenseId = publishResult.coverURL
                        firstFrameBean.mediaId = publishResult.coverURL
                        firstFrameBean.width = publishResult.width
                        firstFrameBean.height = publishResult.height
                        bean.firstFrame = firstFrameBean
                        // localUrl keeps the device path next to the remote fileId taken from
                        // videoURL.
                        bean.localUrl = uploadFile?.path
                        Logger.d("UpLoadFileHelper", "pathStr:${publishResult.videoURL}")
                        val videoMessageContent = VideoMessageContent(bean)
                        UIUtils.postTaskSafely(Runnable {
                            (iView as UploadFileListener)?.uploadFileSuccess(
                                videoMessageContent,
                                noteText
                            )
                        })
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception while building the message is reported as the generic failure
                    // instead of reaching the SDK.
                    e.printStackTrace()
                    UIUtils.postTaskSafely(Runnable {
                        val string = iView.resources.getString(R.string.Universal_0156)
                        (iView as UploadFileListener)?.uploadFileFailure(string)
                    })
                }
            }
        }


    }

    //非视频上传回调接口
    class MediaPublishListener(private val uploadType: Int,private val iView: Activity,private val uploadFile: File,private val noteText:String):UGCPublishTypeDef.IMediaPublishListener{

        override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {
        }

        override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {
            try {
                // Unlike the video listener, the failure check sits inside the try, so an
                // exception on either branch ends in the catch below.
                if (null == fileResult || fileResult.retCode != 0) {
                    Log.d("UpLoadFileHelper","文件上传失败:没有网络2")
                    UIUtils.postTaskSafely(Runnable {
                        val string = iView.resources.getString(R.string.Universal_0156)
                        (iView as UploadFileListener)?.uploadFileFailure(string)
                    })
                } else {
                    if (uploadType == uploadFileType) {

                        val mdia = UploadMedia()
                        var fileName = ""
                        // On API 30 and up the path is parsed as a Uri and resolved through
                        // UriToFileNameUtil, and older versions take the name straight from the
                        // path string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            val uri = Uri.parse(uploadFile?.path)
                            fileName = UriToFileNameUtil.uriToFileName(iView, uri)
                        } else {
                            fileName = DataUtil.getFileName(uploadFile?.path)
                        }
                        // contentType is the suffix of the resolved name, not a MIME type reported
                        // by the SDK.
                        val contentType = DataUtil.getFileSuffix(fileName)
                        mdia.localUrl = uploadFile?.path
                        // A null or empty name from either helper is stored as an empty fileName.
                        if (!TextUtils.isEmpty(fileName)) {
                            mdia.fileName = fileName
                        } else {
                            mdia.fileName = ""
                        }
                        mdia.fileSize = fileResult.fileSize.toInt()
                        Logger.d("UpLoadFileHelper", "fileSize:" + fileResult.fileSize)
                        // fileNo is the current time in milliseconds, so two uploads in the same
                        // millisecond get the same fileNo.
                        mdia.fileNo = System.currentTimeMillis().toString()
                        // fileUrl, filePath and remoteUrl all hold the same mediaURL.
                        mdia.fileUrl = fileResult.mediaURL
                        mdia.filePath = fileResult.mediaURL
                        mdia.contentType = contentType
                        val fileMessageContent = FileMessageContent(mdia)
                        fileMessageContent.remoteUrl = fileResult.mediaURL
                        UIUtils.postTaskSafely(Runnable {
                            (iView as UploadFileListener)?.uploadFileSuccess(
                                fileMessageContent,
                                noteText
                            )
                        })
                    }
                }
            } catch (e: Exception) {
                // The catch logs the same text as the retCode failure and shows the same message.
                e.printStackTrace()
                Log.d("UpLoadFileHelper","文件上传失败:没有网络2")
                UIUtils.postTaskSafely(Runnable {
                    val string = iView.resources.getString(R.string.Universal_0156)
                    (iView as UploadFileListener)?.uploadFileFailure(string)
                })
            }
        }


    }

}
