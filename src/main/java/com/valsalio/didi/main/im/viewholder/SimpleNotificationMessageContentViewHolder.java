/*
 * One holder, listed in the MessageContentType annotation against many notification content
 * classes, shows each of them as a single line of the content's digest. After the base class
 * decides the time header, onBind sets the text and then decides whether to show the re-edit link.
 * The link appears only for a recall content flagged fromSelf whose text is non-null, and clicking
 * it puts that text into the fragment's input panel as a draft. contextMenuItemFilter returns true
 * for every tag.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.notification.*;
import com.valsalio.didi.model.UiMessage;

/**
 * Shows a notification content (recall, group change, tip) as a centred line. A message this user
 * recalled offers "re-edit", which puts its text back into the input.
 */
@MessageContentType(value = {
        AddDiscussionGroupMemberNotificationContent.class,
        AddDiscussionGroupMemberNotificationContent387.class,
        AddGroupMemberNotificationContent.class,
        AddGroupMemberNotificationContent386.class,
        AddRobotToGroupNotificationContent.class,
        AudioCallCreateNotificationContent.class,
        ChangeGroupNameNotificationContent.class,
        CreateDisscussionGroupNotificationContent.class,
        CreateGroupNotificationContent.class,
        DiscussionGroupNotificationContent.class,
        DismissDiscussionGroupNotificationContent.class,
        DismissGroupNotificationContent.class,
        EffectiveTimeDateNotificationContent.class,
        FriendDeleteNotificationContent.class,
        GroupJoinTypeNotificationContent.class,
        GroupMemberMuteNotificationContent.class,
        GroupMemberRedPacketNotificationContent.class,
        GroupMuteNotificationContent.class,
        GroupNoticeMessageContent.class,
        GroupPrivateChatNotificationContent.class,
        GroupRedPacketNotificationContent.class,
        GroupSetManagerChatNotificationContent.class,
        QuitDiscussionGroupNotificationContent.class,
        QuitGroupNotificationContent.class,
        RecallNotificationMessageContent.class,
        RejectSendCopyMsgContent.class,
        RejectSendImageMsgContent.class,
        RejectSendUrlMsgContent.class,
        RemoveDiscussionGroupMemberNotificationContent.class,
        RemoveGroupMemberNotificationContent.class,
        RemoveRobotToGroupNotificationContent.class,
        ScreenShotMessageContent.class,
        TipNotificationContent.class
})
@LayoutRes(resId = R.layout.conversation_item_notification)
public class SimpleNotificationMessageContentViewHolder extends MessageContentViewHolder {
    TextView notificationTextView;
    TextView recalledit;

    public SimpleNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        // For NotificationMessageContent subclasses, digest returns formatNotification's result.
        notificationTextView.setText(message.message.content.digest(message.message));
        // All three conditions must hold: a recall content, fromSelf set and text present. Any
        // other content takes the else branch.
        if (message.message.content instanceof RecallNotificationMessageContent
                && ((RecallNotificationMessageContent) message.message.content).fromSelf
                && ((RecallNotificationMessageContent) message.message.content).getText() != null) {
            // The text is held in a local so the listener uses the value from this bind.
            String text = ((RecallNotificationMessageContent) message.message.content).getText();
            recalledit.setText(R.string.chat_recall_reedit);
            recalledit.setVisibility(View.VISIBLE);
            // A click sets the recalled text as the input panel's draft, with null passed as the
            // second argument.
            recalledit.setOnClickListener(v -> fragment.getInputPanel().setEditTextDraft(text, null));
        } else {
            // Holders are recycled, so the link and its listener are cleared here; otherwise a
            // reused row could keep offering an old recalled text.
            recalledit.setVisibility(View.GONE);
            recalledit.setOnClickListener(null);
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Returns true for every tag, whatever the message.
        return true;
    }
}
