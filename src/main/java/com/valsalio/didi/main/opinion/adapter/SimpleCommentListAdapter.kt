/*
 * Renders a compact comment line. It shows the replier's name and, when the comment answers
 * someone, a grey reply word followed by that person's name, ending in the double_dot string. The
 * comment text is set below it.
 */
package com.valsalio.didi.main.opinion.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.model.CommentList

class SimpleCommentListAdapter : BaseQuickAdapter<CommentList.RowsBean, BaseViewHolder>(R.layout.item_simple_comment) {
    override fun convert(helper: BaseViewHolder?, item: CommentList.RowsBean?) {
        if (helper != null && item != null) {
            // Spaces pad the reply word on both sides and the grey span covers the whole string,
            // so the word sits apart from the two names in a lighter colour.
            val msg = SpannableString(' ' + MainApp.context.getString(R.string.reply) + ' ')
            msg.setSpan(ForegroundColorSpan(ContextCompat.getColor(MainApp.context, R.color.color_999999)),
                    0, msg.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            if (TextUtils.isEmpty(item.beReplyName)) {
                helper.setText(R.id.tv_answered_name, item.replyName + mContext.getString(R.string.double_dot))
            } else {
                val mEditText = helper.getView<TextView>(R.id.tv_answered_name)
                // Setting the text first replaces what a recycled view held before the two
                // appends. For example, replyName A and beReplyName B read as A, the grey padded
                // reply word, B, then double_dot.
                mEditText.text = item.replyName
                mEditText.append(msg)
                mEditText.append(item.beReplyName + mContext.getString(R.string.double_dot))
            }
            helper.setText(R.id.tv_answered_content, item.replyComment)
        }
    }
}
