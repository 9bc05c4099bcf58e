/*
 * Shows rows for message content the app cannot render. The annotations tie the holder to
 * UnknownMessageContent and give separate send and receive layouts, both of which must contain
 * contentTextView. onBind ignores the message and always shows the same fixed text.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.UnknownMessageContent;
import com.valsalio.didi.model.UiMessage;

@EnableContextMenu
@MessageContentType(UnknownMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_unknown_receive)
@SendLayoutRes(resId = R.layout.conversation_item_unknown_send)
public class UnknownMessageContentViewHolder extends NormalMessageContentViewHolder {
    @BindView(R.id.contentTextView)
    TextView contentTextView;

    public UnknownMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message) {
        // The same literal is shown for every unknown message, whatever its content or direction.
        contentTextView.setText("unknown message");
    }
}
