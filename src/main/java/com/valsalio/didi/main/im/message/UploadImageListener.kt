/*
 * Handles the result of an asynchronous image upload for a chat message. It logs the SDK return
 * code. When the code is 0, it fills the shared UploadMedia with URLs and sizes from the result
 * and wraps it in an ImageMessageContent. That content then either goes to the activity's
 * loadSuccess when there is no conversation, or becomes a MessageResponse that is posted to the
 * ChatManager send handler. A null result or a non-zero code marks the message Send_Failure,
 * stores it when it has a conversation, and pushes an update through messageUpdateLiveData.
 */
package com.valsalio.didi.main.im.message

import android.app.Activity
import android.text.TextUtils
import android.util.Log

import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson
import com.wl.vod.UGCPublishTypeDef

import kotlin.jvm.internal.Ref

/**
 * isGif and uploadImage are Ref holders shared with the code that created this listener, so the
 * flag is read from the shared holder and the UploadMedia is changed in place rather than copied.
 * A null conversation selects the loadSuccess path.
 */
class UploadImageListener(
    private val viewModel: MessageViewModel,
    private val isGif: Ref.BooleanRef,
    private val uploadImage: Ref.ObjectRef<UploadMedia>,
    private val mImagePath: String,
    private val conversation: Conversation?,
    private val iView: Activity?,
    private val message: Message
) : UGCPublishTypeDef.IImagePublishListener{

    /**
     * Upload progress is ignored; only completion changes any state.
     */
    override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
    }

    /**
     * Called once per upload. It first logs the outcome, then branches on success or failure. Both
     * branches reuse the same Message object that was passed in.
     */
    override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
        Log.d("消息重发-新发图片：", "retCode-：" + imageResult?.retCode)
        if (imageResult != null) {
            if (!TextUtils.isEmpty(imageResult.descMsg)) {
                LogMessage.log_UploadFileMsg(
                    "发送了消息上传图片文件：" + "retCode：" + imageResult.retCode
                            + "|descMsg:" + imageResult.descMsg
                )
            } else {
                LogMessage.log_UploadFileMsg(
                    "发送了消息上传图片文件：" + "retCode：" + imageResult.retCode
                            + "|descMsg is null"
                )
            }
        } else {
            LogMessage.log_UploadFileMsg("发送消息上传图片文件SDK error：imageResult is null")
        }
        // Only retCode 0 counts as success; a null result falls through to the failure branch.
        if (imageResult != null && imageResult.retCode == 0) {
            try {
                // images[0] is read without a size check. An empty array throws here and lands in
                // the catch below, which only logs.
                Log.d("消息重发-图片1：", "thumbUrl-：" + "---:---" + imageResult.images[0].url)
                val mediaInfo = uploadImage.element
                val isOriginal = isGif.element
                mediaInfo.fileName = mImagePath
                mediaInfo.realFileName = mImagePath
                mediaInfo.localUrl = mImagePath
                // With a non-null second image, a non-GIF uses images[1] as thumbnail and a GIF
                // uses images[0]. For example, [full, small] gives thumbUrl = small for a photo
                // and thumbUrl = full for a GIF.
                if (imageResult.images.size > 1 && imageResult.images[1] != null) {
                    mediaInfo.thumbUrl = if (!isGif.element) imageResult.images[1].url else imageResult.images[0].url
                } else {
                    mediaInfo.thumbUrl = imageResult.images[0].url
                }
                // The first image's URL serves as media id, file URL and file path alike.
                mediaInfo.mediaId = imageResult.images[0].url
                mediaInfo.fileUrl = imageResult.images[0].url
                mediaInfo.filePath = imageResult.images[0].url
                mediaInfo.contentType = "image/*"
                // Width and height come from images[1] whenever it exists, whatever isGif is,
                // unlike the thumbnail choice above.
                if (imageResult.images.size > 1 && imageResult.images[1] != null) {
                    mediaInfo.fileWidth = imageResult.images[1].width
                    mediaInfo.fileHeight = imageResult.images[1].height
                } else {
                    mediaInfo.fileWidth = imageResult.images[0].width
                    mediaInfo.fileHeight = imageResult.images[0].height
                }
                val mImageMessageContent = ImageMessageContent(mediaInfo)
                if (conversation == null) {
                    UIUtils.postTaskSafely(Runnable {
                        (iView as UploadImageView).loadSuccess(mImageMessageContent)
                    })
                } else {
                    //重发
                    message.content = mImageMessageContent
                    //设置通道id
                    val targetId: Long = message.conversation.targetId
                    val conversationType: Conversation.ConversationType = message.conversation.type
                    val target_type: Int = conversationType.getValue()
                    val target_name: String? = message.conversation.target
                    val target_icon: String? = message.conversation.targetIcon
                    val msgheader: String = viewModel.createMsgHeader("1")
                    val refMsgBody: String = viewModel.createRefMsgBody()
                    // The new content's msgBody is parsed, given the local image path, and
                    // re-serialized, so the body copied into msgRsp below carries the local path.
                    val imageMessageGsonBean: MediaMsgBean = Gson().fromJson(
                        message.content.msgBody,
                        MediaMsgBean::class.java
                    )
                    imageMessageGsonBean.setLocalImagePath(mImagePath)
                    message.content.msgBody = Gson().toJson(imageMessageGsonBean)
                    val msgbody: String? = message.content.msgBody
                    // The response is assembled from the message's own identifiers, sender, type,
                    // time and conversation target. The header, body and reference body JSON
                    // strings are parsed into their bean types with Gson.
                    val msgRsp = MessageResponse()
                    msgRsp.setReqId(message.msgUuid)
                    msgRsp.setTargetType(target_type)
                    msgRsp.setTargetId(targetId)
                    msgRsp.setFromId(message.senderId)
                    msgRsp.setFromType(message.content.getFromType())
                    msgRsp.setMsgType(message.content.getType())
                    msgRsp.setTimestamp(message.serverTime)
                    msgRsp.setMsgHeader(
                        Gson().fromJson(
                            msgheader,
                            MessageResponse.MsgHeaderBean::class.java
                        )
                    )
                    msgRsp.setMsgBody(Gson().fromJson(msgbody, MessageResponse.MsgBodyBean::class.java))
                    msgRsp.setRefMsgBody(
                        Gson().fromJson(
                            refMsgBody,
                            MessageResponse.RefMsgBodyBean::class.java
                        )
                    )
                    msgRsp.setMsgDirection(MessageDirection.Send.value())
                    msgRsp.setTargetIcon(target_icon)
                    msgRsp.setTargetName(target_name)
                    msgRsp.setMsgId(message.messageId)
                    msgRsp.setMsgOrder(message.msgOrder)
                    // sendMsgHandle runs later on the send handler with true as its last argument.
                    // The loading indicator is dismissed right after posting, not after the send
                    // finishes.
                    ChatManager.Instance().getSendMsgHandler()
                        .post(Runnable { viewModel.sendMsgHandle(message, msgRsp, true) })
                    if(iView is UploadImageView){
                        iView.dismissLoading()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogMessage.log_ExceptionMsg(e, "")
            }
        } else {
            Log.d("发送图片--", "失败2")
            // Content is rebuilt from the UploadMedia as it stood before the upload, since the
            // success branch that fills it did not run.
            message.content = ImageMessageContent(uploadImage.element)
            message.status = MessageStatus.Send_Failure

            // In this failure path sendMsg2 gets true as its third argument, and only for a
            // message that has a conversation.
            if (message.conversation != null) {
                viewModel.sendMsg2(message, false, true)
            }
            // The UI update is posted whether or not the message was stored.
            UIUtils.postTaskSafely(Runnable {
                viewModel.messageUpdateLiveData().postValue(UiMessage(message))
            })
            if(iView is UploadImageView){
                iView.dismissLoading()
            }
        }
    }
}
