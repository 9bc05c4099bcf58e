package com.valsalio.didi.main.im.message

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.model.Message

/**
 * The conversation list read from the last_msg table. It reloads on the work handler whenever
 * ChatManager reports a received or stored message, and posts the result.
 */
class ConversationListViewModel : ViewModel(), OnReceiveMessageListener {

    private val conversationListLiveData: MutableLiveData<List<ConversationInfo>> by lazy {
        MutableLiveData<List<ConversationInfo>>()
    }

    private val friendRequestCountLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    init {
        ChatManager.Instance().addOnReceiveMessageListener(this)
    }

    fun conversationListLiveData(): MutableLiveData<List<ConversationInfo>> {
        return conversationListLiveData
    }

    /** Posts the current count of unanswered friend requests and returns the live data. */
    fun friendRequestCountLiveData(): MutableLiveData<Int> {
        friendRequestCountLiveData.postValue(ChatManager.Instance().friendRequestUnreadCount)
        return friendRequestCountLiveData
    }

    fun reloadConversationList() {
        ChatManager.Instance().workHandler.post {
            val list = LastMessageTable.getInstance(MainApp.getContext()).findAllConversationList()
            conversationListLiveData.postValue(ArrayList(list))
        }
    }

    override fun onReceiveMessage(messages: List<Message>?, hasMore: Boolean) {
        reloadConversationList()
    }

    override fun onReceiveMessage(messages: List<Message>?, hasMore: Boolean, hasHistory: Boolean) {
        reloadConversationList()
    }

    override fun onReceiveMessage(messageId: Long) {
        reloadConversationList()
    }

    override fun onCleared() {
        ChatManager.Instance().removeOnReceiveMessageListener(this)
        super.onCleared()
    }
}
