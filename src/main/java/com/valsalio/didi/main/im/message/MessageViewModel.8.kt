package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseViewModel
import com.valsalio.didi.config.Config
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.ImageMessageGsonBean
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageContent
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

/**
 * Builds and resends chat messages for one conversation and passes updates to the UI through
 * messageLiveData. It also receives incoming messages, recall, retry-decrypt and update callbacks.
 */
class MessageViewModel : BaseViewModel(), OnReceiveMessageListener, OnRetryDecryptListener, OnMessageUpdateListener, OnRecallMessageListener, OnMessageUpdateListener2 {
    var messageLiveData: OnNewMessageListener? = null

    val onInit:((Conversation,MessageViewModel)->Boolean)?=null

    val onInitMessages:((Boolean,MessageViewModel)->Any)?=null
    var position: Int = 0
        private set

    companion object {
        /**
         * only for conversation
         */
        fun getConversationMessageViewModel(): MessageViewModel?{
            // Returns null unless a ConversationActivity is currently tracked and its
            // conversationFragment has been created.
            val activity = ActivityUtil
                    .getInstance()
                    .getActivity(ConversationActivity::class.java)
            if (activity != null && activity is ConversationActivity) {
                val fragment = activity.conversationFragment
                if (fragment != null) {
                    return fragment.messageViewModel
                }
            }
            return null
        }
    }

    /**
     * Makes a new outgoing message stamped with the local clock and the stored user id.
     * SpUtil.getUserId() must parse as a Long or this throws.
     */
    fun sendMsg_recall(conversation: Conversation, content: MessageContent,forward:Boolean=false) {
        val message = Message()
        message.msgUuid = message.uuid
        message.conversation = conversation
        message.content = content
        message.direction = MessageDirection.Send
        message.status = MessageStatus.Sending
        message.serverTime = System.currentTimeMillis()
        message.senderId = SpUtil.getUserId().toLong()
        sendMsg_recall(message,forward)
    }
    private fun sendMsg_recall(message: Message,forward: Boolean) {
        val targetId = message.conversation.targetId
        val targetType = message.conversation.type.value
        val targetName = message.conversation.target
        val targetIcon = message.conversation.targetIcon
        //构建消息头
        val messageHeaderMap = createMsgHeader("1")
        //构建回复消息体
        val refMessageBodyMap = createRefMsgBody()
        val messageBody = message.content.msgBody
        val messageResponse = MessageResponse()
        messageResponse.msgOrder = 0
        messageResponse.reqId = message.msgUuid
        messageResponse.targetType = targetType
        messageResponse.targetId = targetId
        messageResponse.fromId = message.senderId
        messageResponse.fromType = message.content.fromType
        // content type 31 is sent as message type 24
        if (message.content.type == 31){
            messageResponse.msgType = 24
        }else{
            messageResponse.msgType = message.content.type
        }
        messageResponse.timestamp = message.serverTime
        messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
        //撤回消息体单独处理
        messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
        // The recall body gets the reqId of the message being recalled (message.response.reqId),
        // not the new request's own reqId. The receiver identifies the target of the recall by
        // that id.
        messageResponse.msgBody.reqId=message.response.reqId
        // The local content body is parsed and rewritten separately, so the stored copy carries
        // the same recalled reqId as the body that is sent.
        val gson = Gson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean::class.java)
        gson.reqId=message.response.reqId
        message.content.msgBody=Gson().toJson(gson)
        messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
        //发送消息
        messageResponse.msgDirection = MessageDirection.Send.value()
        messageResponse.targetIcon = targetIcon
        messageResponse.targetName = targetName
        // The response starts out as Send_Failure. Whatever runs sendMsgHandle must set it to a
        // success state; otherwise the message stays marked as failed.
        messageResponse.messageStatus = MessageStatus.Send_Failure
        // uniqueCode has the form "senderId@targetId", for example sender 42 to target 7 gives
        // "42@7".
        messageResponse.uniqueCode = "${message.senderId}@${targetId}"
        Log.e("撤回的消息体",Gson().toJson(messageResponse))
        // Sending happens on ChatManager's send handler. The UI insert below can run before the
        // send itself has started.
        ChatManager.Instance().sendMsgHandler.post {
            sendMsgHandle(message, messageResponse,forward)
        }
        // A forwarded recall is not added to the local message list. Only a direct recall shows up
        // in the chat immediately.
        if (!forward) {
            messageLiveData?.onNewMessage(UiMessage(Message.parseData(message)))
        }
    }
    override fun onRecallMessage(message: Message) {
        postMessageUpdate(UiMessage(message))
    }

    /**
     * Resends an image message. The source path is chosen in order of preference: localUrl, then
     * mediaId, then mediaCondenseId. A remote URL is sent again without uploading. A local file
     * that exists is uploaded first and then sent. Anything else is marked as failed.
     */
    fun anewUploadImg(message: Message, iView: Activity) {
        val factory = UGCPublishFactory(iView, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val gsonBody = Gson().fromJson(message.content.msgBody, MediaMsgBean::class.java)
        Log.d("消息重发-图片：", "本地地址2-：" + Gson().toJson(gsonBody))
        var imgPath = ""
        if (!TextUtils.isEmpty(gsonBody.localUrl)) imgPath = gsonBody.localUrl
        else if (!TextUtils.isEmpty(gsonBody.mediaId)) imgPath = gsonBody.mediaId
        else if (!TextUtils.isEmpty(gsonBody.mediaCondenseId)) imgPath = gsonBody.mediaCondenseId

        val image = UploadMedia();
        image.fileName = imgPath
        image.realFileName = imgPath
        image.localUrl = imgPath
        image.thumbUrl = imgPath
        image.fileUrl = imgPath
        image.filePath = imgPath
        image.contentType = "image/*"
        // isGif is captured by the upload callback. It can be turned on further down for images
        // that must keep their original resolution.
        var isGif = imgPath.endsWith(".gif")
        // The length check keeps substring(0, 5) inside bounds. Any path starting with "http" also
        // covers "https".
        if (imgPath.length > 5 && (imgPath.substring(0, 4) == "http"
                        || imgPath.substring(0, 5) == "https")) {
            Log.d("消息重发-图片：", "网络图：----------------")
            image.thumbUrl = imgPath
            image.mediaId = imgPath
            image.fileUrl = imgPath
            image.filePath = imgPath
            image.fileWidth = gsonBody.width
            image.fileHeight = gsonBody.height
            message.content = ImageMessageContent(image)

            val targetId = message.conversation.targetId
            val targetType = message.conversation.type.value
            val targetName = message.conversation.target
            val targetIcon = message.conversation.targetIcon
            //构建消息头
            val messageHeaderMap = Gson().toJson(createNewMsgHeaderMap("1", message.conversation.type, targetId))
            //构建回复消息体
            val refMessageBodyMap = createRefMsgBody()
            val fromJson = Gson().fromJson(message.content.msgBody, ImageMessageGsonBean::class.java)
            fromJson.localImagePath = imgPath
            message.content.msgBody = Gson().toJson(fromJson)
            val messageBody = message.content.msgBody
            val messageResponse = MessageResponse()
            messageResponse.reqId = message.msgUuid
            messageResponse.targetType = targetType
            messageResponse.targetId = targetId
            messageResponse.fromId = message.senderId
            messageResponse.fromType = message.content.fromType
            messageResponse.msgType = message.content.type
            messageResponse.timestamp = message.serverTime
            messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
            messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
            messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
            // 发送消息
            messageResponse.msgDirection = MessageDirection.Send.value()
            messageResponse.targetIcon = targetIcon
            messageResponse.targetName = targetName
            // isUpdataSend marks this message as a resend of an existing message rather than a new
            // one.
            message.isUpdataSend = true
            ChatManager.Instance().sendMsgHandler.post {
                sendMsgHandle(message, messageResponse,false)
            }
            // A remote image needs no upload, so the local-file handling below is skipped.
            return
        }


        if (!TextUtils.isEmpty(imgPath) && FileUtils.exists(imgPath)) {
            Logger.d("消息重发-图片：", "普通图：--------222222222222--------")
            factory.setVodRecordUploadProgressEnable(true)
            val publish = factory.create(UGCPublishFactory.CSP.aws)
            publish.setListener(object : UGCPublishTypeDef.IImagePublishListener {

                override fun onImagePublishComplete(imagePublishResult: UGCPublishTypeDef.ImagePublishResult?) {
                    Log.d("消息重发-图片：", "retCode-：" + imagePublishResult?.retCode)
                    if (imagePublishResult != null && imagePublishResult.retCode == 0) {
                        Log.d("消息重发-图片1：", "thumbUrl-：" + imgPath + "---:---" + imagePublishResult.images[0].url)
                        // When a second image comes back, it is used as the thumbnail, unless the
                        // source is a GIF; then the first (original) image is used so the
                        // animation is kept.
                        if (imagePublishResult.images.size > 1 && imagePublishResult.images[1] != null) image.thumbUrl = if (isGif) imagePublishResult.images[0].url else imagePublishResult.images[1].url
                        else image.thumbUrl = imagePublishResult.images[0].url
                        image.mediaId = imagePublishResult.images[0].url
                        image.fileUrl = imagePublishResult.images[0].url
                        image.filePath = imagePublishResult.images[0].url

                        // Width and height follow the same image that was chosen as the thumbnail,
                        // falling back to the first image.
                        if (imagePublishResult.images.size > 1 && imagePublishResult.images[1] != null) {
                            image.fileWidth = imagePublishResult.images[1].width
                            image.fileHeight = imagePublishResult.images[1].height
                        } else {
                            image.fileHeight = imagePublishResult.images[0].height
                            image.fileWidth = imagePublishResult.images[0].width
                        }
                        message.content = ImageMessageContent(image)

                        val targetId = message.conversation.targetId
                        val targetType = message.conversation.type.value
                        val targetName = message.conversation.target
                        val targetIcon = message.conversation.targetIcon
                        //构建消息头
                        val messageHeaderMap = createMsgHeader("1")
                        //构建回复消息体
                        val refMessageBodyMap = createRefMsgBody()

                        val fromJson = Gson().fromJson(message.content.msgBody, ImageMessageGsonBean::class.java)
                        fromJson.localImagePath = imgPath
                        message.content.msgBody = Gson().toJson(fromJson)
                        val messageBody = message.content.msgBody


                        val messageResponse = MessageResponse()
                        messageResponse.reqId = message.msgUuid
                        messageResponse.targetType = targetType
                        messageResponse.targetId = targetId
                        messageResponse.fromId = message.senderId
                        messageResponse.fromType = message.content.fromType
                        messageResponse.msgType = message.content.type
                        messageResponse.timestamp = message.serverTime
                        messageResponse.msgHeader = Gson().fromJson(messageHeaderMap, MessageResponse.MsgHeaderBean::class.java)
                        messageResponse.msgBody = Gson().fromJson(messageBody, MessageResponse.MsgBodyBean::class.java)
                        messageResponse.refMsgBody = Gson().fromJson(refMessageBodyMap, MessageResponse.RefMsgBodyBean::class.java)
                        //发送消息
                        messageResponse.msgDirection = MessageDirection.Send.value()
                        messageResponse.targetIcon = targetIcon
                        messageResponse.targetName = targetName
                        message.isUpdataSend = true
                        // A successful upload hands off to sendMsg2 as a success. The
                        // messageResponse built above is not passed on.
                        sendMsg2(message, true, false)
                    } else {
                        // retCode -2 shows a specific toast. Every non-zero code, and a null
                        // result, marks the message as failed.
                        if (imagePublishResult != null && imagePublishResult.retCode == -2) ToastUtil.newShow(iView, MainApp.getContext().getString(R.string.chat_0080))
                        message.content = ImageMessageContent(image)
                        message.status = MessageStatus.Send_Failure
                        postMessageUpdate(UiMessage(message))
                        sendMsg2(message, false, true)
                    }
                }

                override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {}
            })
            publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
            val imagePublishParam = UGCPublishTypeDef.ImagePublishParam()
            // GIFs, and sizes that Constants.isOriginal accepts, upload only the original
            // resolution. Setting isGif here makes the callback use images[0] as the thumbnail,
            // since only one image comes back.
            if (isGif || Constants.isOriginal(gsonBody.width, gsonBody.height)) {
                isGif = true
                imagePublishParam.resolutions = arrayOf(UGCPublishTypeDef.Resolution.ORIGINAL_RESOLUTION)
            } else imagePublishParam.resolutions = arrayOf(Config.HIGH_RESOLUTION)
            imagePublishParam.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Meme

            imagePublishParam.imagePath = imgPath
            try {
                val publishCode = publish.publishImage(imagePublishParam, SpUtil.getAccessToken(), 1)
                LogMessage.log_UploadFileMsg("图片--重发-publishCode：：" + publishCode)
                // A non-zero code means the upload never started, so the listener will not fire.
                // The failure is reported here instead.
                if (publishCode != 0) {
                    message.content = ImageMessageContent(image)
                    message.status = MessageStatus.Send_Failure
                    postMessageUpdate(UiMessage(message))
                    sendMsg2(message, false, true)
                }
            } catch (e: ClientException) {
                e.printStackTrace()
            }
        } else {
            // The file is missing or no path was found. The task is posted for the activity, and
            // the message is marked as failed.
            UIUtils.postTaskSafely(AnewUploadImgTask(iView))
            message.status = MessageStatus.Send_Failure
            postMessageUpdate(UiMessage(message))
            sendMsg2(message, false, true)
        }
    }
}
