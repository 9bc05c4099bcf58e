package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one entry in the dapp list. It can be passed between Android components as a
 * Parcelable.
 */
public class DappBean implements Parcelable {

    /**
     * This sets only homePageLink. Every other field stays null, including the Integer fields,
     * which writeToParcel writes as nullable values.
     */
    public DappBean(String homePageLink) {
        this.homePageLink = homePageLink;
    }

    /**
     * appletsStatus : 2
     * bannerLink :
     * category : 1
     * code : MUSIC
     * contentJson : [{"languageId":1,"name":"Music","synopsis":"Pretty sure the point of view, and they who were in the band. Got happy memories yet?","description":"What if this path leads to somewhere different? Ya, me too. Careful what you wish for your momma works at the sushi bar at Exotaica and she makes really good chow guy. Blew it. Yeah, I\u2019m just a little worried about it."},{"languageId":3,"name":"音乐","synopsis":"该应用程序展示了来自您的音乐库曲目的列表,您可以基于Play消息对其进行收听.","description":"应用程序展示了来自您的音乐库曲目的列表.点击该应用程序中的音乐,您可以开启该应用内的播放器,并从他上面进行播放.他在大多数设备上.可执行97.5版本,并且需要Android 4.0.3以上版本.开发者中心是Google play.其应用展示包含官网,社交媒体平台,带有上千条更新.其所有应用使用EUR(欧元)作为货币单位,并宣称该程序是免费的,2018/9/20更新,使用人员为TME.这里也会推荐一些类似此应用的一些其他应用,包括Google Play音乐 - 您的音乐,Pandora广播,音乐点播 - 音乐点播点唱,天天开心视听,天天上网K歌视听.如果您有任何关于此应用问题.您可以在底部找到反馈邮箱"}]
     * dappDesc : Music
     * dappIcon :
     * dappSynopsis :
     * dappType : 1
     * developer :
     * helpCenterLink :
     * homePageLink :
     * id : 1
     * jumpCode : 1
     * language : 3
     * linkPath : android.intent.action.MUSIC_PLAYER
     * name : 音乐
     * sort : 0
     */

    private Integer appletsStatus;
    private String bannerLink;
    private String category;
    private String code;
    /**
     * contentJson holds a JSON array as a raw string, with one element per languageId carrying
     * name, synopsis and description. It is not parsed here.
     */
    private String contentJson;
    private String dappDesc;
    private String dappIcon;
    private String dappSynopsis;
    private Integer dappType;
    private String developer;
    private String helpCenterLink;
    private String homePageLink;
    private String id;
    private String jumpCode;
    private String language;
    private String linkPath;
    private String name;
    private Integer sort;

    public Integer getAppletsStatus() {
        return appletsStatus;
    }

    public void setAppletsStatus(Integer appletsStatus) {
        this.appletsStatus = appletsStatus;
    }

    public String getBannerLink() {
        return bannerLink;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public String getDappDesc() {
        return dappDesc;
    }

    public void setDappDesc(String dappDesc) {
        this.dappDesc = dappDesc;
    }

    public String getDappIcon() {
        return dappIcon;
    }

    public void setDappIcon(String dappIcon) {
        this.dappIcon = dappIcon;
    }

    public String getDappSynopsis() {
        return dappSynopsis;
    }

    public void setDappSynopsis(String dappSynopsis) {
        this.dappSynopsis = dappSynopsis;
    }

    public Integer getDappType() {
        return dappType;
    }

    public void setDappType(Integer dappType) {
        this.dappType = dappType;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getHelpCenterLink() {
        return helpCenterLink;
    }

    public void setHelpCenterLink(String helpCenterLink) {
        this.helpCenterLink = helpCenterLink;
    }

    public String getHomePageLink() {
        return homePageLink;
    }

    public void setHomePageLink(String homePageLink) {
        this.homePageLink = homePageLink;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJumpCode() {
        return jumpCode;
    }

    public void setJumpCode(String jumpCode) {
        this.jumpCode = jumpCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the wire format, and the Parcel constructor must read in exactly
     * this order. Moving or adding a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appletsStatus, dappType and sort are written with writeValue, so each of these three
        // may be null when parceling.
        dest.writeValue(this.appletsStatus);
        dest.writeString(this.bannerLink);
        dest.writeString(this.category);
        dest.writeString(this.code);
        dest.writeString(this.contentJson);
        dest.writeString(this.dappDesc);
        dest.writeString(this.dappIcon);
        dest.writeString(this.dappSynopsis);
        dest.writeValue(this.dappType);
        dest.writeString(this.developer);
        dest.writeString(this.helpCenterLink);
        dest.writeString(this.homePageLink);
        dest.writeString(this.id);
        dest.writeString(this.jumpCode);
        dest.writeString(this.language);
        dest.writeString(this.linkPath);
        dest.writeString(this.name);
        dest.writeValue(this.sort);
    }

    /**
     * Reads back in the same order that writeToParcel writes. The three Integer fields come back
     * from readValue and are null if they were null when written.
     */
    protected DappBean(Parcel in) {
        this.appletsStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bannerLink = in.readString();
        this.category = in.readString();
        this.code = in.readString();
        this.contentJson = in.readString();
        this.dappDesc = in.readString();
        this.dappIcon = in.readString();
        this.dappSynopsis = in.readString();
        this.dappType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.developer = in.readString();
        this.helpCenterLink = in.readString();
        this.homePageLink = in.readString();
        this.id = in.readString();
        this.jumpCode = in.readString();
        this.language = in.readString();
        this.linkPath = in.readString();
        this.name = in.readString();
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances, and it must stay public static final and be
     * named CREATOR.
     */
    public static final Creator<DappBean> CREATOR = new Creator<DappBean>() {
        @Override
        public DappBean createFromParcel(Parcel source) {
            return new DappBean(source);
        }

        @Override
        public DappBean[] newArray(int size) {
            return new DappBean[size];
        }
    };
}
