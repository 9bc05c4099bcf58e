package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.fragments.ConversationFragment
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.Gson
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

class MessageViewModel : BaseViewModel(),
    OnReceiveMessageListener,
    OnRetryDecryptListener,
    OnMessageUpdateListener,
    OnRecallMessageListener,
    OnMessageUpdateListener2 {

    companion object {
        /**
         * 获取当前会话页面的 MessageViewModel，会话页面不存在时返回 null
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            // Returns null when no ConversationActivity is live, when that activity has no
            // conversationFragment yet, or when the fragment's messageViewModel is null; callers
            // must handle all three.
            val activity = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
            if (activity != null && activity is ConversationActivity) {
                val conversationFragment: ConversationFragment? = activity.conversationFragment
                if (conversationFragment != null) {
                    return conversationFragment.messageViewModel
                }
            }
            return null
        }
    }

    /**
     * Resends a video message: an http(s) path is resent as is, a local path is uploaded first and
     * the message rebuilt from the upload result. Every failure path marks the message
     * Send_Failure and posts the update so the UI leaves the sending state.
     */
    private fun anewUploadVideo(message: Message, iView: Activity) {
        val mediaMsgBean = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Gson().toJson(mediaMsgBean)
        var pathStr = ""
        // localUrl takes precedence over mediaId; if both are empty there is nothing to upload or
        // resend.
        if (!TextUtils.isEmpty(mediaMsgBean.localUrl)) {
            pathStr = mediaMsgBean.localUrl
        } else if (!TextUtils.isEmpty(mediaMsgBean.mediaId)) {
            pathStr = mediaMsgBean.mediaId
        }
        if (TextUtils.isEmpty(pathStr)) {
            // This branch only posts the failure and does not call sendMsg2, unlike the file and
            // audio paths.
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0080))
            return
        }
        Log.d("消息重发-视频：", "pathStr-：${pathStr}")
        // A path that is already an http URL was uploaded earlier, so the content is resent
        // without a new upload.
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-视频：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IVideoPublishListener {
            override fun onPublishComplete(videoResult: UGCPublishTypeDef.PublishResult?) {
                Log.d("消息重发-视频：", "retCode-：${videoResult?.retCode}")
                // retCode 0 is the only success value; a null result counts as failure.
                if (videoResult != null && videoResult.retCode == 0) {
                    Log.d("消息重发-视频：", "coverURL-：${pathStr}---:---${videoResult.coverURL}")
                    try {
                        // The rebuilt bean keeps the local path in both localUrl and mediaId and
                        // puts the uploaded URL in fileId. The cover image becomes the first
                        // frame, with its width and height taken from the video result.
                        val bean2 = MediaMsgBean()
                        bean2.localUrl = pathStr
                        bean2.mediaId = pathStr
                        bean2.fileId = videoResult.videoURL
                        // toInt() truncates sizes over Int.MAX_VALUE bytes (about 2 GB) rather
                        // than throwing.
                        bean2.fsize = videoResult.fileSize.toInt()
                        bean2.format = "video/*"
                        val mediaMsgBean2 = MediaMsgBean.FirstFrameBean()
                        mediaMsgBean2.format = "image/jpeg"
                        mediaMsgBean2.mediaCondenseId = videoResult.coverURL
                        mediaMsgBean2.mediaId = videoResult.coverURL
                        mediaMsgBean2.width = videoResult.width
                        mediaMsgBean2.height = videoResult.height
                        bean2.firstFrame = mediaMsgBean2
                        val messageContent = VideoMessageContent(bean2)
                        message.content = messageContent
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    // retCode -2 gets an extra toast before the common failure handling.
                    if (null != videoResult && videoResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }

            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val videoPublishParams = UGCPublishTypeDef.VideoPublishParam()
        videoPublishParams.videoPath = pathStr
        try {
            // A non-zero publishCode means the upload never started, so the listener will not fire
            // and the failure has to be reported here.
            val publishCode = publish.publishVideo(
                videoPublishParams,
                SpUtil.getAccessToken(), 1
            )
            LogMessage.log_UploadFileMsg("视频--重发-publishCode：：${publishCode}")
            Log.d("消息重发-视频：", "开始上传-publishCode-：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该视频状态修改为发送失败状态。
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Resends a file message. Unlike video and audio, the content is cast directly to
     * FileMessageContent, so any other content type throws ClassCastException here.
     */
    private fun anewUploadFile(message: Message, iView: Activity) {
        val fileUrl = message.content as FileMessageContent
        var pathStr = ""
        if (!TextUtils.isEmpty(fileUrl.localPath)) {
            pathStr = fileUrl.localPath
        } else if (!TextUtils.isEmpty(fileUrl.remoteUrl)) {
            pathStr = fileUrl.remoteUrl
        }
        if (TextUtils.isEmpty(pathStr)) {
            // The toast is posted to the UI thread, so this method may be called from a background
            // thread.
            iView.runOnUiThread(Runnable {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0062))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-文件：", "pathStr-：${pathStr}")
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-文件：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        // A local path that no longer exists cannot be uploaded, so it fails before any publisher
        // is created.
        val existFile = FileUtils.exists(pathStr)
        if (!existFile) {
            iView.runOnUiThread(Runnable {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0063))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-", "Name:${fileUrl.name}")
        fileUrl.name
        // When the message has no name, it is derived from the path. The suffix of that name
        // becomes contentType, e.g. "report.pdf" gives the suffix of "report.pdf".
        val originName2 = if (TextUtils.isEmpty(fileUrl.name))
            DataUtil.getFileName(pathStr) else fileUrl.name
        val contentType = DataUtil.getFileSuffix(originName2)
        val file = UploadMedia()
        file.localUrl = pathStr
        if (!TextUtils.isEmpty(originName2)) {
            file.fileName = originName2 //该文件的文件名
        } else {
            file.fileName = ""
        }
        // The current millisecond timestamp serves as fileNo, so two resends in the same
        // millisecond get the same fileNo.
        file.fileNo = System.currentTimeMillis().toString()
        file.fileUrl = pathStr              //该文件的存储路径
        file.contentType = contentType      //该文件的格式,如pdf,word,zip等


        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {}

            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {
                if (null != fileResult && fileResult.retCode == 0) {
                    try {
                        // filePath, fileUrl and originUrl all point to the uploaded URL; localUrl
                        // still keeps the local path.
                        file.filePath = fileResult.mediaURL
                        file.fileUrl = fileResult.mediaURL
                        file.contentType = contentType
                        file.fileSize = fileResult.fileSize.toInt()
                        val content =
                            FileMessageContent(file)
                        content.originUrl = fileResult.mediaURL
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        Log.d("消息重发-重发文件：", "上传失败3")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    if (null != fileResult && fileResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    Log.d("消息重发-重发文件：", "上传失败1")
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val mediaPublishParam = UGCPublishTypeDef.MediaPublishParam()
        mediaPublishParam.mediaPath = pathStr
        try {
            val publishCode = publish.publishMedia(
                mediaPublishParam,
                SpUtil.getAccessToken(), 1
            )
            LogMessage.log_UploadFileMsg("文件--重发-publishCode：：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该文件消息状态修改为发送失败状态。
                Log.d("消息重发-重发文件：", "上传失败2")
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Resends a voice message. fileNo and duration are read from the original body and carried
     * into the rebuilt content, so the duration survives the resend.
     */
    private fun anewUploadAudio(message: Message, iView: Activity) {
        val bean = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Log.d("消息重发-重发语音1：", "cjson：${Gson().toJson(bean)}")
        Log.d("消息重发-重发语音2：", "message.content.msgBody：${message.content.msgBody}")
        val fileNo = bean.fileNo
        val dur = bean.dur

        var pathStr = ""
        // localUrl takes precedence over fileId, since fileId may already be a remote URL that can
        // be resent directly.
        if (!TextUtils.isEmpty(bean.localUrl)) {
            pathStr = bean.localUrl
        } else if (!TextUtils.isEmpty(bean.fileId)) {
            pathStr = bean.fileId
        }

        if (TextUtils.isEmpty(pathStr)) {
            iView.runOnUiThread(Runnable {
                ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0064))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }

        Log.d("消息重发-语音：", "pathStr-：${pathStr}")
        if (DataUtil.isHttpUrlByStr(pathStr)) {
            Log.d("消息重发-语音：", "直接重发")
            sendMsg2(message, true, true)
            return
        }

        val existFile = FileUtils.exists(pathStr)
        if (!existFile) {
            iView.runOnUiThread(Runnable {
                ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0065))
            })
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
            return
        }
        Log.d("消息重发-重发语音3：", "pathStr：${pathStr}")

        val uploadMedia = UploadMedia()
        uploadMedia.localUrl = pathStr           //音频存储地址
        // Voice messages carry no thumbnail, so thumbUrl is always empty.
        uploadMedia.thumbUrl = ""                //该音频的音频图片
        uploadMedia.fileUrl = pathStr            //该音频的存储路径
        uploadMedia.fileNo = fileNo    //音频文件的唯一标识
        uploadMedia.duration = dur                  //音频的时长
        uploadMedia.contentType = "audio/*"         //该音频的格式


        val publish: IUGCPublish =
            UGCPublishFactory(iView, "independence_android").create(UGCPublishFactory.CSP.aws)
        publish.setListener(object :
            UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {}

            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {

                if (fileResult != null && fileResult.retCode == 0) {
                    try {
                        uploadMedia.fileUrl = fileResult.mediaURL //音频的存储路径
                        uploadMedia.contentType = "audio/*"
                        // toInt() truncates sizes over Int.MAX_VALUE bytes.
                        uploadMedia.fileSize = fileResult.fileSize.toInt()

                        val content = SoundMessageContent(uploadMedia)
                        // The duration is set again on the content after construction, from the
                        // value read out of the original body.
                        content.duration = dur
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: Exception) {
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        e.printStackTrace()
                    }
                } else {
                    if (null != fileResult && fileResult.retCode == -2) {
                        ToastUtil.newShow(
                            iView,
                            MainApp.getContext().getString(R.string.chat_0080)
                        );
                    }
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())

        val mediaPublishParam = UGCPublishTypeDef.MediaPublishParam()
        mediaPublishParam.mediaPath = pathStr
        // isVoice marks the upload as audio; the call below also omits the trailing argument 1
        // that the video and file uploads pass.
        mediaPublishParam.isVoice = true//是否为音频
        try {
            val publishCode = publish.publishMedia(mediaPublishParam, SpUtil.getAccessToken())
            LogMessage.log_UploadFileMsg("语音--重发-publishCode：：${publishCode}")
            if (publishCode != 0) {//如果publishCode不为0，请将该语音消息状态修改为发送失败状态。
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to sendMsg with true.
     */
    fun mergeSend2(message: Message) {
        sendMsg(message, true)
    }
}
