/*
 * Holds the fields of a report: a type, the target's id, text content, an opinion id and a list of
 * image ids. It is a plain mutable holder with no validation, no defaults and no Parcel support,
 * and every getter returns its field as stored, null included.
 */
package com.valsalio.didi.model;

import java.util.List;

public class ReportBean {


    /**
     * othersId : 举报对象ID
     * content : 用户内容
     * imgArray : 图片组ID列表
     */

    private String impeachType;
    private String othersId;
    private String content;
    private String impeachOpinionId;
    private List<String> imgArray;

    public String getImpeachType() {
        return impeachType;
    }

    public void setImpeachType(String impeachType) {
        this.impeachType = impeachType;
    }

    public String getOthersId() {
        return othersId;
    }

    public void setOthersId(String othersId) {
        this.othersId = othersId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImpeachOpinionId() {
        return impeachOpinionId;
    }

    public void setImpeachOpinionId(String impeachOpinionId) {
        this.impeachOpinionId = impeachOpinionId;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this bean.
     */
    public List<String> getImgArray() {
        return imgArray;
    }

    public void setImgArray(List<String> imgArray) {
        this.imgArray = imgArray;
    }
}
