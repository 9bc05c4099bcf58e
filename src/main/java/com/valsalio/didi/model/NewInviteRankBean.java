/*
 * One entry of the invite ranking: rank, user, avatar, invite amount and invite count. isVip is
 * held as an int and userLevel as text.
 */
package com.valsalio.didi.model;

//邀请排行榜
public class NewInviteRankBean {
    /**
     * rank : 29
     * headImg : adde6914-b41b-4df8-96b3-fde3b87bc5c1.jpg
     * inviteAmount : 2159300
     * inviteNum : 1
     * isVip : 0
     * userLevel : 0
     */

    public int rank;
    public String userId;
    public String nickName;
    public String headImg;
    public String inviteAmount;
    public int inviteNum;
    public int isVip;
    public String userLevel;
}
