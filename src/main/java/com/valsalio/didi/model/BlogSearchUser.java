/*
 * Carries one user row with an id, a head image reference, a nickname, two int counts and an
 * attention flag; every accessor reads or writes its field directly, with no checks.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class BlogSearchUser implements Serializable {
    private String userId;
    private String headImg;
    private String nickName;
    private int focusCount;
    private int focusedCount;
    /**
     * The accessors are isAttention and setAttention, so the bean property is attention while the
     * stored field name keeps the is prefix; it is false until set.
     */
    private boolean isAttention;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public int getFocusedCount() {
        return focusedCount;
    }

    public void setFocusedCount(int focusedCount) {
        this.focusedCount = focusedCount;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

}
