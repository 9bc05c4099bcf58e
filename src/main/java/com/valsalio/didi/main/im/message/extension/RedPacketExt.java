/*
 * Adds an entry that, after network and group checks, opens a transfer screen for one-to-one chats
 * or a red packet screen for groups. sendRedPacket runs the checks in order, using the
 * MessageDBDao from the constructor and mute flags from messageViewModel, and stops with a toast
 * at the first one that fails. iconResId and title switch on the inherited conversation's type.
 * filter hides the entry for two special accounts.
 */
package com.valsalio.didi.main.im.message.extension;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.SendRedPacketActivity;
import com.valsalio.didi.main.im.SignTransferActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;

/**
 * 发送红包
 */
public class RedPacketExt extends ConversationExt {

    private MessageDBDao messageDBDao;

    public RedPacketExt() {
        messageDBDao= new MessageDBDao();
    }

    @ExtContextMenuItem(title = "红包")
    public void sendRedPacket(View v, Conversation conversation) {
        // The network check comes first, so an offline user sees this toast before any database
        // lookup.
        if (!NetUtil.isConnected()) {
            ToastUtil.showToast(activity.getString(R.string.Universal_0438));
            return;
        }
        GroupChatDB groupChatDB = messageDBDao.loadGroupInfo("" + conversation.targetId);
        int authStatus = messageDBDao.getGroupAuthStatus("" + conversation.targetId);
        // When auth status is 3, a group whose send-red-packet status is 0 is blocked here.
        if (groupChatDB != null && groupChatDB.getSendRedpacketStatus() == 0 && authStatus == 3) {
            ToastUtil.showToast(activity.getResources().getString(R.string.chat_0112));
            return;
        }
        if (authStatus == 3) {
            Integer muteAll = messageViewModel.getMuteAll().getValue();
            Integer muteMember = messageViewModel.getMuteMember().getValue();
            Integer RedPacketLive = messageViewModel.getRedPacket().getValue();
            // Null LiveData values pass. Only muteAll equal to 0 or muteMember equal to 1 stops
            // the flow, and only when auth status is 3.
            if (muteAll != null && muteAll == 0) {
                ToastUtil.showToast(activity.getResources().getString(R.string.chat_0062));
                return;
            }
            if (muteMember != null && muteMember == 1) {
                ToastUtil.showToast(activity.getResources().getString(R.string.chat_0066));
                return;
            }
        }
        Intent intent;
        // A Single conversation opens SignTransferActivity. Every other type opens
        // SendRedPacketActivity.
        if (conversation.type == Conversation.ConversationType.Single) {
            intent = new Intent(activity, SignTransferActivity.class);
        } else {
            intent = new Intent(activity, SendRedPacketActivity.class);
        }
        // The conversation is passed as the "conversation" extra. The result returns to an
        // onActivityResult that does nothing.
        intent.putExtra("conversation", conversation);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int iconResId() {
        // While conversation is still null, the red packet icon is used, and title returns an
        // empty string.
        if (conversation != null && Conversation.ConversationType.Single == conversation.type) {
            return SpUtil.getTheme() ? R.mipmap.ic_func_transfer_white : R.mipmap.ic_func_transfer;
        }
        return SpUtil.getTheme() ? R.mipmap.ic_func_redpacket_white : R.mipmap.ic_func_redpacket;
    }

    @Override
    public String title(Context context) {
        if (conversation != null) {
            if (conversation.type == Conversation.ConversationType.Single) {
                return context.getResources().getString(R.string.transfer_0001);
            }
            return context.getResources().getString(R.string.chat_0006);
        }
        return "";
    }

    @Override
    public int priority() {
        return 100;
    }

    /**
     * 过滤某些群聊是不显示ExtContextMenuItem
     */
    @Override
    public boolean filter(Conversation conversation) {
        // Returns true when targetId equals the super-admin or business-assistant id held by
        // ChatManager. Other ids go on to super.filter.
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId || ChatManager.Instance().getBusinessAssistant() == conversation.targetId) {
            return true;
        }
        return super.filter(conversation);
    }

}
