/*
 * Rebuilds the activity's contact list from the local database on the IO dispatcher. It removes
 * didi friends, fills pinyin, sorts the list and matches it against group members. It then posts
 * the result to the adapter on the UI thread.
 */
package com.valsalio.didi.main.im.groupchat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadLocalDataCoroutine(private val activity: GroupChatAddContactFriendsActivity) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            val list = activity.messageDBDao.getLocalContact4DB()
            // Clearing first keeps a repeated load from duplicating contacts; a null result leaves
            // the list empty.
            activity.mContactList.clear()
            if (list != null) {
                activity.mContactList.addAll(list)
            }
            activity.removeDiDi(activity.mContactList) //去掉didi好友
            activity.setPinYin(activity.mContactList)
            activity.mContactList.sort()
            activity.matchGroupMembers =
                activity.matchGroupMembers(activity.mContactList, activity.groupMembers)
            // The adapter and dialog are touched only through runOnUiThread, because this block
            // runs on an IO thread.
            activity.runOnUiThread {
                activity.dismissLoadingDialog()
                activity.mAdapter?.setData(activity.matchGroupMembers)
            }
        }
    }
}
