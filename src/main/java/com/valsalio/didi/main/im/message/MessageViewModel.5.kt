package com.valsalio.didi.main.im.message

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import com.valsalio.didi.R
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.audio.AudioPlayManager
import com.valsalio.didi.main.im.audio.IAudioPlayListener
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.main.im.media.DownloadManager
import com.valsalio.didi.main.im.viewholder.FileMessageContentViewHolder
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.SpUtil
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener, OnMessageUpdateListener2 {

    var messageLiveData: OnNewMessageListener? = null
    //新的回调接口
    var messageLiveData2: OnNewMessageListener? = null
    var newMessagesListener: OnNewMessagesListener? = null
    private var toPlayAudioMessage: Message? = null
    private var lastAudioImg: ImageView? = null
    private var audioMessageVipType = 0
    private val AUDUO_TAG = MessageViewModel::class.java.simpleName

    override fun onWiFiConnected() {
    }

    override fun onConnected() {
        if (newMessagesListener != null) {
            newMessagesListener!!.newMessages(null, true)
        }
    }

    override fun onSyncMessage(messages: List<Message>) {
        if (newMessagesListener != null) {
            newMessagesListener!!.newMessages(MessageHandler.parseData(messages), true)
        }
    }

    override fun onLiveSyncMessage(messages: List<Message>) {
        if (newMessagesListener != null) {
            newMessagesListener!!.newMessages(MessageHandler.parseData(messages), true)
        }


    }

    override fun onMessageRead2(conversation: Conversation?) {
        if (newMessagesListener != null) {
            newMessagesListener!!.onRead(conversation)
        }

    }

    override fun onReceiveMessage(messages: ArrayList<UiMessage>) {
        messageLiveData?.onNewMessage(messages)
    }

    override fun onUpdateMessage(message: Message) {
        val uiMessage = UiMessage(message)
        postMessageUpdate(uiMessage)

        // Once a sent message leaves the Sending state, a local copy with sendContentType 8 is
        // deleted, whether the send succeeded or failed.
        if (message.direction == MessageDirection.Send && message.status != MessageStatus.Sending) {
            val content = message.content as MessageContent
            if (content.sendContentType == 8) {
                val f = mediaMessageContentFile(uiMessage)
                f?.run {
                    if (f.exists()) f.delete()
                }
            }
        }
    }

    private fun postMessageUpdate(message: UiMessage) {
        if (messageLiveData != null)
            messageLiveData?.onNewMessage(ArrayList<UiMessage>().apply { add(message) })
    }

    override fun onRetryDecrypt(retryDecrypt: String?) {

    }

    fun downloadMediaMM(msgBean: MediaMsgBean, targetFile: File, context: Context) {
        if (TextUtils.isEmpty(msgBean.fileId)) {
            return
        }
        Log.d("合并转发文件下载:", "targetFile.path:" + targetFile.path)
        val uGCPublishFactory = UGCPublishFactory(MainApp.context, "independence_android")
        val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
        uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())

        uGCPublish.OssFileDownLoad(
            msgBean.fileId,
            "" + targetFile.parent + "/" + targetFile.name
        )

        android.util.Log.d(
            "IFileDownLoadListener",
            "${msgBean.fileId}   ${targetFile.parent}   ${targetFile.name}"
        )
        uGCPublish.setListener(object : UGCPublishTypeDef.IFileDownLoadListener {
            override fun onDownLoadProgress(writeBytes: Long, totalBytes: Long) {
                Log.d(
                    "IFileDownLoadListener",
                    "" + writeBytes + "---" + totalBytes
                )
            }

            override fun onDownLoadComplete(fileResult: UGCPublishTypeDef.IFileDownLoadResult) {
                android.util.Log.d(
                    "IFileDownLoadListener",
                    "" + fileResult.loadfile
                )
            }
        })
    }


    fun downloadMedia(message: UiMessage, targetFile: File, type: Int) {
        downloadMedia(message, targetFile, type, null)
    }

    fun downloadMedia(
        message: UiMessage,
        targetFile: File,
        type: Int,
        listener: DownloadManager.OnDownloadListener?
    ) {
        val mediaMessageContent = message.message.content as? MediaMessageContent ?: return
        if (TextUtils.isEmpty(mediaMessageContent.remoteUrl)) {
            return
        }

        // Guards against starting a second transfer for the same bubble; the flag is cleared only
        // in the completion or failure callbacks below, so a transfer that never calls back leaves
        // the message stuck as downloading.
        if (message.isDownloading) {
            return
        }

        // The update is posted before the transfer starts so the view can show the in-progress
        // state at once.
        message.isDownloading = true
        postMessageUpdate(message)
        // Content of type 9 is fetched through DownloadManager into a temporary file
        if (mediaMessageContent.type != 9) {
            val uGCPublishFactory = UGCPublishFactory(MainApp.context, "independence_android")
            val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
            uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())

            // The download is started before setListener is called, so a transfer that reports
            // back before the listener is attached would not reach these callbacks.
            uGCPublish.OssFileDownLoad(
                mediaMessageContent.remoteUrl,
                "" + targetFile.parent + "/" + targetFile.name
            )

            android.util.Log.d(
                "IFileDownLoadListener",
                "${mediaMessageContent.remoteUrl}   ${targetFile.parent}   ${targetFile.name}"
            )
            uGCPublish.setListener(object : UGCPublishTypeDef.IFileDownLoadListener {

                override fun onDownLoadProgress(writeBytes: Long, totalBytes: Long) {
                    android.util.Log.d(
                        "IFileDownLoadListener",
                        "" + writeBytes + "---" + totalBytes
                    )

                    // Integer percent of bytes written; the product is taken in Long before
                    // dividing, so large files do not overflow. A totalBytes of 0 makes the
                    // division throw.
                    message.progress = (writeBytes * 100 / totalBytes).toInt()
                }

                override fun onDownLoadComplete(fileResult: UGCPublishTypeDef.IFileDownLoadResult) {
                    android.util.Log.d(
                        "IFileDownLoadListener",
                        "" + fileResult.loadfile
                    )
                    // Every path through this callback clears isDownloading and posts an update;
                    // progress ends at 100 on success and resets to 0 on failure.
                    message.isDownloading = false
                    if (0 == fileResult.retCode) {
                        message.progress = 100

                        message.isDownloading = false
                        message.progress = 100
                        postMessageUpdate(message)
                    } else {
                        message.isDownloading = false
                        message.progress = 0
                        postMessageUpdate(message)
                        android.util.Log.e(
                            FileMessageContentViewHolder::class.java.simpleName,
                            "download failed: ${message.message.messageId}"
                        )
                    }
                }
            })
        }else {
            DownloadManager.get().download(mediaMessageContent.remoteUrl, targetFile.parent, "${targetFile.name}.tmp",  object : DownloadManager.OnDownloadListener {
                override fun onSuccess(tmpFile: File) {
                    // The body is written under a ".tmp" name and only renamed on success, so a
                    // half-written download never sits at the target path that callers check with
                    // exists().
                    tmpFile.renameTo(targetFile)
                    message.isDownloading = false
                    message.progress = 100
                    postMessageUpdate(message)
                }

                // Progress is stored without posting an update; the view picks it up on the next
                // posted update.
                override fun onProgress(progress: Int) {
                    message.progress = progress
                }

                override fun onFail() {
                    message.isDownloading = false
                    message.progress = 0
                    postMessageUpdate(message)
                    android.util.Log.e(FileMessageContentViewHolder::class.java.simpleName, "download failed: ${message.message.messageId}")
                }
            })
        }
    }

    /**
     * Does nothing if no message is playing. Otherwise it clears the running animation and resets
     * the static background chosen by direction, VIP type and, for received messages, the theme,
     * then stops the player.
     */
    fun stopPlay() {
        if (toPlayAudioMessage != null) {
            lastAudioImg?.let {
                if (it != null) {
                    it.background = null
                }
            }
            if (toPlayAudioMessage?.direction == MessageDirection.Send) {
                if (audioMessageVipType == 1) {
                    lastAudioImg?.let{
                            if (it != null) {
                                it.setBackgroundResource(R.drawable.audio_animation_vip_list)
                            }
                    }
                } else {
                    lastAudioImg?.let{
                        if (it != null) {
                            lastAudioImg?.setBackgroundResource(R.drawable.audio_animation_right_list_white)
                        }
                    }
                }
            } else {
                if (audioMessageVipType == 1) {
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_vip_list)
                        }
                    }
                } else if (SpUtil.getTheme()){
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_right_list)
                        }
                    }
                }else{
                    lastAudioImg?.let{
                        if (it != null) {
                            it.setBackgroundResource(R.drawable.audio_animation_left_list)
                        }
                    }

                }
            }

            AudioPlayManager.getInstance().stopPlay()
            toPlayAudioMessage = null
        }
    }

    fun isPlaying(): Boolean {
        return toPlayAudioMessage != null
    }

    fun isThisMessagePlaying(message: UiMessage?): Boolean {
        // Compares with the held Message, not the UiMessage wrapper; a null argument gives false.
        return toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message?.message)
    }

    fun playAudioMessage(message: UiMessage?) {
        if (message == null || message.message.content !is SoundMessageContent) {
            return
        }

        // Tapping the message that is already playing stops playback and clears the current
        // message, so the same call toggles play and stop.
        if (toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message.message)) {
            AudioPlayManager.getInstance().stopPlay()
            toPlayAudioMessage = null
            return
        }
        toPlayAudioMessage = message.message


        // A received voice message is marked Played both in memory and through ChatManager before
        // the file is checked, so it counts as played even if the file is missing.
        if (message.message.direction == MessageDirection.Receive && message.message.status != MessageStatus.Played) {
            message.message.status = MessageStatus.Played
            ChatManager.Instance().setMediaMessagePlayed(message.message.messageId)
        }

        mediaMessageContentFile(message)?.run {
            if (this.exists()) {
                playAudio(message, this)
            } else {
                Log.e("ConversationViewHolder", "audio not exist")
            }
        }
    }

    /**
     * Same toggle as the overload above, but it also records the image and VIP type that stopPlay
     * uses later to restore the bubble background.
     */
    fun playAudioMessage(message: UiMessage?, ivAudio: ImageView, vipType: Int) {
        if (message == null || message.message.content !is SoundMessageContent) {
            Logger.d(AUDUO_TAG, "非当前语音消息")
            return
        }

        if (toPlayAudioMessage != null && toPlayAudioMessage != null && toPlayAudioMessage!!.equals(message.message)) {
            AudioPlayManager.getInstance().stopPlay()
            Logger.d(AUDUO_TAG, "AudioPlayManager.getInstance().stopPlay()")
            toPlayAudioMessage = null
            return
        }
        audioMessageVipType = vipType
        toPlayAudioMessage = message.message
        lastAudioImg = ivAudio

        if (message.message.direction == MessageDirection.Receive && message.message.status != MessageStatus.Played) {
            message.message.status = MessageStatus.Played
            Logger.d(AUDUO_TAG, "setMediaMessagePlayed")
            ChatManager.Instance().setMediaMessagePlayed(message.message.messageId)
        }

        mediaMessageContentFile(message)?.run {
            if (this.exists()) {
                Logger.d(AUDUO_TAG, "playAudio")
                playAudio(message, this)
            } else {
                Log.e("ConversationViewHolder", "audio not exist")
            }
        }
    }

    private fun playAudio(uiMessage: UiMessage, file: File) {
        val uri = Uri.fromFile(file)
        AudioPlayManager.getInstance().startPlay(MainApp.context, uri, object : IAudioPlayListener {
            override fun onStart(uri1: Uri) {
                // The player is shared, so events are filtered by Uri; callbacks for a file that
                // started later are ignored here.
                if (uri == uri1) {
                    uiMessage.isPlaying = true
                    postMessageUpdate(uiMessage)
                    Logger.d(AUDUO_TAG, "postMessageUpdate")
                }
            }

            override fun onStop(uri1: Uri) {
                if (uri == uri1) {
                    Logger.d(AUDUO_TAG, "onStop")
                    uiMessage.isPlaying = false
                    toPlayAudioMessage = null
                    var message:Message? = null
                    // A message without a server id (0 or less) is looked up by the response
                    // reqId, or by msgUuid when there is no response yet; otherwise it is looked
                    // up by messageId. The stored content then replaces the in-memory content
                    // before the update is posted.
                    message = if (uiMessage.message.messageId <= 0) {
                        ChatHistoryTable.getInstance(MainApp.context).findMessageByReqId(uiMessage.message.conversation.targetId, if (uiMessage.message.response != null) uiMessage.message.response.reqId else (uiMessage.message.msgUuid) )
                    } else {
                        ChatHistoryTable.getInstance( MainApp.context).findMessage(uiMessage.message.conversation.targetId, uiMessage.message.messageId )
                    }
                    if (message != null) {
                        uiMessage.message.content = message.content
                        postMessageUpdate(uiMessage)
                    }
                }
                }
            override fun onComplete(uri1: Uri) {
                if (uri == uri1) {
                    Logger.d(AUDUO_TAG, "onComplete")
                    uiMessage.isPlaying = false
                    toPlayAudioMessage = null
                    var message: Message? = null

                    message = if (uiMessage.message.messageId <= 0) {
                        ChatHistoryTable.getInstance(MainApp.context).findMessageByReqId(uiMessage.message.conversation.targetId, if (uiMessage.message.response != null) uiMessage.message.response.reqId else (uiMessage.message.msgUuid))
                    } else {
                        ChatHistoryTable.getInstance(MainApp.context).findMessage(uiMessage.message.conversation.targetId, uiMessage.message.messageId)
                    }

                    if (message != null) {
                        uiMessage.message.content = message.content
                        postMessageUpdate(uiMessage)
                    }
                }
            }
            })
    }

    fun sendAudioFile(conversation: Conversation, audioPath: Uri?, duration: Int, iView: Activity) {
        if (audioPath != null) {
            // A Uri without a path becomes File(""), which fails the exists() check, so nothing is
            // sent.
            val file = File(audioPath.path ?: "")
            if (file.exists() && file.length() != 0L) {
                uploadAudio2(conversation, file, duration,iView)
            } else {
                Log.e("ConversationViewModel", "send audio file fail")
            }
        }
    }

    fun sendVideoMsg(conversation: Conversation, videoFile: File,iView: Activity){
        uploadVideo2(conversation,videoFile,iView)
    }

    private fun uploadAudio(conversation: Conversation, audioFile: File, duration: Int, iView: IView) {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", audioFile.name, RequestBody.create(MediaType.parse("audio/*"), audioFile))
                .build()
        val chatService = create(ChatService::class.java)
        addSubscribe(chatService.uploadImVoice(requestBody), object : BaseObserver<UploadMedia>(iView) {
            override fun onSuccess(t: UploadMedia?) {
                t?.run {
                    this.duration = duration
                    this.localUrl = audioFile.path

                    val soundMessageContent = SoundMessageContent(t)
                    soundMessageContent.duration = duration
                    sendMsg(conversation, soundMessageContent)
                }
            }
        })
    }

    /**
     * The message is shown at once in the Sending state using the local file path as remoteUrl. It
     * is sent again with the server URL after the upload, or marked Send_Failure if the upload
     * fails or returns a non-zero code.
     */
    private fun uploadAudio2(conversation: Conversation, file: File, duration: Int, iView: Activity) {
        val message = Message()
        // msgUuid is set before the first send, so later sends of the same Message are tied to the
        // same local record.
        message.msgUuid = message.uuid

        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        //为防止崩溃
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId =SpUtil.getUserId().toLong()

        var media = UploadMedia()
        media.localUrl = file.path
        media.thumbUrl = ""
        // The current time in milliseconds serves as a local file number until the upload result
        // is known.
        media.fileNo = System.currentTimeMillis().toString()
        media.duration = duration
        media.contentType = "audio/*"

        var soundMessageContent = SoundMessageContent(media)
        soundMessageContent.duration = duration
        soundMessageContent.remoteUrl = file.path
        message.content = soundMessageContent

        if (messageLiveData != null) {
            messageLiveData?.onNewMessage(UiMessage(Message.parseData(message)))
        }

        sendMsg2(message, false, false)

        android.util.Log.d(
            "语音消息",
            "file.path：${file.path}"
        )
        android.util.Log.d(
            "语音消息：",
            "开始上传语音"
        )

        val uGCPublishFactory = UGCPublishFactory(iView, "independence_android")
        val uGCPublish = uGCPublishFactory.create(UGCPublishFactory.CSP.aws)
        uGCPublish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            override fun onMediaPublishComplete(result: UGCPublishTypeDef.MediaPublishResult?) {
                android.util.Log.d(
                    "语音消息：",
                    "retCode-：${result?.retCode}"
                )
                if (result != null) {
                    if (!TextUtils.isEmpty(result.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传音频文件：retCode：${result!!.retCode}|descMsg:${result!!.descMsg}"
                        )
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传音频文件：retCode：${result!!.retCode}|descMsg is null"
                        )
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传音频文件SDK error：fileResult is null")
                }

                if (result != null && 0 == result.retCode) {
                    try {
                        media.fileUrl = result.mediaURL
                        media.contentType = "audio/*"
                        media.fileSize = result.fileSize.toInt()

                        var soundMessageContent = SoundMessageContent(media)
                        soundMessageContent.duration = duration

                        message.content = soundMessageContent

                        // Only after a successful upload is the content rebuilt from the server
                        // URL and size; an exception here still marks the message as failed.
                        sendMsg2(message, true, true)
                    }catch (e:Exception){
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        LogMessage.log_ExceptionMsg(e,"")
                        e.printStackTrace()
                    }
                }else {
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }

            }
        })
        uGCPublish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val params = UGCPublishTypeDef.MediaPublishParam()
        params.mediaPath = file.path
        params.isVoice = true
        try {
            val publishCode = uGCPublish.publishMedia(params, SpUtil.getAccessToken())
            LogMessage.log_UploadFileMsg("publishCode：${publishCode}")
            // A non-zero code means the upload never started and the completion callback is not
            // relied on, so failure is reported here. A ClientException is only logged and leaves
            // the message in Sending.
            if (publishCode != 0) {
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e,"")
        }

    }


    fun sendMsgEvaluat(
        friends: Conversation?,
        uploadMedia: UploadMedia?
    ) {
    }

    @SuppressLint("CheckResult")
    override fun onMessageRecalled(messageId: Long, notify: String) {
        // The recall update runs on the io scheduler; the result is written back to history and
        // posted to the main listener. The chosen error text is not shown anywhere.
        Single.create<Message> {
            ChatManager.Instance().updateRecallMessage(messageId, notify)
        }.subscribeOn(Schedulers.io())
            .subscribe({ t ->
                var message = t
                if (message != null) {
                    ChatHistoryTable.getInstance(MainApp.context).insertOrReplace(message)
                    if (messageLiveData != null) {
                        messageLiveData!!.onNewMessage(UiMessage(Message.parseData(message)))
                    }
                }
            }, { throwable ->
                run {
                    val error: String
                    error = if (throwable is NotInitializedExecption) {
                        MainApp.context.getString(R.string.error_not_initialized)
                    } else {
                        MainApp.context.getString(R.string.error_not_connected)
                    }

                }
            })


    }


    override fun onUpdateMessage2(messages: Message?) {
        // The cast throws if a null is passed.
        var uiMessage:UiMessage = UiMessage(messages as Message)
        uiMessage.reset(uiMessage.message)

        if (messageLiveData2 != null) {
            messageLiveData2!!.onNewMessage(uiMessage)
        }
    }

    companion object {
        /**
         * Returns the view model of the conversation screen if it is open and its fragment exists,
         * otherwise null.
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            val conversationActivity = ActivityUtil.getInstance().getActivity(ConversationActivity::class.java)
            if(conversationActivity != null && conversationActivity is ConversationActivity) {
                val conversationFragment = conversationActivity.conversationFragment
                if(conversationFragment != null) {
                    return conversationFragment.messageViewModel
                }
            }
            return null
        }
    }
}
