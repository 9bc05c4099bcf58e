package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.TimeUtils;

/**
 * Base of the holders of the conversation's message list. Binds the container's views, keeps the
 * fragment, the adapter and the fragment's MessageViewModel, and shows the time header when five
 * minutes or more passed since the message above.
 */
public abstract class MessageContentViewHolder extends RecyclerView.ViewHolder {
    private static final long TIME_HEADER_GAP = 5 * 60 * 1000L;

    protected View itemView;

    protected ConversationFragment fragment;

    protected MessageViewModel messageViewModel;

    @BindView(R.id.timeTextView)
    TextView timeTextView;

    protected RecyclerView.Adapter adapter;

    protected UiMessage message;
    protected int position;

    public MessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.itemView = itemView;
        this.adapter = adapter;
        messageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        ButterKnife.bind(this, itemView);
    }

    public void onBind(UiMessage message, int position) {
        this.message = message;
        this.position = position;
        setMessageTime(message.message, position);
    }

    protected void setMessageTime(Message item, int position) {
        if (timeTextView == null) {
            return;
        }
        boolean show = position == 0;
        if (!show && adapter instanceof ConversationMessageAdapter) {
            UiMessage previous = ((ConversationMessageAdapter) adapter).getItem(position - 1);
            show = previous == null || previous.message == null
                    || item.serverTime - previous.message.serverTime >= TIME_HEADER_GAP;
        }
        if (show) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(TimeUtils.getMsgFormatTime(item.serverTime));
        } else {
            timeTextView.setVisibility(View.GONE);
        }
    }

    /** Shows the message's own time (hour and minute) in the given view. */
    protected void setEachMessageTime(Message item, TextView textView) {
        if (textView != null && item != null) {
            textView.setText(TimeUtils.getHHmm3(item.serverTime));
        }
    }

    public void onViewRecycled() {

    }

    /** True hides the menu entry with the given tag for this message. */
    public abstract boolean contextMenuItemFilter(UiMessage uiMessage, String tag);

}
