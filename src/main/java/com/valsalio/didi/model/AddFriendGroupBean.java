/*
 * Carries user, group and profile strings between Android components by implementing Parcelable.
 * Several constructors fill different subsets of the fields and leave the rest null. writeToParcel
 * and the protected Parcel constructor form a pair: six strings are written and then read back in
 * that same order, and CREATOR is what the platform calls to rebuild instances and arrays.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddFriendGroupBean implements Parcelable {

    private String  userId;
    private String  groupId;
    private String  name;
    private String  imgUrl;
    private String  content;
    private String  channelCode;
    private String  inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public AddFriendGroupBean(String userId, String groupId){
        this.userId = userId;
        this.groupId = groupId;
    }
    public AddFriendGroupBean(String userId, String name, String inviteCode){
        this.userId = userId;
        this.name = name;
        this.inviteCode = inviteCode;
    }

    public AddFriendGroupBean(String userId, String groupId, String name, int type){
        this.userId = userId;
        this.groupId = groupId;
        this.name = name;
    }
    /**
     * Four Strings; overload resolution picks this over the (String, String, String, int) version
     * by the type of the last argument.
     */
    public AddFriendGroupBean(String userId, String groupId, String content, String channelCode){
        this.userId = userId;
        this.groupId = groupId;
        this.content = content;
        this.channelCode = channelCode;
    }

    public AddFriendGroupBean(String userId, String groupId, String imgUrl, String name,String content, String channelCode){
        this.userId = userId;
        this.groupId = groupId;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    /**
     * Five Strings with content third and imgUrl fifth, while the six-argument constructor takes
     * imgUrl third, so argument order differs between overloads.
     */
    public AddFriendGroupBean(String userId, String groupId, String content, String name,String imgUrl){
        this.userId = userId;
        this.groupId = groupId;
        this.content = content;
        this.name = name;
        this.imgUrl = imgUrl;
    }

    /**
     * Reads userId, groupId, content, channelCode, name and imgUrl in exactly the order
     * writeToParcel wrote them; a Parcel holds no field names, so any mismatch shifts every later
     * value.
     */
    protected AddFriendGroupBean(Parcel in) {
        userId = in.readString();
        groupId = in.readString();
        content = in.readString();
        channelCode = in.readString();
        name = in.readString();
        imgUrl = in.readString();
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparcelling the
     * class.
     */
    public static final Creator<AddFriendGroupBean> CREATOR = new Creator<AddFriendGroupBean>() {
        @Override
        public AddFriendGroupBean createFromParcel(Parcel in) {
            return new AddFriendGroupBean(in);
        }

        @Override
        public AddFriendGroupBean[] newArray(int size) {
            return new AddFriendGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened object contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor.
        dest.writeString(userId);
        dest.writeString(groupId);
        dest.writeString(content);
        dest.writeString(channelCode);
        dest.writeString(name);
        dest.writeString(imgUrl);
    }
}
