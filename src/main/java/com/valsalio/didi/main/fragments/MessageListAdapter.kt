package com.valsalio.didi.main.fragments

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R

/**
 * Rows of the message list: one conversation row per entry, titled with the entry.
 */
class MessageListAdapter(data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.conversationlist_item_conversation, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.nameTextView, item ?: "")
    }
}
