/*
 * Builds audio-call signalling messages and stores them in local chat history, sending them over
 * the chat channel unless told not to. It also hands incoming call signalling and send
 * acknowledgements to the call manager of the current TRTCCallingImpl. On the outgoing path, the
 * text avMsg is wrapped in a MessageResponse, placed in AvCallEncryptionMdData inside
 * AvCallEncryptionMd inside AvCallSendMessage, and serialized with fastjson. On the incoming path,
 * the online and offline handlers keep only CONTENTTYPE_AUDIO_CALL messages and pass the body text
 * and push timestamp to receiveMessage. The three receive-side methods are static synchronized, so
 * they share the class lock and never run at the same time.
 */
package com.valsalio.didi.avchat.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCallingImpl;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.model.CallingInfo;
import com.valsalio.didi.avchat.model.msg.AvCallEncryptionMd;
import com.valsalio.didi.avchat.model.msg.AvCallSendMessage;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallMsgSendManager {
    /**
     * Acts only when the local user placed the call and a target user exists. It passes
     * sendToServer false and textTerminate -1, so the message is written to history but not sent,
     * and fromType 701 is not set.
     */
    public static void saveCallMsg(String callId) {
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        if (callingInfo.isCallBySelf()) {
            CallUser callUser = callingInfo.getTargetUser();
            if (callUser != null) {
                String avMsg = "local-avmsg";
                sendMsg(avMsg, callId, callUser.userId, false, -1, "");
                Logger.d("CallEventListener", "插入语音消息成功");
            }
        }
    }

    /**
     * Convenience overload that always sends to the server.
     */
    public static void sendMsg(String avMsg, String callId, String fromId, int textTerminate, String conText) {
        sendMsg(avMsg, callId, fromId, true, textTerminate, conText);
    }

    /**
     * @param sendToServer      是否发送到服务器
     */
    public static void sendMsg(String avMsg, String callId, String fromId, boolean sendToServer, int textTerminate,
                               String conText) {
        // An empty avMsg or an empty fromId makes the whole method a silent no-op.
        if (!TextUtils.isEmpty(avMsg) && !TextUtils.isEmpty(fromId)) {
            MessageViewModel messageViewModel = AvChatManager.Companion.getInstance().getMessageViewModel();
            // Returns before anything is built or stored, so nothing reaches history either.
            if (messageViewModel == null) {
                Logger.d("avsdk","对方id为空，不发消息");
                return;
            }
            AvCallSendMessage callSendMessage = new AvCallSendMessage();
            // Only the value 1 sets fromType 701 on the envelope; any other value leaves it unset.
            if (textTerminate == 1) {
                callSendMessage.setFromType(701);
            }
            callSendMessage.setEvent("c.l.s.avsend");
            callSendMessage.setSendTime(System.currentTimeMillis());


            List<AvCallEncryptionMd> encryptionMds = new ArrayList<>();
            AvCallEncryptionMd encryptionMd = new AvCallEncryptionMd();

            CallUser callUser = AvChatManager.Companion.getInstance().getCallingInfo().getTargetUser();
            encryptionMd.setUd(fromId);
            AvCallEncryptionMd.AvCallEncryptionMdData model = new AvCallEncryptionMd.AvCallEncryptionMdData();
            Conversation conversation = null;
            // Display name and avatar come from the current call target when its id matches
            // fromId, and otherwise from the local user cache. If neither matches, conversation
            // stays null and is passed as null to createAudioMessage.
            if (callUser != null && callUser.userId.equals(fromId)) {
                conversation = new Conversation(Conversation.ConversationType.Single,
                        callUser.userName, StringUtil.stringToLong(fromId), callUser.userAvatar);
            } else {
                CallUser cacheUser = AvChatManager.Companion.getInstance().getLocalUserModel(fromId);
                if (cacheUser != null) {
                    conversation = new Conversation(Conversation.ConversationType.Single,
                            cacheUser.userName, StringUtil.stringToLong(fromId), cacheUser.userAvatar);
                }
            }
            MessageResponse messageResponse = MessageResponseHelper.Companion
                    .createAudioMessage(conversation, 0L, conText).response;
            Map<String, Object> msgHeader = messageViewModel.createNewMsgHeaderMap("1",
                    Conversation.ConversationType.Single, StringUtil.stringToLong(fromId));
            // The header map is turned into JSON and parsed back, which converts it into a typed
            // MsgHeaderBean.
            String s = new Gson().toJson(msgHeader);
            messageResponse.setMsgHeader(new Gson().fromJson(s, MessageResponse.MsgHeaderBean.class));
            // Copies the message's reqId onto the outer envelope, so the sent envelope and the
            // stored message share one request id.
            callSendMessage.setReqId(messageResponse.getReqId());
            messageResponse.setCallId(callId);
            messageResponse.setTargetType(Conversation.ConversationType.Single.getValue());
            // Sender is the logged-in user and target is fromId. For example, user "100" sending
            // to "200" gives the uniqueCode "100@200".
            messageResponse.setFromId(StringUtil.stringToLong(SpUtil.getUserId()));
            messageResponse.setTargetId(StringUtil.stringToLong(fromId));
            messageResponse.setFromType(MessageContentType.CALL_FROM_TYPE_999);
            messageResponse.setMsgType(MessageContentType.CONTENTTYPE_AUDIO_CALL);
            messageResponse.setUniqueCode(messageResponse.getFromId() + "@" + fromId);
            MessageResponse.MsgBodyBean msgBody =new MessageResponse.MsgBodyBean();
            msgBody.setAvMsg(avMsg);
            messageResponse.setMsgBody(msgBody);
            model.setData(messageResponse);

            model.setFromId(SpUtil.getUserId());
            encryptionMd.setMd(model);
            encryptionMds.add(encryptionMd);
            callSendMessage.setMds(encryptionMds);
            // History is written before the send decision, so local-only messages are stored too.
            ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(messageResponse, true);
            String newMsg = JSON.toJSONString(callSendMessage);
            Log.d("发送文本-----：", "CallMsgSendManager:"+newMsg);
            // When false, the serialized JSON is only logged.
            if (sendToServer) {
                ChatManager.Instance().sendMsg(newMsg, "normal");
            }
        }
    }

    /**
     * 在线语音消息处理
     */
    public synchronized static void voiceReceiveOnlineMessage(MessageResponse responseParam) {
        if (responseParam == null) {
            return;
        }
        Logger.d("消息处理线程","voiceReceiveOnlineMessage--start");
        String avMsg;
        long pushTimeLong;
        try {
            // This check sits inside the try, so an exception from reading the body, such as a
            // null msgBody, returns quietly after logging.
            if (responseParam.getMsgType() != MessageContentType.CONTENTTYPE_AUDIO_CALL) {
                return;
            }

            Logger.d("消息处理线程", "msgBody--start");
            MessageResponse.MsgBodyBean msgBody = responseParam.getMsgBody();
            avMsg = msgBody.getAvMsg();
            pushTimeLong = msgBody.getPushTimestamp();
            Logger.d("消息处理线程", "newMsg--start");
        } catch (Exception e) {
            Logger.d("消息处理线程","Exception--start" + e.getMessage());
            return;
        }

        Logger.d("消息处理线程", "TRTCCallingImpl--start");
        TRTCCallingImpl tRTCCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
        // An empty body, or no active calling instance, drops the message.
        if (TextUtils.isEmpty(avMsg) || tRTCCalling == null) {
            return;
        }
        Logger.d("消息处理线程", "avmsg--start");
        try {
            Logger.d("消息处理线程", "receiveMessage--start");
            // Passes both the message timestamp and the push timestamp so the call manager can
            // judge when the signal was produced.
            tRTCCalling.getCallManager().receiveMessage(avMsg, responseParam.getTimestamp(), pushTimeLong);
            Logger.d("消息处理线程", "receiveMessage--end");
            LogMessage.log_voiceCall("avsdk收到的51语音消息--pushTime-->" + pushTimeLong + "--newMsg-->" + avMsg);
            LogMessage.log_voiceCall("CallEventListener收到的51语音消息--timestamp-->" + responseParam.getTimestamp() + "--pushTime-->" + pushTimeLong);
        } catch (Exception e) {
            Logger.d("消息处理线程", "error出错" + e.getMessage());
        }

    }

    /**
     * 离线语音消息处理
     */
    public synchronized static void voiceReceiveOffLineMessage(MessageResponse responseParam) {
        if (responseParam == null) {
            return;
        }
        // Defaults are set here, and any exception while reading the body returns without logging.
        String avMsg = "";
        long pushTimeLong = 0;
        try {
            if (responseParam.getMsgType() != MessageContentType.CONTENTTYPE_AUDIO_CALL) {
                return;
            }
            MessageResponse.MsgBodyBean msgBody = responseParam.getMsgBody();
            avMsg = msgBody.getAvMsg();
            pushTimeLong = msgBody.getPushTimestamp();
            Logger.d("avsdk处理离线语音消息", "pushTimestamp-->" + msgBody.getPushTimestamp());
        } catch (Exception e) {
            // Unlike the online handler, failures here are swallowed with no log.
            return;
        }
        TRTCCallingImpl tRTCCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
        if (TextUtils.isEmpty(avMsg) || tRTCCalling == null) {
            return;
        }
        try {
            tRTCCalling.getCallManager().receiveMessage(avMsg, responseParam.getTimestamp(), pushTimeLong);
            LogMessage.log_voiceCall("avsdk处理离线语音消息时间pushTime-->" + pushTimeLong + "--timestap-->" + (responseParam.getTimestamp()));
            LogMessage.log_voiceCall("avsdk处理离线语音消息pushTime-->" + pushTimeLong + "--newMsg-->" + avMsg);
        } catch (Exception e) {
            Logger.d("voiceReceiveMessage处理离线语音消息", e.getMessage());
        }
    }

    /***
     * 消息回执
     */
    public synchronized static void onSendAvMsgSuccessFul(String reqid, String from) {
        // An empty reqid is ignored. An acknowledgement is forwarded only while a calling instance
        // exists, and exceptions from it are only logged.
        if (TextUtils.isEmpty(reqid)) {
            return;
        }
        TRTCCallingImpl tRTCCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
        if (tRTCCalling != null) {
            try {
                tRTCCalling.getCallManager().receiveMessageACK(reqid);
                Logger.d("voiceReceiveMessage--onSendAvMsgSuccessFul","reqId-->" + reqid + "---from--->" + from);
            } catch (Exception e) {
                Logger.d("voiceReceiveMessage--onSendAvMsgSuccessFul",e.getMessage());
            }
        }
    }
}
