/*
 * Holds one chat message and builds it from server responses or stored history rows, filling
 * sender name, icon, rank and invite fields from the local friend and group-member tables or from
 * the referenced message body. Each response parser resolves the target id, with a non-empty
 * unique code overriding it through SpUtil.parseTargetId. It then sets the sender fields, asks
 * MessageContentTypeManager for the typed content, and copies order, direction, status and time.
 * parseData(Message), parseDataForGroup and updateMessage refresh an existing instance in place.
 * Equality is keyed on msgUuid or messageId, and instances travel as a Parcelable whose write and
 * read orders must match field for field.
 */
package com.valsalio.didi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.LastMessage;
import com.valsalio.didi.db.MessageHistory;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.message.MessageContentTypeManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.UUID;

public class Message implements Parcelable {
    public String[] toUsers;
    public String sender;
    public String senderIcon;
    public long messageId;
    public long senderId;
    public transient MessageContent content;//不需参与序列化
    public Conversation conversation;
    public MessageDirection direction;
    public MessageStatus status;
    public long messageUid;
    public long serverTime; // 消息产生时间-服务器时间
    public long msgOrder;
    /**
     * Starts empty and is replaced only by a non-null reqId; while it stays empty, equals treats
     * this message as equal to nothing but itself.
     */
    public String msgUuid = "";
    public boolean isRead;
    public boolean isDelete;
    public MessageResponse response;
    public boolean isUpdataSend = false;
    /**
     * Read by isAt, where the value 1 marks the message as an @ message; every response parser
     * copies it from response.getAppoint().
     */
    public int appoInt;
    public String realSender;
    public String senderUserType;
    public int senderAuthStatus;
    public int senderVipType;
    public String senderUserRank;
    public int senderInviteCodeType;
    public String senderInviteCode;
    public int fromType;
    /**
     * Not written to the parcel, so a copy rebuilt by Message(Parcel) always starts with false
     * here.
     */
    public boolean isShowTime = false;
    public int isEncryption = 0;
    /**
     * Like isShowTime and fromType, this is left out of writeToParcel, so a copy rebuilt from a
     * parcel holds the default 0.
     */
    public int draftType = 0;
    public Message() {
    }

    /**
     * 是否为@消息（appoInt == 1）
     */
    public boolean isAt() {
        // An int turned into a string is never empty, so the result is true only when appoInt
        // equals 1; for example, 2 or 0 both give false.
        return StringUtil.isNotEmptyOrNull(appoInt + "") ? (appoInt == 1 ? true : false) : false;
    }

    @Deprecated
    public static Message parse(MessageHistory msg) {
        Message message = new Message();
        message.senderId = msg.getFromId();
        String fromName = "";
        String icon = "";
        long targetId = 0;
        // Compares the stored user id string with the sender id as text, so 42 matches only the
        // exact string "42".
        boolean self = SpUtil.getUserId().equals(String.valueOf(msg.getFromId()));
        if (self) {
            message.sender = msg.getFromNickName();
            message.senderIcon = msg.getFromHeadImg();
            targetId = msg.getTargetId();
        } else {
            fromName = msg.getFromNickName();
            icon = msg.getFromHeadImg();
            targetId = msg.getTargetId();
        }
        message.msgOrder = msg.getMsgOrder();
        // For the local user's own messages, fromName and icon stay empty here and the name and
        // icon go on the message instead; otherwise they go on the conversation.
        message.conversation = new Conversation(Conversation.ConversationType.type(msg.getTargetType()), fromName, targetId, icon);
        MessageResponse.MsgBodyBean msgbody = new Gson().fromJson(msg.getMsgBody(), MessageResponse.MsgBodyBean.class);
        message.content = MessageContentTypeManager.getMessageContent(message, new MessageResponse());
        message.direction = MessageDirection.direction(self);
        message.serverTime = msg.getTimestamp();
        message.appoInt = msg.getAppoInt();
        return message;
    }

    @Deprecated
    public static Message parse(LastMessage msg) {
        Message message = new Message();
        message.senderId = msg.getFromId();
        String fromName = "";
        String icon = "";
        long targetId = 0;
        boolean self = SpUtil.getUserId().equals(String.valueOf(msg.getFromId()));
        if (self) {
            message.sender = msg.getFromNickName();
            message.senderIcon = msg.getFromHeadImg();
            targetId = msg.getTargetId();
        } else {
            fromName = msg.getFromNickName();
            icon = msg.getFromHeadImg();
            targetId = msg.getTargetId();
        }
        message.msgOrder = msg.getMsgOrder();
        message.conversation = new Conversation(Conversation.ConversationType.type(msg.getTargetType()), fromName, targetId, icon);
        MessageResponse.MsgBodyBean msgbody = new Gson().fromJson(msg.getMsgBody(), MessageResponse.MsgBodyBean.class);
        message.content = MessageContentTypeManager.getMessageContent(message, new MessageResponse());
        // Unlike the MessageHistory overload, this one marks the result as sent and does not copy
        // appoInt.
        message.status = MessageStatus.Sent;
        message.direction = MessageDirection.direction(self);
        message.serverTime = msg.getTimestamp();
        return message;
    }

    /**
     * Only group messages change: the member row for (conversation.targetId, senderId) fills the
     * sender fields in place, so conversation must already be set. Any other conversation type is
     * returned untouched.
     */
    public static Message parseData(Message message) {
        if (message.conversation.type == Conversation.ConversationType.Group) {
            GroupMemberDB groupMemberDB = ChatHistoryTable.getInstance(MainApp.getContext()).getGroupMember(message.conversation.targetId, message.senderId);
            message.senderUserType = groupMemberDB.getUserType();
            message.sender = groupMemberDB.getNickName();
            message.senderIcon = groupMemberDB.getUserHeadImg();
            message.senderAuthStatus = groupMemberDB.getAuthStatus();
            // An empty VIP type becomes 0; any other value must be a decimal integer, or
            // Integer.parseInt throws NumberFormatException.
            message.senderVipType = TextUtils.isEmpty(groupMemberDB.getVipType()) ? 0 : Integer.parseInt(groupMemberDB.getVipType());
            message.senderInviteCodeType = TextUtils.isEmpty(groupMemberDB.getInviteCodeType()) ? 0 : Integer.parseInt(groupMemberDB.getInviteCodeType());
            // The existing comment marks user type "8" as a robot, whose rank is forced to "0"
            // whatever the stored rank is.
            if (!TextUtils.isEmpty(groupMemberDB.getUserType()) && groupMemberDB.getUserType().equals("8")) {//机器人
                message.senderUserRank = "0";
            } else {
                message.senderUserRank = groupMemberDB.getUserRank();
            }
            message.senderInviteCode = groupMemberDB.getInviteCode();
        }
        return message;
    }

    public static boolean isShowRealNickName(MessageResponse message) {
        boolean isShow = false;
        // True only for msgType 4 combined with one of the four fromType codes listed; a null
        // response or any other pair gives false.
        if (message != null && message.getMsgType() == 4) {
            switch (message.getFromType()) {
                case 381:
                case 387:
                case 303:
                case 386:
                    isShow = true;
                    break;
            }
        }
        return isShow;
    }

    /**
     * Builds the preview used for a conversation's last message without touching the member or
     * friend tables. A null response yields a bare Message whose conversation, content and
     * direction are all null.
     */
    public static Message parseDataForLastMsg(MessageResponse response) {
        Message message = new Message();
        if (response == null) {
            return message;
        }
        long targetId = 0, fromId = response.getFromId();
        boolean isSelf = SpUtil.getUserId().equals(String.valueOf(fromId));
        boolean isRoom = response.getTargetType() == Conversation.ConversationType.Group.getValue() ? true : false;
        String uniqueCode = response.getUniqueCode();
        targetId = response.getTargetId();
        // A non-empty unique code takes precedence over the response's target id; a targetId of 0
        // afterwards skips all sender filling below.
        if (uniqueCode != null && !"".equals(uniqueCode)) {
            targetId = SpUtil.parseTargetId(uniqueCode);
        }
        message.senderId = response.getFromId();
        if (targetId != 0) {
            if (isRoom) {
                message.sender = "";
                message.senderIcon = "";
                if (response.getRefMsgBody() != null) {
                    message.sender = response.getRefMsgBody().getFromName();
                    message.senderIcon = response.getRefMsgBody().getFromIcon();
                }
                StringUtil.isEmptyOrNull(message.sender);
            } else {
                message.sender = "";
                message.senderIcon = "";
                if (response.getRefMsgBody() != null) {
                    message.sender = response.getRefMsgBody().getFromName();
                    message.senderIcon = response.getRefMsgBody().getFromIcon();
                }
                // In a one-to-one chat, the local user's own messages show the saved profile name
                // and head image instead of the referenced body's values.
                if (SpUtil.getUserId().equals(String.valueOf(response.getFromId()))) {
                    message.sender = SpUtil.readUserBean().getNickName();
                    message.senderIcon = SpUtil.readUserBean().getHeadImg();
                }
            }
        }
        message.messageId = response.getMsgId();
        // The conversation is set before the content factory runs, so
        // getMessageContent_LastMessage can read it; its name and icon are always empty here.
        message.conversation = new Conversation(Conversation.ConversationType.type(response.getTargetType()), "", targetId, "");
        if (response.getReqId() != null) {
            message.msgUuid = response.getReqId();
        }
        message.content = MessageContentTypeManager.getMessageContent_LastMessage(message, response);
        message.msgOrder = response.getMsgOrder();
        response.getMsgBody();
        // msgDirection is used as an ordinal, so it must lie within MessageDirection's range or
        // the lookup throws ArrayIndexOutOfBoundsException.
        message.direction = MessageDirection.values()[response.getMsgDirection()];
        message.status = response.getMessageStatus();
        message.response = response;
        if (response.getMsgHeader() != null) {
            // The header's effective time is copied onto the same response object that the message
            // now holds, so the caller's response is changed too.
            message.response.setEffectiveTimeDate(response.getMsgHeader().getEffectiveTimeDate());
        }
        message.serverTime = response.getTimestamp();
        message.appoInt = response.getAppoint();
        return message;
    }


    /**
     * Full parse for a received or sent message, reading the sender from the local tables. Private
     * chats look up the friend row, and groups look up the member row with isShowRealNickName
     * deciding which nickname form getGroupMember returns.
     */
    public static Message parseData(MessageResponse response) {
        Message message = new Message();
        String sender = "", fromHeadUrl = "";
        long targetId = 0, fromId = response.getFromId();
        boolean isSelf = SpUtil.getUserId().equals(String.valueOf(fromId));
        boolean isRoom = response.getTargetType() == Conversation.ConversationType.Group.getValue() ? true : false;
        targetId = response.getTargetId();
        String uniqueCode = response.getUniqueCode();
        if (uniqueCode != null && !"".equals(uniqueCode)) {
            targetId = SpUtil.parseTargetId(uniqueCode);
        }
        message.senderId = response.getFromId();
        if (targetId != 0) {
            if (!isRoom) {
                // The friend is looked up by the resolved targetId.
                FriendsLsitBean.RowsBean rowsBean = ChatHistoryTable.getInstance(MainApp.getContext()).getFriend(targetId);
                String realNickName = rowsBean.getFriendNickName();
                // When the friend found by target id carries this fixed nickname, the row is
                // fetched again by the sender's id instead, and that row supplies the name, icon
                // and user type.
                if (realNickName.equals("Douglas")) {
                    rowsBean = ChatHistoryTable.getInstance(MainApp.getContext()).getFriend(response.getFromId());
                }
                sender = rowsBean.getFriendNickName();
                fromHeadUrl = rowsBean.getUserHeadImg();
                message.senderUserType = rowsBean.getUserType() + "";
                // The friend row's name and icon still go into the conversation below, but the
                // message itself shows the local profile when the local user sent it.
                if (SpUtil.getUserId().equals(String.valueOf(response.getFromId()))) {
                    message.sender = SpUtil.readUserBean().getNickName();
                    message.senderIcon = SpUtil.readUserBean().getHeadImg();
                } else {
                    message.sender = sender;
                    message.senderIcon = fromHeadUrl;
                }
            } else {
                // Group members are keyed by (group id, sender id); the third argument comes from
                // isShowRealNickName, for example true for msgType 4 with fromType 381.
                GroupMemberDB groupMember = ChatHistoryTable.getInstance(MainApp.getContext()).getGroupMember(targetId, message.senderId, isShowRealNickName(response));
                message.sender = groupMember.getNickName();
                message.senderUserType = groupMember.getUserType();
                message.senderIcon = groupMember.getUserHeadImg();
                message.senderAuthStatus = groupMember.getAuthStatus();
                Logger.d("查询群成员角色", "senderAuthStatus->" + groupMember.getAuthStatus());
                message.senderVipType = TextUtils.isEmpty(groupMember.getVipType()) ? 0 : Integer.parseInt(groupMember.getVipType());
                message.senderInviteCodeType = TextUtils.isEmpty(groupMember.getInviteCodeType()) ? 0 : Integer.parseInt(groupMember.getInviteCodeType());
                if (!TextUtils.isEmpty(groupMember.getUserType()) && groupMember.getUserType().equals("8")) {//机器人
                    message.senderUserRank = "0";
                } else {
                    message.senderUserRank = groupMember.getUserRank();
                }
                message.senderInviteCode = groupMember.getInviteCode();
            }
        }
        message.messageId = response.getMsgId();
        if (response.getReqId() != null) {
            message.msgUuid = response.getReqId();
        }
        // Content is built before the conversation is assigned on the next lines, so the message
        // passed to getMessageContent still has a null conversation.
        message.content = MessageContentTypeManager.getMessageContent(message, response);
        message.msgOrder = response.getMsgOrder();
        // For group messages sender and fromHeadUrl are still empty, so the conversation gets an
        // empty name and icon; for private chats it carries the friend row's values.
        message.conversation = new Conversation(Conversation.ConversationType.type(response.getTargetType()), sender, targetId, fromHeadUrl);
        response.getMsgBody();
        message.direction = MessageDirection.values()[response.getMsgDirection()];
        message.status = response.getMessageStatus();
        message.response = response;
        message.serverTime = response.getTimestamp();
        message.appoInt = response.getAppoint();
        return message;
    }

    /**
     * Copies one member row onto an existing message and returns the same instance. Robot
     * detection here relies on isRobot() rather than the user type "8" check used elsewhere.
     */
    public static Message parseDataForGroup(Message message, GroupMemberDB groupMember) {
        message.sender = groupMember.getNickName();
        message.senderUserType = groupMember.getUserType();
        message.senderIcon = groupMember.getUserHeadImg();
        message.senderAuthStatus = groupMember.getAuthStatus();
        message.senderVipType = TextUtils.isEmpty(groupMember.getVipType()) ? 0 : Integer.parseInt(groupMember.getVipType());
        message.senderInviteCodeType = TextUtils.isEmpty(groupMember.getInviteCodeType()) ? 0 : Integer.parseInt(groupMember.getInviteCodeType());
        if (groupMember.isRobot()) {//机器人
            message.senderUserRank = "0";
        } else {
            message.senderUserRank = groupMember.getUserRank();
        }
        message.senderInviteCode = groupMember.getInviteCode();
        return message;
    }

    /**
     * Fills the sender only from the referenced message body, with "" when that body is absent,
     * and does no table lookups. The conversation reuses those same name and icon values.
     */
    public static Message parseRedData(MessageResponse response) {
        Message message = new Message();
        long targetId = 0;
        targetId = response.getTargetId();
        String uniqueCode = response.getUniqueCode();
        if (uniqueCode != null && !"".equals(uniqueCode)) {
            targetId = SpUtil.parseTargetId(uniqueCode);
        }
        message.senderId = response.getFromId();
        message.sender = response.getRefMsgBody() != null ? response.getRefMsgBody().getFromName() : "";
        message.senderIcon = response.getRefMsgBody() != null ? response.getRefMsgBody().getFromIcon() : "";
        message.messageId = response.getMsgId();
        if (response.getReqId() != null) {
            message.msgUuid = response.getReqId();
        }
        message.content = MessageContentTypeManager.getMessageContent(message, response);
        message.msgOrder = response.getMsgOrder();
        message.conversation = new Conversation(Conversation.ConversationType.type(response.getTargetType()), response.getRefMsgBody() != null ? response.getRefMsgBody().getFromName() : "", targetId, response.getRefMsgBody() != null ? response.getRefMsgBody().getFromIcon() : "");
        response.getMsgBody();
        message.direction = MessageDirection.values()[response.getMsgDirection()];
        message.status = response.getMessageStatus();
        message.serverTime = response.getTimestamp();
        message.response = response;
        message.appoInt = response.getAppoint();
        return message;
    }

    /**
     * Merges a newer response into an existing message without changing its conversation, status
     * or uuid. A null response skips straight to the group refresh, which needs
     * message.conversation to be non-null.
     */
    public static Message updateMessage(MessageResponse response, Message message) {
        if (response != null) {
            long targetId = 0, fromId = response.getFromId();
            boolean isSelf = SpUtil.getUserId().equals(String.valueOf(fromId));
            targetId = response.getTargetId();
            MessageResponse.RefMsgBodyBean refMsgBody = response.getRefMsgBody();
            if (refMsgBody != null) {
                // Only the local user's own messages take the sender name and icon from the
                // referenced body; for others the getters run but their values are discarded.
                if (isSelf) {
                    message.sender = refMsgBody.getFromName();
                    message.senderIcon = refMsgBody.getFromIcon();
                } else {
                    refMsgBody.getFromName();
                    refMsgBody.getFromIcon();
                }
            }
            message.messageId = response.getMsgId();
            message.msgOrder = response.getMsgOrder();
            // Content is rebuilt only for messages from other users, so a self-sent message keeps
            // the content it already had.
            if (!isSelf) {
                message.content = MessageContentTypeManager.getMessageContent(message, response);
            }
            message.direction = MessageDirection.values()[response.getMsgDirection()];
            message.serverTime = response.getTimestamp();
            message.appoInt = response.getAppoint();
        }
        // For groups the member row refreshes icon, auth, VIP, invite and rank fields, but not the
        // sender nickname.
        if (message.conversation.type == Conversation.ConversationType.Group) {
            GroupMemberDB groupMemberDB = ChatHistoryTable.getInstance(MainApp.getContext()).getGroupMember(message.conversation.targetId, message.senderId);
            message.senderIcon = groupMemberDB.getUserHeadImg();
            message.senderAuthStatus = groupMemberDB.getAuthStatus();
            message.senderVipType = TextUtils.isEmpty(groupMemberDB.getVipType()) ? 0 : Integer.parseInt(groupMemberDB.getVipType());
            message.senderInviteCodeType = TextUtils.isEmpty(groupMemberDB.getInviteCodeType()) ? 0 : Integer.parseInt(groupMemberDB.getInviteCodeType());
            if (!TextUtils.isEmpty(groupMemberDB.getUserType()) && groupMemberDB.getUserType().equals("8")) {//机器人
                message.senderUserRank = "0";
            } else {
                message.senderUserRank = groupMemberDB.getUserRank();
            }
            message.senderInviteCode = groupMemberDB.getInviteCode();
        }
        return message;
    }

    public String digest() {
        // Needs content to be non-null, since the summary text is produced by the content object
        // itself.
        return content.digest(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // With an empty uuid nothing but the same instance is equal, even when both sides share a
        // messageId.
        if (TextUtils.isEmpty(msgUuid))
            return false;
        if (o == null || getClass() != o.getClass())
            return false;
        Message message = (Message) o;
        if (direction != message.direction)
            return false;
        // After class and direction agree, either a matching uuid or a shared non-zero messageId
        // is enough; for example, uuids "a" and "b" with messageId 7 on both sides compare equal.
        return msgUuid.equals(message.msgUuid) || (messageId != 0 && messageId == (message.messageId));
    }

    @Override
    public int hashCode() {
        // Each long is folded into an int by XOR-ing its high and low 32 bits, and the fields are
        // then combined with the usual factor of 31.
        int result = (int) (messageId ^ (messageId >>> 32));
        result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
        result = 31 * result + (sender != null ? sender.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(toUsers);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (msgUuid != null ? msgUuid.hashCode() : 0);
        result = 31 * result + (senderIcon != null ? senderIcon.hashCode() : 0);
        result = 31 * result + (int) (messageUid ^ (messageUid >>> 32));
        result = 31 * result + (int) (serverTime ^ (serverTime >>> 32));
        result = 31 * result + (int) (senderId ^ (senderId >>> 32));
        result = 31 * result + (int) (msgOrder ^ (msgOrder >>> 32));
        return result;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering one field on either side shifts every later read.
     */
    protected Message(Parcel in) {
        messageId = in.readLong();
        conversation = in.readParcelable(Conversation.class.getClassLoader());
        sender = in.readString();
        senderIcon = in.readString();
        senderId = in.readLong();
        toUsers = in.createStringArray();
        Log.d("kkkkkkkkk:", "222222222222222222");
        content = in.readParcelable(MessageContent.class.getClassLoader());
        int directionInt = in.readInt();
        // -1 is the marker written for a null enum; any other value is taken as an ordinal.
        direction = directionInt == -1 ? null : MessageDirection.values()[directionInt];
        int statusInt = in.readInt();
        status = statusInt == -1 ? null : MessageStatus.values()[statusInt];
        messageUid = in.readLong();
        serverTime = in.readLong();
        msgUuid = in.readString();
        msgOrder = in.readLong();
        isRead = in.readByte() != 0;
        isDelete = in.readByte() != 0;
        response = in.readParcelable(MessageResponse.class.getClassLoader());
        isUpdataSend = in.readByte() != 0;
        appoInt = in.readInt();
        senderAuthStatus = in.readInt();
        senderVipType = in.readInt();
        senderUserRank = in.readString();
        senderInviteCodeType = in.readInt();
        senderInviteCode = in.readString();
        isEncryption = in.readInt();
        realSender = in.readString();
        senderUserType = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a new random UUID on every call; it neither reads nor sets msgUuid.
     */
    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(messageId);
        dest.writeParcelable(conversation, flags);
        dest.writeString(sender);
        dest.writeString(senderIcon);
        dest.writeLong(senderId);
        dest.writeStringArray(toUsers);

        dest.writeParcelable(content, flags);
        // Enums are stored by ordinal, so reordering the constants of MessageDirection or
        // MessageStatus changes how older parcels decode.
        dest.writeInt(direction == null ? -1 : direction.ordinal());
        dest.writeInt(status == null ? -1 : status.ordinal());
        dest.writeLong(messageUid);
        dest.writeLong(serverTime);
        dest.writeString(msgUuid);
        dest.writeLong(msgOrder);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isDelete ? 1 : 0));
        // The raw response is parceled as well, so a copy rebuilt from the parcel keeps its header
        // and body data.
        dest.writeParcelable(response, flags);
        dest.writeByte((byte) (isUpdataSend ? 1 : 0));
        dest.writeInt(appoInt);
        dest.writeInt(senderAuthStatus);
        dest.writeInt(senderVipType);
        dest.writeString(senderUserRank);
        dest.writeInt(senderInviteCodeType);
        dest.writeString(senderInviteCode);
        dest.writeInt(isEncryption);
        dest.writeString(realSender);
        dest.writeString(senderUserType);
    }
}
