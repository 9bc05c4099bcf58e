/*
 * Handles taps on rows of the group-chat contact picker by reading and changing state held on
 * GroupChatAddContactFriendsActivity. In OTC mode a tap sends the tapped entry back to the caller
 * as JSON and closes the screen. Otherwise a tap toggles the entry's isSelect flag on
 * matchGroupMembers and keeps mAddList in step with it. For groupType 0 a new selection is refused
 * with a dialog once the count reaches the limit, and one of those dialogs calls back into the
 * activity through InitDataSecondDialogListener. After each toggle the adapter is refreshed and
 * the title button colour is set from the selection size.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valsalio.didi.R
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.utils.DialogUtil
import com.google.gson.Gson

/**
 * Holds the activity so the listener can read its flags and lists, and so
 * InitDataSecondDialogListener can reach the activity through this object.
 */
class AddFriendsItemClickListener(val activity: GroupChatAddContactFriendsActivity) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // In the OTC branch Gson serializes the whole tapped entry, which goes back under the
        // Constants.TRADER extra with result code 103. finish then closes the picker, so the
        // selection lists and the adapter are left untouched.
        if (activity.isOtc) {
            val json = Gson().toJson(activity.matchGroupMembers[position])
            val intent = Intent()
            intent.putExtra(Constants.TRADER, json)
            activity.setResult(103, intent)
            activity.finish()
        } else {
            // Tapping a selected row deselects it and drops its bean from mAddList by comparing
            // each userId with the row's friendId.
            if (activity.matchGroupMembers[position].isSelect) {
                activity.matchGroupMembers[position].isSelect = false
                for (j in 0 until activity.mAddList.size) {
                    // The range 0 until size is fixed when the loop starts, so after removeAt
                    // shrinks the list this check stops later indices from running past the end.
                    if (j < activity.mAddList.size) {
                        if (activity.mAddList[j].userId == activity.matchGroupMembers[position].friendId) {
                            activity.mAddList.removeAt(j)
                        }
                    }
                }
            } else {
                // mNumber is the count before the tapped person is added. For groupType 0 with
                // isAdd 0 it also includes the existing members; for example, 15 members plus 5
                // picked gives 20.
                var mNumber = activity.mAddList.size
                when {
                    activity.groupType == 0 && activity.isAdd == 1 -> {
                        mNumber = activity.mAddList.size
                    }
                    activity.groupType == 0 && activity.isAdd == 0 -> {//已有群成员加上新选的人
                        mNumber = activity.groupMembers.size + activity.mAddList.size
                    }
                }
                // Only groupType 0 is limited, and a count of 20 or more blocks the selection.
                // With the numbers above, the row stays unselected and a dialog is shown instead.
                if (activity.groupType == 0 && mNumber > 19) {//群成员超过19人
                    // When isAdd is 1, the warning dialog gets a listener whose buttons run no
                    // code.
                    if (activity.isAdd == 1) {
                        DialogUtil.showDialog(
                            activity.mContext,
                            activity.getResourcesString(R.string.Universal_0059),
                            activity.getResourcesString(R.string.book_group_0034),
                            true,
                            "",
                            activity.getResourcesString(R.string.book_group_0019),
                            true,
                            InitDataFirstDialogListener()
                        )
                    } else {
                        // With authStatus 1, the dialog offers a second button whose confirm calls
                        // checkFreeGroupLimit on the activity through
                        // InitDataSecondDialogListener.
                        if (activity.authStatus == 1) {
                            DialogUtil.showDialog(
                                activity.mContext,
                                activity.getResourcesString(R.string.Universal_0059),
                                activity.getResourcesString(R.string.book_group_0034),
                                true,
                                activity.getResourcesString(R.string.Universal_0063),
                                activity.getResourcesString(R.string.book_group_0033),
                                false,
                                InitDataSecondDialogListener(this)
                            )

                        } else {//确定按钮不做任何操作
                            // Any other authStatus puts the current count into the message as
                            // text, for example "20", and uses a listener that does nothing.
                            DialogUtil.showDialog(
                                activity.mContext,
                                activity.getResourcesString(R.string.Universal_0059),
                                String.format(
                                    activity.getResourcesString(R.string.book_group_0006),
                                    "${mNumber}"
                                ),
                                true,
                                "",
                                activity.getResourcesString(R.string.book_group_0019),
                                true,
                                InitDataThirdDialogListener()
                            )
                        }
                    }
                } else {
                    // Under the limit, the row is marked selected and a bean is appended to
                    // mAddList, built from its friendId, the activity's groupId, its nickname and
                    // its head image.
                    activity.matchGroupMembers[position].isSelect =
                        true//选中
                    activity.mAddList.add(
                        AddFriendGroupBean(
                            (activity.matchGroupMembers[position] as ContactFriendsDB?)!!.friendId,
                            activity.groupId,
                            "",
                            (activity.matchGroupMembers[position] as ContactFriendsDB?)!!.friendNickName,
                            (activity.matchGroupMembers[position] as ContactFriendsDB?)!!.friendHeadImg
                        )
                    )
                }
            }
            // The refresh runs after a deselect, a select or a refused select, so the list redraws
            // from the current isSelect flags.
            activity.mAdapter?.notifyDataSetChanged()
            //选中人数不足时按钮置灰
            if (activity.groupType == 0 && activity.isAdd == 1 && activity.mAddList.size < 3) {
                // The title button is gray while groupType 0 with isAdd 1 has fewer than 3 picks,
                // such as 2. It turns blue at 3 picks or in any other mode.
                activity.findViewById<TextView>(R.id.tv_title_right)
                    .setTextColor(ContextCompat.getColor(activity, R.color.btn_login_gray))
            } else {
                activity.findViewById<TextView>(R.id.tv_title_right)
                    .setTextColor(ContextCompat.getColor(activity, R.color.btn_login_blue))
            }
        }
    }
}
