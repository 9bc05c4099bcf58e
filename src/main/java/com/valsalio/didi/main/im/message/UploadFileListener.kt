/*
 * Reports an upload's result: built content plus note, or an error.
 */
package com.valsalio.didi.main.im.message

import com.valsalio.didi.model.MessageContent

interface UploadFileListener {
    fun uploadFileSuccess(messageContent: MessageContent, noteText: String)
    fun uploadFileFailure(error: String?)
}
