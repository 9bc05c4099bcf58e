/*
 * Starts the upload of a chat image once Glide has decoded it into a Bitmap. onResourceReady first
 * records the bitmap size in the shared UploadMedia, sets the message content and passes the
 * message to sendMsg2 and to any newMessageListener. It then creates an AWS publisher from the
 * factory and attaches a completion listener that mirrors UploadImageListener: on success it fills
 * the UploadMedia with the returned URLs and sizes, and on failure it marks the message
 * Send_Failure. Next it picks the upload resolution from the GIF flag or Constants.isOriginal and
 * calls publishImage. A non-zero publish code is treated as an immediate failure. A Glide load
 * failure is only logged.
 */
package com.valsalio.didi.main.im.message

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valsalio.didi.config.Config
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.im.callback.OnNewMessageListener
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.MediaMsgBean
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.model.UiMessage
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import kotlin.jvm.internal.Ref

/**
 * uploadImage and isGif are Ref holders shared with the caller. This class writes to both: the
 * bitmap size and returned URLs go into the UploadMedia, and the flag may be forced to true. A
 * null conversation selects the loadSuccess path.
 */
class UploadImageTarget(
    private val viewModel: MessageViewModel,
    private val uploadImage: Ref.ObjectRef<UploadMedia>,
    private val message: Message,
    private val factory: UGCPublishFactory,
    private val isGif: Ref.BooleanRef,
    private val mImagePath: String,
    private val conversation: Conversation?,
    private val iView: Activity?
) : SimpleTarget<Bitmap>(){

    /**
     * Only logs; no upload starts and the message status is left as it was.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        Logger.d("发送图片", "glide 加载失败")
    }

    /**
     * Order matters here. The message is stored and announced with local dimensions before the
     * upload starts, and the completion listener later overwrites the same Message and UploadMedia
     * with server data.
     */
    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
        // Bitmap size is written to the UploadMedia before ImageMessageContent is built from it,
        // and is also set on the content as doubles.
        uploadImage.element.setFileWidth(bitmap.width)
        uploadImage.element.setFileHeight(bitmap.height)
        val imageMessageContent = ImageMessageContent(uploadImage.element)
        message.content = imageMessageContent
        imageMessageContent.imageWidth = bitmap.width.toDouble()
        imageMessageContent.imageHeight = bitmap.height.toDouble()
        // First sendMsg2 call, with false and false, made before any upload result exists.
        viewModel.sendMsg2(message, false, false)
        // The listener is optional; when set, it receives a UiMessage wrapping Message.parseData
        // of the message rather than the message object itself.
        val messageListener: OnNewMessageListener? = viewModel.newMessageListener
        if (messageListener != null) {
            messageListener.onNewMessage(UiMessage(Message.parseData(message)))
        }
        // A new publisher is created for each bitmap, using the AWS storage option of
        // UGCPublishFactory.
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IImagePublishListener{
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            // Runs when the SDK reports completion. Logging, the success test (non-null result
            // with retCode 0) and the failure branch match UploadImageListener.
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                Log.d("消息重发-新发图片：", "retCode-：" + imageResult?.retCode)
                if (imageResult != null) {
                    if (!TextUtils.isEmpty(imageResult.descMsg)) {
                        LogMessage.log_UploadFileMsg(
                            "发送了消息上传图片文件:" + "retCode：" + imageResult.retCode
                                    + "|" + "descMsg:" + imageResult.descMsg
                        )
                    } else {
                        LogMessage.log_UploadFileMsg(
                            "发送了消息上传图片文件:" + "retCode：" + imageResult.retCode
                                    + "|" + "descMsg is null"
                        )
                    }
                } else {
                    LogMessage.log_UploadFileMsg("发送消息上传图片文件SDK error：imageResult is null")
                }
                if (imageResult != null && imageResult.retCode == 0) {
                    try {
                        Log.d("消息重发-图片1：", "thumbUrl-：" + "---:---" + imageResult.images[0].url)
                        // isGif is read at completion time, so it sees the value forced in the
                        // resolution step below.
                        val mediaInfo = uploadImage.element
                        val isOriginal = isGif.element
                        mediaInfo.fileName = (mImagePath)
                        mediaInfo.realFileName = (mImagePath)
                        mediaInfo.localUrl = (mImagePath)
                        // For a non-GIF with a non-null second image, the thumbnail is images[1];
                        // otherwise it is images[0].
                        if (imageResult.images.size > 1 && imageResult.images[1] != null) {
                            mediaInfo.thumbUrl =
                                if ((!isGif.element)) (imageResult.images[1].url) else (imageResult.images[0].url)
                        } else {
                            mediaInfo.thumbUrl = (imageResult.images[0].url)
                        }
                        mediaInfo.mediaId = (imageResult.images[0].url)
                        mediaInfo.fileUrl = (imageResult.images[0].url)
                        mediaInfo.filePath = (imageResult.images[0].url)
                        mediaInfo.contentType = ("image/*")
                        // Dimensions prefer images[1] when it exists, replacing the bitmap size
                        // recorded earlier.
                        if (imageResult.images.size > 1 && imageResult.images[1] != null) {
                            mediaInfo.fileWidth = (imageResult.images[1].width)
                            mediaInfo.fileHeight = (imageResult.images[1].height)
                        } else {
                            mediaInfo.fileWidth = (imageResult.images[0].width)
                            mediaInfo.fileHeight = (imageResult.images[0].height)
                        }
                        val mImageMessageContent = ImageMessageContent(mediaInfo)
                        // Unlike UploadImageListener, loadSuccess is called directly in the
                        // callback rather than through UIUtils.postTaskSafely.
                        if (conversation == null) {
                            (iView as UploadImageView).loadSuccess(mImageMessageContent)
                        } else {
                            message.content = mImageMessageContent
                            val targetId: Long = message.conversation.targetId
                            val conversationType: Conversation.ConversationType =
                                message.conversation.type
                            val target_type: Int = conversationType.getValue()
                            val target_name: String? = message.conversation.target
                            val target_icon: String? = message.conversation.targetIcon
                            val msgheader: String = viewModel.createMsgHeader("1")
                            val refMsgBody: String = viewModel.createRefMsgBody()
                            // The local image path is added to msgBody before it is copied into
                            // msgRsp, so the sent body carries it.
                            val imageMessageGsonBean: MediaMsgBean =
                                Gson().fromJson(
                                    message.content.msgBody,
                                    MediaMsgBean::class.java
                                )
                            imageMessageGsonBean.setLocalImagePath(mImagePath)
                            message.content.msgBody =
                                Gson().toJson(imageMessageGsonBean)
                            val msgbody: String? = message.content.msgBody
                            // Fields are copied from the message and its conversation. The header,
                            // body and reference body are JSON parsed with Gson.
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
                            msgRsp.setMsgBody(
                                Gson().fromJson(
                                    msgbody,
                                    MessageResponse.MsgBodyBean::class.java
                                )
                            )
                            msgRsp.setRefMsgBody(
                                Gson().fromJson(
                                    refMsgBody,
                                    MessageResponse.RefMsgBodyBean::class.java
                                )
                            )
                            msgRsp.setMsgDirection(MessageDirection.Send.value())
                            msgRsp.setTargetIcon(target_icon)
                            msgRsp.setTargetName(target_name)
                            // sendMsg2 is called again with the server-filled content, then
                            // sendMsgHandle is posted with false as its last argument. The loading
                            // indicator is dismissed right after posting.
                            viewModel.sendMsg2(message, false, false)
                            ChatManager.Instance().getSendMsgHandler()
                                .post(Runnable { viewModel.sendMsgHandle(message, msgRsp, false) })
                            if (iView is UploadImageView) {
                                iView.dismissLoading()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LogMessage.log_ExceptionMsg(e, "")
                    }
                } else {
                    Log.d("发送图片--", "失败2")
                    // Content is rebuilt from the UploadMedia holding the bitmap size, and the
                    // message is marked Send_Failure.
                    message.content = ImageMessageContent(uploadImage.element)
                    message.status = MessageStatus.Send_Failure

                    if (message.conversation != null) {
                        viewModel.sendMsg2(message, false, true)
                    }
                    UIUtils.postTaskSafely {
                        viewModel.messageUpdateLiveData().postValue(UiMessage(message))
                    }
                    if (iView is UploadImageView) {
                        iView.dismissLoading()
                    }
                }
            }

        })
        // The app server URL must be set on the publisher before publishImage is called.
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())

        val param = UGCPublishTypeDef.ImagePublishParam()

        // Original resolution is used for GIFs and whenever Constants.isOriginal accepts the
        // bitmap size. In that case isGif is forced to true, which makes the completion listener
        // take images[0] as the thumbnail. For example, a still image that isOriginal accepts is
        // afterwards handled like a GIF; any other image uploads at Config.HIGH_RESOLUTION.
        if (isGif.element || Constants.isOriginal(bitmap.width, bitmap.height)) {
            isGif.element = true
            param.resolutions = arrayOf(UGCPublishTypeDef.Resolution.ORIGINAL_RESOLUTION)
            Logger.d("gif", "gif原图--->${param.resolutions}")
        } else {
            param.resolutions = (arrayOf(Config.HIGH_RESOLUTION))
        }
        param.imagePath = (mImagePath)
        param.usage = (UGCPublishTypeDef.ImagePublishParam.USAGE.Meme)
        try {
            // A return code of 0 means the request was accepted and the result will arrive through
            // the listener above; any other code means the upload never started.
            val publishCode = publish.publishImage(param, SpUtil.getAccessToken(), 1)
            Log.d("消息重发-图片：", "发起图片上传-publishCode：" + publishCode)
            LogMessage.log_UploadFileMsg("发起图片上传-publishCode：：" + publishCode)
            // Same failure handling as the listener, except the UI update is posted before the
            // message is stored.
            if (publishCode != 0) {
                Log.d("发送图片--", "失败1")
                message.content = ImageMessageContent(uploadImage.element)
                message.status = MessageStatus.Send_Failure

                UIUtils.postTaskSafely {
                    viewModel.messageUpdateLiveData().postValue(UiMessage(message))
                }
                // As in the listener, the failed status is persisted only when the message has a
                // conversation.
                if (message.conversation != null) {
                    viewModel.sendMsg2(message, false, true)
                }
                if (iView is UploadImageView) {
                    iView.dismissLoading()
                }
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }
}
