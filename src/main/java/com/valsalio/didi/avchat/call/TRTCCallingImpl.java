/*
 * Drives one voice or video call at a time on top of the call SDK manager, and writes each call's
 * outcome back into the chat history. Incoming invitations arrive through the IM signalling
 * listener and are parsed for a call_type. handleDialing then records the call id, sponsor, group
 * and invitees and notifies delegates through the internal listener manager. Outgoing calls pass
 * through call or groupCall to internalCall and enterTRTCRoom, which dials the SDK; hangup,
 * reject, timeouts and errors end the call, and stopCall resets every call field plus the shared
 * AvChatManager state. Call results find the pending call message by call id and update it, and
 * refresh last-message, unread counts and the UI when its type first leaves the 999 placeholder.
 */
package com.valsalio.didi.avchat.call;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.impl.AudioIMSignalingListener;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.model.CallingInfo;
import com.valsalio.didi.avchat.util.CallEventListener;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.help.ActivityHelper;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.ConversationInputPanel;
import com.valsalio.didi.main.im.audio.NewAudioRecorderPanel;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.ActivityUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Interface.VoiceExceptionClass;
import com.example.videoaudio_call_sdk.Interface.VoiceType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TRTCCallingImpl extends TRTCCalling {
    private static final String      TAG                      = "TRTCCallingImpl";
    /**
     * Users invited to the current call, filled by internalCall and by group invitations in
     * handleDialing; for one-to-one calls its first entry is the number dialled, and preExitRoom
     * only leaves once both this list and the remote user set are empty.
     */
    private final       List<String> mCurInvitedList          = new ArrayList<>();
    /**
     * Remote users in the current room; this class only reads and clears it, while the getter
     * exposes it for others to fill.
     */
    private final Set<String>        mCurRoomRemoteUserSet    = new HashSet<>();
    private final Context            mContext;
    private final TRTCInternalListenerManager mTRTCInternalListenerManager;
    private boolean mIsUseFrontCamera;
    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean mWaitingLastActivityFinished;
    // current call state
    private String  mCurUserId      = "";
    /**
     * Set by startCall and cleared by stopCall; it makes handleDialing drop new invitations,
     * decides in internalCall whether to dial, and chooses between reject and hang-up in hangup.
     */
    private boolean isOnCalling     = false;
    private String  mCurCallID      = "";
    private int     mCurRoomID      = 0;
    private String  mCurSponsorForMe= "";
    /**
     * Stays TYPE_UNKNOWN until a call starts; enterTRTCRoom maps TYPE_AUDIO_CALL to an audio call
     * and any other value to a video call.
     */
    private int     mCurCallType    = TYPE_UNKNOWN;
    private String  mCurGroupId     = "";
    /**
     * Set to a localized timeout text on local and server timeouts so other code can show it.
     */
    public  String  statusText      = "";

    /**
     * Only an incoming call is acted on; cancel, timeout, reject and accept signals are received
     * but not handled here.
     */
    private final AudioIMSignalingListener mAudioSignallingListener = new AudioIMSignalingListener() {
        @Override
        public void onReceiveCall(String callId, String inviter, String groupId, List<String> inviteeList, String data) {
            Logger.d(TAG, "onReceiveNewInvitation inviteID:" + callId + ", inviter:" + inviter + " data:" + data);
            processInvite(callId, inviter, groupId, inviteeList, data);
        }

        @Override
        public void onCallCancelled(String callId, String inviter, String groupId) {

        }

        @Override
        public void onCallTimeout(String callId, List<String> inviteeList) {

        }

        @Override
        public void onCallRejected(String callId, String invitee, String groupId) {

        }

        @Override
        public void onCallAccepted(String callId, String invitee, String groupId) {
        }
    };

    public TRTCCallingImpl(Context context) {
        mContext = context;
        try{
            // The context must be a FragmentActivity, otherwise the cast throws; if init throws
            // VoiceExceptionClass the manager stays null, and later SDK calls fail inside their
            // own catch blocks.
            mVoiceCallManager = VoiceCallManager.init(SpUtil.getUserId(),new CallEventListener(),HttpUrl.getFileSdkUrl(),(FragmentActivity) context);
        }catch (VoiceExceptionClass e){
            e.printStackTrace();
        }

        mTRTCInternalListenerManager = new TRTCInternalListenerManager();

        // 注册推送监听者
        AvChatManager.Companion.getInstance().removeAudioIMSignalingListener(mAudioSignallingListener);
        AvChatManager.Companion.getInstance().addAudioIMSignalingListener(mAudioSignallingListener);
        // Sets both the outgoing and incoming ring to the same raw ringtone; any failure,
        // including a null manager, is only printed.
        initCallSdkIm();
    }

    public Set<String> getCurRoomRemoteUserSet() {
        return mCurRoomRemoteUserSet;
    }

    public List<String> getCurInvitedList() {
        return mCurInvitedList;
    }

    public void setWaitingLastActivityFinished(boolean waitingLastActivityFinished) {
        mWaitingLastActivityFinished = waitingLastActivityFinished;
    }

    public boolean isWaitingLastActivityFinished() {
        return mWaitingLastActivityFinished;
    }

    public int getCurRoomID() {
        return mCurRoomID;
    }

    public boolean isOnCalling() {
        return isOnCalling;
    }

    public void setOnCalling(boolean value) {
        this.isOnCalling = value;
    }

    //是否真正开始通话
    public boolean isRealCalling(){
        // The total call time stays 0 until the call is actually connected, so a non-zero value
        // means talking has begun.
        return AvChatManager.Companion.getInstance().getTotalCallTime() != 0;
    }

    /**
     * Gson turns every JSON number in a Map into a Double, hence the cast; for data
     * {"call_type":1} the value 1.0 becomes type 1, while missing data, a missing call_type or
     * malformed JSON drops the invitation silently.
     */
    private void processInvite(String inviteID, String inviter, String groupId, List<String> inviteeList, String data) {
        int callType;
        try {
            Gson gson = new Gson();
            Map<String, Object> map = gson.fromJson(data, Map.class);
            if (map == null) {
                return;
            }
            callType = ((Double)map.get("call_type")).intValue();
        } catch (Exception e) {
            return;
        }
        this.handleDialing(inviteID, inviter, groupId,  inviteeList, callType);
    }

    /**
     * The field initializer runs before the constructor body, so the assignment made in the
     * constructor is not overwritten.
     */
    private VoiceCallManager mVoiceCallManager = null;
    public VoiceCallManager getCallManager(){
        return mVoiceCallManager;
    }
    private void initCallSdkIm(){
        try {
            getCallManager().setRingInfo(R.raw.audio_message_ringtone, VoiceCallUrl.RedphoneRing.OUTRING);
            getCallManager().setRingInfo(R.raw.audio_message_ringtone, VoiceCallUrl.RedphoneRing.INCOMING);
        } catch (Exception voiceExceptionClass) {
            voiceExceptionClass.printStackTrace();
        }
    }

    /**
     * Marks the call active; call ids and lists are set by the callers.
     */
    private void startCall() {
        isOnCalling = true;
    }

    /**
     * Returns all per-call state to its idle values and also tears down the shared AvChatManager
     * session and its user lists, so it must run only after the call's result has been recorded.
     */
    public void stopCall() {
        isOnCalling = false;
        mCurCallID   = "";
        mCurRoomID   = 0;
        mCurInvitedList.clear();
        mCurRoomRemoteUserSet.clear();
        mCurSponsorForMe = "";
        mCurGroupId      = "";
        mCurCallType   = TYPE_UNKNOWN;
        AvChatManager.Companion.getInstance().destory();
        AvChatManager.Companion.getInstance().getCallingInfo().userInfoList.clear();
        AvChatManager.Companion.getInstance().getCallingInfo().getOtherUserList().clear();
        Logger.d("CallEventListener","-----stopcall-----");

    }

    /**
     * Accepts an invitation only while no call is active; a group invitation matching the current
     * group merges its invitees, and an unrelated group invitation that does not list mCurUserId
     * is ignored.
     */
    public void handleDialing(String inviteId, String inviterId, String groupId,  List<String> userIdList, int type) {
        if (isOnCalling) {
            return;
        }
        // 多人通话中处理新的呼叫
        if (TextUtils.isEmpty(mCurCallID)) {
            if (isOnCalling && userIdList.contains(mCurUserId)) {
                return;
            }
            if (!TextUtils.isEmpty(mCurGroupId) && !TextUtils.isEmpty(groupId) && mCurGroupId.equals(groupId)) {
                // Adds the new invitees to the running group call and reports the enlarged list to
                // delegates instead of starting a new call.
                mCurInvitedList.addAll(userIdList);
                if (mTRTCInternalListenerManager != null) {
                    mTRTCInternalListenerManager.onGroupCallInviteeListUpdate(mCurInvitedList);
                }
                return;
            }
        }
        // 多人通话冲线，第二次呼叫需要忽略
        if (!TextUtils.isEmpty(groupId) && !userIdList.contains(mCurUserId)) {
            return;
        }

        // From here the invitation becomes the current call: state is replaced and the room id
        // reset to 0 until setCurRoomID supplies one.
        startCall();
        mCurCallID   = inviteId;
        mCurRoomID   = 0;
        mCurCallType = type;
        mCurSponsorForMe = inviterId;
        mCurGroupId = groupId;

        // This mutates the caller's list, so delegates receive the invitees without mCurUserId;
        // only group calls keep them as the invited list.
        userIdList.remove(mCurUserId);
        if (!TextUtils.isEmpty(groupId)) {
            mCurInvitedList.addAll(userIdList);
        }

        if (mTRTCInternalListenerManager != null) {
            mTRTCInternalListenerManager.onInvited(mCurSponsorForMe, userIdList,!TextUtils.isEmpty(mCurGroupId), mCurCallType);
        }
    }

    @Override
    public void destroy() {
        AvChatManager.Companion.getInstance().removeAudioIMSignalingListener(mAudioSignallingListener);
    }

    @Override
    public void addDelegate( TRTCCallingDelegate delegate) {
        mTRTCInternalListenerManager.addDelegate(delegate);
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mTRTCInternalListenerManager.removeDelegate(delegate);
    }

    @Override
    public void call(String userId, int type) {
        Logger.i(TAG, "start single call " + userId + ", type " + type);
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        List<String> userIdList = new ArrayList<>();
        userIdList.add(userId);
        // A one-to-one call is a group call with an empty group id, which internalCall uses to
        // tell the two apart.
        internalCall(userIdList, type, "");
    }

    @Override
    public void groupCall(List<String> userIdList, int type, String groupId) {
        // A null or empty list is ignored, since isCollectionEmpty treats null as empty.
        if (isCollectionEmpty(userIdList)) {
            return;
        }
        internalCall(userIdList, type, groupId);
    }

    public void setCurRoomID(int curRoomID) {
        mCurRoomID = curRoomID;
    }

    /**
     * The group id must match the current one, so a one-to-one call passes only when no group is
     * active and an extra group invite must reuse the running group's id.
     */
    private void internalCall(List<String> userIdList, int type, String groupId) {
        if (!TextUtils.equals(mCurGroupId, groupId)) { // 第二次拨打需要传入第一次的groupId
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            // A one-to-one call forgets earlier invitees so that its callee becomes the first
            // entry, which enterTRTCRoom dials.
            mCurInvitedList.clear();
        }
        List<String> unInvitedList = new ArrayList<>();
        for (String userId : userIdList) {
            if (!mCurInvitedList.contains(userId)) {
                unInvitedList.add(userId);
            }
        }
        // Only users not yet invited are added; with invited [A,B] and a request for [B,C], only C
        // is new and the list becomes [A,B,C], while a request for [A,B] changes nothing.
        if (isCollectionEmpty(unInvitedList)) {
           //如果没有没邀请过，就不退出
            return;
        }

        mCurInvitedList.addAll(unInvitedList);
        // The call id comes from the shared CallingInfo rather than being generated here.
        mCurCallID = AvChatManager.Companion.getInstance().getCallingInfo().getCurCallID();

        // Dialling happens only for the first request; later requests during a call just extend
        // the invited list.
        if (!isOnCalling) {
            mCurGroupId = groupId;
            mCurCallType = type;
            Logger.d(TAG, "First calling, generate room id " + mCurRoomID);

            // enterTRTCRoom swallows SDK exceptions, so startCall still marks the call active even
            // when dialling fails.
            enterTRTCRoom(false);
            startCall();
        }
    }

    /**
     * Ends the call only when no remote user remains in the room and no invitee is pending;
     * otherwise the call continues.
     */
    public void preExitRoom(String userId) {
        Logger.i(TAG, "preExitRoom: " + mCurRoomRemoteUserSet + " " + mCurInvitedList);
        if (mCurRoomRemoteUserSet.isEmpty() && mCurInvitedList.isEmpty()) {
            // 所有用户已经离开房间，直接退出房间即可
            realExitRoom();
        }
    }

    /**
     * Delegates are told the call ended before stopCall wipes the state they may still read.
     */
    public void realExitRoom() {
        if (mTRTCInternalListenerManager != null) {
            mTRTCInternalListenerManager.onCallEnd();
        }
        exitRoom();
        stopCall();
    }

    @Override
    public void stopRemoteView(String userId) {
    }

    @Override
    public void closeCamera() {
    }

    @Override
    public void accept() {
        // Answers through the SDK; the call was already marked active when handleDialing accepted
        // the invitation.
        enterTRTCRoom(true);
    }

    public void sendAcceptMsg() {
        // Only flags in CallingInfo that this user pressed answer.
        AvChatManager.Companion.getInstance().getCallingInfo().isClickAnswerBySelf = true;
    }

    /**
     * A true argument answers an incoming call; false dials the first invitee for a one-to-one
     * call, and group calls only log here.
     */
    private void enterTRTCRoom(boolean tranfer){
        boolean group = !TextUtils.isEmpty(mCurGroupId);
        try{
            if(tranfer){
                getCallManager().accept();
            }else {
                if(!group && !mCurInvitedList.isEmpty()){
                    getCallManager().call(mCurInvitedList.get(0),mCurCallType == TYPE_AUDIO_CALL ? VoiceType.AUDIO : VoiceType.VEDIO );
                    Logger.d("TRTCCallingImpl实际拨打","拨打用户-->"+mCurInvitedList.get(0));
                }else {
                    Logger.d("TRTCCallingImpl","mCurGroupId-->"+mCurGroupId);
                }
            }
        }catch (Exception e){
            Logger.d("TRTCCallingImpl","enterTRTCRoom-->"+e.getMessage());
        }


    }

    public void exitRoom() {
        //退出房间时需要调用
    }

    @Override
    public void reject() {
        try{
            // Declines through the SDK; failures, including a null manager, are printed.
            getCallManager().deline();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A call that was never marked active is rejected, while an active one is hung up by the group
     * or one-to-one route according to the group id.
     */
    @Override
    public void hangup() {
        if (!isOnCalling) {
            reject();
        } else {
            if (!TextUtils.isEmpty(mCurGroupId)) {
                Logger.d(TAG,"groupHangup");
                groupHangup();
            } else {
                Logger.d(TAG,"singleHangup");
                singleHangup();
            }
        }
    }

    private void groupHangup() {
        if (isCollectionEmpty(mCurRoomRemoteUserSet)) {
            return;
        }
        //todo 群聊挂断
    }

    private void singleHangup() {
        try{
            // Failures are logged so hanging up never throws to the caller.
            getCallManager().hangUp();
        }catch (Exception e){
            Logger.d(TAG,"singleHangup--error-->"+ e.getMessage());
        }
    }

    @Override
    public void handupTimeOut() {
        insertCallMsg(705,0L);
        statusText = MainApp.getInstance().getString(R.string.chat_voice_0010);
        ToastUtil.showToast(statusText);
        hangup();
        Logger.d("本地超时定时器","通话已超时");
    }

    @Override
    public void handupServerTimeOut() {
        Logger.d("回执超时","回执超时");
        if(TextUtils.isEmpty(mCurGroupId)){
            Logger.d("回执超时","插入消息开始");
            insertCallMsg(70011,0L);
        }
        hangup();
        statusText = MainApp.getInstance().getString(R.string.chat_voice_0010);
        realExitRoom();
    }

    @Override
    public void error() {
        insertCallMsg(AvChatManager.Companion.getInstance().isRealCalling() ? 712 : 70011, AvChatManager.Companion.getInstance().getTotalCallTime());
        exitRoom();
        stopCall();
    }

    @Override
    public void switchCamera(boolean isFront) {
        // Only records the requested camera side; repeating the current side returns early.
        if (mIsUseFrontCamera == isFront) {
            return;
        }
        mIsUseFrontCamera = isFront;
    }

    @Override
    public void setMicMute(boolean isMute) {
        try {
            // The SDK receives the negation of isMute, so isMute true passes false; errors are
            // ignored.
            getCallManager().setMicMute(!isMute);
        } catch (Exception e) {
        }

    }

    @Override
    public void setHandsFree(boolean isHandsFree) {
        try {
            // Errors are ignored so a missing manager does not break the UI toggle.
            getCallManager().setSpeaker(isHandsFree);
        } catch (Exception e) {
        }
    }

    /**
     * Treats null the same as an empty collection.
     */
    private static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    public TRTCInternalListenerManager getTRTCInternalListenerManager() {
        return mTRTCInternalListenerManager;
    }

    public synchronized void insertCallMsg(int fromType,long time) {
        // Shortcut that keeps the timestamp update, since isBlock is false.
        insertCallMsg(fromType, time, false);
    }

    public synchronized void insertCallMsg(int fromType,long time, boolean isBlock) {
        // The target comes from the shared CallingInfo; with no target user nothing is recorded.
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        CallUser callUser = callingInfo.getTargetUser();
        if (callUser == null) {
            return;
        }
        realInsertCallMsg(fromType,time,callUser.userId,isBlock);
    }

    /**
     * Entry for callers that know the target id; unlike insertCallMsg it is not synchronized.
     */
    public void realInsertCallMsg(int fromType,long time,String targetId){
        realInsertCallMsg(fromType,time,targetId,false);
    }

    private void realInsertCallMsg(int fromType,long time,String targetId, boolean isBlock) {
            // The target must parse to a positive number; an empty or non-numeric id is only
            // logged.
            if(TextUtils.isEmpty(targetId) || StringUtil.stringToLong(targetId) <= 0){
                Logger.d("CallEventListener","realInsertCallMsg--userid--null");
            }else {
                CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
                ChatHistoryTable tab = ChatHistoryTable.getInstance(MainApp.getContext());
                long friendId = StringUtil.stringToLong(targetId);
                Message messageByCall = tab.findMessageByCallId(friendId, callingInfo.getCurCallID());
                // Only an existing message for this friend and the current call id is updated;
                // without one nothing is written.
                if (messageByCall != null) {
                    MessageResponse response = messageByCall.response;

                    int oldFromType = response.getFromType();

                    //更新消息的direction
                    tab.updateCallMessageDirection(friendId, callingInfo.getCurCallID(), callingInfo.isCallBySelf() ? MessageDirection.Send.value() : MessageDirection.Receive.value());
                    //更新允许删除
                    tab.updateCallMessageDelete(friendId, callingInfo.getCurCallID());
                    // Unless blocked, order and timestamp move to now so the updated call message
                    // sorts as the newest.
                    if (!isBlock) {
                        //更新时间
                        long now = System.currentTimeMillis();
                        response.setMsgOrder(now);
                        response.setTimestamp(now);
                    }
                    response.setFromType(fromType);
                    //更新时长
                    response.getMsgBody().setTime(time);
                    //插入到数据库
                    tab.insertHistory(response, true);

                    // The last-message entry is replaced only on the first change away from the
                    // 999 placeholder, so later updates of the same call do not repeat it.
                    if (isNewCall(oldFromType, fromType)) {
                        //更新最近
                        LastMessageTable.getInstance(MainApp.getContext()).insertLast(response, true);
                    }

                    //未读提醒加一
                    if ((fromType == 705 || fromType == 706) && !callingInfo.isCallBySelf()
                            || fromType == 707) {
                        // No unread count is added when the open conversation already belongs to
                        // this target.
                        if (ChatManager.Instance().getCurrentTargetId() != SpUtil.parseTargetId(response.getUniqueCode())) {
                            LogMessage.log_unreadNum("TRTCCallingImpl-realInsertCallMsg->未读计数加一的getCurrentTargetId： " + ChatManager.Instance().getCurrentTargetId() + "   parseTargetId： " + SpUtil.parseTargetId(response.getUniqueCode())+"--reqId->"+response.getReqId());
                            LastMessageTable.getInstance(MainApp.getContext()).updateUnreadCountByAdd(SpUtil.parseTargetId(response.getUniqueCode()), 1);
                        }
                    }
                    //消息刷新
                    if (isNewCall(oldFromType, fromType)) {
                        // The chat view gets the message only on its first change from 999,
                        // matching the last-message update.
                        ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(response)), false);
                    }
                    parsePostUnRead();

                    LogMessage.log_voiceCall("语音在线入库成功-fromType---->" + fromType + "---oldFromType-->" + oldFromType + "---targetId-->" + friendId + "--callId-->" + callingInfo.getCurCallID());
                }
            }

    }

    public synchronized void insertCallMsgOffLine(long targetId, String callId, int fromType) {
        // A non-positive target or empty call id is ignored.
        if(targetId <= 0 || TextUtils.isEmpty(callId)){
            return;
        }

        ChatHistoryTable tab = ChatHistoryTable.getInstance(MainApp.getContext());

        Logger.d("语音离线批量更新库","start");

        Message messageByCall = tab.findMessageByCallId(targetId, callId);

        Logger.d("语音离线批量更新库","end");

        if (messageByCall != null) {
            MessageResponse response = messageByCall.response;

            int oldFromType = response.getFromType();

            //更新消息的direction
            tab.updateCallMessageDirection(targetId, callId, MessageDirection.Receive.value());
            //更新允许删除
            tab.updateCallMessageDelete(targetId, callId);
            response.setFromType(fromType);
            //插入到数据库
            tab.insertHistory(response, true);

                if (isNewCall(oldFromType, fromType)) {
                    LastMessageTable.getInstance(MainApp.getContext()).insertLast(response, true);
                }
                // Unlike the online path, the unread count here depends only on the first change
                // away from 999, whatever the new fromType is.
                if(oldFromType == MessageContentType.CALL_FROM_TYPE_999 && fromType != MessageContentType.CALL_FROM_TYPE_999){
                    if (ChatManager.Instance().getCurrentTargetId() != SpUtil.parseTargetId(response.getUniqueCode())) {
                        LogMessage.log_unreadNum("TRTCCallingImpl-insertCallMsgOffLine->未读计数加一的getCurrentTargetId： " + ChatManager.Instance().getCurrentTargetId() + "   parseTargetId： " + SpUtil.parseTargetId(response.getUniqueCode())+"--reqId-->"+response .getReqId());
                        LastMessageTable.getInstance(MainApp.getContext()).updateUnreadCountByAdd(SpUtil.parseTargetId(response.getUniqueCode()), 1);
                    }
                }

                if (isNewCall(oldFromType, fromType)) {
                    ChatManager.Instance().onReceiveMessage(Collections.singletonList(Message.parseData(response)), false);
                }

            LogMessage.log_voiceCall("语音离线入库了--callId-->" + callId + "---targetId-->" + targetId + "--oldFromType-->" + oldFromType + "---fromType--->" + fromType );
        } else {
            LogMessage.log_voiceCall("语音离线入库失败-messageByCall为空---->" + callId + "---targetId-->" + targetId);
        }
    }

    /**
     * True only for the change from the 999 placeholder to any other type, e.g. 999 to 705 but not
     * 705 to 707.
     */
    private boolean isNewCall(int oldFromType,int newFromType){
        return oldFromType == MessageContentType.CALL_FROM_TYPE_999 && newFromType != MessageContentType.CALL_FROM_TYPE_999;
    }

    private void parsePostUnRead(){
        if(ActivityHelper.isConversationNotInit()){
            Logger.i("CallEventListener","刷新未读数");
            // Posted sticky so a subscriber that registers later still receives event 711.
            EventBus.getDefault().postSticky(new EventBusBean(711));
        }
    }

    /**
     * Reaches the audio recorder of an open, non-finishing conversation screen; any missing link
     * in the activity, fragment, input panel and recorder chain ends quietly, and exceptions are
     * only logged.
     */
    public void cancelRecord(){
        try{
            Activity activity = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
            if(activity instanceof ConversationActivity && !activity.isFinishing()){
                ConversationFragment conversationFragment = ((ConversationActivity) activity).getConversationFragment();
                if(conversationFragment != null){
                    ConversationInputPanel mInputPanel = conversationFragment.getInputPanel();
                    if(mInputPanel != null){
                        NewAudioRecorderPanel newAudioRecorderPanel = mInputPanel.getAudioRecorderPanel();
                        if(newAudioRecorderPanel != null){
                            Logger.d(TAG,"cancelRecord-->"+ Thread.currentThread().getName());
                            boolean onCancel = newAudioRecorderPanel.parseCancelRecord();
                            ImageView audioImageView = mInputPanel.getAudioImageView();
                            // The audio button is clicked only when parseCancelRecord returned
                            // true and the button exists.
                            if(onCancel && audioImageView != null){
                                audioImageView.performClick();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.d(TAG,"cancelRecord-->"+ e.getMessage());
        }

    }

}
