/*
 * Receives the friends-list response and, for the first page only, rebuilds the activity's friend
 * list and binds a new adapter and tap handler to the list view. The list is refilled, passed
 * through the activity's removeDiDi and setPinYin, then sorted by its elements' natural order. The
 * adapter and tap handler both work on matchGroupMembers and mAddList, the same state
 * AddFriendsItemClickListener uses. This handler, however, toggles selection with no member limit
 * and no button colour change.
 */
package com.valsalio.didi.main.im.groupchat

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.valsalio.didi.R
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.model.AddFriendGroupBean
import com.valsalio.didi.model.FriendsLsitBean
import java.util.Collections

class FriendsListObserver(val activity: GroupChatAddContactFriendsActivity) : BaseObserver<FriendsLsitBean>() {
    override fun onSuccess(data: FriendsLsitBean?) {
        // The loading dialog is dismissed before the null check, so a null body or a later page
        // still clears it and changes nothing else.
        activity.dismissLoadingDialog()
        data?.let { itFriendsListBean ->
            if (itFriendsListBean.pageNo == 1) {
                // Clearing before addAll makes page 1 replace the list rather than extend it.
                activity.mFriendsList.clear()
                activity.mFriendsList.addAll(itFriendsListBean.rows)
                activity.removeDiDi(activity.mFriendsList)
                activity.setPinYin(activity.mFriendsList)
                // Collections.sort needs comparable elements, and it runs after removeDiDi and
                // setPinYin so it sees their changes.
                Collections.sort(activity.mFriendsList)
                // A new adapter is created on each page-1 response and is given matchGroupMembers,
                // not mFriendsList, so rows and tap positions index matchGroupMembers.
                activity.mAdapter = GroupChatAddFriendsAdapter(
                    activity.mContext,
                    activity.matchGroupMembers
                )
                activity.findViewById<ListView>(R.id.listview)?.adapter = activity.mAdapter
                // Assigning this replaces any listener the list view already had, including
                // AddFriendsItemClickListener if it was set.
                activity.findViewById<ListView>(R.id.listview).onItemClickListener =
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                            parent: AdapterView<*>?,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            if (activity.matchGroupMembers[position].isSelect) {
                                activity.matchGroupMembers[position].isSelect = false
                                for (j in 0 until activity.mAddList.size) {
                                    // As in AddFriendsItemClickListener, this check guards against
                                    // the list shrinking while the fixed index range continues.
                                    if (j < activity.mAddList.size) {
                                        if (activity.mAddList[j].userId == activity.matchGroupMembers[position].friendId) {
                                            activity.mAddList.removeAt(j)
                                        }
                                    }
                                }
                            } else {
                                activity.matchGroupMembers[position].isSelect = true
                                // This uses the four-argument AddFriendGroupBean constructor with
                                // the nickname and 0, not the five-argument one used in
                                // AddFriendsItemClickListener.
                                activity.mAddList.add(
                                    AddFriendGroupBean(
                                        activity.matchGroupMembers[position].friendId,
                                        activity.groupId,
                                        activity.matchGroupMembers[position].friendNickName,
                                        0
                                    )
                                )
                            }
                            activity.mAdapter?.notifyDataSetChanged()
                        }
                    }
            }
        }
    }
}
