/*
 * Wraps a non-null ArrayList of GroupMembersBean and stores the reference it is given without
 * copying.
 */
package com.valsalio.didi.model.event

import com.valsalio.didi.model.GroupMembersBean

class EventGroupListSearch(var array:ArrayList<GroupMembersBean>)
