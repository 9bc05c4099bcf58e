/*
 * Holds a non-null ArrayList of GroupMembersBean as mList, passed by reference and not copied.
 */
package com.valsalio.didi.model.event

import com.valsalio.didi.model.GroupMembersBean

class EventGroupMember (var mList: ArrayList<GroupMembersBean>){

}
