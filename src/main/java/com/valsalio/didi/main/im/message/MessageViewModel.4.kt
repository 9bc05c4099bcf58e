package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bumptech.glide.Glide
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.config.Config
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.FileSizeUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException
import java.io.File
import java.util.Collections
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MessageViewModel : BaseViewModel(), OnReceiveMessageListener,
        OnRetryDecryptListener,   OnMessageUpdateListener,
        OnRecallMessageListener, OnMessageUpdateListener2 {

    var messageLiveData: OnNewMessageListener? = null

    fun handleReceiveMessageOnlySaveLastMessage1(data: MessageResponse?, targetType: Int, receiveMsg: Boolean,lastMsg: Boolean, isInsert: Boolean) {
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            // Its status is forced to Sent before saving, whatever state the server response
            // carried.
            LastMessageTable.getInstance(MainApp.getContext()).insertLast_list(data, isInsert);
            // Only messages flagged as received go to ChatManager; every message, sent or
            // received, is still passed to messageLiveData.
            if (data.isReceiveMsg()) {
                ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
            }
            messageLiveData?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

    fun handleReceiveMessageOnlySaveLastMessage_38(data: MessageResponse?, targetType: Int, receiveMsg: Boolean = true,  lastMsg: Boolean = false, isInsert: Boolean) {
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            LastMessageTable.getInstance(MainApp.getContext()).insertLast_list_38(data, isInsert);
            if (data.isReceiveMsg()) {
                ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
            }
            messageLiveData?.onNewMessage(UiMessage(Message.parseData(data)))
        }
    }

    // 已登录时保存最后一条消息并累加未读数，再通知新消息
    fun handleReceiveMessageOnlySaveLastMessage2(data: MessageResponse?, targetType: Int, receiveMsg: Boolean = true, lastMsg: Boolean = false, isInsert: Boolean, count: Int) {
        if (data != null) {
            data.messageStatus = MessageStatus.Sent
            data.isReceiveMsg = receiveMsg
            data.isLastMsg = lastMsg
            // Only while a user id is stored is the last message saved, its unread count increased
            // by count and listeners notified; otherwise the message is dropped without a trace.
            if(!StringUtil.isEmptyOrNull(SpUtil.getUserId())){
                LastMessageTable.getInstance(MainApp.getContext()).insertLast_list(data, isInsert);
                LastMessageTable.getInstance(MainApp.getContext()).updateUnreadCountByAdd(data.targetId, count)
                if (data.isReceiveMsg()) {
                    ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(data)), false)
                }
                messageLiveData?.onNewMessage(UiMessage(Message.parseData(data)))
            }
        }
    }

    /**
     * 使用socket推送消息后，不需要主动查询历史消息
     */
    @Deprecated("使用socket推送消息后，不需要主动查询历史消息")
    fun queryUserMsg(fromId: Long, targetId: Long, msgOrder: Long, sort: String) {
        addSubscribe(
                create(ChatService::class.java).queryUserMsg(fromId, targetId, msgOrder, sort),
                UserMsgObserver<List<MessageResponse?>?>(this, fromId, targetId)
        )
    }

    @Deprecated("不再需要主动从后台获取历史消息")
    fun queryGroupMsg(targetId: Long, msgOrder: Long, sort: String) {
        addSubscribe(
                create(ChatService::class.java).queryGroupMsg(targetId, msgOrder, sort),
                GroupMsgObserver<List<MessageResponse?>?>(this)
        )
    }

    fun sendTextMsg(conversation: Conversation, txtContent: TextMessageContent) {
        sendMsg(conversation, txtContent)
    }

    fun sendRedPacketMsg(conversation: Conversation, content: RedPacketMessageContent) {
        sendMsg(conversation, content)
    }

    /**
     * Only the thumbnail file is uploaded; imageFileSource is not used.
     */
    fun sendImgMsg(conversation: Conversation, imageFileThumb: File, imageFileSource: File, iView: IView) {
        uploadImg(conversation, imageFileThumb, iView)
    }
    fun sendImgMsg2(conversation: Conversation, imageFileThumb: String, iView: Activity) {
        uploadImg2(conversation, imageFileThumb, iView)
    }
    fun sendFileMsg(conversation: Conversation, file: File, iView: Activity, fileSize: Double, isMessageFile: Boolean, uriStr:String) {
        uploadFile2(conversation, file, iView, fileSize, isMessageFile, uriStr)
    }

    /**
     * mActivity and usersBean are accepted but not passed on to audioCall.
     */
    fun sendAudioCall(conversation: Conversation, mActivity: Activity?, fromType: Int, roomId: Int, time: Long, usersBean: MessageResponse.RefMsgBodyBean.UsersBean?) {
        audioCall(conversation, fromType, roomId, time)
    }

    fun sendMsg(conversation: Conversation, content: MessageContent, forward: Boolean = false, toAppShareImg: Boolean =false) {
        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = conversation
        message.content = content
        message.direction = MessageDirection.Send
        // A share to another app is marked Sent at once, so it never shows a sending state.
        message.status = if (toAppShareImg) MessageStatus.Sent else MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        // Without a stored user id nothing is sent and the caller is not told; the check comes
        // before the !! below, which would otherwise throw.
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId = SpUtil.getUserId()!!.toLong()
        sendMsg(message, forward, toAppShareImg)
    }

    /////////////////////// 上传图片Start ////////////////////////////////////////
    fun uploadImg(conversation: Conversation?, imageFileThumb: File, iView: IView) {
        val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("fileFlag", "true")
                .addFormDataPart("file", imageFileThumb.name, RequestBody.create(MediaType.parse("image/*"), imageFileThumb))
                .build()
        val service = create(ChatService::class.java)
        addSubscribe(
                service.uploadImPhoto(requestBody),
                object : BaseObserver<List<UploadMedia>?>(iView) {
                    override fun onSuccess(data: List<UploadMedia>?) {
                        if (data != null && data.isNotEmpty()) {
                            var thumbUrl = ""
                            var imageMedia: UploadMedia? = null
                            // The upload response may hold several entries: the one with fileType
                            // "2" is the thumbnail and gives its URL, and any other entry becomes
                            // the image. If there are several such entries, the last one wins.
                            for (uploadMedia in data) {
                                if (uploadMedia.fileType == "2") {
                                    thumbUrl = uploadMedia.fileUrl
                                } else {
                                    imageMedia = uploadMedia
                                }
                            }
                            // If no non-thumbnail entry came back, imageMedia stays null and the
                            // content is built from null.
                            imageMedia?.thumbUrl = thumbUrl
                            imageMedia?.localUrl = imageFileThumb.path
                            imageMedia?.mediaId = imageMedia?.fileUrl
                            val content = ImageMessageContent(imageMedia)
                            // With no conversation the content goes back to the view, which must
                            // then be an UploadImageView or the cast fails; otherwise it is sent
                            // as a chat message.
                            if (conversation == null) {
                                (iView as UploadImageView).loadSuccess(content)
                            } else {
                                sendMsg(conversation, content)
                            }
                        }
                    }
                }
        )
    }

    fun uploadImg2(conversation: Conversation?, mImagePath: String, iView: Activity) {
        // 判断文件是否存在
        if (!FileUtils.exists(mImagePath)) {
            iView.runOnUiThread(ImageMissingTask(iView))
            return
        }
        Logger.d("新发送图片->", "mImagePath:$mImagePath")
        val fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(mImagePath, 2)
        // A size of exactly 0.0 is treated as an empty file and stops the send; anything above
        // Constants.MAX_SIZE_IMAGE_10M is refused as too large. Both paths close the loading view
        // first.
        if (fileOrFilesSize == 0.0) {
            if (iView is UploadImageView) {
                iView.dismissLoading()
            }
            UIUtils.postTaskSafely(EmptyImageTask(iView))
            return
        } else if (fileOrFilesSize > Constants.MAX_SIZE_IMAGE_10M) {
            if (iView is UploadImageView) {
                iView.dismissLoading()
            }
            UIUtils.postTaskSafely(OversizeImageTask(iView))
            return
        }
        var isGif = mImagePath.endsWith(".gif")
        Logger.d("isGif", "isGif-->$isGif")
        val factory = UGCPublishFactory(iView, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)

        val uploadMedia = UploadMedia()
        uploadMedia.fileName = mImagePath
        uploadMedia.realFileName = mImagePath
        uploadMedia.localUrl = mImagePath
        uploadMedia.thumbUrl = mImagePath
        uploadMedia.fileUrl = mImagePath
        uploadMedia.filePath = mImagePath
        uploadMedia.contentType = "image/*"

        val message = Message()
        message.msgUuid = message.getUUID()
        message.conversation = conversation
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()

        // Without a stored user id the method returns quietly after the size checks, so no failure
        // message is shown and the loading state is left as it is.
        if(TextUtils.isEmpty(SpUtil.getUserId())){
            return
        }
        message.senderId = SpUtil.getUserId()!!.toLong()

        if (conversation == null) {
            // With no conversation the bubble uses a fixed 480x720 placeholder size instead of
            // measuring the bitmap; these values also decide the ORIGINAL_RESOLUTION branch below.
            uploadMedia.fileWidth = 480
            uploadMedia.fileHeight = 720

            var content: MessageContent? = ImageMessageContent(uploadMedia)
            message.content = content as ImageMessageContent
            (content as ImageMessageContent).imageHeight = 480
            (content as ImageMessageContent).imageHeight = 720

            messageLiveData?.onNewMessage(UiMessage(message))

            val publish = factory.create(UGCPublishFactory.CSP.aws)
            publish.setListener(ImagePublishListener(this, isGif, uploadMedia, mImagePath, conversation, iView, message))
            // 设置App的服务器地址
            publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
            val param = UGCPublishTypeDef.ImagePublishParam()
            // A GIF, or a size that Constants.isOriginal accepts, is uploaded at original
            // resolution and from then on is treated as a GIF, so ImagePublishListener receives
            // the updated flag.
            if (isGif || Constants.isOriginal(uploadMedia.fileWidth, uploadMedia.fileHeight)) {
                isGif = true
                param.resolutions = arrayOf(UGCPublishTypeDef.Resolution.ORIGINAL_RESOLUTION)
            } else {
                param.resolutions = arrayOf(Config.HIGH_RESOLUTION)
            }
            param.imagePath = mImagePath
            param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Meme

            try {
                val publishImage = publish.publishImage(param, SpUtil.getAccessToken(), 1)
                Log.d("消息重发-图片：", "发起图片上传-publishCode：$publishImage")
                LogMessage.log_UploadFileMsg("发起图片上传-publishCode：：$publishImage")
                // A nonzero publish code means the upload never started, so the message is shown
                // as Send_Failure and, with no conversation, passed to sendMsg2 at once rather
                // than waiting for a listener callback.
                if (publishImage != 0) {
                    Log.d("发送图片--", "失败1")
                    content = ImageMessageContent(uploadMedia)
                    message.content = content
                    message.status = MessageStatus.Send_Failure

                    // The status change is posted through UIUtils.postTaskSafely so the LiveData
                    // update is issued from a posted task rather than inline on the upload path.
                    UIUtils.postTaskSafely(Runnable { getMessageUpdateLiveData().postValue(UiMessage(message)) })

                    if(conversation == null){
                        sendMsg2(message, false, true);
                    }
                    if (iView is UploadImageView) {
                        iView.dismissLoading()
                    }
                }
            } catch (e: ClientException) {
                e.printStackTrace()
                LogMessage.log_ExceptionMsg(e, "")
            }
        }else{
            // With a conversation, the image is first decoded by Glide; GlideImageTarget continues
            // the upload from there, so nothing is published in this branch itself.
            Glide.with((iView as Activity))
                    .asBitmap()
                    .load(mImagePath)
                    .into(GlideImageTarget(this, uploadMedia,message,factory,isGif,mImagePath,conversation,iView))
        }
    }

    fun mediaMessageContentFileMM(msgBean: MediaMsgBean, type:Int): File? {
        Log.d("合并转发文件下载:","type:$type")
        var file: File? = null
        var urlStr = ""
        if (!TextUtils.isEmpty(msgBean.fileId)) {
            urlStr = msgBean.fileId
        }

        // The same segment rule applies here. If fname is null, the name becomes
        // "merge_file-null", since string templates print null.
        val fileName = "merge_file-${lastPathSegment(msgBean.fname)}"
        val fileDir = Config.FILE_SAVE_DIR
        if (!TextUtils.isEmpty(fileDir) && !TextUtils.isEmpty(fileName)) {
            file = File(fileDir, fileName)
        }
        return file
    }


    /**
     * Returns the file for a media message. A local path from the content wins, then localUrl from
     * the JSON body. Otherwise a path is built from the media type and msgUuid, creating the
     * folder if needed. Returns null for other types or for non-media content.
     */
    fun mediaMessageContentFile(message: UiMessage): File? {
        val file: File? = null
        var path=""
        var name=""
        val content: MessageContent? = message.message.content
        if(content is MediaMessageContent){

            // The message body is parsed again as MediaMsgBean only to read localUrl when the
            // content has no localPath.
            val msgBean = Gson().fromJson(message.message.content.msgBody, MediaMsgBean::class.java)
            val pathStr = if(!TextUtils.isEmpty(content.localPath)) {
                content.localPath
            } else if (!TextUtils.isEmpty(msgBean.localUrl)) {
                msgBean.localUrl
            }else{
                ""
            }

            Logger.d("播放文件：", "content.localPath---pathStr$pathStr")

            if(!TextUtils.isEmpty(pathStr)){
                return File(pathStr)
            }

            var mediaDir: String? = path
            if (content.mediaType != null) {
                when (content.mediaType) {
                    MessageContentMediaType.VOICE ->{
                        mediaDir = Config.AUDIO_SAVE_DIR
                        name = message.message.msgUuid + ".mp3"
                        InitFolder(mediaDir)
                    }
                    MessageContentMediaType.FILE ->{
                        // Only the last path segment of the name is kept, so a name with slashes
                        // cannot point outside FILE_SAVE_DIR. For example, msgUuid "u1" and name
                        // "a/b.pdf" give "u1-b.pdf".
                        name = message.message.msgUuid + "-"+ lastPathSegment((message.message.content as FileMessageContent).name)
                        mediaDir = Config.FILE_SAVE_DIR
                        InitFolder(mediaDir)
                    }
                    MessageContentMediaType.VIDEO ->
                    {
                        mediaDir = Config.VIDEO_SAVE_DIR
                        name = message.message.msgUuid + ".mp4"
                        InitFolder(mediaDir)
                    }
                    else -> {}
                }
            }


            if (!TextUtils.isEmpty(mediaDir) && !TextUtils.isEmpty(name)) {
                return File(mediaDir, name)
            }

        }


        return file
    }

    /**
     * Returns the text after the last '/', the whole string if there is none, and null for null.
     */
    private fun lastPathSegment(name: String?): String? {
        return name?.substringAfterLast('/')
    }

    /**
     * Creates the folder and any missing parents; the result of mkdirs is only logged, so a
     * failure does not stop the caller.
     */
    private fun InitFolder(m_capturePath: String) {
        val file = File(m_capturePath)
        if (!file.exists()) {
            Log.d("fdsafdafdas0", file.mkdirs().toString())
        }
    }


}
