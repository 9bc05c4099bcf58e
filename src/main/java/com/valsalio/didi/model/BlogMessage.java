/*
 * Holds five independent boolean flags for a blog message, each read and written only through its
 * own is/set pair; the class combines none of them.
 */
package com.valsalio.didi.model;

public class BlogMessage {
    private boolean msgFlag;
    private boolean currencyFlag;
    private boolean pointFlag;
    private boolean commentFlag;
    /**
     * All five are primitives, so an unset flag reads as false, never null.
     */
    private boolean sharedFlag;

    public boolean isSharedFlag() {
        return sharedFlag;
    }

    public void setSharedFlag(boolean sharedFlag) {
        this.sharedFlag = sharedFlag;
    }

    public boolean isCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(boolean commentFlag) {
        this.commentFlag = commentFlag;
    }

    public boolean isPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(boolean pointFlag) {
        this.pointFlag = pointFlag;
    }

    public boolean isCurrencyFlag() {
        return currencyFlag;
    }

    public void setCurrencyFlag(boolean currencyFlag) {
        this.currencyFlag = currencyFlag;
    }

    public boolean isMsgFlag() {
        return msgFlag;
    }

    public void setMsgFlag(boolean msgFlag) {
        this.msgFlag = msgFlag;
    }
}
