/*
 * Drives a one-screen audio call UI over state shared through AvChatManager. Three static starters
 * put a PARAM_TYPE extra; initData reads it, fills the participant list, writes the target and
 * self users back into the shared CallingInfo and picks one of three button layouts. Call events
 * reach mDelegate, registered in onCreate and removed in onDestroy, and are moved to the UI thread
 * before touching views. isAccepted keeps an answer from being sent twice and isRunningFinish
 * keeps finishSelf from finishing twice.
 */
package com.valsalio.didi.avchat.ui.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCallingDelegate;
import com.valsalio.didi.avchat.call.TRTCCallingImpl;
import com.valsalio.didi.avchat.call.impl.OnCallTimerCallBack;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.model.CallingInfo;
import com.valsalio.didi.databinding.TrtccallingAudiocallActivityCallMainBinding;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The audio call screen: dialling someone, being called, and the call itself.
 */
public class AudioCallActivity extends AppCompatActivity {

    private static final String TAG = "AudioCallActivity";

    /**
     * Values of PARAM_TYPE. TYPE_RESUME is also what initData and onNewIntent assume when the
     * extra is missing.
     */
    public static final int TYPE_BEING_CALLED = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_RESUME = 3;

    /**
     * Intent extra keys; the CallUser values travel as Serializable extras.
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SELF_INFO = "self_info";
    public static final String PARAM_USER = "user_model";
    public static final String PARAM_BEINGCALL_USER = "beingcall_user_model";
    public static final String PARAM_OTHER_INVITING_USER = "other_inviting_user_model";
    public static final String PARAM_IS_GROUP = "is_group";
    public static final String PARAM_CALL_TYPE = "call_type";
    public static final String PARAM_ROOM_ID = "room_id";

    private TrtccallingAudiocallActivityCallMainBinding mBinding;
    /**
     * Holds a TYPE_* screen mode read from PARAM_TYPE, not the PARAM_CALL_TYPE extra.
     */
    private int mCallType;
    private CallUser mSelfModel;
    private CallUser mSponsorUserInfo;
    /**
     * Users shown in the layout; cleared and refilled on every initData so a new intent does not
     * stack entries.
     */
    private final List<CallUser> mCallUserInfoList = new ArrayList<>();
    /**
     * Set before finish(), both by finishSelf and toFloatWindow, so later finishSelf calls return
     * at once.
     */
    private boolean isRunningFinish;
    /**
     * True once this screen has answered or resumed a connected call; decides between reject and
     * hangup.
     */
    private boolean isAccepted;

    /**
     * Opens the screen for an outgoing call to the given users.
     */
    public static void startCallSomeone(Context context, CallUser selfInfo, ArrayList<CallUser> models, int callType, int roomId) {
        Intent starter = new Intent(context, AudioCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_CALL);
        starter.putExtra(PARAM_SELF_INFO, selfInfo);
        starter.putExtra(PARAM_USER, models);
        starter.putExtra(PARAM_CALL_TYPE, callType);
        starter.putExtra(PARAM_ROOM_ID, roomId);
        // Example: a callType equal to AvChatManager.CALL_TYPE_GROUP puts is_group true, which
        // initData passes on as setConversationType(false).
        starter.putExtra(PARAM_IS_GROUP, callType == AvChatManager.CALL_TYPE_GROUP);
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only then.
        if (!(context instanceof android.app.Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Opens the screen for an incoming call from the sponsor.
     */
    public static void startBeingCall(Context context, CallUser selfInfo, CallUser beingCallUserModel,
                                      ArrayList<CallUser> otherInvitingUserModel, boolean isFromGroup) {
        // A null context makes this a silent no-op.
        if (context == null) {
            return;
        }
        context.startActivity(getBeingCallIntent(context, selfInfo, beingCallUserModel, otherInvitingUserModel, isFromGroup));
    }

    public static Intent getBeingCallIntent(Context context, CallUser selfInfo, CallUser beingCallUserModel,
                                            ArrayList<CallUser> otherInvitingUserModel, boolean isFromGroup) {
        Intent starter = new Intent(context, AudioCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(PARAM_SELF_INFO, selfInfo);
        starter.putExtra(PARAM_BEINGCALL_USER, beingCallUserModel);
        starter.putExtra(PARAM_IS_GROUP, isFromGroup);
        if (otherInvitingUserModel != null) {
            starter.putExtra(PARAM_OTHER_INVITING_USER, otherInvitingUserModel);
        }
        // Always a new-task intent, so the returned Intent can be started from any context.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return starter;
    }

    /**
     * Brings the screen of the running call back from the floating window.
     */
    public static void resumeCall(Context context) {
        Intent starter = new Intent(context, AudioCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_RESUME);
        // REORDER_TO_FRONT brings an existing instance of this screen to the front of the task
        // instead of stacking another, and onNewIntent then ignores the TYPE_RESUME intent.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(starter);
    }

    /**
     * Called with elapsed seconds; registered in showCallingView and removed in onDestroy, so it
     * only writes to tvTime while the binding exists.
     */
    private final OnCallTimerCallBack mTimerCallBack = seconds ->
            mBinding.tvTime.setText(AvChatManager.Companion.getInstance().getFormatTime(seconds));

    /**
     * Callbacks may come from a non-UI thread, so view work goes through runOnUiThread. Every
     * end-of-call event closes the screen via finishSelf, which ignores repeats when several such
     * events arrive.
     */
    private final TRTCCallingDelegate mDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int code, String msg) {
            Logger.d(TAG, "onError " + code + " " + msg);
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        }

        @Override
        public void onUserEnter(String userId) {
            runOnUiThread(() -> showCallingView());
        }

        @Override
        public void onUserLeave(String userId) {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onReject(String userId) {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onNoResp(String userId) {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onLineBusy(String userId) {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onCallingCancel() {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onCallingTimeout() {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onCallEnd() {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
            // A null map is dropped before posting; each entry updates that user's audio volume in
            // the layout manager.
            if (volumeMap == null) return;
            runOnUiThread(() -> {
                for (Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
                    mBinding.trtcLayoutManager.updateAudioVolume(entry.getKey(), entry.getValue());
                }
            });
        }

        @Override
        public void onUserBounceUI() {
            runOnUiThread(() -> mBinding.trtcLayoutManager.setHintInviteing());
        }

        @Override
        public void onLocalAcceptSuccess() {
            // Answered and connected: the receipt timer of realAccept stops, the call timer runs.
            runOnUiThread(() -> {
                AvChatManager.Companion.getInstance().destoryServerTimeOutTimer();
                showCallingView();
            });
        }

        @Override
        public void onAnswerByPc(boolean isReject) {
            runOnUiThread(() -> finishSelf());
        }

        @Override
        public void onChangeBluetoothState(int voiceType) {
            // voiceType 2 activates the hands-free icon; any other value clears it.
            runOnUiThread(() -> mBinding.imgHandsfree.setActivated(voiceType == 2));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        // Keeps the screen on and lets the window show over the lock screen and wake the display,
        // so an incoming call is visible on a locked, dark device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.trtccalling_audiocall_activity_call_main);
        initListener();
        // Registered only after the binding exists, because the delegate callbacks write to
        // mBinding; a null engine means no events reach this screen.
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            calling.addDelegate(mDelegate);
        }
        AvChatManager.Companion.getInstance().clearNotification();
        initData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry a non-resume type rebuild the screen; a resumeCall intent, or
        // one without PARAM_TYPE, just brings the existing call back unchanged.
        if (intent != null && intent.getIntExtra(PARAM_TYPE, TYPE_RESUME) != TYPE_RESUME) {
            setIntent(intent);
            initData(intent);
        }
    }

    private TRTCCallingImpl getCalling() {
        return AvChatManager.Companion.getInstance().getMTRTCCalling();
    }

    private void initListener() {
        mBinding.llHangup.setOnClickListener(v -> hangupOrReject());
        mBinding.llDialing.setOnClickListener(v -> realAccept());
        mBinding.llMute.setOnClickListener(v -> toggleMute());
        mBinding.llHandsfree.setOnClickListener(v -> toggleHandsFree());
        mBinding.toWindow.setOnClickListener(v -> toFloatWindow());
        mBinding.ivBack.setOnClickListener(v -> toFloatWindow());
    }

    private void initData(Intent intent) {
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        mCallType = intent.getIntExtra(PARAM_TYPE, TYPE_RESUME);
        boolean isGroup = intent.getBooleanExtra(PARAM_IS_GROUP, false);
        // Falls back to the self model stored in CallingInfo; one of the two must be present
        // because the next step reads its userId.
        mSelfModel = (CallUser) intent.getSerializableExtra(PARAM_SELF_INFO);
        if (mSelfModel == null) {
            mSelfModel = callingInfo.getSelfModel();
        }
        mBinding.trtcLayoutManager.setMySelfUserId(mSelfModel.userId);
        // Passes true for a one-to-one call and false for a group.
        mBinding.trtcLayoutManager.setConversationType(!isGroup);
        mCallUserInfoList.clear();

        // Incoming: the sponsor is both the target user and the only listed user, and the call is
        // marked as not started by self.
        if (mCallType == TYPE_BEING_CALLED) {
            mSponsorUserInfo = (CallUser) intent.getSerializableExtra(PARAM_BEINGCALL_USER);
            if (mSponsorUserInfo != null) {
                callingInfo.setTargetUser(mSponsorUserInfo);
                mCallUserInfoList.add(mSponsorUserInfo);
            }
            callingInfo.setCallBySelf(false);
            showWaitingResponseView();
        } else if (mCallType == TYPE_CALL) {
            // Outgoing: all given users are listed and the first becomes the target; an empty or
            // missing list leaves the previous target in CallingInfo.
            @SuppressWarnings("unchecked")
            ArrayList<CallUser> users = (ArrayList<CallUser>) intent.getSerializableExtra(PARAM_USER);
            if (users != null) {
                mCallUserInfoList.addAll(users);
                if (!users.isEmpty()) {
                    callingInfo.setTargetUser(users.get(0));
                }
            }
            callingInfo.setCallBySelf(true);
            showInvitingView();
        } else {
            // Resume: restores the view from CallingInfo. A connected call sets isAccepted so the
            // answer button cannot accept again; otherwise the started-by-self flag chooses the
            // inviting or waiting layout.
            CallUser target = callingInfo.getTargetUser();
            if (target != null) {
                mCallUserInfoList.add(target);
            }
            if (AvChatManager.Companion.getInstance().isRealCalling()) {
                isAccepted = true;
                showCallingView();
            } else if (callingInfo.isCallBySelf()) {
                showInvitingView();
            } else {
                showWaitingResponseView();
            }
        }
        // Written back so a later resume without extras finds the same self model.
        callingInfo.setSelfModel(mSelfModel);
        for (CallUser user : mCallUserInfoList) {
            // Allocates at most one layout per user id, so resuming with a layout already present
            // does not add a second.
            if (mBinding.trtcLayoutManager.findAudioCallUser(user.userId) == null) {
                mBinding.trtcLayoutManager.allocAudioCallLayout(user);
            }
        }
        // The title shows the first user's name only when it is non-empty; otherwise the previous
        // title stays.
        if (!mCallUserInfoList.isEmpty() && !TextUtils.isEmpty(mCallUserInfoList.get(0).userName)) {
            mBinding.title.setText(mCallUserInfoList.get(0).userName);
        }
        // Icons follow the shared CallingInfo, so mute and hands-free survive leaving through the
        // floating window and resuming.
        mBinding.imgMute.setActivated(callingInfo.isMuteMic());
        mBinding.imgHandsfree.setActivated(callingInfo.isHandsFree());
    }

    /**
     * Incoming call, not answered yet: answer and hang-up buttons.
     */
    private void showWaitingResponseView() {
        mBinding.trtcLayoutManager.setIsbeingCalled(true);
        mBinding.llDialing.setVisibility(View.VISIBLE);
        mBinding.llHangup.setVisibility(View.VISIBLE);
        mBinding.llMute.setVisibility(View.GONE);
        mBinding.llHandsfree.setVisibility(View.GONE);
        mBinding.tvTime.setVisibility(View.GONE);
    }

    /**
     * Outgoing call, ringing at the other side.
     */
    private void showInvitingView() {
        mBinding.trtcLayoutManager.setIsbeingCalled(false);
        mBinding.llDialing.setVisibility(View.GONE);
        mBinding.llHangup.setVisibility(View.VISIBLE);
        mBinding.llMute.setVisibility(View.VISIBLE);
        mBinding.llHandsfree.setVisibility(View.VISIBLE);
        mBinding.tvTime.setVisibility(View.GONE);
    }

    /**
     * Connected: the timer runs.
     */
    private void showCallingView() {
        mBinding.trtcLayoutManager.hideInviteHint();
        mBinding.llDialing.setVisibility(View.GONE);
        mBinding.llHangup.setVisibility(View.VISIBLE);
        mBinding.llMute.setVisibility(View.VISIBLE);
        mBinding.llHandsfree.setVisibility(View.VISIBLE);
        mBinding.tvTime.setVisibility(View.VISIBLE);
        AvChatManager manager = AvChatManager.Companion.getInstance();
        // Stops the timeout timer and the bell before the call timer starts.
        manager.destoryTimeOutTimer();
        manager.stopAudioBell();
        manager.startCallTimer();
        // Remove before add keeps a single registration when this runs more than once, for
        // instance on onUserEnter and then onLocalAcceptSuccess.
        manager.removeCallTimerListener(mTimerCallBack);
        manager.addCallTimerListener(mTimerCallBack);
        mBinding.tvTime.setText(manager.getFormatTime(manager.getTotalCallTime()));
    }

    /**
     * Answers the incoming call.
     */
    public void realAccept() {
        // Guard against double taps: the accept message and accept() go out once per screen.
        if (isAccepted) return;
        isAccepted = true;
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            calling.sendAcceptMsg();
            calling.accept();
        }
        mBinding.llDialing.setVisibility(View.GONE);
        mBinding.llMute.setVisibility(View.VISIBLE);
        mBinding.llHandsfree.setVisibility(View.VISIBLE);
        mBinding.trtcLayoutManager.setHintConnection();
        // Started after the buttons switch; it keeps running until the delegate's
        // onLocalAcceptSuccess destroys it.
        AvChatManager.Companion.getInstance().startServerTimeOutTimer();
    }

    private void hangupOrReject() {
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            // Example: an unanswered incoming call is rejected; an answered, outgoing or resumed
            // call is hung up. The screen closes even when no engine is available.
            if (mCallType == TYPE_BEING_CALLED && !isAccepted) {
                calling.reject();
            } else {
                calling.hangup();
            }
        }
        finishSelf();
    }

    private void toggleMute() {
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        // The new state is stored in CallingInfo first, then applied to the engine if there is
        // one, then shown on the icon.
        boolean mute = !callingInfo.isMuteMic();
        callingInfo.setMuteMic(mute);
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            calling.setMicMute(mute);
        }
        mBinding.imgMute.setActivated(mute);
    }

    private void toggleHandsFree() {
        CallingInfo callingInfo = AvChatManager.Companion.getInstance().getCallingInfo();
        boolean handsFree = !callingInfo.isHandsFree();
        callingInfo.setHandsFree(handsFree);
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            calling.setHandsFree(handsFree);
        }
        mBinding.imgHandsfree.setActivated(handsFree);
    }

    /**
     * Leaves the screen and keeps the call in the floating window.
     */
    private void toFloatWindow() {
        // The screen closes only if AvChatManager reports the floating window as active after the
        // start request; otherwise it stays open.
        AvChatManager.Companion.getInstance().startFloatWidonwService(this);
        if (AvChatManager.Companion.getInstance().isWindow()) {
            isRunningFinish = true;
            finish();
        }
    }

    public boolean isRunningFinish() {
        return isRunningFinish;
    }

    public void finishSelf() {
        // Repeated end events and button taps reach here; only the first one finishes.
        if (isRunningFinish) return;
        isRunningFinish = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both unregistrations keep timer ticks and call events from touching this destroyed
        // screen's views.
        AvChatManager.Companion.getInstance().removeCallTimerListener(mTimerCallBack);
        TRTCCallingImpl calling = getCalling();
        if (calling != null) {
            calling.removeDelegate(mDelegate);
        }
        ActivityUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
