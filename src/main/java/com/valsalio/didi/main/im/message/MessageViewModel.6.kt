package com.valsalio.didi.main.im.message

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.core.net.toFile
import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.main.im.fragments.ConversationFragment
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Registers itself with ChatManager's receive, update, recall and update2 listener lists as soon
 * as it is built, so every instance gets message callbacks from then on.
 */
class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener,
    OnRecallMessageListener, OnMessageUpdateListener2 {
    private var messageLiveData: OnNewMessageListener? = null


    init {
        ChatManager.Instance().addReceiveMessageListener(this)
        ChatManager.Instance().addMessageUpdateListener(this)
        ChatManager.Instance().addRecallMessageListener(this)
        ChatManager.Instance().addMessageUpdateListener2(this)
    }

    // 上传视频
    private fun uploadVideo(currentConversation: Conversation, videoFile: File, iView: IView) {

        // Sends the whole video as one multipart "file" part. The server answers with a list that
        // holds the video and its first frame.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", videoFile.name, RequestBody.create(
                    MediaType.parse("video/*"), videoFile
                )
            )
            .build()

        val service = create(ChatService::class.java)
        val addSubscribe = service.uploadImVideo(body)
        addSubscribe(addSubscribe, object : BaseObserver<List<UploadMedia>>(iView) {
            override fun onSuccess(data: List<UploadMedia>?) {
                data?.let {
                    val mediaBean = MediaMsgBean()
                    for (item in data) {
                        // An item with fileType "4" fills the video fields. Any other item becomes
                        // the first frame, so if several non-"4" items come back, the last one
                        // wins.
                        if (item.fileType == "4") {
                            mediaBean.fileId = item.fileUrl
                            mediaBean.fsize = item.fileSize
                            mediaBean.format = item.contentType
                        } else {
                            val firstFrameBean = MediaMsgBean.FirstFrameBean()
                            firstFrameBean.format = item.contentType
                            firstFrameBean.fsize = item.fileSize
                            firstFrameBean.mediaCondenseId = item.fileUrl
                            firstFrameBean.mediaId = item.fileUrl
                            firstFrameBean.width = item.fileWidth
                            firstFrameBean.height = item.fileHeight
                            mediaBean.firstFrame = firstFrameBean
                        }
                    }
                    // Keeps the local path so the sent message can still point at the file on this
                    // device.
                    mediaBean.localUrl = videoFile.path

                    val content = VideoMessageContent(mediaBean)
                    sendMsg(currentConversation, content)
                }
            }
        })
    }

    // 上传视频
    private fun uploadVideo2(currentConversation: Conversation, file: File, iView: Activity) {
        // Builds the message locally and shows it before uploading, so the user sees it as Sending
        // while the upload runs.
        val pathStr = file.path
        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = currentConversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        // Without a stored user id there is no sender, so nothing is shown or uploaded.
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        } else {
            message.senderId = SpUtil.getUserId().toLong()
        }

        val mediaBean = MediaMsgBean()
        mediaBean.localUrl = file.path
        // Until the upload finishes, fileId and mediaId hold the local path.
        mediaBean.fileId = file.path
        mediaBean.mediaId = file.path
        val content = VideoMessageContent(mediaBean)
        message.content = content

        // The list gets a parsed copy of the message. Later status changes go through
        // postMessageUpdate instead.
        messageLiveData?.onNewMessage(UiMessage(Message.parseData(message)))
        // The first call uses (false, false). Success later uses (true, true) and every failure
        // path uses (false, true).
        sendMsg2(message, false, false)

        Log.d("发送视频新---", "pathStr:$pathStr")
        val factory = UGCPublishFactory(iView, "independence_android")
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IVideoPublishListener {

            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            // Every outcome is logged first: result present with or without descMsg, or result
            // null. Only retCode 0 counts as success.
            override fun onPublishComplete(videoResult: UGCPublishTypeDef.PublishResult?) {
                if (videoResult != null) {
                    if (!TextUtils.isEmpty(videoResult.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传视频文件:retCode" + videoResult.retCode + "|descMsg:" + videoResult.descMsg)
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传视频文件:retCode" + videoResult.retCode + "|descMsg is null")
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传视频文件SDK error：videoResult is null")
                }
                if (videoResult != null && videoResult.retCode == 0) {
                    try {
                        mediaBean.run {
                            fileId = videoResult.videoURL
                            // The Long file size is narrowed to Int. For example, 3000000000 bytes
                            // does not fit in Int and will not keep its value.
                            fsize = videoResult.fileSize.toInt()
                            format = "video/*"
                        }
                        val firstFrameBean = MediaMsgBean.FirstFrameBean()
                        firstFrameBean.format = "image/jpeg"
                        firstFrameBean.mediaCondenseId = videoResult.coverURL
                        firstFrameBean.mediaId = videoResult.coverURL
                        // The cover size comes from the upload result, and its format is always
                        // set to "image/jpeg".
                        firstFrameBean.width = videoResult.width
                        firstFrameBean.height = videoResult.height
                        mediaBean.firstFrame = firstFrameBean
                        mediaBean.localUrl = file.path
                        val content = VideoMessageContent(mediaBean)
                        message.content = content
                        sendMsg2(message, true, true)
                    } catch (e: java.lang.Exception) {

                        Log.d("发送视频新---", "上传失败:没有网络1")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        //把消息改为发送失败
                        sendMsg2(message, false, true)

                        LogMessage.log_ExceptionMsg(e, "")
                        e.printStackTrace()
                    }
                } else {
                    Log.d("发送视频新---", "上传失败:没有网络2")
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        // The server URL and listener must be set before publishVideo is called, because the
        // result only arrives through the listener.
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.VideoPublishParam()
        param.videoPath = pathStr
        try {
            val publishCode = publish.publishVideo(param, SpUtil.getAccessToken(), 1)
            LogMessage.log_UploadFileMsg("publishCode：$publishCode")
            // A nonzero code means the upload did not start. The message is marked failed here,
            // because onPublishComplete is not relied on in that case.
            if (publishCode != 0) {

                Log.d("发送视频新---", "上传失败:没有网络3")
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "")
        }
    }

    private fun uploadFile(currentConversation: Conversation, file: File, iView: IView) {

        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file", file.name, RequestBody.create(
                    MediaType.parse("*/*"), file
                )
            )
            .build()

        val service = create(ChatService::class.java)
        val addSubscribe = service.uploadImFile(body)
        addSubscribe(addSubscribe, object : BaseObserver<UploadMedia>(iView) {
            override fun onSuccess(data: UploadMedia?) {
                data?.let {
                    val mediaBean = it
                    mediaBean.localUrl = file.path

                    val content = FileMessageContent(mediaBean)
                    sendMsg(currentConversation, content)
                }
            }
        })
    }

    fun uriToFileName(uri: Uri, context: Context): String {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.toFile().name
            ContentResolver.SCHEME_CONTENT -> {
                // A null cursor means the resolver could not answer, so the timestamp name is
                // used.
                val cursor = context.contentResolver.query(uri, null, null, null, null, null) ?: return System.currentTimeMillis()
                    .toString() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
                cursor.moveToFirst()
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                cursor.close()
                // A row with no DISPLAY_NAME also falls back to the timestamp name.
                displayName ?: System.currentTimeMillis()
                    .toString() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
            }
            else -> System.currentTimeMillis().toString() + "." + MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(context.contentResolver.getType(uri))
        }
    }

    /**
     *
     * @param uri 如果获取不到文件名，传入参数uri获取文件名
     */
    private fun uploadFile2(
        currentConversation: Conversation,
        file: File,
        iview: Activity,
        fileSize: Double,
        isMsgFile: Boolean, uri: String
    ) {

        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = currentConversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        if (TextUtils.isEmpty(SpUtil.getUserId())) {
            return
        } else {
            message.senderId = SpUtil.getUserId().toLong()
        }
        var fileName = ""
        // For a message file, the uri argument already holds the file name.
        if (isMsgFile) {
            fileName = uri
        } else {
            // On Android 11 (R) and later the name comes from the content uri. Earlier versions
            // take it from the file path.
            fileName =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uriToFileName(Uri.parse(uri), MainApp.getContext())
            } else {
                DataUtil.getFileName(file.path)
            }
        }
        // The suffix comes from the chosen name, not from the local path, and is stored as
        // contentType.
        val suffix = DataUtil.getFileSuffix(fileName)
        val mediaBean = UploadMedia()
        mediaBean.localUrl = file.path
        // Empty or null names are stored as "" so fileName is never null.
        if (!TextUtils.isEmpty(fileName)) {
            mediaBean.fileName = fileName
        } else {
            mediaBean.fileName = ""
        }

        // The size arrives as a Double and is cut to Int, so 1536.9 becomes 1536.
        mediaBean.fileSize = fileSize.toInt()
        // The current time in milliseconds serves as the file number.
        mediaBean.fileNo = System.currentTimeMillis().toString()
        // Until the upload finishes, fileUrl and remoteUrl hold the local path. On success they
        // are replaced with mediaURL.
        mediaBean.fileUrl = file.path
        mediaBean.contentType = suffix
        val content = FileMessageContent(mediaBean)
        content.remoteUrl = file.path
        message.content = content

        messageLiveData?.onNewMessage(UiMessage(Message.parseData(message)))
        sendMsg2(message, false, false)


        val factory = UGCPublishFactory(iview, "independence_android")
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IMediaPublishListener {

            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            // Logs the same three outcomes as the video upload. Only retCode 0 updates the content
            // with the remote URL.
            override fun onMediaPublishComplete(fileResult: UGCPublishTypeDef.MediaPublishResult?) {
                Log.d("消息重发-新发文件：",  "retCode-：" + fileResult?.retCode)
                if (fileResult != null) {
                    if (!TextUtils.isEmpty(fileResult.descMsg)) {
                        LogMessage.log_UploadFileMsg("发送消息上传文件：retCode：" + fileResult.retCode + " | fileName:" + fileName + "|descMsg:" + fileResult.descMsg)
                    } else {
                        LogMessage.log_UploadFileMsg("发送消息上传文件：retCode：" + fileResult.retCode + " | fileName:" + fileName + "|descMsg is null")
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传文件SDK error：fileResult is null")
                }
                if (fileResult != null && fileResult.retCode == 0) {
                    try {
                        Log.d("消息重发-新发文件：", "mediaURL-：" + fileResult.mediaURL)
                        mediaBean.filePath = fileResult.mediaURL
                        mediaBean.fileUrl = fileResult.mediaURL
                        mediaBean.contentType = suffix
                        // The server-reported size replaces the local size, narrowed from Long to
                        // Int.
                        mediaBean.fileSize = fileResult.fileSize.toInt()
                        val content = FileMessageContent(mediaBean)
                        content.remoteUrl = fileResult.mediaURL
                        message.content = content

                        //发消息
                        sendMsg2(message, true, true)
                    } catch (e: java.lang.Exception) {
                        Log.d("消息重发-新发文件：",  "上传失败")
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                        LogMessage.log_ExceptionMsg(e, "")
                        e.printStackTrace()
                    }
                } else {
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.MediaPublishParam()
        param.mediaPath = file.path
        try {
            val publishCode = publish.publishMedia(param, SpUtil.getAccessToken(), 1)
            // A nonzero publish code marks the message failed right away, before the code is
            // logged.
            if (publishCode != 0) {
                message.status = MessageStatus.Send_Failure
                postMessageUpdate(UiMessage(message))
                sendMsg2(message, false, true)
            }
            LogMessage.log_UploadFileMsg("publishCode：$publishCode")

        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "")
        }
    }

    /**
     * Skips null wrappers and wrappers without a message. The update is posted through UIUtils and
     * LiveData.postValue, so it can be called from upload callback threads.
     */
    private fun postMessageUpdate(message: UiMessage?) {
        if (message?.message == null) {
            return
        }

        UIUtils.postTaskSafely(Runnable { messageUpdateLiveData.postValue(message) })
    }
    private var messageUpdateLiveData: MutableLiveData<UiMessage> = MutableLiveData()

    private var messageRemovedLiveData: MutableLiveData<UiMessage> = MutableLiveData()

    fun messageUpdateLiveData(): MutableLiveData<UiMessage> {
        return messageUpdateLiveData
    }
    fun messageRemovedLiveData(): MutableLiveData<UiMessage> {
        return messageRemovedLiveData
    }
    /**
     * The UI is told about the removal before any local delete, and it is told even when message
     * is null. The code after the delete branches dereferences message with !!, so a null message
     * fails there.
     */
    fun deleteMessage(message: Message?) {
        messageRemovedLiveData.value = UiMessage(message)
        //本地数据删除

        if (message != null && message.status == MessageStatus.Send_Failure && StringUtil.isNotEmptyOrNull(message.msgUuid)) {
            ChatManager.Instance().deleteMessageByReqId(message, 1)
        } else if (message?.response != null) {
            // A message with a response reqId is deleted by reqId with flag 0. Otherwise the whole
            // message is passed to deleteMessage.
            if (StringUtil.isNotEmptyOrNull(message.response.reqId)) {
                ChatManager.Instance().deleteMessageByReqId(message, 0)
            } else {
                ChatManager.Instance().deleteMessage(message)
            }
        } else {
            ChatManager.Instance().deleteMessage(message)
        }
        //将最新消息更新
        val messageUpdate = ChatHistoryTable.getInstance(MainApp.getContext()).findLastestMessage(
            message!!.conversation.type,
            message.conversation.targetId
        )
        // If no message is left, or the newest one has no usable response, the last message is
        // cleared to "" with sender 0.
        if (messageUpdate==null){
            LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                message.conversation.targetId, "", 0
            )
        }else if (messageUpdate.response != null){
            // targetId is turned into a String before the empty check, so this branch depends on
            // how toString renders it.
            if(!TextUtils.isEmpty(messageUpdate.response.targetId.toString())){
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                    messageUpdate.response.targetId, Gson().toJson(messageUpdate.response), messageUpdate.response.fromId
                )
            }else{
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                    message.conversation.targetId, "", 0
                )
            }
        }else{
            LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                message.conversation.targetId, "", 0
            )
        }
        // A null receive call tells listeners to refresh after the delete.
        ChatManager.Instance().onReceiveMessage(null, false)
    }

    /**
     * 发送消息已读
     */
    fun sendMessageRead(currentConversation: Conversation) {
        // Read receipts are sent only in single chats.
        if (currentConversation!!.type != Conversation.ConversationType.Single) return
        // Selects received messages that are still in Sent status. For example, with Receive = 1
        // and Sent = 2, the filter reads "msg_direction=1 and  msg_status=2".
        val label = ("msg_direction=" + MessageDirection.Receive.value()
                + " and "
                + " msg_status=" + MessageStatus.Sent.value())
        // Local rows are marked READ_RECEIPT before the read message is sent.
        ChatHistoryTable.getInstance(MainApp.getContext()).updateMsgStatus(
            currentConversation.targetId,
            label, MessageStatus.READ_RECEIPT
        )

        // The third argument is false here, unlike ordinary sends.
        sendMsg(currentConversation, MessageReadContent(), false)
    }
    companion object {

        /**
         * Finds the view model of the open ConversationActivity's fragment. Returns null when that
         * activity is not tracked or has no fragment.
         */
        fun getConversationMessageViewModel(): MessageViewModel? {
            val instance: ActivityUtil = ActivityUtil.getInstance()
            val conversationActivity: Activity? = instance.getActivity(ConversationActivity::class.java)
            return if (conversationActivity is ConversationActivity) {
                val fragment: ConversationFragment? =
                    conversationActivity.getConversationFragment()
                if (fragment != null) {
                    fragment.getMessageViewModel()
                } else null
            } else null
        }
    }
}
