/*
 * Groups an int status, a list of ImpeachInfoBean entries and one UserInfoBean, each with a getter
 * and setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class UserImpeachInfoBean implements Serializable {
    private int status;
    /**
     * The list is stored and returned as the same reference, not copied, and stays null until set.
     */
    private List<ImpeachInfoBean> impeachInfo;
    private UserInfoBean userInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ImpeachInfoBean> getImpeachInfo() {
        return impeachInfo;
    }

    public void setImpeachInfo(List<ImpeachInfoBean> impeachInfo) {
        this.impeachInfo = impeachInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

}
