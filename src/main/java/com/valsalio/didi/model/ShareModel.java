/*
 * Bundles everything one share action may need: a ShareType selector, an optional
 * SquareList.RowsBean, urls, a title and an image, a live View, two card flags, and a long run of
 * user, group and item strings. Every member is a plain field with a getter and setter and no
 * checks, so callers decide which fields are filled for a given shareType. The View is transient,
 * which lets the rest of the model go through Java serialization without it; after deserialization
 * it reads null.
 */
package com.valsalio.didi.model;

import android.view.View;
import java.io.Serializable;

public class ShareModel implements Serializable {
    /**
     * shareType is an object reference and starts out null, so callers that branch on it must
     * handle the unset case.
     */
    private ShareType shareType;
    /**
     * The setter keeps the RowsBean reference without copying it, so edits made to that row after
     * setBlogBean are visible here as well.
     */
    private SquareList.RowsBean blogBean;
    /**
     * shareUrl and url are two separate fields with no link between them; setting one leaves the
     * other unchanged.
     */
    private String shareUrl;
    private String url;
    private String title;
    private String image;
    /**
     * Because the field is transient, Java serialization skips it. A ShareModel read back from a
     * stream therefore has shareView null, and the View has to be set again before use.
     */
    private transient View shareView;
    /**
     * The two card flags are independent booleans, both false by default, and nothing here
     * prevents both from being true at once.
     */
    private boolean isShareGroupCard;
    private boolean isShareRobotCard;
    private String cardId;
    private String nickName;
    private String headImg;
    private String inviteCode;
    /**
     * vipType, inviteCodeType and userRank are Strings here, while SquareList keeps the same-named
     * values as ints, so copying between the two needs a conversion.
     */
    private String vipType;
    private String inviteCodeType;
    private String userRank;
    private String mineId;
    /**
     * mineId, mineName and mineStatus are stored separately, and none of them is kept in step with
     * id.
     */
    private String mineName;
    private String groupId;
    private String content;
    private String source;
    private String explain;
    private String yearrate;
    private String name;
    /**
     * delaytime and yearrate are Strings that are never parsed, so their format is whatever the
     * caller set.
     */
    private String delaytime;
    private String currency;
    private String id;
    private String mineStatus;
    /**
     * label, label1 and label2 are independent fields; setting one does not touch the others.
     */
    private String label;
    private String label1;
    private String label2;

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public SquareList.RowsBean getBlogBean() {
        return blogBean;
    }

    public void setBlogBean(SquareList.RowsBean blogBean) {
        this.blogBean = blogBean;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public View getShareView() {
        return shareView;
    }

    public void setShareView(View shareView) {
        this.shareView = shareView;
    }

    public boolean isShareGroupCard() {
        return isShareGroupCard;
    }

    public void setShareGroupCard(boolean isShareGroupCard) {
        this.isShareGroupCard = isShareGroupCard;
    }

    public boolean isShareRobotCard() {
        return isShareRobotCard;
    }

    public void setShareRobotCard(boolean isShareRobotCard) {
        this.isShareRobotCard = isShareRobotCard;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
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

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(String inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getMineId() {
        return mineId;
    }

    public void setMineId(String mineId) {
        this.mineId = mineId;
    }

    public String getMineName() {
        return mineName;
    }

    public void setMineName(String mineName) {
        this.mineName = mineName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getYearrate() {
        return yearrate;
    }

    public void setYearrate(String yearrate) {
        this.yearrate = yearrate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelaytime() {
        return delaytime;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMineStatus() {
        return mineStatus;
    }

    public void setMineStatus(String mineStatus) {
        this.mineStatus = mineStatus;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

}
