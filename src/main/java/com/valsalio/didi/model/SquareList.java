/*
 * Holds a list of RowsBean entries together with counters such as pageNo and totalRow and
 * single-valued fields such as headImg and nickName, all plain fields behind getters and setters.
 * Each RowsBean implements MultiItemEntity, so a multi-type list adapter reads its itemType to
 * choose a layout. It also implements Parcelable, which it meets by writing itself out as one Gson
 * JSON string and parsing that string back. Its pictures come as PicObjsBean, which also
 * implements the preview library's IThumbViewInfo and carries on-screen bounds, and as the plainer
 * PicShortObjsBean. PicObjsBean's own Parcel code keeps bounds while the Gson path drops it, so
 * the route a row takes decides whether bounds survive.
 */
package com.valsalio.didi.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.valsalio.didi.model.CommentList;
import java.io.Serializable;
import java.util.List;

public class SquareList implements Serializable {
    /**
     * rows is null until set, and setRows keeps the caller's list rather than a copy.
     */
    private List<RowsBean> rows;
    /**
     * pageNo, totalRow and maxId are stored as given. Nothing here relates them to the size of
     * rows or checks that they agree.
     */
    private int pageNo;
    private int totalRow;
    private String maxId;
    private String robotAbouttext;
    private String headImg;
    private String inviteCode;
    private String nickName;
    /**
     * inviteCodeType, vipType and userRank are ints in this class but Strings in ShareModel, so
     * moving a value between the two needs String.valueOf or a parse.
     */
    private int inviteCodeType;
    private int vipType;
    private int userRank;
    /**
     * beAttention and attention are Strings, and this class does no numeric parsing on them.
     */
    private String beAttention;
    private String attention;
    /**
     * Both booleans default to false when unset, so a missing value reads the same as an explicit
     * false.
     */
    private boolean canAddGroup;
    private boolean enable;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getRobotAbouttext() {
        return robotAbouttext;
    }

    public void setRobotAbouttext(String robotAbouttext) {
        this.robotAbouttext = robotAbouttext;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(int inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getUserRank() {
        return userRank;
    }

    public void setUserRank(int userRank) {
        this.userRank = userRank;
    }

    public String getBeAttention() {
        return beAttention;
    }

    public void setBeAttention(String beAttention) {
        this.beAttention = beAttention;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public boolean isCanAddGroup() {
        return canAddGroup;
    }

    public void setCanAddGroup(boolean canAddGroup) {
        this.canAddGroup = canAddGroup;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * This row is used both by a list adapter and by Android parceling. MultiItemEntity supplies
     * getItemType, and Parcelable is met through Gson, so the class has no Parcel constructor of
     * its own.
     */
    public static class RowsBean implements MultiItemEntity, Parcelable {
        private String id;
        private String userId;
        private String userImg;
        private String userNickName;
        private int userRank;
        private int vipType;
        private String inviteCode;
        private int inviteCodeType;
        private String content;
        private String title;
        private String articleId;
        private String articleImg;
        private int invitationType;
        private String invitationSource;
        private String invitationLabelNames;
        private String postTime;
        private String postTimeDecribe;
        private String recommendTarget;
        private String recommendEnglishTarget;
        private int numberOfPoints;
        private int likeStatus;
        private int praiseNum;
        private int sharedTimes;
        private int commentTimes;
        private int isFocus;
        private int isOfficial;
        /**
         * Gson writes and reads this field under the key isTranslate in the parcel JSON, while the
         * accessors are isTranslate and setTranslate. Renaming the field changes that key, but
         * writing and reading both go through this class, so the two sides stay in step.
         */
        private boolean isTranslate;
        private String translateText;
        /**
         * picObjs and picShortObjs are separate lists, with no check that they match in length or
         * order.
         */
        private List<PicObjsBean> picObjs;
        private List<PicShortObjsBean> picShortObjs;
        /**
         * picUrls is a single String kept apart from the picture lists. It is not derived from
         * picObjs and is not updated when they change.
         */
        private String picUrls;
        private List<String> praiserImg;
        /**
         * Elements are CommentList.RowsBean, so Gson writes them into the parcel JSON field by
         * field along with the rest of this row.
         */
        private List<CommentList.RowsBean> replyList;
        private String shareType;
        private String shareTitle;
        private String shareContent;
        private String shareImg;
        private String shareUrl;
        private String countryName;
        private String limitsOfAuthority;
        private String origin;
        /**
         * itemType defaults to 0 and is what getItemType returns, so a row whose type was never
         * set is shown with whatever layout the adapter registers for type 0.
         */
        private int itemType;
        /**
         * list holds RecommendationBarBean elements carried with the row. Like the other lists, it
         * is stored by reference and goes through Gson when the row is parceled.
         */
        private List<RecommendationBarBean> list;
        /**
         * Gson uses this explicit no-arg constructor when createFromParcel rebuilds a row. Any
         * field with no JSON value keeps its Java default of null, 0 or false.
         */
        public RowsBean() {
        }
        /**
         * Returns 0 because the parcel holds only a String and no file descriptors.
         */
        @Override
        public int describeContents() {
        return 0;
        }
        /** The whole bean travels as its Gson JSON. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        // A fresh Gson with default settings skips static and transient fields and omits nulls.
        // CREATOR therefore stays out of the JSON, and every PicObjsBean.bounds inside picObjs is
        // dropped. The whole string, including all comments and pictures, counts against the
        // Binder transaction size limit.
        dest.writeString(new Gson().toJson(this));
        }
        /**
         * The creator must mirror writeToParcel: it reads exactly one String and hands it to a
         * Gson with the same defaults, so any extra write added there needs a matching read here.
         */
        public static final Parcelable.Creator<RowsBean> CREATOR = new Parcelable.Creator<RowsBean>() {
        @Override
        public RowsBean createFromParcel(Parcel in) {
        // Gson builds a new RowsBean with new nested lists and objects from the JSON, so the
        // reader never shares references with the writer. The PicObjsBean entries come back
        // through Gson, not through PicObjsBean.CREATOR.
        return new Gson().fromJson(in.readString(), RowsBean.class);
        }
        @Override
        public RowsBean[] newArray(int size) {
        // Returns an array of nulls of the requested size, as the Parcelable.Creator contract
        // requires.
        return new RowsBean[size];
        }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }

        public int getVipType() {
            return vipType;
        }

        public void setVipType(int vipType) {
            this.vipType = vipType;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getInviteCodeType() {
            return inviteCodeType;
        }

        public void setInviteCodeType(int inviteCodeType) {
            this.inviteCodeType = inviteCodeType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public String getArticleImg() {
            return articleImg;
        }

        public void setArticleImg(String articleImg) {
            this.articleImg = articleImg;
        }

        public int getInvitationType() {
            return invitationType;
        }

        public void setInvitationType(int invitationType) {
            this.invitationType = invitationType;
        }

        public String getInvitationSource() {
            return invitationSource;
        }

        public void setInvitationSource(String invitationSource) {
            this.invitationSource = invitationSource;
        }

        public String getInvitationLabelNames() {
            return invitationLabelNames;
        }

        public void setInvitationLabelNames(String invitationLabelNames) {
            this.invitationLabelNames = invitationLabelNames;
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

        public String getRecommendTarget() {
            return recommendTarget;
        }

        public void setRecommendTarget(String recommendTarget) {
            this.recommendTarget = recommendTarget;
        }

        public String getRecommendEnglishTarget() {
            return recommendEnglishTarget;
        }

        public void setRecommendEnglishTarget(String recommendEnglishTarget) {
            this.recommendEnglishTarget = recommendEnglishTarget;
        }

        public int getNumberOfPoints() {
            return numberOfPoints;
        }

        public void setNumberOfPoints(int numberOfPoints) {
            this.numberOfPoints = numberOfPoints;
        }

        public int getLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(int likeStatus) {
            this.likeStatus = likeStatus;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getSharedTimes() {
            return sharedTimes;
        }

        public void setSharedTimes(int sharedTimes) {
            this.sharedTimes = sharedTimes;
        }

        public int getCommentTimes() {
            return commentTimes;
        }

        public void setCommentTimes(int commentTimes) {
            this.commentTimes = commentTimes;
        }

        public int getIsFocus() {
            return isFocus;
        }

        public void setIsFocus(int isFocus) {
            this.isFocus = isFocus;
        }

        public int getIsOfficial() {
            return isOfficial;
        }

        public void setIsOfficial(int isOfficial) {
            this.isOfficial = isOfficial;
        }

        public boolean isTranslate() {
            return isTranslate;
        }

        public void setTranslate(boolean isTranslate) {
            this.isTranslate = isTranslate;
        }

        public String getTranslateText() {
            return translateText;
        }

        public void setTranslateText(String translateText) {
            this.translateText = translateText;
        }

        public List<PicObjsBean> getPicObjs() {
            return picObjs;
        }

        public void setPicObjs(List<PicObjsBean> picObjs) {
            this.picObjs = picObjs;
        }

        public List<PicShortObjsBean> getPicShortObjs() {
            return picShortObjs;
        }

        public void setPicShortObjs(List<PicShortObjsBean> picShortObjs) {
            this.picShortObjs = picShortObjs;
        }

        public String getPicUrls() {
            return picUrls;
        }

        public void setPicUrls(String picUrls) {
            this.picUrls = picUrls;
        }

        public List<String> getPraiserImg() {
            return praiserImg;
        }

        public void setPraiserImg(List<String> praiserImg) {
            this.praiserImg = praiserImg;
        }

        public List<CommentList.RowsBean> getReplyList() {
            return replyList;
        }

        public void setReplyList(List<CommentList.RowsBean> replyList) {
            this.replyList = replyList;
        }

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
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

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public String getLimitsOfAuthority() {
            return limitsOfAuthority;
        }

        public void setLimitsOfAuthority(String limitsOfAuthority) {
            this.limitsOfAuthority = limitsOfAuthority;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public List<RecommendationBarBean> getList() {
            return list;
        }

        public void setList(List<RecommendationBarBean> list) {
            this.list = list;
        }

        /**
         * Represents one picture as url, width and height from the data, plus bounds set at run
         * time. Besides Serializable it implements IThumbViewInfo, whose Parcelable methods it
         * writes by hand below.
         */
        public static class PicObjsBean implements Serializable, IThumbViewInfo {
            private String url;
            private int width;
            private int height;
            /** Where the thumbnail sits on screen; the preview animates from it. */
            private transient Rect bounds;
            /**
             * Gson uses this constructor when it rebuilds picObjs from a RowsBean parcel. bounds
             * then stays null, because Gson never writes or reads that transient field.
             */
            public PicObjsBean() {
            }
            /**
             * Reads url, width, height and then bounds, in exactly the order writeToParcel writes
             * them; changing one order without the other misreads every value that follows.
             */
            protected PicObjsBean(Parcel in) {
            url = in.readString();
            width = in.readInt();
            height = in.readInt();
            // Passing Rect's own class loader lets the platform Rect type be found. A null written
            // on the other side comes back as null.
            bounds = in.readParcelable(Rect.class.getClassLoader());
            }
            /**
             * Java serialization and Gson both drop bounds because it is transient, yet this
             * class's own Parcel code keeps it. Whether it is set therefore depends on which path
             * the object came through.
             */
            @Override
            public Rect getBounds() {
            return bounds;
            }
            public void setBounds(Rect bounds) {
            this.bounds = bounds;
            }
            /** A picture, so no video. */
            @Override
            public String getVideoUrl() {
            return null;
            }
            /**
             * Returns 0 because the parcel carries a string, two ints and a Rect, none of which
             * are file descriptors.
             */
            @Override
            public int describeContents() {
            return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
            // flags is handed on unchanged to the Rect's own writeToParcel.
            dest.writeParcelable(bounds, flags);
            }
            /**
             * This creator is used whenever a PicObjsBean is parceled on its own. Inside a
             * RowsBean parcel it is bypassed, because Gson handles the whole row.
             */
            public static final Parcelable.Creator<PicObjsBean> CREATOR = new Parcelable.Creator<PicObjsBean>() {
            @Override
            public PicObjsBean createFromParcel(Parcel in) {
            return new PicObjsBean(in);
            }
            @Override
            public PicObjsBean[] newArray(int size) {
            return new PicObjsBean[size];
            }
            };

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

        }

        /**
         * Carries the same url, width and height as PicObjsBean but has no bounds and no
         * Parcelable or preview support. It reaches a Parcel only inside a RowsBean's Gson JSON,
         * and it can go through Java serialization on its own.
         */
        public static class PicShortObjsBean implements Serializable {
            private String url;
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

        }

    }

}
