/*
 * Holds one matched contact (mobile, nickname, invite and level data) and orders such contacts
 * alphabetically by the pinyin of a name. setPinYin converts the given name to pinyin and derives
 * the index letter from it. compareTo relies on both values, so setPinYin must run on every
 * instance before a list of them is sorted; until then pinYin and firstLetter are null.
 */
package com.valsalio.didi.model;

import android.text.TextUtils;

import com.valsalio.didi.utils.Cn2Spell;

public class MoblieMatchBean implements Comparable<MoblieMatchBean>{

    private String id;
    private String inviteCode;  //邀请码
    private String mobile;  //手机号
    private String userHeadImg; //头像
    private String userNickName;    //昵称
    private String pinYin;  //根据昵称生成的
    /**
     * Once setPinYin has run, this is always a single uppercase letter A–Z or "#"; no other method
     * assigns it.
     */
    private String firstLetter; //排序标题
    private String invitationCount; //受邀请人数
    private String personalSign;    //个性签名
    private String computingPower;  //算力值
    private String level;   //等级
    private boolean isFriend;   //是否是好友
    private int pageNo; //当前页数
    private int pageSize;   //每页条数

    public String getPinYin() {
        return pinYin;
    }
    /**
     * Takes the uppercased first character of the pinyin as the index letter, and turns anything
     * outside A–Z, or an empty pinyin, into "#". For example, a pinyin of "li" gives "L", while
     * one starting with "1" gives "#".
     */
    public void setPinYin(String name) {
        this.pinYin = Cn2Spell.getPinYin(name);

        if (!TextUtils.isEmpty(pinYin) && !TextUtils.isEmpty(pinYin.substring(0,1))) {
            this.firstLetter = pinYin.substring(0,1).toUpperCase();
            if (!firstLetter.matches("[A-Z]")) {
                this.firstLetter = "#";
            }
        }else{
            this.firstLetter = "#";
        }
    }
    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * Puts every "#" entry after all lettered entries, and otherwise orders by case-insensitive
     * pinyin. "L" against "#" returns -1, so lettered contacts come first; two "#" entries, or two
     * lettered ones, fall through to the pinyin comparison.
     */
    @Override
    public int compareTo(MoblieMatchBean moblieLocalBean) {
        if(this.firstLetter.equals("#") && !moblieLocalBean.getFirstLetter().equals("#")){
            return 1;
        }else if(!this.firstLetter.equals("#") && moblieLocalBean.getFirstLetter().equals("#")){
            return -1;
        }else{
            return this.pinYin.compareToIgnoreCase(moblieLocalBean.getPinYin());
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getInvitationCount() {
        return invitationCount;
    }

    public void setInvitationCount(String invitationCount) {
        this.invitationCount = invitationCount;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean friend) {
        isFriend = friend;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPersonalSign() {
        return personalSign;
    }

    public void setPersonalSign(String personalSign) {
        this.personalSign = personalSign;
    }

    public String getComputingPower() {
        return computingPower;
    }

    public void setComputingPower(String computingPower) {
        this.computingPower = computingPower;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
