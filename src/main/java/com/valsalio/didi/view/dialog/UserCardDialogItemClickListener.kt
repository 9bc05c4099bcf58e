/*
 * Handles taps on the user card dialog's menu by comparing the tapped label with localized strings
 * and running the action that matches. Labels double as state: toggle branches call a dialog
 * method with a status code, write the opposite label into iconNameMy at that position and refresh
 * msAdapter, so the next tap does the reverse. Other branches start activities with extras taken
 * from userId, groupId and mData, or ask for confirmation before removing or deleting. Many
 * branches then dismiss the card.
 */
package com.valsalio.didi.view.dialog

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.valsalio.didi.R
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity
import com.valsalio.didi.main.me.assets.AssetsPayToAddressActivity
import com.valsalio.didi.utils.StringUtil

/**
 * Keeps the dialog it serves, whose lists, ids, adapter and methods every branch reads through the
 * with block below.
 */
class UserCardDialogItemClickListener constructor(
    private val dialog: UserCardDialog
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        with<UserCardDialog, Unit>(dialog) {
            // The position indexes iconNameMy, so that list must stay in step with the adapter's
            // rows; the label text, not the position, picks the branch.
            val s = iconNameMy[position]
            if (s == context.getString(R.string.bot_0011)) {
                RelayRecentlyChatActivity.startRelayRecentlyActivity(
                    context as Activity,
                    userId,
                    true
                )
                // Relaying hands control to another screen, so the card is closed.
                dismiss()
            } else if (s == context.getString(R.string.book_friend_0015)) {
                // Sends status "2", then swaps the label to chat_comm_set_0035, whose branch sends
                // "3" and swaps back, so repeated taps alternate between "2" and "3".
                updateGroupPersonalauthStatus(userId, groupId, "2")
                iconNameMy[position] = resources.getString(R.string.chat_comm_set_0035)
                msAdapter?.notifyDataSetChanged()
                dismiss()
            } else if (s == context.getString(R.string.chat_comm_set_0035)) {
                updateGroupPersonalauthStatus(userId, groupId, "3")
                iconNameMy[position] = resources.getString(R.string.book_friend_0015)
                msAdapter?.notifyDataSetChanged()
                dismiss()
            } else if (s == context.getString(R.string.book_friend_0003)) {
                // Setting a group remark needs a group; without groupId the tap is ignored and the
                // card stays open.
                if (TextUtils.isEmpty(groupId)) {
                    return
                }
                val intent = Intent(context, ChangeRemarkNameActivity::class.java)
                intent.putExtra("friendId", userId)
                intent.putExtra("groupId", groupId)
                intent.putExtra("remarkName", groupMarkName)
                context.startActivity(intent)
                dismiss()
            } else if (s == context.getString(R.string.chat_comm_set_0036)) {//群禁言
                // Sends "1", and the unmute branch below sends "0"; unlike the auth toggle, the
                // card stays open so the swapped label shows at once.
                updateGroupPersonalforbidden(userId, groupId, "1")
                iconNameMy[position] = resources.getString(R.string.chat_comm_set_0037)
                msAdapter?.notifyDataSetChanged()
            } else if (s == context.getString(R.string.chat_comm_set_0037)) {//取消群禁言
                updateGroupPersonalforbidden(userId, groupId, "0")
                iconNameMy[position] = resources.getString(R.string.chat_comm_set_0036)
                msAdapter?.notifyDataSetChanged()
            } else if (s == context.getString(R.string.book_group_0014)
                || s == context.getString(R.string.book_friend_0020)
            ) {
                // Returns without action when mData has no id.
                if (StringUtil.isEmptyOrNull(mData.id)) {
                    return
                }
                val format: String
                val tipMessage =
                    if (groupType == 0) R.string.book_group_0015 else R.string.chat_0054
                format = context.resources.getString(tipMessage, mData.userNickName)
                // quitPersonGroup runs only on the positive button; the negative button just
                // closes this confirmation and leaves the card open.
                MaterialDialog.Builder(context)
                    .content(format)
                    .negativeText(context.resources.getString(R.string.Universal_0063))
                    .positiveText(context.resources.getString(R.string.chat_0032))
                    .onPositive { materialDialog: MaterialDialog, dialogAction: DialogAction ->
                        //执行移除社区
                        quitPersonGroup(groupId, userId)
                    }
                    .build()
                    .show()
            } else if (s == "\u79fb\u51fa\u793e\u533a" || s == "Remove frow Community" || s == "frow \ucee4\ubba4\ub2c8\ud2f0 \uc81c\uac70" || s == "\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0444\u0440\u043e\u0443 \u0421\u043e\u043e\u0431\u0449\u0435\u0441\u0442\u0432\u043e") {
                // This branch matches fixed label strings instead of resources and always uses
                // chat_0054 for its text.
                if (StringUtil.isEmptyOrNull(mData.id)) {
                    return
                }
                val format = context.resources.getString(R.string.chat_0054, mData.userNickName)
                MaterialDialog.Builder(context).content(format)
                    .negativeText(context.resources.getString(R.string.Universal_0063))
                    .positiveText(context.resources.getString(R.string.chat_0032))
                    .onPositive { materialDialog: MaterialDialog, dialogAction: DialogAction ->
                        //执行移除社区
                        quitPersonGroup(groupId, userId)
                    }.build()
                    .show()
            } else if (s == context.getString(R.string.transfer_0001)) {
                if (StringUtil.isEmptyOrNull(mData.id)) {
                    return
                }
                // Passes invite code, avatar and nickname under these keys so the transfer screen
                // can show its recipient.
                val transferIntent = Intent(context, AssetsPayToAddressActivity::class.java)
                transferIntent.putExtra("share_card_invite_code", mData.inviteCode)
                transferIntent.putExtra("extra_user_img", mData.userHeadImg)
                transferIntent.putExtra("extra_user_name", mData.userNickName)
                context.startActivity(transferIntent)
                dismiss()
            } else if (s == context.getString(R.string.book_friend_0002)) {//设置备注
                // Unlike the group remark branch, this sends no groupId, so the friend remark is
                // set without any group.
                val remarkIntent = Intent(context, ChangeRemarkNameActivity::class.java)
                remarkIntent.putExtra("friendId", userId)
                remarkIntent.putExtra("remarkName", friendMarkName)
                context.startActivity(remarkIntent)
                dismiss()
            } else if (s == context.getString(R.string.book_friend_0018)) {//删除好友
                // When isFriend is false, the tap does nothing and the card stays open.
                if (isFriend) {
                    val format = context.resources.getString(R.string.book_friend_0019, mData.userNickName)
                    MaterialDialog.Builder(context)
                        .content(format)
                        .negativeText(context.resources.getString(R.string.Universal_0063))
                        .positiveText(context.resources.getString(R.string.chat_0032))
                        .onPositive { materialDialog: MaterialDialog, dialogAction: DialogAction ->
                            //执行删除好友
                            deleteFriend(userId)
                        }.build()
                        .show()
                }
            } else if (s == context.getString(R.string.report_0001)) {//跳转举报页面
                val reportIntent = Intent(context, GroupChatReportActivity::class.java)
                // Report type "1" is sent with this user as othersId.
                reportIntent.putExtra("type", "1")
                reportIntent.putExtra("othersId", userId)
                context.startActivity(reportIntent)
                dismiss()
            }
        }
    }

}
