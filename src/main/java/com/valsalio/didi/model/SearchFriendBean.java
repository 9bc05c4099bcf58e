/*
 * Carries one search result as four Strings and a friend flag, with plain accessors and no
 * validation. A new instance has null strings and the flag false.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class SearchFriendBean implements Serializable {
    private String id;
    private String userNickName;
    private String groupCode;
    private String inviteCode;
    private boolean isFriend;
    /**
     * The accessor is named getIsFriend rather than isFriend, so bean-style introspection sees a
     * property called isFriend. Keep the setter name matched to it when renaming.
     */
    public boolean getIsFriend() {
    return isFriend;
    }
    public void setIsFriend(boolean isFriend) {
    this.isFriend = isFriend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

}
