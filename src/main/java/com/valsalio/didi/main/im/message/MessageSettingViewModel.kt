package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ChatHistoryTable
import com.valsalio.didi.db.LastMessageTable

/**
 * Chat settings actions: clearing a conversation's history. The conversation then leaves the
 * list unless it keeps a draft.
 */
class MessageSettingViewModel : ViewModel() {

    /** True once a clear has finished. */
    val clearMsgStatus: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /** Marks every message of the conversation deleted; isHasDraft also deletes a saved draft. */
    @JvmOverloads
    fun clearMessages(targetId: String, isHasDraft: Boolean = true) {
        ChatManager.Instance().workHandler.post {
            ChatHistoryTable.getInstance(MainApp.getContext()).deleteMessages(targetId, isHasDraft)
            val id = targetId.toLongOrNull()
            if (id != null) {
                LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(id, "", 0L)
                LastMessageTable.getInstance(MainApp.getContext()).clearUnreadCount(id)
                if (isHasDraft) {
                    LastMessageTable.getInstance(MainApp.getContext()).updateDTStatus(id, 0, "", "")
                }
                ChatManager.Instance().onReceiveMessage(id)
            }
            clearMsgStatus.postValue(true)
        }
    }
}
