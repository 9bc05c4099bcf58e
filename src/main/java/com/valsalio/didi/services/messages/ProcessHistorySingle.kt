/*
 * Decodes an array of message responses from baseJson.dt on the IO dispatcher and processes only
 * those with fromType 372.
 */
package com.valsalio.didi.services.messages

import com.valsalio.didi.main.im.message.MessageContentTypeManager
import com.valsalio.didi.model.BaseDBJson
import com.valsalio.didi.model.Message
import com.valsalio.didi.model.MessageResponse
import com.valsalio.didi.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun processHistorySingle(baseJson: BaseDBJson) = withContext(Dispatchers.IO) {
    val messageResponseArray = GsonUtils.buildGson().fromJson(
        baseJson.dt, Array<MessageResponse>::class.java
    )
    val list = ArrayList<MessageResponse>()
    for (messageResponse in messageResponseArray) {
        if (messageResponse.fromType == 372) list.add(
            messageResponse
        )
    }
    // The kept responses are processed in reverse array order, so entries a, b, c are handled as
    // c, b, a.
    list.reverse()
    for (messageResponse in list) {
        // Each kept response becomes a Message, and the content object chosen by
        // MessageContentTypeManager does the processing.
        val message = Message.parseData(messageResponse)
        val messageContent = MessageContentTypeManager.getMessageContent(message, messageResponse)
        messageContent.processMessageContent()
    }
}
