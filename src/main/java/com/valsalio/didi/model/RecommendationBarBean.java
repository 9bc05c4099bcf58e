/*
 * Holds one item of a multi-type RecyclerView list built with BaseRecyclerViewAdapterHelper.
 * Because it implements MultiItemEntity, the adapter chooses a layout from getItemType, which
 * returns the type field. Because it is Serializable, an item can pass through Java serialization.
 * All other members are private fields behind plain getters and setters that store and return
 * values unchanged. Many fields are typed Object and many counts are primitive ints, and that
 * shapes what a caller can read back.
 */
package com.valsalio.didi.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field therefore makes items serialized earlier fail to read back with
 * InvalidClassException.
 */
public class RecommendationBarBean implements MultiItemEntity , Serializable {

    private String id;
    private String name;
    private String img;
    /**
     * Primitive counts read 0 when never set, so a missing count looks the same as a real zero.
     */
    private int groupMemCount;
    /**
     * Drives getItemType. It stays 0 until set, so every item whose type is never set reports view
     * type 0 to the adapter.
     */
    private int type;
    private String userImageBox;
    /**
     * The Cn and En values come in pairs (introduce, link, picture) that are set independently.
     * Nothing here picks one of a pair or falls back to the other when one is null.
     */
    private String introduceCn;
    private String introduceEn;
    private String linkCn;
    private String linkEn;
    private String pictureCn;
    private String pictureEn;
    /**
     * Primitive boolean read through isAuto, so it is false when never set.
     */
    private boolean auto;
    private String controlUser;
    private int userRank;
    private String invitationSource;
    private String picUrls;
    /**
     * Object-typed fields accept any value, and their runtime class is whatever a caller stores.
     * Readers must check with instanceof before casting, because a cast to the wrong type throws
     * ClassCastException.
     */
    private Object invitationLabelIds;
    private Object articleType;
    private String userNickName;
    private Object updatedBy;
    private int count;
    private int inviteCodeType;
    private String updatedOn;
    /**
     * Typed Object despite its name. Serializing this bean while this or any other Object field
     * holds a value that is not Serializable throws NotSerializableException.
     */
    private Object list;
    private int version;
    private Object attrs;
    private Object isOfficial;
    private int invitationType;
    private Object chargprice;
    private String articleImg;
    private Object poster;
    private String limitsOfAuthority;
    private String userImg;
    private Object origin;
    private String title;
    /**
     * Time values such as createdOn, updatedOn and postTime are plain strings with no parsing, so
     * their format is whatever the caller supplies.
     */
    private String createdOn;
    private Object enabled;
    private Object userCode;
    private String content;
    private int currencyTypeTimes;
    private Object posterUrl;
    private int numberOfPoints;
    private Object picIds;
    private Object posterShortName;
    private Object chargePriceCurrencyType;
    private String summary;
    private Object owner;
    private String invitationLabelNames;
    private Object userMedalNum;
    /**
     * Unlike the string time fields, this one is typed Object, so its value must be checked before
     * use as text or a number.
     */
    private Object vipExpireTime;
    private String invitationSort;
    private Object articleId;
    private int vipType;
    private String publisherLanguage;
    private Object picShortUrls;
    private int commentTimes;
    private String userId;
    private Object isCollectFeesStatus;
    private int sharedTimes;
    private Object userToken;
    private int numberOfConcerns;
    private Object createdBy;
    private String inviteCode;
    private int category;
    /**
     * A plain int; the setter takes any value and enforces no range.
     */
    private int likeStatus;
    private String postTime;
    /**
     * Stored apart from postTime, so setting one does not update the other.
     */
    private String postTimeDecribe;
    /**
     * Like the Cn and En pairs, these two targets are set independently, and neither falls back to
     * the other.
     */
    private String recommendTarget;
    private String recommendEnglishTarget;


    /**
     * No equals or hashCode is defined, so two items with the same id are still distinct objects
     * in sets, maps and list lookups.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getGroupMemCount() {
        return groupMemCount;
    }

    public void setGroupMemCount(int groupMemCount) {
        this.groupMemCount = groupMemCount;
    }

    /**
     * Reads the same field as getItemType, so the two always return the same number.
     */
    public int getType() {
        return type;
    }

    /**
     * Changing type also changes the view type this item reports. A layout already bound for it
     * changes only when the adapter asks for the view type again, for example after a notify call.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUserImageBox() {
        return userImageBox;
    }

    public void setUserImageBox(String userImageBox) {
        this.userImageBox = userImageBox;
    }

    public String getIntroduceCn() {
        return introduceCn;
    }

    public void setIntroduceCn(String introduceCn) {
        this.introduceCn = introduceCn;
    }

    public String getIntroduceEn() {
        return introduceEn;
    }

    public void setIntroduceEn(String introduceEn) {
        this.introduceEn = introduceEn;
    }

    public String getLinkCn() {
        return linkCn;
    }

    public void setLinkCn(String linkCn) {
        this.linkCn = linkCn;
    }

    public String getLinkEn() {
        return linkEn;
    }

    public void setLinkEn(String linkEn) {
        this.linkEn = linkEn;
    }

    public String getPictureCn() {
        return pictureCn;
    }

    public void setPictureCn(String pictureCn) {
        this.pictureCn = pictureCn;
    }

    public String getPictureEn() {
        return pictureEn;
    }

    public void setPictureEn(String pictureEn) {
        this.pictureEn = pictureEn;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getControlUser() {
        return controlUser;
    }

    public void setControlUser(String controlUser) {
        this.controlUser = controlUser;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getInvitationSource() {
        return invitationSource;
    }

    public void setInvitationSource(String invitationSource) {
        this.invitationSource = invitationSource;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public Object getInvitationLabelIds() {
        return invitationLabelIds;
    }

    public void setInvitationLabelIds(Object invitationLabelIds) {
        this.invitationLabelIds = invitationLabelIds;
    }

    public Object getArticleType() {
        return articleType;
    }

    public void setArticleType(Object articleType) {
        this.articleType = articleType;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(int inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Returns the stored Object as is; callers must cast it.
     */
    public Object getList() {
        return list;
    }

    public void setList(Object list) {
        this.list = list;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Object getAttrs() {
        return attrs;
    }

    public void setAttrs(Object attrs) {
        this.attrs = attrs;
    }

    public Object getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(Object isOfficial) {
        this.isOfficial = isOfficial;
    }

    public int getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(int invitationType) {
        this.invitationType = invitationType;
    }

    public Object getChargprice() {
        return chargprice;
    }

    public void setChargprice(Object chargprice) {
        this.chargprice = chargprice;
    }

    public String getArticleImg() {
        return articleImg;
    }

    public void setArticleImg(String articleImg) {
        this.articleImg = articleImg;
    }

    public Object getPoster() {
        return poster;
    }

    public void setPoster(Object poster) {
        this.poster = poster;
    }

    public String getLimitsOfAuthority() {
        return limitsOfAuthority;
    }

    public void setLimitsOfAuthority(String limitsOfAuthority) {
        this.limitsOfAuthority = limitsOfAuthority;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Object getEnabled() {
        return enabled;
    }

    /**
     * Accepts any Object, including null, with no conversion to a boolean.
     */
    public void setEnabled(Object enabled) {
        this.enabled = enabled;
    }

    public Object getUserCode() {
        return userCode;
    }

    public void setUserCode(Object userCode) {
        this.userCode = userCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCurrencyTypeTimes() {
        return currencyTypeTimes;
    }

    public void setCurrencyTypeTimes(int currencyTypeTimes) {
        this.currencyTypeTimes = currencyTypeTimes;
    }

    public Object getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(Object posterUrl) {
        this.posterUrl = posterUrl;
    }

    public int getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(int numberOfPoints) {
        this.numberOfPoints = numberOfPoints;
    }

    public Object getPicIds() {
        return picIds;
    }

    public void setPicIds(Object picIds) {
        this.picIds = picIds;
    }

    public Object getPosterShortName() {
        return posterShortName;
    }

    public void setPosterShortName(Object posterShortName) {
        this.posterShortName = posterShortName;
    }

    public Object getChargePriceCurrencyType() {
        return chargePriceCurrencyType;
    }

    public void setChargePriceCurrencyType(Object chargePriceCurrencyType) {
        this.chargePriceCurrencyType = chargePriceCurrencyType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public String getInvitationLabelNames() {
        return invitationLabelNames;
    }

    public void setInvitationLabelNames(String invitationLabelNames) {
        this.invitationLabelNames = invitationLabelNames;
    }

    public Object getUserMedalNum() {
        return userMedalNum;
    }

    public void setUserMedalNum(Object userMedalNum) {
        this.userMedalNum = userMedalNum;
    }

    public Object getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(Object vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public String getInvitationSort() {
        return invitationSort;
    }

    public void setInvitationSort(String invitationSort) {
        this.invitationSort = invitationSort;
    }

    public Object getArticleId() {
        return articleId;
    }

    public void setArticleId(Object articleId) {
        this.articleId = articleId;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getPublisherLanguage() {
        return publisherLanguage;
    }

    public void setPublisherLanguage(String publisherLanguage) {
        this.publisherLanguage = publisherLanguage;
    }

    public Object getPicShortUrls() {
        return picShortUrls;
    }

    public void setPicShortUrls(Object picShortUrls) {
        this.picShortUrls = picShortUrls;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Object getIsCollectFeesStatus() {
        return isCollectFeesStatus;
    }

    public void setIsCollectFeesStatus(Object isCollectFeesStatus) {
        this.isCollectFeesStatus = isCollectFeesStatus;
    }

    public int getSharedTimes() {
        return sharedTimes;
    }

    public void setSharedTimes(int sharedTimes) {
        this.sharedTimes = sharedTimes;
    }

    public Object getUserToken() {
        return userToken;
    }

    public void setUserToken(Object userToken) {
        this.userToken = userToken;
    }

    public int getNumberOfConcerns() {
        return numberOfConcerns;
    }

    public void setNumberOfConcerns(int numberOfConcerns) {
        this.numberOfConcerns = numberOfConcerns;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Required by MultiItemEntity; the adapter calls it to pick this item's view type. It returns
     * the raw type field with no mapping, so values given to setType must match the item types the
     * adapter registered.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostTimeDecribe() {
        return postTimeDecribe;
    }

    public void setPostTimeDecribe(String postTimeDecribe) {
        this.postTimeDecribe = postTimeDecribe;
    }

    /**
     * Returns the stored int unchanged, 0 when never set.
     */
    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    /**
     * Returns the target text as set, with no fallback to recommendEnglishTarget when null.
     */
    public String getRecommendTarget() {
        return recommendTarget;
    }

    public void setRecommendTarget(String recommendTarget) {
        this.recommendTarget = recommendTarget;
    }

    public String getRecommendEnglishTarget() {
        return recommendEnglishTarget;
    }

    /**
     * Stores the value independently of recommendTarget; null is kept as null.
     */
    public void setRecommendEnglishTarget(String recommendEnglishTarget) {
        this.recommendEnglishTarget = recommendEnglishTarget;
    }
}
