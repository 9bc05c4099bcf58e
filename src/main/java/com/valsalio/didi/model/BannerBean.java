/*
 * A Serializable record of one banner entry, with plain getters and setters. It holds image and
 * link paths, a title, the posting user's id, nickname, head image and invite code, and a currency
 * with total and received amounts and counts. Nothing is checked or derived here.
 */
package com.valsalio.didi.model;

import java.io.Serializable;

public class BannerBean implements Serializable {
    /**
     * imagePath and imgPath are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private String imagePath;
    private String title;
    private String imgPath;
    private String linkPath;
    private String userId;
    private String nickName;
    private String headImg;
    private String inviteCode;
    private String currency;
    /**
     * The amounts are Strings while the counts below are ints, so only the counts can be compared
     * directly.
     */
    private String totalAmount;
    private String receivedAmount;
    /**
     * Defaults to 0, so an unset total and a zero total read the same.
     */
    private int totalQty;
    private int receivedQty;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReceivedAmount() {
        return receivedAmount;
    }

    public void setReceivedAmount(String receivedAmount) {
        this.receivedAmount = receivedAmount;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public int getReceivedQty() {
        return receivedQty;
    }

    public void setReceivedQty(int receivedQty) {
        this.receivedQty = receivedQty;
    }

}
