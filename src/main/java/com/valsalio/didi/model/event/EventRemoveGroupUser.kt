/*
 * Wraps a non-null ArrayList of GroupMembersBean as removeUsers and keeps the caller's list
 * instance.
 */
package com.valsalio.didi.model.event

import com.valsalio.didi.model.GroupMembersBean

class EventRemoveGroupUser(var removeUsers:ArrayList<GroupMembersBean>){

}
