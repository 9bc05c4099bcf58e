/*
 * Turns one server message (a MessageResponse) plus its local Message into the MessageContent
 * object the chat shows. getMessageContent first hands the fromType code to a notification parser;
 * only when that returns UnknownMessageContent does it switch on msgType to build an ordinary
 * content type such as text, image, file or card. The full parser, parseNotification, also changes
 * app state for many codes: it writes group, member, friend and request rows, removes
 * conversations, updates SpUtil values and the MainActivity login field, and posts EventBus, RxBus
 * or handler messages. parseNotification_LastMessage builds nearly the same display content with
 * almost none of those effects. The remaining static helpers group fromType codes into filter
 * sets, strip keyboard data from a message, and read a content type out of a ref body.
 */
package com.valsalio.didi.main.im.message;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.db.TipsDao;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.message.notification.AddDiscussionGroupMemberNotificationContent;
import com.valsalio.didi.main.im.message.notification.AddDiscussionGroupMemberNotificationContent387;
import com.valsalio.didi.main.im.message.notification.AddGroupMemberNotificationContent;
import com.valsalio.didi.main.im.message.notification.AddGroupMemberNotificationContent386;
import com.valsalio.didi.main.im.message.notification.AddRobotToGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.AudioCallCreateNotificationContent;
import com.valsalio.didi.main.im.message.notification.ChangeGroupNameNotificationContent;
import com.valsalio.didi.main.im.message.notification.CreateDisscussionGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.CreateGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.DiscussionGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.DismissDiscussionGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.DismissGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.EffectiveTimeDateNotificationContent;
import com.valsalio.didi.main.im.message.notification.FriendDeleteNotificationContent;
import com.valsalio.didi.main.im.message.notification.GroupMemberMuteNotificationContent;
import com.valsalio.didi.main.im.message.notification.GroupMemberRedPacketNotificationContent;
import com.valsalio.didi.main.im.message.notification.GroupMuteNotificationContent;
import com.valsalio.didi.main.im.message.notification.GroupPrivateChatNotificationContent;
import com.valsalio.didi.main.im.message.notification.GroupSetManagerChatNotificationContent;
import com.valsalio.didi.main.im.message.notification.QuitDiscussionGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.QuitGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.RecallNotificationMessageContent;
import com.valsalio.didi.main.im.message.notification.RejectSendCopyMsgContent;
import com.valsalio.didi.main.im.message.notification.RejectSendImageMsgContent;
import com.valsalio.didi.main.im.message.notification.RejectSendUrlMsgContent;
import com.valsalio.didi.main.im.message.notification.RemoveDiscussionGroupMemberNotificationContent;
import com.valsalio.didi.main.im.message.notification.RemoveGroupMemberNotificationContent;
import com.valsalio.didi.main.im.message.notification.RemoveRobotToGroupNotificationContent;
import com.valsalio.didi.main.im.message.notification.ScreenShotMessageContent;
import com.valsalio.didi.main.im.message.notification.TipNotificationContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.GroupInfoModel;
import com.valsalio.didi.model.GroupMemberInfoModel;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.RowsBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.event.EventCloseConversation;
import com.valsalio.didi.model.event.EventDiscussion;
import com.valsalio.didi.model.event.EventFriend;
import com.valsalio.didi.model.event.EventGroup;
import com.valsalio.didi.model.event.EventUpdateChatTime;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.ListDataSave;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.rxbus2.RxBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Has no fields and no instances in use here; every method is static and works only on its
 * arguments and on app-wide stores such as SpUtil, LitePal, ChatManager and the event buses.
 */
public class MessageContentTypeManager {

    /**
     * Uses the full notification parser, so any database writes or events tied to the message's
     * fromType run during this call. The empty id is passed through as the parser's findId
     * argument.
     */
    public static MessageContent getMessageContent(Message message, MessageResponse responseMessage) {
        return getMessageContent(message, responseMessage, "", false);
    }

    /**
     * Differs from the two-argument form only in the flag, which selects
     * parseNotification_LastMessage. That parser builds display text without the group, friend and
     * request writes, so a message can be rendered again without repeating them.
     */
    public static MessageContent getMessageContent_LastMessage(Message message, MessageResponse responseMessage) {
        return getMessageContent(message, responseMessage, "", true);
    }


    /**
     * Runs in two passes. The notification pass keys on fromType and wins whenever it yields
     * anything other than UnknownMessageContent. Only after that does the msgType switch below
     * pick the content class, and in most of its cases a missing msgBody also gives
     * UnknownMessageContent. A message carrying both a handled fromType and a normal msgType is
     * therefore shown as the notification.
     */
    public static MessageContent getMessageContent(Message message, MessageResponse responseMessage, String curentId, boolean isFormaString) {
        int type = responseMessage.getMsgType();
        int fromType = responseMessage.getFromType();
        MessageResponse.MsgBodyBean msgBodyBean = responseMessage.getMsgBody();
        String findId;
        MessageContent messageContent;
        // The flag picks the parser. The full parser may write to storage and post events before
        // this method returns, even when it hands back UnknownMessageContent.
        if (!isFormaString)
            messageContent = parseNotification(message, responseMessage, curentId);
        else
            messageContent = parseNotification_LastMessage(message, responseMessage, curentId);
        // Codes such as 407, 408, 409 and 410 in the full parser do their work and then return
        // UnknownMessageContent on purpose. Their side effects have already run when control
        // reaches the msgType switch, and that switch then decides what is displayed, often
        // UnknownMessageContent again.
        if (!(messageContent instanceof UnknownMessageContent)) {
            return messageContent;
        }
        // Keys on msgType, not fromType. Most branches require a non-null msgBody and otherwise
        // fall back to UnknownMessageContent, so a malformed message still yields a content object
        // instead of null.
        switch (type) {
            // The audio-call content gets the whole Message and response rather than just the
            // body. When fromType is also 51, the notification pass has already returned
            // AudioCallCreateNotificationContent and this branch is never reached.
            case 51:
                if (msgBodyBean != null) {
                    return new AudioCallMessageContent(message, responseMessage);
                }
                return new UnknownMessageContent();
            case 1://文本消息
                // A text message whose fromType is 95 is not shown as text. For msgType 1 with
                // fromType 95 the result is UnknownMessageContent even when a body is present.
                if (msgBodyBean != null && fromType != 95) {
                    return new TextMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            case 2://图片消息
            // Codes 2 and 29 share one branch, so both build the same ImageMessageContent from the
            // body.
            case 29:
                if (msgBodyBean != null) {
                    return new ImageMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            case 8://红包消息
            // Codes 8 and 7 share this branch. Only three body fields go into the content: the
            // money id, the remark and the delay time.
            case 7:
                if (msgBodyBean != null)
                    return new RedPacketMessageContent(msgBodyBean.getMoneyId(), msgBodyBean.getRemark(), msgBodyBean.getDelayTime());
                return new UnknownMessageContent();
            // Code 9 builds a SoundMessageContent from the whole body.
            case 9:
                if (msgBodyBean != null) {
                    return new SoundMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            // Code 6 builds a FileMessageContent from the whole body.
            case 6:
                if (msgBodyBean != null) {
                    return new FileMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            case 10:    //视频
                if (msgBodyBean != null) {
                    return new VideoMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            // Only five body fields reach the rich-text content, in this order: title, type, image
            // URL, URL and source.
            case 14:
                if (msgBodyBean != null) {
                    return new RichTextMessageContent(msgBodyBean.getTitle(), msgBodyBean.getType(), msgBodyBean.getImgUrl(), msgBodyBean.getUrl(), msgBodyBean.getSource());
                }
                return new UnknownMessageContent();
            case 15:
                if (msgBodyBean != null) {
                    // Code 15 passes the whole body to BusinessCardMessageContent.
                    return new BusinessCardMessageContent(msgBodyBean);
                }
                return new UnknownMessageContent();
            case 24://撤回消息
            // Unlike most branches, this one has no null check on the body, so a recall content is
            // built even when msgBody is null.
            case 26:
                findId = message.sender;
                MessageResponse.MsgBodyBean recalledBody = responseMessage.getMsgBody();
                String msgid = "";
                // The recalled id comes from the body's own msgId when the body exists and that id
                // is non-empty. Otherwise it is the outer message id turned into text. For
                // example, an empty body msgId with outer id 5521 gives msgid "5521".
                if (recalledBody != null && !StringUtil.isEmptyOrNull(responseMessage.getMsgBody().getMsgId())) {
                    msgid = responseMessage.getMsgBody().getMsgId();
                } else if (StringUtil.isNotEmptyOrNull("" + responseMessage.getMsgId())) {
                    msgid = "" + responseMessage.getMsgId();
                }
                // The body, which may be null, and the whole response go to the recall content
                // along with the sender taken from the local Message.
                return new RecallNotificationMessageContent(findId, msgid, msgBodyBean, responseMessage);
            case 25://引用消息
                // No body check here; the quote content receives whatever getMsgBody returns, null
                // included.
                return new QuoteMessageContent(responseMessage.getMsgBody());
            case 40:        //合并转发
                // The merged-forward content is given the Message and the response, not just the
                // body, once a body is known to exist.
                if (msgBodyBean != null) {
                    return new MergeSendContent(message, responseMessage);
                }
                return new UnknownMessageContent();
            case 31:
                // 已删除的消息不解析
                if (message.isDelete || msgBodyBean == null || responseMessage.getRefMsgBody() == null) {
                    return new UnknownMessageContent();
                }
                // A 31 message is shown only when it has both a body and a ref body.
                return new OtcMessageContent(msgBodyBean.getMap(), responseMessage.getRefMsgBody().getMap(),
                        responseMessage.getFromId(), responseMessage.getTargetId(), responseMessage.getRefMsgBody());
            case 44:   //webapp
                if (msgBodyBean != null) {
                    // Seven body fields are passed positionally: type, icon, name, synopsis, URL,
                    // app code and user id. Reordering the constructor parameters would silently
                    // swap values of the same type.
                    return new WebAppMessageContent(msgBodyBean.getType(), msgBodyBean.getIcon(), msgBodyBean.getName(), msgBodyBean.getSynopsis(),
                            msgBodyBean.getUrl(), msgBodyBean.getAppCode(), msgBodyBean.getUserId());
                }
                return new UnknownMessageContent();
            case 54:
                // Code 54 reads everything from the ref body, not the msg body. A message with a
                // body but no ref body therefore still gives UnknownMessageContent.
                if (responseMessage.getRefMsgBody() != null) {
                    return new DiDiNoticeMessageContent(
                            responseMessage.getRefMsgBody().getActivityName(),
                            responseMessage.getRefMsgBody().getActivityUrl(),
                            responseMessage.getRefMsgBody().getText(),
                            responseMessage.getRefMsgBody().getCreatedOn(),
                            responseMessage.getRefMsgBody().getOrderId());
                }
                return new UnknownMessageContent();
            case 56:
                if (msgBodyBean != null) {
                    // Code 56 takes title, URL, image URL, content and source from the msg body,
                    // in that order.
                    return new ActivityNoticeMessageContent(msgBodyBean.getTitle(),
                            msgBodyBean.getUrl(),
                            msgBodyBean.getImgUrl(),
                            msgBodyBean.getContent(),
                            msgBodyBean.getSource());
                }
                return new UnknownMessageContent();
            case 61:
                if (msgBodyBean != null) {
                    // Eight msg-body fields are passed in this order, several of them plain
                    // strings. Keep the argument order in step with the MinePoolMessageContent
                    // constructor.
                    return new MinePoolMessageContent(msgBodyBean.getExplain(), msgBodyBean.getYearrate(), msgBodyBean.getName(), msgBodyBean.getDelaytime(), msgBodyBean.getCurrency(),
                            msgBodyBean.getId(), msgBodyBean.getMineName(), msgBodyBean.getMineStatus());
                }
                return new UnknownMessageContent();
            case 62:
                // Code 62 uses the same five ref-body fields as code 54 and adds the activity code
                // and activity id at the end.
                if (responseMessage.getRefMsgBody() != null) {
                    return new NewsDiDiNoticeMessageContent(
                            responseMessage.getRefMsgBody().getActivityName(),
                            responseMessage.getRefMsgBody().getActivityUrl(),
                            responseMessage.getRefMsgBody().getText(),
                            responseMessage.getRefMsgBody().getCreatedOn(),
                            responseMessage.getRefMsgBody().getOrderId(),
                            responseMessage.getRefMsgBody().getActivityCode(),
                            responseMessage.getRefMsgBody().getActivityId());
                }
                return new UnknownMessageContent();
            case 41:
                if (msgBodyBean != null) {
                    // The body is fetched again for each argument. All seven values come from that
                    // same msgBody, in order wd, amt, ct, rv, sbl, tp, pd.
                    return new NoticePaymentMessageContent(
                            responseMessage.getMsgBody().getWd(),
                            responseMessage.getMsgBody().getAmt(),
                            responseMessage.getMsgBody().getCt(),
                            responseMessage.getMsgBody().getRv(),
                            responseMessage.getMsgBody().getSbl(),
                            responseMessage.getMsgBody().getTp(),
                            responseMessage.getMsgBody().getPd()
                    );
                }
                return new UnknownMessageContent();
            case 4://纯通知消息
                // Type 4 keeps the result of the first notification pass.
                return messageContent;
            case 64:
                if (msgBodyBean != null) {
                    // Code 64 takes title, text, image URL and URL from the msg body.
                    return new NoticeImageAndTextMessageContent(msgBodyBean.getTitle(),
                            msgBodyBean.getText(),
                            msgBodyBean.getImgUrl(),
                            msgBodyBean.getUrl());
                }
                return new UnknownMessageContent();
            default:
                // An unlisted msgType becomes UnknownMessageContent, so callers can always tell an
                // unrendered message by its type instead of by a null.
                return new UnknownMessageContent();
        }

    }

    private static MessageContent parseNotification(Message message, MessageResponse responseMessage) {
        // Delegates with an empty findId; each branch of the three-argument parser that reads
        // findId sets it before reading.
        return parseNotification(message, responseMessage, "");
    }

    /**
     * Display-only twin of parseNotification. For each code it builds the same content class and
     * text, but skips member saves, conversation removal, friend rows and request-row updates. The
     * one event it still posts is in case 382. The findId parameter works as a scratch variable
     * that branches overwrite.
     */
    private static MessageContent parseNotification_LastMessage(Message message, MessageResponse responseMessage, String findId) {
        int fromType = responseMessage.getFromType();
        int targetType = responseMessage.getTargetType();
        int groupType = Conversation.ConversationType.Group.getValue();
        // A message counts as a group message only when its target type equals the integer value
        // of ConversationType.Group.
        boolean isGroup = targetType == groupType;
        MessageResponse.RefMsgBodyBean refMsgBodyBean = responseMessage.getRefMsgBody();
        switch (fromType) {
            case 305:
                //有人进群
            case 306:
                //被拉进群
                String messageSender = message.sender;
                // findId is reset, then filled with the joined users' nicknames separated by
                // commas. For users named A, B and C it becomes "A,B,C". With no ref body or no
                // users it stays empty.
                findId = "";
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean addedUser : addedUsers) {
                            if (!TextUtils.isEmpty(findId)) {
                                findId += "," + addedUser.getNickName();
                            } else {
                                findId = addedUser.getNickName();
                            }
                        }
                    }
                }
                // When the local sender is empty or equals the fixed sender literal compared here,
                // the joined names are shown instead. A sender of "" with users A and B gives the
                // text formatted with "A,B".
                if (TextUtils.isEmpty(messageSender) || messageSender.equals("Douglas")) {
                    messageSender = findId;
                }
                String text = MainApp.getContext().getString(R.string.chat_notice_0015, messageSender);
                return new TipNotificationContent(text);
            case 307:
                //踢人
                messageSender = message.sender;
                // Removed users' names are appended with no separator, so users X and Y appear as
                // "XY" in the chat_notice_0049 text, followed by the sender as the second
                // argument.
                StringBuilder stringBuilder = new StringBuilder();
                List<String> usersBeans = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            usersBeans.add(bean.getName());
                        }
                    }
                }
                for (String strName : usersBeans) {
                    stringBuilder.append(strName);
                }
                text = MainApp.getContext().getString(R.string.chat_notice_0049, stringBuilder.toString(), messageSender);
                return new TipNotificationContent(text);
            case 371://钱包转入通知
                // Code 371 needs no message data; it always shows the same wallet string.
                text = MainApp.getContext().getString(R.string.wallet_notice_0004);
                return new TipNotificationContent(text);
            case 372:
                //有效期通知
                long time = 0;
                messageSender = message.sender;
                if (refMsgBodyBean != null) {
                    if (StringUtil.isNotEmptyOrNull(refMsgBodyBean.getTime())) {
                        time = Long.valueOf(refMsgBodyBean.getTime()).longValue();
                    }
                    // Only inside a present ref body is the sender swapped for the Universal_0036
                    // string, and only when the response's fromId as text equals the current user
                    // id from SpUtil.
                    if (String.valueOf(responseMessage.getFromId()).equals(SpUtil.getUserId())) {
                        messageSender = MainAppBase.getContext().getString(R.string.Universal_0036);
                    }
                }
                return new EffectiveTimeDateNotificationContent(messageSender, time + "", responseMessage);
            case 373:
                // Unlike the full parser, this branch posts no delayed EventDiscussion; the sender
                // is used only when a ref body exists, otherwise the name is empty.
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new DiscussionGroupNotificationContent(findId);
            case 309:
                //退群
                messageSender = message.sender;
                return new QuitGroupNotificationContent(messageSender);
            case 312:
                //移除群成员
                messageSender = message.sender;
                // Names and user ids are filled in the same loop, so index i of each list
                // describes the same removed user. RemoveGroupMemberNotificationContent can rely
                // on that pairing.
                List<String> memberNams = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            userIds.add(bean.getUserId());
                        }
                    }
                }
                return new RemoveGroupMemberNotificationContent(messageSender, memberNams, userIds);
            case 313:
                //解散群
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                long groupId = 0;
                if (isGroup) {
                    groupId = responseMessage.getTargetId();
                }
                return new DismissGroupNotificationContent(findId);
            case 401:
            case 212:
                //同意添加好友通知
                messageSender = message.sender;
                stringBuilder = new StringBuilder();
                usersBeans = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            usersBeans.add(bean.getName());
                        }
                    }
                }
                for (String strName : usersBeans) {
                    stringBuilder.append(strName);
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, messageSender, stringBuilder.toString()));
            case 330:
                //禁言
            case 333:
                //禁言取消
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                int forbiddenWordsStatus = 1;
                if (333 == fromType) {
                    forbiddenWordsStatus = 0;
                }
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        new MessageDBDao();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                        }
                    }
                }
                return new GroupMemberMuteNotificationContent(messageSender, forbiddenWordsStatus, memberNams);
            case 351:
                // 发送链接关闭
            case 349:
                // 发送链接开启
                messageSender = message.sender;
                int status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getSendConnectionStatus() != 1)
                        status = 0;
                }
                return new RejectSendUrlMsgContent(messageSender, status);
            case 347:
                // 发送图片关闭
            case 345:
                // 发送图片开启
                messageSender = message.sender;
                status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getSendPicturesStatus() != 1)
                        status = 0;
                }
                return new RejectSendImageMsgContent(messageSender, status);
            case 355:
                // 发送拷贝关闭
            case 353:
                // 发送拷贝开启
                messageSender = message.sender;
                status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getCopyMessagesStauts() != 1)
                        status = 0;
                }
                return new RejectSendCopyMsgContent(messageSender, status);
            case 326:
                //修改为全员禁言
            case 328:
                //修改为全员解除禁言
                status = 0;
                if (fromType == 328) {
                    status = 1;
                }
                messageSender = message.sender;
                return new GroupMuteNotificationContent(messageSender, status);
            case 336:
                //修改为群私密聊天
            case 338:
                //修改为群非私密聊天
                status = 0;
                if (fromType == 338) {
                    status = 1;
                }
                messageSender = message.sender;
                return new GroupPrivateChatNotificationContent(messageSender, status);
            case 320:
                //截屏通知
            case 322:
                //开启截屏通知
            case 324:
                //关闭截屏通报
                status = 1;
                if (fromType == 324) {
                    status = 2;
                } else if (fromType == 320) {
                    status = 0;
                }
                messageSender = message.sender;
                return new ScreenShotMessageContent(messageSender, status);
            case 361:
                //设置/取消管理员
            case 363:
                //设置/取消管理员
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                        }
                    }
                }
                return new GroupSetManagerChatNotificationContent(messageSender, fromType, memberNams);
            case 214:
                //你已滑出最近联系人
                messageSender = message.sender;
                // Code 214 formats chat_notice_0035 with the sender only.
                text = MainApp.getContext().getString(R.string.chat_notice_0035, messageSender);
                return new TipNotificationContent(text);
            case 208:
                //对方删除你
                messageSender = message.sender;
                text = MainApp.getContext().getString(R.string.chat_notice_0025, messageSender);
                return new TipNotificationContent(text);
            case 215:
            case 389:
            case 390:
                // Codes 215, 389 and 390 all show chat_notice_0032 with two empty arguments; the
                // full parser runs request-row updates for them, this one does not.
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, "", ""));
            case 218:
                messageSender = message.sender;
                // Codes 218 and 219 each format their own string with the sender and nothing else.
                text = MainApp.getContext().getString(R.string.chat_notice_0053, messageSender);
                return new TipNotificationContent(text);
            case 219:
                messageSender = message.sender;
                text = MainApp.getContext().getString(R.string.chat_notice_0054, messageSender);
                return new TipNotificationContent(text);
            case 210:
                //对方同意好友申请
                messageSender = message.sender;
                text = MainApp.getContext().getString(R.string.chat_notice_0030, messageSender);
                return new TipNotificationContent(text);
            case 209:
                //非法关键字拒绝好友申请
                text = MainApp.getContext().getString(R.string.chat_notice_0029);
                return new TipNotificationContent(text);
            case 380:
                //创建讨论组
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new CreateDisscussionGroupNotificationContent(findId);
            case 381:
                //调整讨论组普通成员入群通知
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }
                return new AddDiscussionGroupMemberNotificationContent(messageSender, memberNams);
            case 382:
                //讨论组成员退出
                messageSender = message.sender;
                // This display path still posts EventBusBean(104) once when the response is a
                // received or last message and users are present. Rendering such a message here
                // therefore still triggers listeners of that event.
                if (refMsgBodyBean != null && (responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                    new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        // The sender is replaced by the only user's nickname only when there is
                        // exactly one user and the sender equals the fixed literal. With two users
                        // the literal stays as the sender.
                        if (users.size() == 1) {
                            if (!TextUtils.isEmpty(messageSender) && messageSender.equals("Douglas")) {
                                messageSender = users.get(0).getNickName();
                            }
                        }
                        EventBus.getDefault().post(new EventBusBean(104));
                    }
                }
                return new QuitDiscussionGroupNotificationContent(messageSender);
            case 383:
                //解散讨论组
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                groupId = 0;
                if (isGroup) {
                    groupId = responseMessage.getTargetId();
                }
                return new DismissDiscussionGroupNotificationContent(findId);
            case 384:
                //讨论组踢人通知
                messageSender = message.sender;
                Logger.d("退出讨论组了", "invitor->" + messageSender);
                memberNams = new ArrayList<>();
                userIds = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        // Same single-user replacement as in case 382. Here it runs whenever a ref
                        // body has users, with no receive or last-message check.
                        if (users.size() == 1) {
                            if (!TextUtils.isEmpty(messageSender) && messageSender.equals("Douglas")) {
                                messageSender = users.get(0).getNickName();
                            }
                        }
                        // Kicked users are listed by getName with their user ids in a parallel
                        // list. Unlike the full parser, no conversation is removed.
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            userIds.add(bean.getUserId());
                        }
                    }
                }
                return new RemoveDiscussionGroupMemberNotificationContent(messageSender, memberNams, userIds);
            case 386:
                //调整讨论组管理员加入通知
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }
                return new AddGroupMemberNotificationContent386(messageSender, memberNams);
            case 387:
                //调整讨论组群主或者管理员入群通知
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }
                return new AddDiscussionGroupMemberNotificationContent387(messageSender, memberNams);

            case 391:
                //群聊中邀请机器人入群
                memberNams = new ArrayList<>();
                messageSender = message.sender;
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        memberNams = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }

                return new AddRobotToGroupNotificationContent(messageSender, memberNams);
            case 392:
                //群聊踢走机器人
                memberNams = new ArrayList<>();
                messageSender = message.sender;
                if (refMsgBodyBean != null) {
                    // Robot removal names use getName, while the robot join case above uses
                    // getNickName.
                    List<MessageResponse.RefMsgBodyBean.UsersBean> removedUsers = refMsgBodyBean.getUsers();
                    if (removedUsers != null && removedUsers.size() > 0) {
                        memberNams = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : removedUsers) {
                            memberNams.add(bean.getName());
                        }
                    }
                }

                return new RemoveRobotToGroupNotificationContent(messageSender, memberNams);
            case 51:
                // As a fromType, 51 produces the call-start notification. The msgType 51 branch in
                // getMessageContent is reached only when this parser does not claim the message.
                Log.d("语音通话测试", "：语音发起通知");
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new AudioCallCreateNotificationContent(findId);
            case 201:
                //群签到
                messageSender = message.sender;
                String memberName = "";
                String memberId = "";
                // Only the first user in the ref body counts as the one who signed in; any others
                // are ignored.
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        MessageResponse.RefMsgBodyBean.UsersBean signInUser = users.get(0);
                        if (signInUser != null) {
                            memberName = signInUser.getName();
                            memberId = signInUser.getId();
                        }
                    }
                }
                //判断昵称是否是自己的昵称
                if (String.valueOf(message.senderId).equals(SpUtil.getUserId()))
                    messageSender = MainApp.getContext().getString(R.string.Universal_0036);
                if (!TextUtils.isEmpty(memberId) && memberId.equals(SpUtil.getUserId())) {
                    if (String.valueOf(message.senderId).equals(SpUtil.getUserId())) {
                        memberName = MainApp.getContext().getString(R.string.Universal_0038);
                    } else {
                        memberName = MainApp.getContext().getString(R.string.Universal_0036);
                    }
                }
                text = MainApp.getContext().getString(R.string.chat_notice_0041, messageSender, memberName);
                return new TipNotificationContent(text);
            case 222:
                //对方通过你发出的好友邀请
                String name = null;
                // findId is set to the current user id so the loop can skip self. If every user is
                // self or none exist, name stays null and is passed to getString as a null
                // argument.
                findId = SpUtil.getUserId();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        // 取第一个不是自己的用户
                        for (MessageResponse.RefMsgBodyBean.UsersBean usersBean : users) {
                            // The loop returns the nickname of the first user whose id differs
                            // from self; later users are ignored.
                            if (findId.equals(usersBean.getUserId()))
                                continue;
                            name = usersBean.getUserNickName();
                            break;
                        }
                    }
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0039, name));
            case 301:
                //系统创建群
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new CreateGroupNotificationContent(findId);
            case 303:
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }
                return new AddGroupMemberNotificationContent(messageSender, memberNams);
            case 316:
                //群组名修改
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new ChangeGroupNameNotificationContent(findId);
            case 368:
                //单向订阅
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.book_notice_0002, messageSender));
            case 405:
                //全员禁只发红包
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getUserNickName());
                        }
                    }
                }
                return new GroupMemberRedPacketNotificationContent(messageSender, 1, memberNams);
            case 406:
                // 取消全员禁只发红包
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getUserNickName());
                        }
                    }
                }
                return new GroupMemberRedPacketNotificationContent(messageSender, 0, memberNams);
            // A 211 message without a ref body shows an empty name.
            case 211:
                //被好友删除
                findId = refMsgBodyBean != null ? refMsgBodyBean.getFromName() : "";
                text = MainApp.getContext().getString(R.string.chat_notice_0031, findId);
                return new FriendDeleteNotificationContent(text);
            case 407:
            case 408:
            case 409:
            case 410:
            case 417:
            case 418:
            case 419:
                // These codes return UnknownMessageContent here without any side effect, so
                // getMessageContent goes on to the msgType switch for them.
                return new UnknownMessageContent();
        }
        // Any other code, including the 423 to 440 family that the full parser records through
        // TipsDao, gives UnknownMessageContent without touching storage.
        return new UnknownMessageContent();
    }


    /**
     * Full notification parser. Besides building display content, many cases write to the local
     * database, remove conversations, post EventBus or RxBus events, or schedule work on the
     * ChatManager handler. Calling it twice for the same message repeats those writes. For
     * example, 305 and 306 with isReceiveMsg save the joined members each time. Any
     * fromType not listed returns UnknownMessageContent with no side effect.
     */
    private static MessageContent parseNotification(Message message, MessageResponse responseMessage, String findId) {
        int fromType = responseMessage.getFromType();
        int targetType = responseMessage.getTargetType();
        int groupType = Conversation.ConversationType.Group.getValue();
        // A message counts as a group message only when its target type equals
        // ConversationType.Group's integer value; only the dismiss cases read this flag.
        boolean isGroup = targetType == groupType;
        MessageResponse.RefMsgBodyBean refMsgBodyBean = responseMessage.getRefMsgBody();
        switch (fromType) {
            case 305:
                //有人进群
            case 306:
                //被拉进群
                String messageSender = message.sender;
                // findId collects the joined nicknames, comma-separated, in the same way as the
                // display parser. It is reused below as the fallback sender.
                findId = "";
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        List<GroupMemberInfoModel> memberList = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean addedUser : addedUsers) {
                            // Each joined user becomes a GroupMemberInfoModel with an empty third
                            // field and "0" as the last argument. The other values are copied from
                            // the user bean in constructor order.
                            memberList.add(new GroupMemberInfoModel(addedUser.getAuthStatus(), addedUser.getGroupId(), "", addedUser.getNickName(),
                                    addedUser.getUserHeadImg(),
                                    addedUser.getT(), addedUser.getUserId(),
                                    addedUser.getVipType(),
                                    addedUser.getVipExpireTime(),
                                    addedUser.getInviteCodeType(),
                                    addedUser.getInviteCode(),
                                    addedUser.getUserRank(), "0"));
                            if (!TextUtils.isEmpty(findId)) {
                                findId += "," + addedUser.getNickName();
                            } else {
                                findId = addedUser.getNickName();
                            }
                        }
                        MessageDBDao messageDBDao = new MessageDBDao();
                        // Members are saved only for a received message. Without that flag the
                        // same message shows the same text but leaves the member table and the
                        // people count unchanged.
                        if (responseMessage.isReceiveMsg()) {
                            messageDBDao.saveGroupMember(SpUtil.getUserId(), null, memberList);
                            // The group id is taken from the first user only. Every entry in
                            // addedUsers is assumed to belong to the same group.
                            String ids = addedUsers.get(0).getGroupId();
                            if (!TextUtils.isEmpty(ids)) {
                                int count = messageDBDao.getGroupMemberCount(ids);
                                // The group row is found by its ids column. When no row exists the
                                // count is computed but not stored.
                                GroupChatDB chatDB = LitePal.where("ids =?", ids).findFirst(GroupChatDB.class);
                                if (chatDB != null) {
                                    // The stored people value becomes the number of members stored
                                    // for the group after the save above.
                                    chatDB.setPeople(count + "");
                                    chatDB.saveOrUpdate("ids=?", ids);
                                }
                            }
                        }
                    }
                }
                // True when the sender is empty or equals the fixed literal; in that case the
                // joined nicknames are shown as the sender instead.
                boolean isSender = TextUtils.isEmpty(messageSender) || messageSender.equals("Douglas");
                if (isSender) {
                    messageSender = findId;
                }
                String text = MainApp.getContext().getString(R.string.chat_notice_0015, messageSender);
                return new TipNotificationContent(text);
            case 307:
                //踢人
                messageSender = message.sender;
                // Names are appended back to back with no separator, exactly as in the display
                // parser; this case has no storage work.
                StringBuilder stringBuilder = new StringBuilder();
                List<String> usersBeans = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            usersBeans.add(bean.getName());
                        }
                    }
                }
                for (String strName : usersBeans) {
                    stringBuilder.append(strName);
                }
                text = MainApp.getContext().getString(R.string.chat_notice_0049, stringBuilder.toString(), messageSender);
                return new TipNotificationContent(text);
            case 371://钱包转入通知
                text = MainApp.getContext().getString(R.string.wallet_notice_0004);
                return new TipNotificationContent(text);
            case 372:
                //有效期通知
                long time = 0;
                messageSender = message.sender;
                // time stays 0 when no ref body or time string is present. A non-numeric time
                // makes Long.valueOf throw NumberFormatException, which propagates out of
                // getMessageContent.
                if (refMsgBodyBean != null) {
                    if (StringUtil.isNotEmptyOrNull(refMsgBodyBean.getTime())) {
                        time = Long.valueOf(refMsgBodyBean.getTime()).longValue();
                    }
                    Log.d("conttt", "没进来了   " + responseMessage.isReceiveMsg() + "  " + responseMessage.isLastMsg() + "     " + String.valueOf(time));
                    // The sender becomes the Universal_0036 string only when a ref body exists and
                    // fromId matches the current user.
                    if (String.valueOf(responseMessage.getFromId()).equals(SpUtil.getUserId())) {
                        messageSender = MainAppBase.getContext().getString(R.string.Universal_0036);
                    }
                }
                return new EffectiveTimeDateNotificationContent(messageSender, time + "", responseMessage);
            case 373:
                findId = "";
                // The EventDiscussion post is queued 500 ms later through UIUtils whether or not a
                // ref body exists, so listeners fire for every 373 this parser sees.
                UIUtils.postTaskDelay(() -> EventBus.getDefault().post(new EventDiscussion()), 500);
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new DiscussionGroupNotificationContent(findId);
            case 309:
                //退群
                messageSender = message.sender;
                // Members are removed only for a message that is received or marked as the last
                // one. Other passes over the same response only build the text.
                if (refMsgBodyBean != null && (responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                    final MessageDBDao messageDBDao = new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            //自己离开群
                            if (SpUtil.getUserId().equals(bean.getUserId())) {
                                // Long.parseLong on the group id throws NumberFormatException for
                                // an empty or non-numeric id. Nothing here catches it, so the
                                // remaining users are left unprocessed and the exception leaves
                                // getMessageContent.
                                Conversation conversation = new Conversation(Conversation.ConversationType.Group, null, Long.parseLong(bean.getGroupId()), null);
                                //删除会话
                                ChatManager.Instance().cleanAndRemoveConversation(conversation, true);
                                // 删除群信息
                                messageDBDao.removeGroupInfo(bean.getGroupId());
                                // 删除群对应的人员信息
                                messageDBDao.deleteGroupAllMemberByGroupId(bean.getGroupId());
                            } else
                                messageDBDao.deleteGroupMember(bean.getGroupId(), bean.getUserId());
                        }
                        // 通知界面刷新
                        EventBus.getDefault().post(new EventBusBean(104));
                    }
                }
                return new QuitGroupNotificationContent(messageSender);
            case 312:
                //移除群成员
                messageSender = message.sender;
                List<String> memberNams = new ArrayList<>();
                List<String> userIds = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            userIds.add(bean.getUserId());
                            // The names and ids are filled for every user, but the conversation is
                            // removed only for a received or last message, and only when the
                            // removed user is self.
                            if ((responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                                if (SpUtil.getUserId().equals(bean.getUserId())) {
                                    Conversation conversation = new Conversation(Conversation.ConversationType.Group, null, Long.parseLong(bean.getGroupId()), null);
                                    ChatManager.Instance().cleanAndRemoveConversation(conversation, true);
                                }
                            }
                        }
                    }
                }
                return new RemoveGroupMemberNotificationContent(messageSender, memberNams, userIds);
            case 313:
                //解散群
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                long groupId = 0;
                if (isGroup) {
                    groupId = responseMessage.getTargetId();
                }
                // The id to remove depends on the message kind. A received group message uses the
                // target id; for example, targetId 8812 gives "8812". A last message that was not
                // received uses the fromId instead. A received non-group message uses "0", since
                // groupId is set only for group targets.
                if ((responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                    final MessageDBDao messageDBDao = new MessageDBDao();
                    messageDBDao.removeGroupInfo(responseMessage.isReceiveMsg() ? String.valueOf(groupId) : String.valueOf(responseMessage.getFromId()));
                }
                return new DismissGroupNotificationContent(findId);
            case 401:
            case 212:
                //同意添加好友通知
                messageSender = message.sender;
                stringBuilder = new StringBuilder();
                usersBeans = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            usersBeans.add(bean.getName());
                        }
                    }
                }
                for (String strName : usersBeans) {
                    stringBuilder.append(strName);
                }
                MessageResponse.MsgBodyBean msgBodyBean;
                // The unread friend-request count goes up when the message did not come from self,
                // and always for 401. A 212 sent by self changes nothing, while a 401 sent by self
                // still counts.
                if (!SpUtil.getUserId().equals("" + responseMessage.getFromId()) || responseMessage.getFromType() == 401) {
                    ChatManager manager = ChatManager.Instance();
                    // The count becomes the current request count plus one, and the message id is
                    // passed along with it.
                    manager.setFriendUnreadCount(manager.getFriendRequestUnreadCount() + 1, "" + responseMessage.getMsgId());
                    msgBodyBean = responseMessage.getMsgBody();
                    if (msgBodyBean != null && StringUtil.isNotEmptyOrNull(msgBodyBean.getText())) {
                        // The body text is parsed as a list of RowsBean, and each row is saved or
                        // updated by its __id. The try wraps the whole loop, so an exception on
                        // one row skips every later row, but RxBus 105 is still sent afterwards.
                        List<RowsBean> beans = ListDataSave.getDataList(msgBodyBean.getText(), RowsBean.class);
                        try {
                            for (int i = 0; i < beans.size(); i++) {
                                beans.get(i).saveOrUpdate("__id = ?", "" + beans.get(i).get__id());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        RxBus.getDefault().send(105);
                    }
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, messageSender, stringBuilder.toString()));
            case 409:
                //群信息修改
                if (refMsgBodyBean != null) {
                    // The TypeToken gives Gson the full generic type List<GroupInfoModel>. Without
                    // it the dt string would not be read as a typed list.
                    Type groupInfoType = new TypeToken<List<GroupInfoModel>>() {
                    }.getType();
                    Gson gson = GsonUtils.buildGson();
                    // dt must be a JSON array of group-info objects. Gson exceptions from
                    // malformed input are not caught here and propagate to the caller.
                    List<GroupInfoModel> infoModels = gson.fromJson(refMsgBodyBean.getDt(), groupInfoType);
                    MessageDBDao messageDBDao = new MessageDBDao();
                    // The parsed list is saved for the current user together with the ref body's
                    // gtn value. ChatManager is then called with a null message so it can react
                    // after the save.
                    messageDBDao.saveGroupInfo(SpUtil.getUserId(), refMsgBodyBean.getGtn(), infoModels);
                    ChatManager.Instance().onReceiveMessage(null, false);
                }
                // Posted on every 409, with or without a ref body. The method then returns
                // UnknownMessageContent, so getMessageContent goes on to the msgType switch.
                EventBus.getDefault().post(new EventUpdateChatTime());
                return new UnknownMessageContent();
            case 330:
                //禁言
            case 333:
                //禁言取消
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                int forbiddenWordsStatus = 1;
                if (333 == fromType) {
                    forbiddenWordsStatus = 0;
                }
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        MessageDBDao messageDBDao = new MessageDBDao();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            // Only a received message writes the forbiddenWordsStatus column, 1
                            // for 330 and 0 for 333. The member is keyed by the target id as the
                            // group and the user bean's getId as the member.
                            if (responseMessage.isReceiveMsg()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("forbiddenWordsStatus", forbiddenWordsStatus);
                                messageDBDao.updateGroupMemberPermission(String.valueOf(responseMessage.getTargetId()), bean.getId(), contentValues);
                            }
                        }
                    }
                }
                // Runs for every 330 and 333, even with no ref body or users. The stored flag
                // therefore follows the most recent of these messages parsed, received or not.
                SpUtil.setMemberSingleChat(forbiddenWordsStatus);
                return new GroupMemberMuteNotificationContent(messageSender, forbiddenWordsStatus, memberNams);
            case 351:
                // 发送链接关闭
            case 349:
                // 发送链接开启
                messageSender = message.sender;
                // Same rule as the display parser: status is 1 when there is no ref body or when
                // the ref body's sendConnectionStatus is 1, otherwise 0. The code itself does not
                // decide it.
                int status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getSendConnectionStatus() != 1)
                        status = 0;
                }
                return new RejectSendUrlMsgContent(messageSender, status);
            case 347:
                // 发送图片关闭
            case 345:
                // 发送图片开启
                messageSender = message.sender;
                // sendPicturesStatus decides the flag; both 345 and 347 compute it the same way.
                status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getSendPicturesStatus() != 1)
                        status = 0;
                }
                return new RejectSendImageMsgContent(messageSender, status);
            case 355:
                // 发送拷贝关闭
            case 353:
                // 发送拷贝开启
                messageSender = message.sender;
                // copyMessagesStauts decides the flag for both 353 and 355.
                status = 1;
                if (refMsgBodyBean != null) {
                    if (refMsgBodyBean.getCopyMessagesStauts() != 1)
                        status = 0;
                }
                return new RejectSendCopyMsgContent(messageSender, status);
            case 326:
                //修改为全员禁言
            case 328:
                //修改为全员解除禁言
                status = 0;
                if (fromType == 328) {
                    status = 1;
                }
                messageSender = message.sender;
                return new GroupMuteNotificationContent(messageSender, status);
            case 336:
                //修改为群私密聊天
            case 338:
                //修改为群非私密聊天
                status = 0;
                if (fromType == 338) {
                    status = 1;
                }
                messageSender = message.sender;
                return new GroupPrivateChatNotificationContent(messageSender, status);
            case 320:
                //截屏通知
            case 322:
                //开启截屏通知
            case 324:
                //关闭截屏通报
                status = 1;
                if (fromType == 324) {
                    status = 2;
                } else if (fromType == 320) {
                    status = 0;
                }
                messageSender = message.sender;
                return new ScreenShotMessageContent(messageSender, status);
            case 361:
                //设置/取消管理员
            case 363:
                //设置/取消管理员
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    MessageDBDao messageDBDao = new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            // Member rows are updated only when the response is the last message.
                            // A received message with isLastMsg false only builds text, although
                            // EventGroup is still posted.
                            if (responseMessage.isLastMsg() && fromType == 361) {
                                Log.e("updateupdate", "2");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("authStatus", 2);// 权限   1：群主  2：管理员   3：成员
                                messageDBDao.updateGroupMember(String.valueOf(responseMessage.getTargetId()), bean.getId(), contentValues);
                            } else if (responseMessage.isLastMsg() && fromType == 363) {
                                Log.e("updateupdate", "3");
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("authStatus", 3);// 权限   1：群主  2：管理员   3：成员
                                messageDBDao.updateGroupMember(String.valueOf(responseMessage.getTargetId()), bean.getId(), contentValues);
                            }
                        }
                        Logger.d("MessageProcessor4Online_4_361", "----更新完了----");
                        // Posted whenever the users list is non-empty, even when the isLastMsg
                        // check meant no row changed.
                        EventBus.getDefault().post(new EventGroup());
                    }
                }
                return new GroupSetManagerChatNotificationContent(messageSender, fromType, memberNams);
            case 214:
                //你已滑出最近联系人
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0035, messageSender));
            case 208:
                //对方删除你
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0025, messageSender));
            case 215:
                // Request rows from the body text are saved or updated by __id. One try around the
                // loop means the first failing row stops the rest, and RxBus 105 follows only when
                // the body text is non-empty.
                msgBodyBean = responseMessage.getMsgBody();
                if (msgBodyBean != null && StringUtil.isNotEmptyOrNull(msgBodyBean.getText())) {
                    List<RowsBean> beans = ListDataSave.getDataList(msgBodyBean.getText(), RowsBean.class);
                    try {
                        for (int i = 0; i < beans.size(); i++) {
                            beans.get(i).saveOrUpdate("__id = ?", "" + beans.get(i).get__id());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RxBus.getDefault().send(105);
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, "", ""));
            case 218:
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0053, messageSender));
            case 219:
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0054, messageSender));
            case 201:
                //群签到
                messageSender = message.sender;
                String memberName = "";
                String memberId = "";
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        MessageResponse.RefMsgBodyBean.UsersBean signInUser = users.get(0);
                        if (signInUser != null) {
                            memberName = signInUser.getName();
                            memberId = signInUser.getId();
                        }
                    }
                }
                //判断昵称是否是自己的昵称
                if (String.valueOf(message.senderId).equals(SpUtil.getUserId()))
                    messageSender = MainApp.getContext().getString(R.string.Universal_0036);
                // If the signer is self, the member label becomes Universal_0038 when self also
                // sent the message, otherwise Universal_0036; this case has no storage work.
                if (!TextUtils.isEmpty(memberId) && memberId.equals(SpUtil.getUserId())) {
                    if (String.valueOf(message.senderId).equals(SpUtil.getUserId())) {
                        memberName = MainApp.getContext().getString(R.string.Universal_0038);
                    } else {
                        memberName = MainApp.getContext().getString(R.string.Universal_0036);
                    }
                }
                text = MainApp.getContext().getString(R.string.chat_notice_0041, messageSender, memberName);
                return new TipNotificationContent(text);
            case 410:
                // Messages whose fromId is the current user are ignored. Any other 410 is passed
                // to the ChatManager work handler.
                if (!SpUtil.getUserId().equals(responseMessage.getFromId() + "")) {
                    android.os.Message handlerMessage = ChatManager.Instance().getWorkHandler().obtainMessage();
                    handlerMessage.what = 410;
                    handlerMessage.obj = responseMessage;
                    // The handler message carries what 410 and the whole response as obj, and is
                    // delivered one second later. The method returns UnknownMessageContent at
                    // once, so the msgType switch decides the content.
                    ChatManager.Instance().getWorkHandler().sendMessageDelayed(handlerMessage, 1000);
                }
                return new UnknownMessageContent();
            case 222:
                //对方通过你发出的好友邀请
                String name = null;
                findId = SpUtil.getUserId();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        // 只保存第一个不是自己的用户
                        for (MessageResponse.RefMsgBodyBean.UsersBean usersBean : users) {
                            // Self is skipped, so the friend written is the first user in the list
                            // with a different id.
                            if (findId.equals(usersBean.getUserId()))
                                continue;
                            name = usersBean.getUserNickName();
                            String fUserId = usersBean.getUserId();
                            ContactFriendsDB friendsDB = new ContactFriendsDB();
                            friendsDB.setFriendId(fUserId);
                            friendsDB.setUserId(findId);
                            friendsDB.setFriendNickName(name);
                            friendsDB.setFriendHeadImg(usersBean.getUserHeadImg());
                            friendsDB.setInviteCode(usersBean.getInviteCode());

                            // Notes are copied only when non-empty, so a new row keeps its default
                            // notes otherwise.
                            if (StringUtil.isNotEmptyOrNull(usersBean.getFriendNotes())) {
                                friendsDB.setFriendNotes(usersBean.getFriendNotes());
                            }
                            friendsDB.setVipType(usersBean.getVipType());
                            friendsDB.setVipExpireTime(usersBean.getVipExpireTime());
                            friendsDB.setInviteCodeType(usersBean.getInviteCodeType());
                            friendsDB.setUserRank(usersBean.getUserRank());
                            // A friend row is written only when none exists for the pair of
                            // current user and friend id. The saveOrUpdate condition matches on
                            // friendId alone, not on the pair.
                            ContactFriendsDB contactFriendsDB = LitePal.where("userid = ? and friendid = ?", SpUtil.getUserId(), fUserId).findFirst(ContactFriendsDB.class);
                            if (contactFriendsDB == null) {
                                friendsDB.saveOrUpdate("friendId=?", fUserId);
                            }
                            // After the first non-self user the loop stops, so at most one friend
                            // row is written per message.
                            break;
                        }
                        // Posted whenever users are present, including when every user was self
                        // and nothing was written.
                        EventBus.getDefault().post(new EventBusBean(101));
                    }
                }
                msgBodyBean = responseMessage.getMsgBody();
                if (msgBodyBean != null && StringUtil.isNotEmptyOrNull(msgBodyBean.getText())) {
                    // Here only the applystatus column is updated for each row, matched by __id;
                    // other stored fields stay as they were. The outer try means one failing row
                    // skips the rest.
                    List<RowsBean> beans = ListDataSave.getDataList(msgBodyBean.getText(), RowsBean.class);
                    try {
                        for (int i = 0; i < beans.size(); i++) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("applystatus", beans.get(i).getApplyStatus());
                            LitePal.updateAll(RowsBean.class, contentValues, "__id=?", beans.get(i).get__id() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RxBus.getDefault().send(105);
                }
                // name is null when no non-self user was found; getString then formats it as the
                // text "null".
                text = MainApp.getContext().getString(R.string.chat_notice_0039, name);
                return new TipNotificationContent(text);
            case 210:
                //对方同意好友申请
                messageSender = message.sender;
                text = MainApp.getContext().getString(R.string.chat_notice_0030, messageSender);
                return new TipNotificationContent(text);
            case 209:
                //非法关键字拒绝好友申请
                text = MainApp.getContext().getString(R.string.chat_notice_0029);
                return new TipNotificationContent(text);
            case 301:
                //系统创建群
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new CreateGroupNotificationContent(findId);
            case 303:
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        List<GroupMemberInfoModel> memberList = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            // Nicknames fill the displayed list. Case 303 does no storage work,
                            // unlike 305 and 306, which save members.
                            memberNams.add(bean.getNickName());
                            memberList.add(new GroupMemberInfoModel(bean.getAuthStatus(), bean.getGroupId(), "", bean.getNickName(),
                                    bean.getUserHeadImg(),
                                    bean.getT(), bean.getUserId(),
                                    bean.getVipType(),
                                    bean.getVipExpireTime(),
                                    bean.getInviteCodeType(),
                                    bean.getInviteCode(),
                                    bean.getUserRank(), "0"));
                        }
                    }
                }
                return new AddGroupMemberNotificationContent(messageSender, memberNams);
            case 316:
                //群组名修改
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new ChangeGroupNameNotificationContent(findId);
            case 368:
                //单向订阅
                messageSender = message.sender;
                return new TipNotificationContent(MainApp.getContext().getString(R.string.book_notice_0002, messageSender));
            case 380:
                //创建讨论组
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new CreateDisscussionGroupNotificationContent(findId);
            case 381:
                //调整讨论组普通成员入群通知
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        List<GroupMemberInfoModel> memberList = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                            memberList.add(new GroupMemberInfoModel(bean.getAuthStatus(), bean.getGroupId(), "", bean.getNickName(),
                                    bean.getUserHeadImg(),
                                    bean.getT(), bean.getUserId(),
                                    bean.getVipType(),
                                    bean.getVipExpireTime(),
                                    bean.getInviteCodeType(),
                                    bean.getInviteCode(),
                                    bean.getUserRank(), "0"));
                        }
                    }
                }
                return new AddDiscussionGroupMemberNotificationContent(messageSender, memberNams);
            case 382:
                //讨论组成员退出
                messageSender = message.sender;
                Logger.d("退出讨论组了--群", "invitor->" + messageSender);
                if (refMsgBodyBean != null) {
                    // Member removal runs only for a received or last message. Otherwise only the
                    // text is built.
                    if ((responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                        final MessageDBDao messageDBDao = new MessageDBDao();
                        List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                        if (users != null && users.size() > 0) {
                            // The sender is replaced only when exactly one user is listed and the
                            // sender equals the fixed literal. That lone user's nickname is then
                            // shown.
                            if (users.size() == 1) {
                                if (!TextUtils.isEmpty(messageSender) && messageSender.equals("Douglas")) {
                                    messageSender = users.get(0).getNickName();
                                }
                            }
                            // Per user, as in 309: self triggers removal of the conversation, the
                            // group info and all member rows, while others lose only their own
                            // member row. A non-numeric group id throws out of the loop.
                            for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                                //自己离开群
                                if (SpUtil.getUserId().equals(bean.getUserId())) {
                                    Conversation conversation = new Conversation(Conversation.ConversationType.Group, null, Long.parseLong(bean.getGroupId()), null);
                                    //删除会话
                                    ChatManager.Instance().cleanAndRemoveConversation(conversation, true);
                                    // 删除群信息
                                    messageDBDao.removeGroupInfo(bean.getGroupId());
                                    // 删除群对应的人员信息
                                    messageDBDao.deleteGroupAllMemberByGroupId(bean.getGroupId());
                                } else
                                    messageDBDao.deleteGroupMember(bean.getGroupId(), bean.getUserId());
                            }
                            EventBus.getDefault().post(new EventBusBean(104));
                        }
                    }
                }

                return new QuitDiscussionGroupNotificationContent(messageSender);
            case 383:
                //解散讨论组
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                groupId = 0;
                if (isGroup) {
                    groupId = responseMessage.getTargetId();
                }
                if ((responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                    final MessageDBDao messageDBDao = new MessageDBDao();
                    // Same id choice as 313: the group target id for a received message, otherwise
                    // fromId, and "0" when a received message is not a group message.
                    messageDBDao.removeGroupInfo(responseMessage.isReceiveMsg() ? String.valueOf(groupId) : String.valueOf(responseMessage.getFromId()));
                }
                return new DismissDiscussionGroupNotificationContent(findId);
            case 384:
                //讨论组踢人通知
                messageSender = message.sender;
                Logger.d("退出讨论组了", "invitor->" + messageSender);
                memberNams = new ArrayList<>();
                userIds = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    new MessageDBDao();
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        if (users.size() == 1) {
                            if (!TextUtils.isEmpty(messageSender) && messageSender.equals("Douglas")) {
                                messageSender = users.get(0).getNickName();
                            }
                        }
                        // Names and ids are always collected. The conversation is removed only for
                        // self, and only on a received or last message.
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getName());
                            userIds.add(bean.getUserId());
                            if ((responseMessage.isReceiveMsg() || responseMessage.isLastMsg())) {
                                if (SpUtil.getUserId().equals(bean.getUserId())) {
                                    Conversation conversation = new Conversation(Conversation.ConversationType.Group, null, Long.parseLong(bean.getGroupId()), null);
                                    ChatManager.Instance().cleanAndRemoveConversation(conversation, true);
                                }
                            }
                        }
                    }
                }
                return new RemoveDiscussionGroupMemberNotificationContent(messageSender, memberNams, userIds);
            case 389:
                msgBodyBean = responseMessage.getMsgBody();
                // Only applystatus is updated on matching rows, as in 222. RxBus 105 is sent only
                // when the body text is non-empty.
                if (msgBodyBean != null && StringUtil.isNotEmptyOrNull(msgBodyBean.getText())) {
                    List<RowsBean> beans = ListDataSave.getDataList(msgBodyBean.getText(), RowsBean.class);
                    try {
                        for (int i = 0; i < beans.size(); i++) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("applystatus", beans.get(i).getApplyStatus());
                            LitePal.updateAll(RowsBean.class, contentValues, "__id=?", beans.get(i).get__id() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RxBus.getDefault().send(105);
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, "", ""));
            case 390:
                //单聊 同意对方添加好友
                msgBodyBean = responseMessage.getMsgBody();
                if (msgBodyBean != null && StringUtil.isNotEmptyOrNull(msgBodyBean.getText())) {
                    List<RowsBean> beans = ListDataSave.getDataList(msgBodyBean.getText(), RowsBean.class);
                    try {
                        for (int i = 0; i < beans.size(); i++) {
                            int source = beans.get(i).getSource(); //来源
                            try {
                                // A row is skipped only when its friendId is self and its source
                                // is 2. For example, friendId "7" with self "7" and source 2 is
                                // skipped, while the same row with source 1 is saved. The inner
                                // try keeps a failing row, such as one with a null friendId, from
                                // stopping the others.
                                if (!beans.get(i).getFriendId().equals(SpUtil.getUserId()) || source != 2) {
                                    beans.get(i).saveOrUpdate("__id = ?", "" + beans.get(i).get__id());
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RxBus.getDefault().send(105);
                }
                return new TipNotificationContent(MainApp.getContext().getString(R.string.chat_notice_0032, "", ""));
            case 386:
                //调整讨论组管理员加入通知
                messageSender = message.sender;
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }
                return new AddGroupMemberNotificationContent386(messageSender, memberNams);
            case 387:
                //调整讨论组群主或者管理员入群通知
                messageSender = message.sender;
                // Nicknames are shown; no storage work is done.
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        List<GroupMemberInfoModel> memberList = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                            memberList.add(new GroupMemberInfoModel(bean.getAuthStatus(), bean.getGroupId(), "", bean.getNickName(),
                                    bean.getUserHeadImg(),
                                    bean.getT(), bean.getUserId(),
                                    bean.getVipType(),
                                    bean.getVipExpireTime(),
                                    bean.getInviteCodeType(),
                                    bean.getInviteCode(),
                                    bean.getUserRank(), "0"));
                        }
                    }
                }
                return new AddDiscussionGroupMemberNotificationContent387(messageSender, memberNams);
            case 391:
                //群聊中邀请机器人入群
                memberNams = new ArrayList<>();
                messageSender = message.sender;
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> addedUsers = refMsgBodyBean.getUsers();
                    if (addedUsers != null && addedUsers.size() > 0) {
                        memberNams = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : addedUsers) {
                            memberNams.add(bean.getNickName());
                        }
                    }
                }

                return new AddRobotToGroupNotificationContent(messageSender, memberNams);
            case 392:
                //群聊踢走机器人
                memberNams = new ArrayList<>();
                messageSender = message.sender;
                if (refMsgBodyBean != null) {
                    List<MessageResponse.RefMsgBodyBean.UsersBean> removedUsers = refMsgBodyBean.getUsers();
                    if (removedUsers != null && removedUsers.size() > 0) {
                        memberNams = new ArrayList<>();
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : removedUsers) {
                            memberNams.add(bean.getName());
                        }
                    }
                }

                return new RemoveRobotToGroupNotificationContent(messageSender, memberNams);
            case 51:
                Log.d("语音通话测试", "：语音发起通知");
                // The sender is passed only when a ref body exists, otherwise an empty name.
                findId = "";
                if (refMsgBodyBean != null) {
                    findId = message.sender;
                }
                return new AudioCallCreateNotificationContent(findId);
            case 405:
                //全员禁只发红包
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getUserNickName());
                        }
                    }
                }
                return new GroupMemberRedPacketNotificationContent(messageSender, 1, memberNams);
            case 406:
                // 取消全员禁只发红包
                messageSender = MainApp.getContext().getString(R.string.chat_comm_member_0004);
                memberNams = new ArrayList<>();
                if (refMsgBodyBean != null) {
                    messageSender = message.sender;
                    List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                    if (users != null && users.size() > 0) {
                        for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                            memberNams.add(bean.getUserNickName());
                        }
                    }
                }
                return new GroupMemberRedPacketNotificationContent(messageSender, 0, memberNams);
            case 407:
                //修改用户信息
                if (responseMessage.isReceiveMsg()) {
                    if (refMsgBodyBean != null) {
                        List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                        if (users != null && users.size() > 0) {
                            if (users.get(0).getUserId().equals(SpUtil.getUserId())) {
                                //更新自己本地昵称
                                //更新存储头像
                                UserBean userBean = SpUtil.readUserBean();
                                // The stored user bean is read, given the new nickname and head
                                // image, and written back. Later readers of SpUtil then see the
                                // new values.
                                userBean.setNickName(users.get(0).getNickName());
                                userBean.setHeadImg(users.get(0).getUserHeadImg());
                                SpUtil.writeUserBean(userBean);
                                // Group member rows are rewritten only when the target id is
                                // positive. With targetId 0 only the stored user bean changes.
                                if (responseMessage.getTargetId() > 0) {
                                    MessageDBDao messageDBDao = new MessageDBDao();
                                    messageDBDao.batchUpdateGroupMemberUserInfo(users.get(0).getNickName(), users.get(0).getUserHeadImg(),
                                            users.get(0).getVipType(),
                                            users.get(0).getUserRank(),
                                            users.get(0).getInviteCode(),
                                            users.get(0).getInviteCodeType(),
                                            String.valueOf(responseMessage.getTargetId()));
                                }
                            }
                        }
                    }
                }
                return new UnknownMessageContent();
            case 408:
                //修改群成员群聊备注    添加成员备注
                if (responseMessage.isReceiveMsg()) {
                    if (refMsgBodyBean != null) {
                        List<MessageResponse.RefMsgBodyBean.UsersBean> users = refMsgBodyBean.getUsers();
                        if (users != null && users.size() > 0) {
                            MessageDBDao messageDBDao = new MessageDBDao();
                            // Every listed member gets the same memberNotes value from the ref
                            // body, keyed by the target id as the group and each bean's getId.
                            for (MessageResponse.RefMsgBodyBean.UsersBean bean : users) {
                                ContentValues values = new ContentValues();
                                values.put("memberNotes", refMsgBodyBean.getMemberNotes());
                                messageDBDao.updateGroupMember(String.valueOf(responseMessage.getTargetId()), bean.getId(), values);
                            }
                        }
                    }

                }
                return new UnknownMessageContent();
            case 417:
                //点击退出登录通知
            case 418:
                Logger.d("pc登录", "Login_Out");
                // With a ref body, both 417 and 418 set the static login type to 0, store
                // pc_status "0", and post event 131 with "0". Without one nothing changes.
                if (refMsgBodyBean != null) {
                    MainActivity.pc_Login_Type = 0;
                    ListDataSave.setValue(MainApp.getContext(), "pc_status", "0");
                    EventBus.getDefault().post(new EventBusBean(131, "0"));
                }
                return new UnknownMessageContent();
            case 419:
                //扫码成功提示
                Logger.d("pc登录", "login");
                // The device name picks the state: the first literal compared sets login type 1
                // and posts 131 with "1", the second sets 2 and posts "2". Any other non-empty
                // name changes nothing.
                if (refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getDeviceName())) {
                    Log.d("pc_Login_Type", "Success");
                    if (refMsgBodyBean.getDeviceName().equals("Windows")) {
                        MainActivity.pc_Login_Type = 1;
                        EventBus.getDefault().post(new EventBusBean(131, "1"));
                    } else if (refMsgBodyBean.getDeviceName().equals("Mac")) {
                        MainActivity.pc_Login_Type = 2;
                        EventBus.getDefault().post(new EventBusBean(131, "2"));
                    }
                }
                return new UnknownMessageContent();
            case 423:
            case 424:
            case 429:
            case 431:
            case 433:
                // These five codes each hand the whole response to TipsDao to be saved, and none
                // of them shows content.
                TipsDao.saveImpeachInfo(responseMessage);
                return new UnknownMessageContent();
            case 425:
                // Codes 425, 430, 432, 434 and 437 each delete one kind of stored record by
                // passing a fixed number to TipsDao; the number is not interpreted here.
                TipsDao.deleteGroupImpeach(responseMessage, 5);
                return new UnknownMessageContent();
            case 430:
                TipsDao.deleteImpeach(responseMessage, 2);
                return new UnknownMessageContent();
            case 432:
                TipsDao.deleteImpeach(responseMessage, 3);
                return new UnknownMessageContent();
            case 434:
                TipsDao.deleteImpeach(responseMessage, 6);
                return new UnknownMessageContent();
            case 436:
                // Code 436 does in one message what 430, 432 and 434 do separately.
                TipsDao.deleteImpeach(responseMessage, 2);
                TipsDao.deleteImpeach(responseMessage, 3);
                TipsDao.deleteImpeach(responseMessage, 6);
                return new UnknownMessageContent();
            case 437:
                TipsDao.deleteGroupImpeach(responseMessage, 4);
                return new UnknownMessageContent();
            case 438:
                // Code 438 combines the deletions of 437 and 425.
                TipsDao.deleteGroupImpeach(responseMessage, 4);
                TipsDao.deleteGroupImpeach(responseMessage, 5);
                return new UnknownMessageContent();
            case 439:
                // Codes 439 and 440 form a pair: one saves a group-number warning from the
                // response and the other deletes it.
                TipsDao.saveGroupNumberWarn(responseMessage);
                return new UnknownMessageContent();
            case 440:
                TipsDao.deleteGroupNumberWarn(responseMessage);
                return new UnknownMessageContent();
            // A 211 message without a ref body shows an empty name.
            case 211:
                //被好友删除
                findId = refMsgBodyBean != null ? refMsgBodyBean.getFromName() : "";
                try {
                    long id;
                    // The other party's id is whichever side is not self. With self "7", targetId
                    // 7 and fromId 9, id is 9; with targetId 12, id is 12 whatever fromId is.
                    if (("" + responseMessage.getTargetId()).equals(SpUtil.getUserId())) {
                        id = responseMessage.getFromId();
                    } else {
                        id = responseMessage.getTargetId();
                    }
                    Conversation conversation = new Conversation(Conversation.ConversationType.Single, responseMessage.getTargetName(), id, responseMessage.getTargetIcon());
                    // Tag and disturb settings are reset to 0 before the conversation is cleared
                    // and removed. Then the friend rows for that id are deleted and the friend,
                    // RxBus 101 and close-conversation events are sent.
                    ChatManager.Instance().setTagStatus(conversation, 0);
                    ChatManager.Instance().setDisturbType(conversation, 0);
                    ChatManager.Instance().cleanAndRemoveConversation(conversation, true);
                    LitePal.deleteAll(ContactFriendsDB.class, "friendId = ?", "" + id);
                    EventBus.getDefault().post(new EventFriend());
                    RxBus.getDefault().send(101);
                    EventBus.getDefault().post(new EventCloseConversation(id));
                    Logger.d("被删除好友", "manager---被删除好友");
                } catch (Exception e) {
                    // Any exception inside the try skips the remaining steps but is only printed.
                    // The deletion text below is still built and returned.
                    e.printStackTrace();
                }
                text = MainApp.getContext().getString(R.string.chat_notice_0031, findId);
                return new FriendDeleteNotificationContent(text);
        }
        return new UnknownMessageContent();
    }


    /**
     * Does nothing for a null message or for content of any type other than
     * BotFatherMessageContent. For that type both the keyboard list and its JSON form are set to
     * null.
     */
    public static void parse65Message(Message msg) {
        if (msg == null) return;
        MessageContent msgContent = msg.content;
        if (msgContent instanceof BotFatherMessageContent) {
            ((BotFatherMessageContent) msgContent).setKeyboardList(null);
            ((BotFatherMessageContent) msgContent).setKeyboardListJson(null);
            Logger.d("parse65Message", "parse65Message");
        }
    }

    /**
     * Clears the cover-to-message id, the inline keyboard and its JSON form on the body itself; a
     * null body is ignored.
     */
    public static void parse65Message(MessageResponse.MsgBodyBean msgBodyBean) {
        if (msgBodyBean != null) {
            msgBodyBean.setCover_to_message_id(null);
            msgBodyBean.setInline_keyboard(null);
            msgBodyBean.setInlineKeyboardJson(null);
        }
    }

    /**
     * True only for 212 and 368. Both codes are otherwise rendered as tip notifications by the
     * parsers above.
     */
    public static boolean isApplyType(int fromType) {
        switch (fromType) {
            case 212:
            case 368:
                return true;
        }
        return false;
    }

    /**
     * Every code listed here, 997, 401, 409 and 408, also appears in isReceiveGroupFilterType,
     * which accepts a wider set.
     */
    public static boolean isGroupFilterType(int fromType) {
        switch (fromType) {
            case 997://消息拒收
            case 401:
            case 409:
            case 408:
                return true;
        }
        return false;
    }

    /**
     * Among these codes, 407, 408, 409, 389, 390, 401, 423, 424, 425 and 437 to 440 are exactly
     * ones whose full-parser branches do storage or event work without needing visible content,
     * except 401, which also returns a tip.
     */
    public static boolean isReceiveGroupFilterType(int fromType) {
        switch (fromType) {
            case 997://消息拒收
            case 401:
            case 409:
            case 408:
            case 407:
            case 413:
            case 374:
            case 375:
            case 423:
            case 424:
            case 425:
            case 437:
            case 438:
            case 439:
            case 440:
            case 388:
            case 377:
            case 379:
            case 389:
            case 390:
                return true;
        }
        return false;
    }

    /**
     * Includes 0 and the login codes 417 to 419, along with the 429 to 436 family that the full
     * parser hands to TipsDao.
     */
    public static boolean isReceiveSingleFilterType(int fromType) {
        switch (fromType) {
            case 997://消息拒收
            case 215:
            case 212:
            case 410:
            case 419:
            case 417:
            case 418:
            case 0:
            case 429:
            case 430:
            case 431:
            case 432:
            case 433:
            case 434:
            case 436:
            case 388:
                return true;
        }
        return false;
    }

    @Deprecated
    public static boolean isSingleFilterType(int fromType) {
        // Its four codes, 997, 215, 212 and 410, all appear in isReceiveSingleFilterType, so that
        // method returns true for everything this one does.
        switch (fromType) {
            case 997://消息拒收
            case 215:
            case 212:
            case 410:
                return true;
        }
        return false;
    }

    public static boolean isTimeOverType(int fromType) {
        // Only 990 yields true.
        switch (fromType) {
            case 990://超时消息
                return true;
        }
        return false;
    }

    /**
     * The content type a ref body names in its "contentType" field, or 0 when it names none.
     */
    public static int getContentTypeFromRefMsgBody(Object refMsgBody) {
        // A null ref body gives 0 without touching Gson.
        if (refMsgBody == null) {
            return 0;
        }
        try {
            // The body is turned into a JSON tree first, so any object Gson can serialize works. A
            // body that serializes to a non-object, or a contentType that is not numeric such as
            // "abc", throws inside the try and gives 0.
            com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(refMsgBody).getAsJsonObject();
            return json.has("contentType") ? json.get("contentType").getAsInt() : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
