package com.valsalio.didi.main.fragments

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.ConversationInfo

/**
 * Rows of the message list: one conversation row per entry, with its name, newest message and
 * unread count.
 */
class MessageListAdapter(data: List<ConversationInfo>?) :
    BaseQuickAdapter<ConversationInfo, BaseViewHolder>(R.layout.conversationlist_item_conversation, data) {

    override fun convert(helper: BaseViewHolder, item: ConversationInfo?) {
        helper.setText(R.id.nameTextView, item?.conversation?.target ?: "")
        helper.setText(R.id.contentTextView, item?.lastMessage?.let { m -> if (m.content != null) m.digest() else "" } ?: "")
        val unread = item?.unreadCount?.unread ?: 0
        helper.setText(R.id.unreadCountTextView, if (unread > 0) unread.toString() else "")
    }
}
