/*
 * Read-only holder for invite details: user id, nickname, head image, level and level name, invite
 * code, invite count, url and referrer id. The private fields have no setters or constructor, so
 * only reflection-based parsing such as Gson can fill them; every value, including inviteNum, is a
 * String.
 */
package com.valsalio.didi.model;

public class InviteCodeBean {

    private String nickName;
    private String userLevel;
    private String userId;
    private String inviteNum;
    private String url;
    private String levelName;
    private String headImg;
    private String inviteCode;
    private String referrerId;

    public String getNickName() {
        return nickName;
    }


    public String getUserLevel() {
        return userLevel;
    }


    public String getUserId() {
        return userId;
    }


    public String getInviteNum() {
        return inviteNum;
    }


    public String getUrl() {
        return url;
    }


    public String getHeadImg() {
        return headImg;
    }


    public String getInviteCode() {
        return inviteCode;
    }


    public String getLevelName() {
        return levelName;
    }


    public String getReferrerId() {
        return referrerId;
    }

}
