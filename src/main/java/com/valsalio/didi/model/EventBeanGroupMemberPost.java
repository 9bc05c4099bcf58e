/*
 * Pairs a list of GroupMembersBean with a list of ContactFriendsDB so both travel in one object;
 * unlike most beans here, it does not implement Serializable.
 */
package com.valsalio.didi.model;

import com.valsalio.didi.db.ContactFriendsDB;
import java.util.List;

public class EventBeanGroupMemberPost {
    private List<GroupMembersBean> groupMembers;
    private List<ContactFriendsDB> contactFriendsDB;

    public List<GroupMembersBean> getGroupMembers() {
        return groupMembers;
    }

    /**
     * The setters keep the caller's list references, so changes to those lists show through the
     * getters.
     */
    public void setGroupMembers(List<GroupMembersBean> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public List<ContactFriendsDB> getContactFriendsDB() {
        return contactFriendsDB;
    }

    public void setContactFriendsDB(List<ContactFriendsDB> contactFriendsDB) {
        this.contactFriendsDB = contactFriendsDB;
    }

}
