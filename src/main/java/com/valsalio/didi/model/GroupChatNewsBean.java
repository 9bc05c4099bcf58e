/*
 * Holds the fields of one group chat item: a nickname, an image URL, the content, an update time
 * and a read count, each with a plain getter and setter.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class GroupChatNewsBean implements Serializable {
    private String nickName;
    private String imgUrl;
    private String content;
    private String updatedOn;
    /**
     * countRead is a String like updatedOn, so a count such as 12 is held as the text "12" and
     * must be parsed before use as a number.
     */
    private String countRead;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getCountRead() {
        return countRead;
    }

    public void setCountRead(String countRead) {
        this.countRead = countRead;
    }

}
