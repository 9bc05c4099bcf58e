/*
 * On the IO dispatcher, reads every stored member of the activity's group from the local database
 * and passes them to the activity's parseGroupMember. It then dismisses the loading dialog.
 */
package com.valsalio.didi.main.im.groupchat

import com.valsalio.didi.model.GroupMembersBean
import com.valsalio.didi.model.event.EventGroupMember

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadGroupMemberCoroutine(private val activity: GroupChatAddContactFriendsActivity) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            val groupMemberList =
                activity.messageDBDao.loadGroupMemberBeanList("" + activity.groupId, Int.MAX_VALUE)
            groupMemberList?.let {
                // The cast throws ClassCastException if the DAO returns a List that is not an
                // ArrayList.
                activity.parseGroupMember(EventGroupMember(it as ArrayList<GroupMembersBean>))
            }
            activity.dismissLoadingDialog()
        }
    }
}
