/*
 * Callback contract for call events; TRTCInternalListenerManager implements it to repeat each
 * event to its registered delegates, and AudioCallActivity implements it to update or close its
 * screen.
 */
package com.valsalio.didi.avchat.call;

import java.util.List;
import java.util.Map;

/**
 * Events of a call, delivered to the screens and managers that follow it.
 */
public interface TRTCCallingDelegate {

    void onError(int code, String msg);

    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserAudioAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserBounceUI();

    void onLocalAcceptSuccess();

    void onAnswerByPc(boolean isReject);

    /**
     * AudioCallActivity lights its hands-free icon only when voiceType is 2.
     */
    void onChangeBluetoothState(int voiceType);
}
