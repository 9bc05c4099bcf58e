/*
 * Binds the parts of a conversation-list row that every kind of conversation shares. Name and
 * avatar are left to the subclass through onBindConversationInfo, which runs first on each bind.
 * The constructor keeps the fragment, the adapter and the item view and calls ButterKnife.bind on
 * the holder. onBind stores the ConversationInfo for getConversationInfo, sets the time, mute
 * mark, pinned state and unread badge, then shows either the draft or the last message's digest
 * with its send-failure mark.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.utils.TimeUtils;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

/**
 * Base of the conversation-list rows. Shows what every row has (time, last message or draft,
 * unread count, @ mark, mute and send-failure marks); the subclass shows the name and avatar.
 */
public abstract class ConversationViewHolder extends RecyclerView.ViewHolder {
    protected Fragment fragment;
    protected RecyclerView.Adapter adapter;
    protected View itemView;
    /**
     * Set on every onBind and null until the first one.
     */
    protected ConversationInfo conversationInfo;

    TextView nameTextView;
    TextView timeTextView;
    CircleImageView portraitImageView;
    TextView iv_avater_distv;
    ImageView silentImageView;
    TextView unreadCountTextView;
    TextView contentTextView;
    TextView atTextView;
    TextView promptTextView;
    ImageView statusImageView;
    ImageView ivRedPacket;
    ImageView iv_conversation_type;
    ImageView iv_conversation_new_type;
    ImageView touxikuang;
    ImageView vip_logo;
    TextView tv_lv;
    TextView tv_personal_pass;
    LightningView lightingview;
    RelativeLayout tv_personal_pass_l;
    RelativeLayout rl_user;
    TextView contenttitleView;

    public ConversationViewHolder(Fragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public void onBind(ConversationInfo conversationInfo, int position) {
        // Stored before the subclass hook runs, so the subclass and getConversationInfo both see
        // the current row.
        this.conversationInfo = conversationInfo;
        onBindConversationInfo(conversationInfo);

        // A timestamp of zero or less leaves the time blank instead of formatting it.
        timeTextView.setText(conversationInfo.timestamp > 0 ? TimeUtils.getMsgFormatTime(conversationInfo.timestamp) : "");
        silentImageView.setVisibility(conversationInfo.isSilent ? View.VISIBLE : View.GONE);
        // Pinned conversations are marked through the view's selected state rather than a separate
        // view.
        itemView.setSelected(conversationInfo.isTop);

        // A missing unread record counts as zero.
        int unread = conversationInfo.unreadCount == null ? 0 : conversationInfo.unreadCount.unread;
        if (unread > 0) {
            unreadCountTextView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped for display: 150 shows "99+" and 99 shows "99".
            unreadCountTextView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            unreadCountTextView.setVisibility(View.GONE);
        }

        // A draft wins only when draftType is 1 and its text is non-null. It replaces the last
        // message, hides the prompt, @ and failure marks, and returns early.
        if (conversationInfo.draftType == 1 && conversationInfo.draftMsg != null) {
            promptTextView.setVisibility(View.GONE);
            contentTextView.setText(conversationInfo.draftMsg);
            atTextView.setVisibility(View.GONE);
            statusImageView.setVisibility(View.GONE);
            return;
        }
        promptTextView.setVisibility(View.GONE);
        // The @ mark shows only when appoint is 1.
        atTextView.setVisibility(conversationInfo.appoint == 1 ? View.VISIBLE : View.GONE);
        if (conversationInfo.lastMessage != null && conversationInfo.lastMessage.content != null) {
            // The digest comes from the content's type; notification contents return their
            // formatNotification text.
            contentTextView.setText(conversationInfo.lastMessage.content.digest(conversationInfo.lastMessage));
            statusImageView.setVisibility(conversationInfo.lastMessage.status == MessageStatus.Send_Failure
                    ? View.VISIBLE : View.GONE);
        } else {
            // Without a last message or content the line is cleared, since a recycled row may
            // still hold another conversation's text.
            contentTextView.setText("");
            statusImageView.setVisibility(View.GONE);
        }
    }

    /** Shows the row's name and avatar. */
    protected abstract void onBindConversationInfo(ConversationInfo conversationInfo);

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }
}
