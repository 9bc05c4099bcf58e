/*
 * Handles the confirm tap on the screen where contacts are picked for a group chat, reading the
 * selection and group state from the activity it is bound to. An empty selection only shows a
 * toast. Otherwise the branch is chosen by groupType, then authStatus. Each branch first checks
 * member limits; a breach shows a dialog or toast and returns without a request. A passing
 * selection either creates a new discussion group, sends a batch invite as a JSON body, or hands
 * the selection to AddContactFriendsActivity.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.main.contact.AddContactFriendsActivity
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.Gson

import okhttp3.MediaType
import okhttp3.RequestBody

class InitDataOnClickListener(val activity: GroupChatAddContactFriendsActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // An empty selection stops here, so every branch below can assume at least one selected
        // entry.
        if (activity.mAddList.size == 0) {
            ToastUtil.showToast(activity.mContext.resources.getString(R.string.chat_0064))
            return
        }
        when {
            // groupType 0 is tested first, so the authStatus 3 branch is only reached for other
            // group types.
            activity.groupType == 0 -> {
                // isAdd 1 creates a new discussion group and isAdd 0 adds to an existing one; any
                // other value does nothing.
                if (activity.isAdd == 1) {
                    if (activity.mAddList == null) return
                    val size = activity.mAddList.size
                    // The allowed size is 3 to 20 inclusive: 2 returns silently and 21 shows the
                    // dialog. Reaching the code below means at least three entries, so indexes 0
                    // to 2 exist.
                    if (size < 3) return else if (size > 20) {
                        val str: String
                        // authStatus 1 gets its own message; any other status gets the limit
                        // format string filled with "20".
                        if (activity.authStatus == 1) {
                            str = activity.mContext.getString(R.string.book_group_0034)
                        } else {
                            val limitFormat = activity.mContext.getString(R.string.book_group_0006)
                            str = String.format(limitFormat, 20.toString())
                        }
                        DialogUtil.showDialog(
                            activity.mContext,
                            activity.getResourcesString(R.string.Universal_0059),
                            str,
                            true,
                            "",
                            activity.getResourcesString(R.string.book_group_0019),
                            true,
                            InitDataFirstDialogListener()
                        )
                        return
                    }
                    Log.d("创建讨论组:", "选择的人数：" + activity.mAddList.size)
                    // Joins the ids with commas, e.g. ids 11, 12 and 13 give "11,12,13".
                    var userIds = ""
                    for (postEntity in activity.mAddList) {
                        if (TextUtils.isEmpty(userIds))
                            userIds += postEntity.userId
                        else
                            userIds += "," + postEntity.userId
                    }
                    // The default group name uses only the first three selected names joined by
                    // "、", however many are selected.
                    var name = activity.mAddList[0].name
                    val secondName = activity.mAddList[1].name
                    val thirdName = activity.mAddList[2].name
                    name = "$name、$secondName、$thirdName"
                    // Caps the name at 30 characters: a 35-character name keeps its first 27 and
                    // gains "...", giving 30.
                    if (name.length > 30) {
                        val substring = name.substring(0, 27)
                        name = "$substring..."
                    }
                    // The double-click guard keeps a quick second tap from sending a second
                    // creation request.
                    if (!MyAppUtil.isDoubleClick()) {
                        // The current user is passed as both owner and creator of the new group.
                        val ownerUserId = SpUtil.getUserId()
                        val creatorUserId = SpUtil.getUserId()
                        // 创建讨论组
                        activity.createDiscussionGroup(0, ownerUserId, creatorUserId, name, userIds)
                    }
                } else if (activity.isAdd == 0) {
                    // The limit counts existing plus new members, e.g. 15 members plus 6 selected
                    // is 21, which is blocked.
                    if (activity.mAddList.size + activity.groupMembers.size > 20) {
                        if (activity.authStatus == 1) {
                            // With authStatus 1 the dialog's button calls checkFreeGroupLimit on
                            // the activity instead of just closing.
                            DialogUtil.showDialog(activity.mContext,
                                activity.getResourcesString(R.string.Universal_0059),
                                activity.getResourcesString(R.string.book_group_0034),
                                true,
                                activity.getResourcesString(R.string.Universal_0063),
                                activity.getResourcesString(R.string.book_group_0033),
                                false,
                                DialogUtil.OnBtnListener { activity.checkFreeGroupLimit() }
                            )
                        } else {
                            val str: String
                            val limitFormat = activity.mContext.getString(R.string.book_group_0006)
                            str = String.format(limitFormat, 20.toString())
                            ToastUtil.showToast(str)
                        }
                        return
                    } else {
                        // The loading dialog is shown before the request, and the whole selection
                        // is serialized as one JSON body.
                        activity.showLoadingDialog(activity.getResourcesString(R.string.Universal_0025))
                        val json = Gson().toJson(activity.mAddList)
                        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                        activity.batchInviteAddGroup(body)
                    }
                }
            }
            activity.authStatus == 3 -> {
                // This branch uses the activity's people and maxPeople counts instead of the fixed
                // 20.
                if (activity.people + activity.mAddList.size > activity.maxPeople) {
                    val limitMessage = String.format(
                        activity.getResourcesString(R.string.chat_comm_member_0007),
                        activity.maxPeople.toString()
                    )
                    DialogUtil.showDialog(
                        activity.mContext,
                        activity.getResourcesString(R.string.Universal_0059),
                        limitMessage,
                        true,
                        "",
                        activity.getResourcesString(R.string.book_group_0019),
                        true,
                        InitDataThirdDialogListener()
                    )
                    return
                } else if (activity.addCheck == 1) {
                    val json = Gson().toJson(activity.mAddList)
                    val intent = Intent(activity.mContext, AddContactFriendsActivity::class.java)
                    intent.putExtra("friendId", activity.groupId)
                    intent.putExtra("type", 2)
                    intent.putExtra("list", json)
                    activity.startActivity(intent)
                    activity.finish()
                } else {

                    activity.showLoadingDialog(activity.getResourcesString(R.string.Universal_0025))
                    val json = Gson().toJson(activity.mAddList)
                    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                    activity.batchInviteAddGroup(body)
                }
            }
            else -> {
                // Uses the same limit check as the authStatus 3 branch, but passes false as the
                // dialog's seventh argument and has no addCheck path.
                if (activity.people + activity.mAddList.size > activity.maxPeople) {
                    Log.d("maxPeople", "社区成员数量超限maxPeople->" + activity.maxPeople)
                    val limitMessage = String
                        .format(
                            activity.getResourcesString(R.string.chat_comm_member_0007),
                            activity.maxPeople.toString()
                        )
                    DialogUtil.showDialog(
                        activity.mContext,
                        activity.getResourcesString(R.string.Universal_0059),
                        limitMessage,
                        true,
                        "",
                        activity.getResourcesString(R.string.book_group_0019),
                        false,
                        InitDataFourthDialogListener()
                    )
                    return
                } else {
                    activity.showLoadingDialog(activity.getResourcesString(R.string.Universal_0025))
                    val json = Gson().toJson(activity.mAddList)
                    val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
                    activity.batchInviteAddGroup(body)
                }
            }
        }
    }
}
