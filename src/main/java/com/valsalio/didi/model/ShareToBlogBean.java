/*
 * Carries one share payload, a type number plus id, url, title, content and image strings, through
 * plain getters and setters.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class ShareToBlogBean implements Serializable {
    /**
     * shareType is a boxed Integer here, unlike the String shareType in SquareList.RowsBean and
     * the object one in ShareModel. It can therefore be null, and unboxing an unset value into an
     * int throws NullPointerException.
     */
    private Integer shareType;
    private String shareId;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImg;

    public Integer getShareType() {
        return shareType;
    }

    public void setShareType(Integer shareType) {
        this.shareType = shareType;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

}
