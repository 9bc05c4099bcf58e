/*
 * Recall notification content that updates local storage when a recall arrives and also renders
 * the recall notice text. processMessageContent takes the attached MessageResponse and rewrites
 * the matching chat history row, found by request id when present and otherwise by message id. It
 * then sets the group at-status to 0 where relevant, notifies ChatManager, and refreshes the
 * conversation's last message from the newest stored row. formatNotification later decodes the
 * stored msgBody JSON to decide whose message was recalled and by whom. Only text, operatorId and
 * msgId go through the Parcel; messageResponse does not, so processMessageContent returns early on
 * a parcelled copy.
 */
package com.valsalio.didi.main.im.message.notification;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.JsonUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

@ContentTag(type = 24, fromType = 0, flag = PersistFlag.Persist)
public class RecallNotificationMessageContent extends NotificationMessageContent {

    private String text;
    private String operatorId;
    private String msgId;
    /**
     * Source of everything processMessageContent writes. It is set by either constructor or the
     * setter, and is null after parcelling.
     */
    private MessageResponse messageResponse;

    public RecallNotificationMessageContent() {
    }

    /**
     * Builds a new body holding only the msg id and the response body's text, and serialises it
     * into the inherited msgBody; messageResponse and its body must be non-null.
     */
    public RecallNotificationMessageContent(String operatorId, String msgId, MessageResponse messageResponse) {
        this.operatorId = operatorId;
        this.msgId = msgId;
        MessageResponse.MsgBodyBean msgBodyBean = new MessageResponse.MsgBodyBean();
        msgBodyBean.setMsgId(msgId);
        msgBodyBean.setText(messageResponse.getMsgBody().getText());
        this.msgBody = GsonUtils.buildGson().toJson(msgBodyBean);
        Log.d("消息1111", msgBody.toString());
        this.messageResponse = messageResponse;
    }

    /**
     * Mutates the caller's body in place before serialising it. The recalled author's user id
     * comes from the response body, or from the referenced body when that is empty; for example,
     * body userId "" and ref userId "42" stores "42". formatNotification later relies on this
     * userId.
     */
    public RecallNotificationMessageContent(String operatorId, String msgId, MessageResponse.MsgBodyBean msgBody, MessageResponse messageResponse) {
        this.operatorId = operatorId;
        this.msgId = msgId;
        msgBody.setMsgId(msgId);
        msgBody.setUserId(TextUtils.isEmpty(messageResponse.getMsgBody().getUserId()) ? messageResponse.getRefMsgBody().getUserId() : messageResponse
                .getMsgBody()
                .getUserId());
        this.msgBody = GsonUtils.buildGson().toJson(msgBody);
        setText(msgBody.getText());
        this.msgType = msgBody.getMsgType();
        Log.d("消息1111", this.msgBody.toString());
        this.messageResponse = messageResponse;
    }

    public MessageResponse getMessageResponse() {
        return messageResponse;
    }

    public void setMessageResponse(MessageResponse messageResponse) {
        this.messageResponse = messageResponse;
    }


    @Override
    public void processMessageContent() {
        // Each of these three checks guards a dereference below; if any part is missing, nothing
        // is written or announced.
        if (messageResponse == null) {
            return;
        }
        if (messageResponse.getRefMsgBody() == null) {
            return;
        }
        if (messageResponse.getMsgBody() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("from_nick_name", operatorId);
        // Copies the body's user id onto the referenced body before it is serialised into
        // ref_msg_body, so the stored reference carries the same user id.
        messageResponse.getRefMsgBody().setUserId(messageResponse.getMsgBody().getUserId());
        values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
        values.put("from_id", messageResponse.getFromId());
        values.put("msg_type", messageResponse.getMsgType());

        long conversationTargetId;
        String reqid = messageResponse.getMsgBody().getReqId();
        // A non-empty request id takes precedence and rows are matched by reqId; otherwise they
        // are matched by numeric message id.
        if (StringUtil.isNotEmptyOrNull(reqid)) {
            Log.d("消息1111", reqid);
            // Without a current user id there is no way to tell which side of the conversation is
            // the peer, and Long.valueOf would throw on an empty or null string.
            if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                return;
            }
            // Picks the peer: if the current user sent the recall, the peer is the target;
            // otherwise it is the sender. For example, with current user 5, from 5 and target 9
            // gives 9, and from 9 with target 5 also gives 9.
            if (messageResponse.getFromId() == Long.valueOf(SpUtil.getUserId())) {
                conversationTargetId = messageResponse.getTargetId();
            } else {
                conversationTargetId = messageResponse.getFromId();
            }
            // Single chats key history by the peer id. Groups key by the target id and also reset
            // the at-status of the conversation's last-message row to 0.
            if (messageResponse.getTargetType() == Conversation.ConversationType.Single.getValue()) {
                ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue_reqId(
                        conversationTargetId, reqid, values);
                ChatManager.Instance().onRecallMessage(conversationTargetId,
                        reqid);
            } else {
                ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue_reqId(
                        messageResponse.getTargetId(), reqid, values);
                if (StringUtil.isNotEmptyOrNull(messageResponse.getUniqueCode())) {
                    LastMessageTable.getInstance(MainApp.getContext()).updateAtStatus(SpUtil
                            .parseTargetId(messageResponse.getUniqueCode()), 0);
                }
                ChatManager.Instance().onRecallMessage(messageResponse.getTargetId(),
                        reqid);
            }
        } else {
            long messageId;
            // Prefers the msg id stored in the body, a string parsed as a long, and falls back to
            // the response's own msg id when the body has none; a non-numeric body id throws
            // NumberFormatException.
            if (StringUtil.isEmptyOrNull(messageResponse.getMsgBody().getMsgId())) {
                messageId = messageResponse.getMsgId();
            } else {
                messageId = Long.parseLong(messageResponse.getMsgBody().getMsgId());
            }
            if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
                return;
            }
            if (messageResponse.getFromId() == Long.valueOf(SpUtil.getUserId())) {
                conversationTargetId = messageResponse.getTargetId();
            } else {
                conversationTargetId = messageResponse.getFromId();
            }
            if (messageResponse.getTargetType() == Conversation.ConversationType.Single.getValue()) {
                ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue(
                        conversationTargetId, messageId, values);
                ChatManager.Instance().onRecallMessage(conversationTargetId,
                        messageId);
                // Unlike the reqId path, this path also signals ChatManager with a null message
                // after the recall callback.
                ChatManager.Instance().onReceiveMessage(null, false);
            } else {
                ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue(
                        messageResponse.getTargetId(), messageId, values);
                if (StringUtil.isNotEmptyOrNull(messageResponse.getUniqueCode())) {
                    LastMessageTable.getInstance(MainApp.getContext()).updateAtStatus(SpUtil
                            .parseTargetId(messageResponse.getUniqueCode()), 0);
                }
                ChatManager.Instance().onRecallMessage(messageResponse.getTargetId(),
                        messageId);
                ChatManager.Instance().onReceiveMessage(null, false);
            }
        }


        // After the row is rewritten, the newest stored message of the conversation is looked up
        // by conversation type and by the id parsed from uniqueCode. That message is written back
        // as the conversation's last message along with its sender id; when none is found, the
        // last-message row is left as is.
        Message message = ChatHistoryTable.getInstance(MainApp.getContext()).
                findLastestMessage(Conversation.ConversationType.type(messageResponse.getTargetType()), SpUtil.
                        parseTargetId(messageResponse.getUniqueCode()));
        if (message != null) {
            LastMessageTable.getInstance(MainApp.getContext()).updateLastMessage(
                    SpUtil.
                            parseTargetId(messageResponse.getUniqueCode()), new Gson().toJson(message.response),
                    message.response.getFromId());
            ChatManager.Instance().onReceiveMessage(null, false);
        }
    }

    @Override
    public String formatNotification(Message message) {
        // The body JSON is the one serialised by the constructors, so its userId is the recalled
        // message's author.
        MessageResponse.MsgBodyBean msgBodyBean = JsonUtil.fromJson(message.content.msgBody,
                MessageResponse.MsgBodyBean.class);
        String format = MainApp.getContext().getString(R.string.chat_notice_0025);

        // These three flags are inherited fields, overwritten on each call. fromSelf is set when
        // the current user issued the recall, toSelf when the recalled message was the current
        // user's, and herSelf when the recaller recalled their own message.
        fromSelf = SpUtil.getUserId().equals(String.valueOf(message.senderId));
        toSelf = SpUtil.getUserId().equals(String.valueOf(msgBodyBean.getUserId()));
        herSelf = String.valueOf(message.senderId).equals(String.valueOf(msgBodyBean.getUserId
                ()));

        String content = "";
        // Single chats need only fromSelf: the current user's own recall gets a fixed string, and
        // anyone else's gets the sender formatted in.
        if (message.conversation.type == Conversation.ConversationType.Single) {
            content = fromSelf ? MainApp.getContext().getString(R.string.chat_notice_0029) :
                    String.format(format, message.sender);
        } else {
            // Looks up the recalled author in this group; userId must parse as a long.
            GroupMemberDB groupMemberDB = ChatHistoryTable.getInstance
                    (MainApp.getContext()).getGroupMember(message, message.conversation.targetId, Long
                    .parseLong(msgBodyBean.getUserId()));
            String name = message.sender;

            if (fromSelf && toSelf) {
                // 我撤回我自己
                content = MainApp.getContext().getString(R.string.chat_notice_0029);
            } else {
                // The remaining cases, in order, are: the current user recalled someone else's
                // message (author's nickname), someone recalled the current user's message (fixed
                // text), someone recalled their own message (operatorId formatted in), or one
                // member recalled another's message (author's nickname). For example, sender 7
                // recalling author 7 while the current user is 5 hits the herSelf branch.
                if (fromSelf && !toSelf) {
                    content = String.format(MainApp.getContext().getString(R.string
                            .chat_notice_0028), groupMemberDB.getNickName());
                } else if (!fromSelf && toSelf) {
                    // 撤回了我的消息
                    content = MainApp.getContext().getString(R.string.chat_notice_0026);
                } else if (herSelf) {
                    content = String.format(format, operatorId);
                } else {
                    content = String.format(MainApp.getContext().getString(R.string.chat_notice_0027), groupMemberDB.getNickName ());
                }
            }
        }
        return content;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeString(this.operatorId);
        dest.writeString(this.msgId);
    }

    /**
     * Reads text, operatorId and msgId in the order writeToParcel writes them; messageResponse is
     * not restored.
     */
    protected RecallNotificationMessageContent(Parcel in) {
        super(in);
        this.text = in.readString();
        this.operatorId = in.readString();
        this.msgId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecallNotificationMessageContent> CREATOR = new Parcelable.Creator<RecallNotificationMessageContent>() {
        @Override
        public RecallNotificationMessageContent createFromParcel(Parcel source) {
            return new RecallNotificationMessageContent(source);
        }

        @Override
        public RecallNotificationMessageContent[] newArray(int size) {
            return new RecallNotificationMessageContent[size];
        }
    };


}
