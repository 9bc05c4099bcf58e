/*
 * Models one chat message in four parts: routing fields on the outer class, a MsgBodyBean holding
 * the body, a RefMsgBodyBean with sender and reference data, and a MsgHeaderBean with an effective
 * time. Parcelable works by turning the object into its Gson JSON as one string and parsing that
 * string back in CREATOR. MsgBodyBean and RefMsgBodyBean repeat this pattern, so what survives a
 * Parcel is exactly what survives a Gson round trip. FirstFrameBean, UsersBean and MsgHeaderBean
 * have no Parcel code and travel inside that JSON.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.robot.InlineKeyboard;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MessageResponse implements Parcelable {
    /**
     * fromId and targetId are longs here, while MsgBodyBean holds fromId and targetId as Strings;
     * the two sets are separate fields and are not kept in step.
     */
    private long fromId;
    private long targetId;
    /**
     * targetType is an int, 0 when never set; the class does not check it against any set of
     * values.
     */
    private int targetType;
    /**
     * uniqueCode, msgId and reqId are independent: msgId is a long and reqId a String, and nothing
     * here derives one from another.
     */
    private String uniqueCode;
    private long msgId;
    private String reqId;
    /**
     * msgOrder is a long that stays 0 until set; the class neither assigns nor compares it.
     */
    private long msgOrder;
    private int msgDirection;
    /**
     * Defaults to MessageStatus.Sent. Gson builds the object through the public no-arg
     * constructor, so this initializer also runs in createFromParcel. JSON without a messageStatus
     * key therefore yields Sent rather than null, while JSON with the key overwrites it using the
     * enum constant's name as Gson wrote it.
     */
    private MessageStatus messageStatus = MessageStatus.Sent;
    /**
     * msgBody, refMsgBody and msgHeader are null until set or until the JSON has their keys, so
     * readers check for null before reaching into them.
     */
    private MsgBodyBean msgBody;
    private RefMsgBodyBean refMsgBody;
    private MsgHeaderBean msgHeader;
    /**
     * effectiveTimeDate here and the one in MsgHeaderBean are separate longs; setting either
     * leaves the other at its own value.
     */
    private long effectiveTimeDate;
    private long timestamp;
    private int appoint;
    /**
     * msgType and oldMsgType are two independent ints; the class does not copy one into the other
     * when either changes.
     */
    private int msgType;
    private int oldMsgType;
    private int fromType;
    /**
     * targetName and targetIcon are kept on the message itself, separate from the fromName and
     * fromIcon fields inside the bodies.
     */
    private String targetName;
    private String targetIcon;
    private String ack;
    private String ud;
    /**
     * receiveMsg and lastMsg are public fields that also have accessors. Gson still writes and
     * reads them, since it handles every non-static, non-transient field whatever its visibility.
     */
    public boolean receiveMsg;
    public boolean lastMsg;
    private String otcOrderId;
    private String after;
    private String callId;
    private int draftType;
    /**
     * localImagePath and firstImageLocalPath also appear on MsgBodyBean; the copies are separate
     * fields and are not synced.
     */
    private String localImagePath;
    private String firstImageLocalPath;
    /**
     * inviteCodeType, inviteCode, vipType and userRank appear here, on MsgBodyBean, on
     * RefMsgBodyBean and on UsersBean. Each copy is its own field, so a change to one does not
     * reach the others.
     */
    private String inviteCodeType;
    private String inviteCode;
    private String vipType;
    private String userRank;

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public long getMsgOrder() {
        return msgOrder;
    }

    public void setMsgOrder(long msgOrder) {
        this.msgOrder = msgOrder;
    }

    public int getMsgDirection() {
        return msgDirection;
    }

    public void setMsgDirection(int msgDirection) {
        this.msgDirection = msgDirection;
    }

    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public MsgBodyBean getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(MsgBodyBean msgBody) {
        this.msgBody = msgBody;
    }

    public RefMsgBodyBean getRefMsgBody() {
        return refMsgBody;
    }

    public void setRefMsgBody(RefMsgBodyBean refMsgBody) {
        this.refMsgBody = refMsgBody;
    }

    public MsgHeaderBean getMsgHeader() {
        return msgHeader;
    }

    public void setMsgHeader(MsgHeaderBean msgHeader) {
        this.msgHeader = msgHeader;
    }

    public long getEffectiveTimeDate() {
        return effectiveTimeDate;
    }

    public void setEffectiveTimeDate(long effectiveTimeDate) {
        this.effectiveTimeDate = effectiveTimeDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAppoint() {
        return appoint;
    }

    public void setAppoint(int appoint) {
        this.appoint = appoint;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getOldMsgType() {
        return oldMsgType;
    }

    public void setOldMsgType(int oldMsgType) {
        this.oldMsgType = oldMsgType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public void setTargetIcon(String targetIcon) {
        this.targetIcon = targetIcon;
    }

    public String getAck() {
        return ack;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }

    public String getUd() {
        return ud;
    }

    public void setUd(String ud) {
        this.ud = ud;
    }

    public boolean isReceiveMsg() {
        return receiveMsg;
    }

    public void setReceiveMsg(boolean receiveMsg) {
        this.receiveMsg = receiveMsg;
    }

    public boolean isLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(boolean lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getOtcOrderId() {
        return otcOrderId;
    }

    public void setOtcOrderId(String otcOrderId) {
        this.otcOrderId = otcOrderId;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public int getDraftType() {
        return draftType;
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getFirstImageLocalPath() {
        return firstImageLocalPath;
    }

    public void setFirstImageLocalPath(String firstImageLocalPath) {
        this.firstImageLocalPath = firstImageLocalPath;
    }

    public String getInviteCodeType() {
        return inviteCodeType;
    }

    public void setInviteCodeType(String inviteCodeType) {
        this.inviteCodeType = inviteCodeType;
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

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    /**
     * Gson uses this no-arg constructor when it rebuilds the object in createFromParcel. If a
     * constructor with parameters were added without keeping this one, Gson would create instances
     * without running field initializers, and messageStatus would start as null.
     */
    public MessageResponse() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /** The whole bean travels as its Gson JSON, so nested beans need no Parcel code of their own. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A fresh Gson is built per call, and flags are ignored. Gson leaves out null fields by
        // default but writes primitives, so a message with fromId 0 and no targetName becomes text
        // containing "fromId":0 and no targetName key. On reading, the missing key leaves
        // targetName null again. Field names are the JSON keys, so renaming a field changes the
        // parcel format.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild Parcelable objects, so
     * its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<MessageResponse> CREATOR = new Parcelable.Creator<MessageResponse>() {
        @Override
        public MessageResponse createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel. A null string makes Gson
            // return null, so this may hand back null, and text that does not fit this class makes
            // Gson throw JsonSyntaxException.
            return new Gson().fromJson(in.readString(), MessageResponse.class);
        }

        @Override
        public MessageResponse[] newArray(int size) {
            // Only allocates the array; every slot starts as null.
            return new MessageResponse[size];
        }
    };

    /**
     * The body of a message, both Serializable and Parcelable, with many optional fields; JSON
     * that lacks a key leaves the matching field null, 0 or false. Its Parcel form is its Gson
     * JSON, as for the outer class. It nests bodies of its own type through msgs and mMsgBody, so
     * a body must not reach itself through those fields, or Gson would recurse until the stack
     * overflows.
     */
    public static class MsgBodyBean implements Serializable, Parcelable {
        /**
         * text here and RefMsgBodyBean.text are separate fields; content, remark and explain are
         * further independent strings.
         */
        private String text;
        /**
         * Gson fills map from the JSON object under the "map" key, using the OtcMsgBean class.
         */
        private OtcMsgBean map;
        private String type;
        /**
         * msgId and reqId are Strings in the body, while msgId is a long on the outer class. Gson
         * reads a numeric "msgId" into this String field as its text, so 123 becomes "123".
         */
        private String msgId;
        private String reqId;
        private String title;
        /**
         * delayTime and delaytime are two fields whose names differ only in case. Gson matches
         * keys case-sensitively, so {"delaytime":"5"} fills only delaytime and leaves delayTime
         * null; readers check whichever one the sender used.
         */
        private String delayTime;
        private String delaytime;
        private String userId;
        /**
         * parse_mode keeps its underscore, and Gson uses field names as keys, so the JSON key is
         * exactly "parse_mode".
         */
        private String parse_mode;
        private String currency;
        /**
         * currency and amount are text, so an amount keeps its exact digits: "0.10" stays "0.10"
         * rather than becoming 0.1. The same holds for amt below.
         */
        private String amount;
        private String url;
        /**
         * msgs is a list of bodies of this same type, so Gson maps each element with all of these
         * fields; it is null, not empty, when the key is absent.
         */
        private List<MsgBodyBean> msgs;
        private String fromWaterId;
        private String toWaterId;
        private String imgUrl;
        private String content;
        private String source;
        private String remark;
        /**
         * pushTimestamp, time, ct and timestamp are longs that default to 0, which a reader cannot
         * tell apart from a real 0.
         */
        private long pushTimestamp;
        private String avMsg;
        private String explain;
        private String yearrate;
        private String name;
        private String mineName;
        private String mineStatus;
        private String id;
        private String icon;
        private String synopsis;
        private String appCode;
        private String shareClientId;
        private String moneyId;
        private String mediaId;
        private String mediaCondenseId;
        private String localImagePath;
        private String firstImageLocalPath;
        private String fileId;
        /**
         * firstFrame uses the FirstFrameBean nested in this class, not
         * MediaMsgBean.FirstFrameBean; moving data between them needs copying field by field.
         */
        private FirstFrameBean firstFrame;
        /**
         * width and height are ints left at 0 when the JSON omits them.
         */
        private int width;
        private int height;
        /**
         * coverToMessageId and cover_to_message_id are two separate fields whose keys differ in
         * spelling. A JSON object may fill either or both, and nothing here merges them.
         */
        private String coverToMessageId;
        private String cover_to_message_id;
        private boolean coverMsg;
        private boolean coverNewMsg;
        /**
         * inline_keyboard is typed Object, so Gson reads whatever JSON sits there into generic
         * values: objects become maps, arrays become lists and numbers become Double. After a
         * parcel round trip, a value written as 1 reads back as 1.0. The typed inlineKeyboard and
         * the text inlineKeyboardJson below are not derived from it.
         */
        private Object inline_keyboard;
        /**
         * Gson keeps the generic element type from this declaration, so the inner lists come back
         * holding InlineKeyboard objects rather than maps.
         */
        private List<List<InlineKeyboard>> inlineKeyboard;
        /**
         * inlineKeyboardJson is a plain String; Gson treats it as text and does not parse JSON
         * inside it, so it is written with its quotes escaped.
         */
        private String inlineKeyboardJson;
        private int forwardMessage;
        private String forwardUserId;
        private String forwardName;
        private String forwardReqId;
        private String descriptionstr;
        private String host;
        /**
         * The field isUrl has accessors isUrl() and setUrl(boolean), and setUrl is overloaded:
         * setUrl(true) sets this flag while setUrl("x") sets url. Gson ignores accessors, so the
         * JSON key is "isUrl".
         */
        private boolean isUrl;
        private String fname;
        /**
         * fsize is an int, so a JSON number above 2147483647 does not fit, and Gson throws on
         * reading it.
         */
        private int fsize;
        private String fileNo;
        private String localUrl;
        private String code;
        private String msgUrl;
        private int dur;
        /**
         * time is a long here but a String on RefMsgBodyBean, so the two cannot be copied across
         * without conversion.
         */
        private long time;
        /**
         * createTime, endTime, limitDay, limitType, impeachReason and groupId share names and
         * types with fields of ImpeachInfoBean. A body can therefore be copied into one field by
         * field, though nothing here does that copy.
         */
        private String createTime;
        private String endTime;
        private int limitDay;
        private int limitType;
        private String impeachReason;
        private String groupId;
        private int msgNum;
        /**
         * wd, tp, sbl, rv and pd are strings, each filled from the JSON key of the same short
         * name.
         */
        private String wd;
        private String tp;
        private String sbl;
        private String rv;
        private String pd;
        private long ct;
        private String amt;
        /**
         * fromName, fromId, fromIcon, timestamp, msgType and fromType repeat sender fields of the
         * outer class, but here fromId and fromType are Strings. Gson reads a JSON number into a
         * String field as its text, so "fromType":2 gives "2".
         */
        private String fromName;
        private String fromId;
        private String fromIcon;
        private long timestamp;
        private int msgType;
        private String fromType;
        /**
         * mMsgBody holds one more body of this type. Its JSON key is the field name "mMsgBody",
         * even though its accessors are getMMsgBody and setMMsgBody.
         */
        private MsgBodyBean mMsgBody;
        private String inviteCodeType;
        private String inviteCode;
        private String vipType;
        private String userRank;
        private String targetId;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public OtcMsgBean getMap() {
            return map;
        }

        public void setMap(OtcMsgBean map) {
            this.map = map;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public String getReqId() {
            return reqId;
        }

        public void setReqId(String reqId) {
            this.reqId = reqId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDelayTime() {
            return delayTime;
        }

        public void setDelayTime(String delayTime) {
            this.delayTime = delayTime;
        }

        public String getDelaytime() {
            return delaytime;
        }

        public void setDelaytime(String delaytime) {
            this.delaytime = delaytime;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getParse_mode() {
            return parse_mode;
        }

        public void setParse_mode(String parse_mode) {
            this.parse_mode = parse_mode;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Returns the boolean flag, not whether url holds a URL.
         */
        public boolean isUrl() {
            return isUrl;
        }

        public void setUrl(boolean isUrl) {
            this.isUrl = isUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<MsgBodyBean> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<MsgBodyBean> msgs) {
            this.msgs = msgs;
        }

        public String getFromWaterId() {
            return fromWaterId;
        }

        public void setFromWaterId(String fromWaterId) {
            this.fromWaterId = fromWaterId;
        }

        public String getToWaterId() {
            return toWaterId;
        }

        public void setToWaterId(String toWaterId) {
            this.toWaterId = toWaterId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getPushTimestamp() {
            return pushTimestamp;
        }

        public void setPushTimestamp(long pushTimestamp) {
            this.pushTimestamp = pushTimestamp;
        }

        public String getAvMsg() {
            return avMsg;
        }

        public void setAvMsg(String avMsg) {
            this.avMsg = avMsg;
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

        public String getMineName() {
            return mineName;
        }

        public void setMineName(String mineName) {
            this.mineName = mineName;
        }

        public String getMineStatus() {
            return mineStatus;
        }

        public void setMineStatus(String mineStatus) {
            this.mineStatus = mineStatus;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }

        public String getAppCode() {
            return appCode;
        }

        public void setAppCode(String appCode) {
            this.appCode = appCode;
        }

        public String getShareClientId() {
            return shareClientId;
        }

        public void setShareClientId(String shareClientId) {
            this.shareClientId = shareClientId;
        }

        public String getMoneyId() {
            return moneyId;
        }

        public void setMoneyId(String moneyId) {
            this.moneyId = moneyId;
        }

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getMediaCondenseId() {
            return mediaCondenseId;
        }

        public void setMediaCondenseId(String mediaCondenseId) {
            this.mediaCondenseId = mediaCondenseId;
        }

        public String getLocalImagePath() {
            return localImagePath;
        }

        public void setLocalImagePath(String localImagePath) {
            this.localImagePath = localImagePath;
        }

        public String getFirstImageLocalPath() {
            return firstImageLocalPath;
        }

        public void setFirstImageLocalPath(String firstImageLocalPath) {
            this.firstImageLocalPath = firstImageLocalPath;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public FirstFrameBean getFirstFrame() {
            return firstFrame;
        }

        public void setFirstFrame(FirstFrameBean firstFrame) {
            this.firstFrame = firstFrame;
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

        public String getCoverToMessageId() {
            return coverToMessageId;
        }

        public void setCoverToMessageId(String coverToMessageId) {
            this.coverToMessageId = coverToMessageId;
        }

        public String getCover_to_message_id() {
            return cover_to_message_id;
        }

        public void setCover_to_message_id(String cover_to_message_id) {
            this.cover_to_message_id = cover_to_message_id;
        }

        public boolean isCoverMsg() {
            return coverMsg;
        }

        public void setCoverMsg(boolean coverMsg) {
            this.coverMsg = coverMsg;
        }

        public boolean isCoverNewMsg() {
            return coverNewMsg;
        }

        public void setCoverNewMsg(boolean coverNewMsg) {
            this.coverNewMsg = coverNewMsg;
        }

        public Object getInline_keyboard() {
            return inline_keyboard;
        }

        public void setInline_keyboard(Object inline_keyboard) {
            this.inline_keyboard = inline_keyboard;
        }

        public List<List<InlineKeyboard>> getInlineKeyboard() {
            return inlineKeyboard;
        }

        public void setInlineKeyboard(List<List<InlineKeyboard>> inlineKeyboard) {
            this.inlineKeyboard = inlineKeyboard;
        }

        public String getInlineKeyboardJson() {
            return inlineKeyboardJson;
        }

        public void setInlineKeyboardJson(String inlineKeyboardJson) {
            this.inlineKeyboardJson = inlineKeyboardJson;
        }

        public int getForwardMessage() {
            return forwardMessage;
        }

        public void setForwardMessage(int forwardMessage) {
            this.forwardMessage = forwardMessage;
        }

        public String getForwardUserId() {
            return forwardUserId;
        }

        public void setForwardUserId(String forwardUserId) {
            this.forwardUserId = forwardUserId;
        }

        public String getForwardName() {
            return forwardName;
        }

        public void setForwardName(String forwardName) {
            this.forwardName = forwardName;
        }

        public String getForwardReqId() {
            return forwardReqId;
        }

        public void setForwardReqId(String forwardReqId) {
            this.forwardReqId = forwardReqId;
        }

        public String getDescriptionstr() {
            return descriptionstr;
        }

        public void setDescriptionstr(String descriptionstr) {
            this.descriptionstr = descriptionstr;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getFname() {
            return fname;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public int getFsize() {
            return fsize;
        }

        public void setFsize(int fsize) {
            this.fsize = fsize;
        }

        public String getFileNo() {
            return fileNo;
        }

        public void setFileNo(String fileNo) {
            this.fileNo = fileNo;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsgUrl() {
            return msgUrl;
        }

        public void setMsgUrl(String msgUrl) {
            this.msgUrl = msgUrl;
        }

        public int getDur() {
            return dur;
        }

        public void setDur(int dur) {
            this.dur = dur;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getLimitDay() {
            return limitDay;
        }

        public void setLimitDay(int limitDay) {
            this.limitDay = limitDay;
        }

        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

        public String getImpeachReason() {
            return impeachReason;
        }

        public void setImpeachReason(String impeachReason) {
            this.impeachReason = impeachReason;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getMsgNum() {
            return msgNum;
        }

        public void setMsgNum(int msgNum) {
            this.msgNum = msgNum;
        }

        public String getWd() {
            return wd;
        }

        public void setWd(String wd) {
            this.wd = wd;
        }

        public String getTp() {
            return tp;
        }

        public void setTp(String tp) {
            this.tp = tp;
        }

        public String getSbl() {
            return sbl;
        }

        public void setSbl(String sbl) {
            this.sbl = sbl;
        }

        public String getRv() {
            return rv;
        }

        public void setRv(String rv) {
            this.rv = rv;
        }

        public String getPd() {
            return pd;
        }

        public void setPd(String pd) {
            this.pd = pd;
        }

        public long getCt() {
            return ct;
        }

        public void setCt(long ct) {
            this.ct = ct;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getFromId() {
            return fromId;
        }

        public void setFromId(String fromId) {
            this.fromId = fromId;
        }

        public String getFromIcon() {
            return fromIcon;
        }

        public void setFromIcon(String fromIcon) {
            this.fromIcon = fromIcon;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getFromType() {
            return fromType;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public MsgBodyBean getMMsgBody() {
            return mMsgBody;
        }

        public void setMMsgBody(MsgBodyBean mMsgBody) {
            this.mMsgBody = mMsgBody;
        }

        public String getInviteCodeType() {
            return inviteCodeType;
        }

        public void setInviteCodeType(String inviteCodeType) {
            this.inviteCodeType = inviteCodeType;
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

        public String getUserRank() {
            return userRank;
        }

        public void setUserRank(String userRank) {
            this.userRank = userRank;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        /**
         * Gson uses this constructor when it rebuilds a body, including the nested ones in msgs
         * and mMsgBody.
         */
        public MsgBodyBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 as the body writes only a string.
            return 0;
        }

        /** The whole bean travels as its Gson JSON, so nested beans need no Parcel code of their own. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only this body and what it reaches are written, not the outer MessageResponse. A
            // parcel holding just a body therefore carries no outer routing fields such as the
            // long fromId.
            dest.writeString(new Gson().toJson(this));
        }

        /**
         * Android requires this public static final CREATOR because MsgBodyBean is Parcelable in
         * its own right; the outer class's JSON does not use it.
         */
        public static final Parcelable.Creator<MsgBodyBean> CREATOR = new Parcelable.Creator<MsgBodyBean>() {
            @Override
            public MsgBodyBean createFromParcel(Parcel in) {
                // As for the outer class, a null string yields null, and Gson rebuilds the nested
                // FirstFrameBean and InlineKeyboard lists by reflection.
                return new Gson().fromJson(in.readString(), MsgBodyBean.class);
            }

            @Override
            public MsgBodyBean[] newArray(int size) {
                // Only allocates null slots.
                return new MsgBodyBean[size];
            }
        };

        /**
         * Serializable only, with no Parcel code, so inside a parcel it travels within the body's
         * JSON string. It mirrors MediaMsgBean.FirstFrameBean field for field.
         */
        public static class FirstFrameBean implements Serializable {
            private String mediaId;
            private String mediaCondenseId;
            private String format;
            private int width;
            private int height;
            private int fsize;

            public String getMediaId() {
                return mediaId;
            }

            public void setMediaId(String mediaId) {
                this.mediaId = mediaId;
            }

            public String getMediaCondenseId() {
                return mediaCondenseId;
            }

            public void setMediaCondenseId(String mediaCondenseId) {
                this.mediaCondenseId = mediaCondenseId;
            }

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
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

            public int getFsize() {
                return fsize;
            }

            public void setFsize(int fsize) {
                this.fsize = fsize;
            }

        }

        /** Set to the text of a fetched message whose decryption failed. */
        private String encryptText;

        /**
         * Null unless set; the body keeps text and encryptText as separate fields.
         */
        public String getEncryptText() {
            return encryptText;
        }

        public void setEncryptText(String encryptText) {
            this.encryptText = encryptText;
        }
    }

    /**
     * A second body holding a sender name and icon, a users list, a map of Integer values and many
     * optional fields. Like MsgBodyBean it is Parcelable through its Gson JSON, but unlike
     * MsgBodyBean it is not Serializable, so Java serialization of it fails with
     * NotSerializableException.
     */
    public static class RefMsgBodyBean implements Parcelable {
        private String fromName;
        private String fromIcon;
        /**
         * users is null, not empty, when the key is absent, and the getter returns the list
         * itself, so edits through it change this bean.
         */
        private List<UsersBean> users;
        /**
         * atus maps a string key to an Integer. Gson reads {"12":1} as key "12" with value 1, and
         * a value with a fraction such as 1.5 makes Gson throw.
         */
        private Map<String, Integer> atus;
        /**
         * time is a String here, while MsgBodyBean.time is a long.
         */
        private String time;
        private String deviceName;
        private int sendConnectionStatus;
        private int sendPicturesStatus;
        /**
         * sendConnectionStatus, sendPicturesStatus and copyMessagesStauts are ints that read 0
         * when absent. The spelling of copyMessagesStauts is also its JSON key, so renaming it
         * changes the key.
         */
        private int copyMessagesStauts;
        /**
         * dt, gtn and memberNotes are strings stored as given.
         */
        private String dt;
        private String gtn;
        private String memberNotes;
        private String vipType;
        private String userRank;
        private String inviteCodeType;
        private String inviteCode;
        private String userId;
        private String text;
        private String orderId;
        private long createdOn;
        /**
         * map here is an OtcRefMsgBean, a different type from MsgBodyBean's map, though both use
         * the key "map".
         */
        private OtcRefMsgBean map;
        private String activityId;
        private String activityCode;
        private String activityName;
        private String activityUrl;
        /**
         * authStatus and atTo are ints left at 0 when their keys are absent.
         */
        private int authStatus;
        /**
         * seriesType and medalValue are strings, so medalValue is not parsed as a number here.
         */
        private String seriesType;
        private String medalValue;
        private int atTo;

        public String getFromName() {
            return fromName;
        }

        public void setFromName(String fromName) {
            this.fromName = fromName;
        }

        public String getFromIcon() {
            return fromIcon;
        }

        public void setFromIcon(String fromIcon) {
            this.fromIcon = fromIcon;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        public void setUsers(List<UsersBean> users) {
            this.users = users;
        }

        public Map<String, Integer> getAtus() {
            return atus;
        }

        public void setAtus(Map<String, Integer> atus) {
            this.atus = atus;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public int getSendConnectionStatus() {
            return sendConnectionStatus;
        }

        public void setSendConnectionStatus(int sendConnectionStatus) {
            this.sendConnectionStatus = sendConnectionStatus;
        }

        public int getSendPicturesStatus() {
            return sendPicturesStatus;
        }

        public void setSendPicturesStatus(int sendPicturesStatus) {
            this.sendPicturesStatus = sendPicturesStatus;
        }

        public int getCopyMessagesStauts() {
            return copyMessagesStauts;
        }

        public void setCopyMessagesStauts(int copyMessagesStauts) {
            this.copyMessagesStauts = copyMessagesStauts;
        }

        public String getDt() {
            return dt;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public String getGtn() {
            return gtn;
        }

        public void setGtn(String gtn) {
            this.gtn = gtn;
        }

        public String getMemberNotes() {
            return memberNotes;
        }

        public void setMemberNotes(String memberNotes) {
            this.memberNotes = memberNotes;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public String getUserRank() {
            return userRank;
        }

        public void setUserRank(String userRank) {
            this.userRank = userRank;
        }

        public String getInviteCodeType() {
            return inviteCodeType;
        }

        public void setInviteCodeType(String inviteCodeType) {
            this.inviteCodeType = inviteCodeType;
        }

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public OtcRefMsgBean getMap() {
            return map;
        }

        public void setMap(OtcRefMsgBean map) {
            this.map = map;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityCode() {
            return activityCode;
        }

        public void setActivityCode(String activityCode) {
            this.activityCode = activityCode;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityUrl() {
            return activityUrl;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(int authStatus) {
            this.authStatus = authStatus;
        }

        public String getSeriesType() {
            return seriesType;
        }

        public void setSeriesType(String seriesType) {
            this.seriesType = seriesType;
        }

        public String getMedalValue() {
            return medalValue;
        }

        public void setMedalValue(String medalValue) {
            this.medalValue = medalValue;
        }

        public int getAtTo() {
            return atTo;
        }

        public void setAtTo(int atTo) {
            this.atTo = atTo;
        }

        /**
         * Gson rebuilds instances through this no-arg constructor, as for the outer class.
         */
        public RefMsgBodyBean() {
        }

        @Override
        public int describeContents() {
            // Returns 0 as only a string is written.
            return 0;
        }

        /** The whole bean travels as its Gson JSON, so nested beans need no Parcel code of their own. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A fresh Gson writes the whole reference body, users list and atus map included, with
            // the map's keys written as JSON object keys.
            dest.writeString(new Gson().toJson(this));
        }

        /**
         * Required public static final CREATOR, since this class is Parcelable on its own.
         */
        public static final Parcelable.Creator<RefMsgBodyBean> CREATOR = new Parcelable.Creator<RefMsgBodyBean>() {
            @Override
            public RefMsgBodyBean createFromParcel(Parcel in) {
                // A null string gives null; the users list comes back as UsersBean elements
                // because Gson keeps the declared generic type.
                return new Gson().fromJson(in.readString(), RefMsgBodyBean.class);
            }

            @Override
            public RefMsgBodyBean[] newArray(int size) {
                // Only allocates null slots.
                return new RefMsgBodyBean[size];
            }
        };

        /**
         * One user entry with ids, names, a head image, notes, vip and rank data, an invite code,
         * an auth status, t and a user type, each a plain field. It is Serializable only, and
         * within a parcel it travels inside the reference body's JSON.
         */
        public static class UsersBean implements Serializable {
            private String id;
            private String userId;
            private String groupId;
            private String name;
            /**
             * name, nickName and userNickName are three independent strings; nothing here picks
             * one over the others.
             */
            private String nickName;
            private String userNickName;
            private String userHeadImg;
            private String friendNotes;
            private String vipType;
            /**
             * vipExpireTime is text, so no date parsing happens here.
             */
            private String vipExpireTime;
            private String userRank;
            private String inviteCodeType;
            private String inviteCode;
            private int authStatus;
            private int t;
            private String userType;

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

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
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

            public String getFriendNotes() {
                return friendNotes;
            }

            public void setFriendNotes(String friendNotes) {
                this.friendNotes = friendNotes;
            }

            public String getVipType() {
                return vipType;
            }

            public void setVipType(String vipType) {
                this.vipType = vipType;
            }

            public String getVipExpireTime() {
                return vipExpireTime;
            }

            public void setVipExpireTime(String vipExpireTime) {
                this.vipExpireTime = vipExpireTime;
            }

            public String getUserRank() {
                return userRank;
            }

            public void setUserRank(String userRank) {
                this.userRank = userRank;
            }

            public String getInviteCodeType() {
                return inviteCodeType;
            }

            public void setInviteCodeType(String inviteCodeType) {
                this.inviteCodeType = inviteCodeType;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public void setInviteCode(String inviteCode) {
                this.inviteCode = inviteCode;
            }

            public int getAuthStatus() {
                return authStatus;
            }

            public void setAuthStatus(int authStatus) {
                this.authStatus = authStatus;
            }

            public int getT() {
                return t;
            }

            public void setT(int t) {
                this.t = t;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

        }

    }

    /**
     * Holds only an effective time as a long. It is Serializable without Parcel code, so it
     * reaches a parcel only inside the outer message's JSON.
     */
    public static class MsgHeaderBean implements Serializable {
        private long effectiveTimeDate;

        public long getEffectiveTimeDate() {
            return effectiveTimeDate;
        }

        public void setEffectiveTimeDate(long effectiveTimeDate) {
            this.effectiveTimeDate = effectiveTimeDate;
        }

    }

}
