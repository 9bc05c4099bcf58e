/*
 * Handles Critical(1) messages and filters out cover messages whose covered message was deleted
 * before handing the rest to the base processor. For a cover message that is not a new cover
 * message, the code checks ChatHistoryTable's delete records, using the target id parsed from
 * uniqueCode and coverToMessageId. The base processMessage runs only if no delete record is found.
 * notifyApplication returns false for those same cover messages and defers to the base for
 * everything else.
 */
package com.valsalio.didi.services.messages

import android.content.Context
import com.alibaba.fastjson.JSON
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.SpUtil

class MessageProcessor4Online_1 : MessageProcessor4Online() {

    override fun getMatchCritical(): Array<Critical> {
        return arrayOf(Critical(1))
    }

    override fun processMessage(
        context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson
    ) {
        val msgBody = messageResponse.msgBody
        // Empty when the body or its id is null, but the value is read only on the cover branch.
        val coverToMessageId = msgBody?.coverToMessageId ?: ""
        // Defaults to true, so messages without a body, non-cover messages and new cover messages
        // all reach the base processor.
        var isProcessMessage = true
        if (msgBody != null) {
            if (msgBody.isCoverMsg) {
                if (!msgBody.isCoverNewMsg) {//如果是覆盖的新消息需要显示到消息列表
                    //这里要判断coverToMessageId是否在delete表中
                    isProcessMessage = !ChatHistoryTable.getInstance(context)
                        .isDeleteMessageByReqId(SpUtil.parseTargetId(messageResponse.uniqueCode), coverToMessageId)
                    LogMessage.log_65("覆盖消息-->" + JSON.toJSON(messageResponse))
                    Logger.d("MessageProcessor4Online_65", "isProcessMessage-->$isProcessMessage")
                    Logger.d("MessageProcessor4Online_1", "text->" + msgBody.text)
                }
            }
        }
        // When the covered message is recorded as deleted, the message is dropped here and the
        // base handling never runs.
        if (isProcessMessage) super.processMessage(context, messageResponse, baseJson)
    }

    override fun notifyApplication(context: Context, messageResponse: MessageResponse, baseJson: BaseDBJson): Boolean {
        val msgBody = messageResponse.msgBody

        if (msgBody != null) {
            if (msgBody.isCoverMsg) {
                if (!msgBody.isCoverNewMsg) {//如果是覆盖的新消息需要显示到消息列表
                    // Non-new cover messages never reach the base notifyApplication, whether or
                    // not processMessage skipped them.
                    return false
                }
            }
        }
        return super.notifyApplication(context, messageResponse, baseJson)
    }
}
