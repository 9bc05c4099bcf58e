/*
 * Shows the plain text of one message in a merged chat record. The annotations pick the send or
 * receive text layout, and binding goes through the shared MMNormalViewHolder base.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.TextMessageContent;

/** A text message inside a merged chat record. */
@MessageContentType(TextMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_text_receive)
@SendLayoutRes(resId = R.layout.conversation_item_text_send)
@EnableContextMenu
public class MMTextViewHolder extends MMNormalViewHolder {
    private final TextView contentTextView;

    public MMTextViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        // Both the send and the receive layout must contain contentTextView.
        contentTextView = itemView.findViewById(R.id.contentTextView);
    }

    @Override
    protected void onBind(MergeMessageModel message) {
        // A missing body and null text both become an empty string, so a recycled row never keeps
        // the previous message's text.
        String text = message.getMsgBody() == null ? "" : message.getMsgBody().getText();
        contentTextView.setText(text == null ? "" : text);
    }
}
