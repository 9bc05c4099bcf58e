/*
 * Receives callbacks from the audio/video call SDK and routes them into the app's call state.
 * Outgoing signalling goes to CallMsgSendManager, while SDK call events become calls on the
 * TRTCCallingImpl held by AvChatManager, on its TRTCInternalListenerManager, and into call records
 * with numeric type codes. The shared CallingInfo from AvChatManager steers branches, such as who
 * started the call and whether the remote-ringing UI was already shown. The callEvent field lets
 * only the first of LOCAL_RINGING and ENDED_REMOTE_GLARE open the incoming-call flow, and ending
 * events clear it. onGetCallid stores the current call id that onReceiveCall reads from
 * CallingInfo.
 */
package com.valsalio.didi.avchat.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCallingImpl;
import com.valsalio.didi.avchat.call.TRTCInternalListenerManager;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.model.CallingInfo;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.ActivityUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UIUtils;
import com.example.videoaudio_call_sdk.Interface.ViewListener;
import com.example.videoaudio_call_sdk.device.RemotePeer;
import com.example.videoaudio_call_sdk.webrtc.audio.SignalAudioManager;

import java.util.ArrayList;

import org.signal.ringrtc.CallManager;

public class CallEventListener implements ViewListener.IEventListener {
    private final String TAG = "CallEventListener";
    /**
     * Null at start and after an ending event; holds LOCAL_RINGING or ENDED_REMOTE_GLARE once one
     * of them has opened an incoming call.
     */
    private CallManager.CallEvent callEvent;

    /**
     * Logs the SDK's signalling payload and forwards it unchanged, with the same call id, target,
     * type and request id, to CallMsgSendManager.
     */
    @Override
    public void onSendMessage(String message, String callId, String targetId, int type, String reqId) {
        Logger.d(TAG, "avsdk发消息了----对方id--->" + targetId + "---callid-->" + callId + "--reqId-->" + reqId);
        LogMessage.log_voiceCall("send voice onSendMessage message:" + message + " callId:" + callId + " targetId:" + targetId + " type" + type + " reqId:" + reqId);
        CallMsgSendManager.sendMsg(message, callId, targetId, type, reqId);
    }

    /**
     * Marks the call as outgoing and resets the remote-ringing flag before starting, so the first
     * REMOTE_RINGING event of this call shows the bounce UI.
     */
    @Override
    public void onStartCallView() {
        //开始拨打语音通话
        AvChatManager.Companion.getInstance().getCallingInfo().setCallBySelf(true);
        AvChatManager.Companion.getInstance().getCallingInfo().setShowUserBounceUI(false);
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        LogMessage.log_voiceCall("send voice onStartCallView callingInfo:" + JSON.toJSONString(callingInfo));

        AvChatManager.Companion.getInstance().startAudio(callingInfo.getTargetUser(), ActivityUtil.getInstance().getCurrentActivity(), false,0);
        LogMessage.log_voiceCall("发起语音通话");
    }

    /**
     * Synchronized, so events reaching this listener are handled one at a time and the
     * ringing/glare check-then-set on callEvent stays consistent. The event is dropped when the
     * calling object or its listener manager is missing.
     */
    @Override
    public synchronized void onCallEvent(CallManager.CallEvent callEvent, RemotePeer peer) {
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        CallUser targetUser = callingInfo.getTargetUser();
        TRTCCallingImpl mtrtcCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
        if (mtrtcCalling == null) {
            LogMessage.log_voiceCall("mtrtcCalling is null");
            return;
        }
        TRTCInternalListenerManager callListenerManager = mtrtcCalling.getTRTCInternalListenerManager();
        if (callListenerManager == null) {
            LogMessage.log_voiceCall("callListenerManager is null");
            return;
        }

        long fromId = peer.getId().toLong();
        // Left empty if reading the call id throws; it is used only for logging and the offline
        // records below.
        String callId ="";
        Logger.d(TAG, "fromId-->" + fromId);
        try {
            callId = peer.getCallIdString();
        }catch (Exception e){
            Logger.d(TAG, "onCallEvent--error->"+e.getMessage());
            LogMessage.log_ExceptionMsg(e,"onCallEvent--error");
        }

        LogMessage.log_voiceCall("send voice onCallEvent callEvent" + JSON.toJSONString(callEvent) + " RemotePeer:" + JSON.toJSONString(peer));

        // Default record type; only the remote-hangup branch reassigns it.
        int fromType = 705;
        switch (callEvent) {
            case ENDED_REMOTE_BUSY://远程接收方繁忙
                LogMessage.log_voiceCall("远程接收方繁忙");
                mtrtcCalling.insertCallMsg(707, 0L);
                callListenerManager.onLineBusy(targetUser.userId);
                mtrtcCalling.realExitRoom();
                this.callEvent = null;
                break;
            case ENDED_REMOTE_HANGUP://远程接收方挂断
                LogMessage.log_voiceCall("结束接收方远程挂断");

                // With no target user nothing is recorded and the room is not left, but callEvent
                // is still cleared.
                if (targetUser != null) {
                    mtrtcCalling.getCurInvitedList().remove(targetUser.userId);
                    int currentCallTime = AvChatManager.Companion.getInstance().getTotalCallTime();
                    // A positive talk time means the call connected, and it is classed against the
                    // interrupt time minus 3: with interrupt time 30, a talk time of 20 gives 20 <
                    // 27 and type 704, while 28 gives 712.
                    if (currentCallTime > 0) {
                        if (currentCallTime < AvChatManager.Companion.getInstance().getInterruptTime()-3) {
                            fromType = 704;//中断
                        } else {
                            fromType = 712;
                        }
                        callListenerManager.onUserLeave(targetUser.userId);
                        mtrtcCalling.getCurRoomRemoteUserSet().remove(targetUser.userId);
                    } else {
                        // Never connected: if this side dialled, the remote declined (703);
                        // otherwise the caller gave up while this side was ringing.
                        if (callingInfo.isCallBySelf()) {
                            fromType = 703;
                            callListenerManager.onReject(targetUser.userId);
                        } else {
                            int currentTimeOutTime = AvChatManager.Companion.getInstance().getMCurrentTimeOutTime();
                            Logger.d(TAG, "mCurrentTimeOutTime->"+currentTimeOutTime);
                            // Example: a count of 58 reaches 57, so the timeout timer is stopped,
                            // no response is reported and the default 705 is kept; a count of 40
                            // counts as cancelled with 706.
                            if (currentTimeOutTime >= 57) {//挂断大于等于57秒 则判定为超时 显示未接听
                                Logger.d(TAG, "超时挂断 显示未接听");
                                AvChatManager.Companion.getInstance().destoryTimeOutTimer();
                                callListenerManager.onNoResp(targetUser.userId);
                            } else {
                                callListenerManager.onCallingCancel();
                                fromType = 706;
                            }
                        }
                    }
                    // Records the chosen type with the talk time, which is 0 when the call never
                    // connected, before the pre-exit step.
                    mtrtcCalling.insertCallMsg(fromType, currentCallTime, true);
                    mtrtcCalling.preExitRoom(null);
                }

                this.callEvent = null;
                break;
            case ENDED_REMOTE_HANGUP_NEED_PERMISSION://远程接收方没有权限挂断
                LogMessage.log_voiceCall("远程接收方没有权限挂断");
                break;
            // Handled like the declined case below, differing only in the flag passed to
            // onAnswerByPc: false here, true there.
            case ENDED_REMOTE_HANGUP_ACCEPTED://其他设备已接受，本设备收到的挂断回调
                LogMessage.log_voiceCall("其他设备已接受，本设备收到的挂断回调");
                callListenerManager.onAnswerByPc(false);
                this.callEvent = null;
                break;
            case ENDED_REMOTE_HANGUP_BUSY://远程接收方挂断繁忙
                LogMessage.log_voiceCall("远程接收方挂断繁忙");
                LogMessage.log_voiceCall("远程接收方挂断繁忙--fromId-->"+fromId+"--callId-->"+callId);
                // Uses the peer id as the record's other party instead of the stored target user,
                // unlike the plain busy case above.
                mtrtcCalling.realInsertCallMsg(707,0L,String.valueOf(fromId));
                mtrtcCalling.realExitRoom();
                this.callEvent = null;
                break;
            case ENDED_REMOTE_HANGUP_DECLINED://远程接收方拒绝挂断
                LogMessage.log_voiceCall("远程接收方拒绝挂断");
                this.callEvent = null;
                callListenerManager.onAnswerByPc(true);
                break;
            case IGNORE_CALLS_FROM_NON_MULTIRING_CALLERS://输入其他方的呼叫
                LogMessage.log_voiceCall("输入其他方的呼叫");
                break;
            case ENDED_LOCAL_HANGUP:
                LogMessage.log_voiceCall("结束本地挂断");
                // The 712 record with the current talk time is written in this call, while
                // stopCall runs only after a 200 ms delay.
                UIUtils.postTaskDelay(mtrtcCalling::stopCall, 200);
                mtrtcCalling.insertCallMsg(712, AvChatManager.Companion.getInstance().getTotalCallTime());
                this.callEvent = null;
                break;
            // Reports an error with code 0 but leaves callEvent as it is.
            case RECEIVED_OFFER_EXPIRED://接受方offer异常
                callListenerManager.onError(0,"接受方offer异常");
                LogMessage.log_voiceCall("接受方offer异常");
                break;

            case RECEIVED_OFFER_WHILE_ACTIVE://接受人offer使用活跃
                LogMessage.log_voiceCall("接受人offer使用活跃");
                // Offline records take the peer id and call id from this event rather than from
                // CallingInfo: 707 here, 705 for glare below.
                mtrtcCalling.insertCallMsgOffLine(fromId, callId, 707);
                break;
            case RECEIVED_OFFER_WITH_GLARE://接受人offer使用闪光
                LogMessage.log_voiceCall("接受人offer使用闪光");
                mtrtcCalling.insertCallMsgOffLine(fromId, callId, 705);
                break;
            case ENDED_APP_DROPPED_CALL:
                LogMessage.log_voiceCall("应用通话掉线");
                break;

            // Each of the three failure cases reports an error with code 0, calls error() on the
            // calling object and clears callEvent.
            case ENDED_INTERNAL_FAILURE://SDK内部错误
                LogMessage.log_voiceCall("SDK内部错误");
                callListenerManager.onError(0,"SDK内部错误");
                mtrtcCalling.error();
                this.callEvent = null;
                break;
            case ENDED_SIGNALING_FAILURE://信令内部错误
                LogMessage.log_voiceCall("信令内部错误");
                callListenerManager.onError(0,"信令内部错误");
                mtrtcCalling.error();
                this.callEvent = null;
                break;
            case ENDED_CONNECTION_FAILURE:
                LogMessage.log_voiceCall("结束连接失败");
                callListenerManager.onError(0,"连接错误");
                mtrtcCalling.error();
                this.callEvent = null;
                break;

            // Reports the timeout, records 705 with zero duration and leaves the room directly.
            case ENDED_TIMEOUT:
                LogMessage.log_voiceCall("呼叫时间超时或者网络连接时间超时");
                callListenerManager.onCallingTimeout();
                mtrtcCalling.insertCallMsg(705, 0L);
                mtrtcCalling.realExitRoom();
                this.callEvent = null;
                break;
            case REMOTE_VIDEO_DISABLE:
                LogMessage.log_voiceCall("远程接收方视频关闭");
                break;
            case REMOTE_VIDEO_ENABLE:
                LogMessage.log_voiceCall("远程接收方视频开启");
                break;
            case REMOTE_CONNECTED://远程接收方连接成功对方接听

                LogMessage.log_voiceCall("远程接收方连接成功对方接听");
                if (targetUser != null) {
                    callListenerManager.onUserEnter(targetUser.userId);
                }

                break;
            case LOCAL_CONNECTED:
                LogMessage.log_voiceCall("本地接听成功");

                // Marks the shared CallingInfo as connecting once the local side has answered.
                callingInfo.setConnecting(true);
                callListenerManager.onLocalAcceptSuccess();
                break;
            case REMOTE_RINGING:
                LogMessage.log_voiceCall("我拨打，对方弹出接听");
                // Because onStartCallView resets this flag, the bounce UI opens once per outgoing
                // call even if ringing is reported again.
                if (!callingInfo.isShowUserBounceUI()) {
                    AvChatManager.Companion.getInstance().getCallingInfo().setShowUserBounceUI(true);
                    AvChatManager.Companion.getInstance().onUserBounceUI();
                }
                break;
            case LOCAL_RINGING:
                LogMessage.log_voiceCall("收到语音通话1");
                // Both events can announce the same incoming call; whichever arrives first runs
                // onReceiveCall and is stored, and the other returns here. Example: the glare
                // event first sets callEvent to ENDED_REMOTE_GLARE, so a following LOCAL_RINGING
                // returns. An ending event clears the field for the next call.
                if (this.callEvent == CallManager.CallEvent.ENDED_REMOTE_GLARE) {
                    return;
                }
                onReceiveCall(callingInfo, mtrtcCalling, fromId);
                this.callEvent = CallManager.CallEvent.LOCAL_RINGING;
                break;
            case ENDED_REMOTE_GLARE:
                LogMessage.log_voiceCall("远远程闪光");
                if (this.callEvent == CallManager.CallEvent.LOCAL_RINGING) {
                    return;
                }
                onReceiveCall(callingInfo, mtrtcCalling, fromId);
                this.callEvent = CallManager.CallEvent.ENDED_REMOTE_GLARE;
                break;
            case RECONNECTED://网络重新连接成功
                LogMessage.log_voiceCall("网络重新连接成功");
                break;
            case RECONNECTING:
                LogMessage.log_voiceCall("网络重新连接中");
                break;
            default:
                break;
        }
    }

    /**
     * Stores the caller's peer id as fromUser, marks the call as not self-started, and builds a
     * two-entry invited list: the local user, with id and profile from SpUtil, first and the
     * stored target second. It then hands the current call id and that list to AvChatManager.
     */
    private void onReceiveCall(CallingInfo callingInfo, TRTCCallingImpl mtrtcCalling, long formId) {
        LogMessage.log_voiceCall("send voice onReceiveCall callingInfo:" + JSON.toJSONString(callingInfo) + " formId:" + formId);
        AvChatManager.Companion.getInstance().getCallingInfo().setFromUser(String.valueOf(formId));
        CallUser targetUser = callingInfo.getTargetUser();
        callingInfo.setCallBySelf(false);
        ArrayList<CallUser> invitedList = new ArrayList<>();
        CallUser callUser = new CallUser();
        callUser.userId = SpUtil.getUserId();
        UserBean userBean = SpUtil.readUserBean();
        callUser.userName = userBean.getUserName();
        callUser.userAvatar = userBean.getHeadImg();
        invitedList.add(callUser);
        invitedList.add(targetUser);
        String callId = callingInfo.getCurCallID();
        mtrtcCalling.setOnCalling(false);
        AvChatManager.Companion.getInstance().onReceiveAudioCall(callId, targetUser.getUserId(), "", invitedList);
    }

//插入未接听的呼叫消息
       @Override
    public void onInsertMissedCall(RemotePeer peer, boolean isLocalBusy, long timeEnd, boolean isOut, CallManager.CallEvent event) {
        // Stays 999 for any other event, and the record is still inserted with it.
        int fromType = MessageContentType.CALL_FROM_TYPE_999;
        String callId;
        try {
            callId = peer.getCallIdString();
        }catch (Exception e){
            Logger.d(TAG, "onInsertMissedCall--error->"+e.getMessage());
            LogMessage.log_ExceptionMsg(e,"onInsertMissedCall--error");
            callId = "";
        }
        long fromId = peer.getId().toLong();
        // Nothing is inserted without a call id or with a zero peer id; the final log runs in
        // every case.
        if (!TextUtils.isEmpty(callId) && fromId != 0) {
            if (event == CallManager.CallEvent.RECEIVED_OFFER_EXPIRED) {//A的呼叫信息错误或者过期，插入705未接听消息
                LogMessage.log_voiceCall("onInsertMissedCallA的呼叫信息错误或者过期，插入705未接听消息");
                fromType = 705;
            } else if (event == CallManager.CallEvent.RECEIVED_OFFER_WHILE_ACTIVE) {//异常通话 A拨打B 同时B拨打A ,有一方会插入一条未接听消息（谁消息后到就谁插入），插入707未接听消息
                LogMessage.log_voiceCall("onInsertMissedCall异常通话 A拨打B 同时B拨打A 有一方会插入一条未接听消息（谁消息后到就谁插入），插入707未接听消息");
                fromType = 707;
            } else if (event == CallManager.CallEvent.RECEIVED_OFFER_WITH_GLARE) {//本人离线，插入705未接听消息
                LogMessage.log_voiceCall("onInsertMissedCall本人离线，插入705未接听消息");

                fromType = 705;
            }else if(event == CallManager.CallEvent.ENDED_REMOTE_HANGUP){//本人离线，插入706未接听消息
                LogMessage.log_voiceCall("onInsertMissedCall本人离线，有人打电话给我插入706未接听消息");
                fromType = 706;
            }
            // The record is skipped without a log when no calling object exists.
            TRTCCallingImpl mtrtcCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
            if (mtrtcCalling != null){
                mtrtcCalling.insertCallMsgOffLine(fromId, callId, fromType);
                LogMessage.log_voiceCall("onInsertMissedCall---fromType--->"+fromType);
            }
        }
        LogMessage.log_voiceCall("onInsertMissedCall--callId-->"+callId+"--fromId-->"+fromId);
    }


    @Override
    public void onChangeBluetoothState(SignalAudioManager.AudioDevice currentAudioOutput) {
        // Maps the output device to a number for the listener: 2 for speakerphone, 3 for Bluetooth
        // or a wired headset, and 1 for any other device. A null device is ignored.
        if (currentAudioOutput != null) {
            int voiceType = 1;
            String toastMsg = "--->听筒";
            if (currentAudioOutput.equals(SignalAudioManager.AudioDevice.SPEAKER_PHONE)) {
                //扬声器
                toastMsg = "--->扬声器";
                voiceType = 2;
            } else if (currentAudioOutput.equals(SignalAudioManager.AudioDevice.BLUETOOTH) || currentAudioOutput.equals(SignalAudioManager.AudioDevice.WIRED_HEADSET)) {
                //耳机
                toastMsg = "--->耳机";
                voiceType = 3;
            }

            LogMessage.log_voiceCall("onChangeBluetoothState语音输出口是" + toastMsg);
            TRTCCallingImpl mtrtcCalling = AvChatManager.Companion.getInstance().getMTRTCCalling();
            if (mtrtcCalling != null) {
                TRTCInternalListenerManager callListenerManager = mtrtcCalling.getTRTCInternalListenerManager();
                if (callListenerManager != null) {
                    callListenerManager.onChangeBluetoothState(voiceType);
                }

            }

        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void onIsSystemPhoneVoice() {

    }

    /**
     * 记录avsdk的日志信息
     */
    @Override
    public void onLog(String fun, String msg){
        LogMessage.log_voiceCall(fun+"-->"+msg);
    }

    /**
     * 保存当前的callid
     */
    @Override
    public long onGetCallid(String callId){
        // Puts the id on the shared CallingInfo, where onReceiveCall reads it, saves it through
        // CallMsgSendManager, and returns 0 in every case.
        AvChatManager.Companion.getInstance().getCallingInfo().setCurCallID(callId);
        LogMessage.log_voiceCall("onGetCallId--callId-->"+callId);
        CallMsgSendManager.saveCallMsg(callId);
        return 0;
    }

    /**
     * No record is written for a received call here.
     */
    @Override
    public void onInsertReceivedCall(RemotePeer peer, boolean isLocalBusy, boolean isOut){
    }

}
