/*
 * A Serializable set of fields for one appeal: an int appealType, two user id Strings, the text
 * and a list of image Strings, with plain getters and setters.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class AppealBean implements Serializable {
    /**
     * Defaults to 0 when never set.
     */
    private int appealType;
    private String othersId;
    private String userId;
    private String content;
    /**
     * The list is stored by reference, so changes the caller makes later show through here; it is
     * null until set.
     */
    private List<String> imgArray;

    public int getAppealType() {
        return appealType;
    }

    public void setAppealType(int appealType) {
        this.appealType = appealType;
    }

    public String getOthersId() {
        return othersId;
    }

    public void setOthersId(String othersId) {
        this.othersId = othersId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgArray() {
        return imgArray;
    }

    public void setImgArray(List<String> imgArray) {
        this.imgArray = imgArray;
    }

}
