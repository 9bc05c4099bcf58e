package com.valsalio.didi.main.fragments

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.main.im.annotation.ConversationInfoType
import com.valsalio.didi.main.im.viewholder.GroupConversationViewHolder
import com.valsalio.didi.main.im.viewholder.SingleConversationViewHolder
import com.valsalio.didi.model.ConversationInfo

/**
 * Rows of the message list: each conversation row is bound by the view holder whose
 * ConversationInfoType is the conversation's type (name, avatar, time, newest message, unread
 * count, @ mark, mute, draft, send failure).
 */
class MessageListAdapter(private val fragment: Fragment, data: List<ConversationInfo>?) :
    BaseQuickAdapter<ConversationInfo, BaseViewHolder>(R.layout.conversationlist_item_conversation, data) {

    override fun convert(helper: BaseViewHolder, item: ConversationInfo?) {
        listOf(SingleConversationViewHolder::class.java, GroupConversationViewHolder::class.java)
            .first { it.getAnnotation(ConversationInfoType::class.java).type == item!!.conversation.type }
            .getConstructor(Fragment::class.java, RecyclerView.Adapter::class.java, View::class.java)
            .newInstance(fragment, this, helper.itemView).onBind(item, helper.adapterPosition)
    }
}
