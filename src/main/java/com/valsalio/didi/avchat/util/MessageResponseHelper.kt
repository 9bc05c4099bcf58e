/*
 * Builds an outgoing audio-call Message whose attached MessageResponse and AudioCallMessageContent
 * share one id, one timestamp and the sender's profile. The MsgBodyBean is left empty. The
 * reference body is filled from the stored user profile. Both bodies are also serialised with Gson
 * into the content.
 */
package com.valsalio.didi.avchat.util

import android.text.TextUtils
import com.valsalio.didi.main.im.message.AudioCallMessageContent
import com.valsalio.didi.main.im.message.MessageDirection
import com.valsalio.didi.main.im.message.MessageStatus
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.google.gson.Gson

class MessageResponseHelper {
    companion object {
        fun createAudioMessage(
            conversation: Conversation?,
            time: Long = 0,
            reqId: String?
        ): Message {
            val message = Message()
            // The caller's reqId becomes the message id, so response.reqId matches it. A null or
            // empty reqId falls back to a fresh getUUID().
            message.msgUuid = if (TextUtils.isEmpty(reqId)) message.getUUID() else reqId
            message.conversation = conversation
            message.status = MessageStatus.Sending
            message.serverTime = System.currentTimeMillis()
            message.direction = MessageDirection.Send
            message.senderId = SpUtil.getUserId().toLong();

            val refMsgBody = MessageResponse.RefMsgBodyBean()
            val userBean = SpUtil.readUserBean()
            // Name and icon are copied only when both are non-empty. If either is missing, the
            // reference body keeps its defaults for both.
            if (userBean != null && StringUtil.isNotEmptyOrNull(userBean.nickName) && StringUtil.isNotEmptyOrNull(
                    userBean.headImg
                )
            ) {
                refMsgBody.fromName = userBean.nickName
                refMsgBody.fromIcon = userBean.headImg
            }
            val msgBody = MessageResponse.MsgBodyBean()

            val response = MessageResponse()
            response.msgBody = msgBody


            response.refMsgBody = refMsgBody
            // msgOrder and timestamp both reuse the single serverTime read above, so they always
            // agree with the message.
            response.msgOrder = (message.serverTime)
            response.timestamp = (message.serverTime)
            response.reqId = (message.msgUuid)
            response.targetName = (conversation?.target)
            response.targetIcon = (conversation?.targetIcon)

            val messageContent = AudioCallMessageContent()
            messageContent.time = time
            // These are JSON snapshots taken now. Later edits to the response's bean objects do
            // not reach the content strings.
            messageContent.msgBody = Gson().toJson(msgBody)
            messageContent.refMsgBody = Gson().toJson(refMsgBody)
            message.response = response
            message.content = messageContent
            message.direction = MessageDirection.Send
            return message
        }
    }
}
