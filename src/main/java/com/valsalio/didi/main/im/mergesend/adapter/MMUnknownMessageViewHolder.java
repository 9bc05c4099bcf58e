/*
 * Fallback row in a merged record for message content that has no dedicated holder. Instead of the
 * body, it shows a label derived from the message's numeric type, in the unknown-message send or
 * receive layout.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.UnknownMessageContent;
import com.valsalio.didi.utils.MessageDataUtil;

/** A message of a type the record view cannot show: only its kind is named. */
@MessageContentType(UnknownMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_unknown_receive)
@SendLayoutRes(resId = R.layout.conversation_item_unknown_send)
public class MMUnknownMessageViewHolder extends MMNormalViewHolder {
    private final TextView contentTextView;

    public MMUnknownMessageViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        contentTextView = itemView.findViewById(R.id.contentTextView);
    }

    @Override
    protected void onBind(MergeMessageModel message) {
        // Only msgType is read and the body is ignored; MessageDataUtil turns the number into the
        // label text.
        contentTextView.setText(MessageDataUtil.getMessageTypeStr(message.getMsgType()));
    }
}
