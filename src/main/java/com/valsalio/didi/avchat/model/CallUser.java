package com.valsalio.didi.avchat.model;

import java.io.Serializable;

/**
 * A participant of an audio call.
 */
public class CallUser implements Serializable {

    public String userId;
    public String userName;
    public String userAvatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * The user id as a number; 0 when it is empty or not numeric.
     */
    public long getLongUserId() {
        try {
            return Long.parseLong(userId);
        } catch (Exception e) {
            return 0L;
        }
    }
}
