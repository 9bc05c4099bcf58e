// Shadows ringrtc-android 2.8.7's org.signal.ringrtc.CallManager (served, but it is a front for the native ringrtc
// call engine, whose library cannot load under Robolectric and whose media path needs a device). This stand-in keeps
// the 2.8.7 signatures the project calls and plays the engine's bookkeeping for 1:1 calls: it tracks the active call
// (call id, remote peer and device, direction, audio/video enabled), turns received signalling into the call events
// ringrtc reports, and runs the signalling of a 1:1 call without media: an outgoing call hands an offer to the
// observer's send hook and is connected when the callee's answer comes in; accepting an incoming call hands an answer
// on and connects it; a hang-up on either side ends the call. Its offers and answers carry no session description
// (an empty opaque), and it sends no ICE candidates: no media flows.
package org.signal.ringrtc;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.VideoSink;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

public class CallManager {
    private static final String TAG = CallManager.class.getSimpleName();
    /** ringrtc ignores offers older than this. */
    private static final long MAX_MESSAGE_AGE_SEC = 120;
    private static boolean isInitialized;

    private final Observer observer;
    private final SecureRandom random = new SecureRandom();

    // The active 1:1 call, if any.
    private CallId activeCallId;
    private Remote activeRemote;
    private Integer activeRemoteDevice;
    private boolean activeOutgoing;
    private boolean activeRinging;
    private boolean activeConnected;
    private CallMediaType activeMediaType;
    private int localDeviceId;
    private boolean audioEnabled;
    private boolean videoEnabled;

    public enum CallEvent {
        LOCAL_RINGING, REMOTE_RINGING, LOCAL_CONNECTED, REMOTE_CONNECTED, ENDED_LOCAL_HANGUP, ENDED_REMOTE_HANGUP,
        ENDED_REMOTE_HANGUP_NEED_PERMISSION, ENDED_REMOTE_HANGUP_ACCEPTED, ENDED_REMOTE_HANGUP_DECLINED,
        ENDED_REMOTE_HANGUP_BUSY, ENDED_REMOTE_BUSY, ENDED_REMOTE_GLARE, ENDED_TIMEOUT, ENDED_INTERNAL_FAILURE,
        ENDED_SIGNALING_FAILURE, ENDED_CONNECTION_FAILURE, ENDED_APP_DROPPED_CALL, REMOTE_VIDEO_ENABLE,
        REMOTE_VIDEO_DISABLE, RECONNECTING, RECONNECTED, RECEIVED_OFFER_EXPIRED, RECEIVED_OFFER_WHILE_ACTIVE,
        RECEIVED_OFFER_WITH_GLARE, IGNORE_CALLS_FROM_NON_MULTIRING_CALLERS
    }

    public enum CallMediaType {
        AUDIO_CALL, VIDEO_CALL
    }

    public enum HangupType {
        NORMAL, ACCEPTED, DECLINED, BUSY, NEED_PERMISSION
    }

    public enum HttpMethod {
        GET, PUT, POST, DELETE
    }

    public interface Observer {
        void onStartCall(Remote remote, CallId callId, Boolean isOutgoing, CallMediaType callMediaType);

        void onCallEvent(Remote remote, CallEvent event);

        void onCallConcluded(Remote remote);

        void onSendOffer(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, byte[] opaque, String sdp, CallMediaType callMediaType);

        void onSendAnswer(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, byte[] opaque, String sdp);

        void onSendIceCandidates(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, List<IceCandidate> iceCandidates);

        void onSendHangup(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, HangupType hangupType, Integer deviceId, Boolean useLegacyHangupMessage);

        void onSendBusy(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast);

        void onSendCallMessage(UUID recipientUuid, byte[] message);

        void onSendHttpRequest(long requestId, String url, HttpMethod method, List<HttpHeader> headers, byte[] body);
    }

    public static void initialize(Context applicationContext, Log.Logger logger) {
        Log.initialize(logger);
        Log.w(TAG, "CallManager.initialize(): native ringrtc library not available, calls cannot connect");
        isInitialized = true;
    }

    CallManager(Observer observer) {
        this.observer = observer;
    }

    public static CallManager createCallManager(Observer observer) throws CallException {
        if (!isInitialized) {
            throw new IllegalStateException("CallManager.initialize has not been called");
        }
        Log.i(TAG, "createCallManager():");
        return new CallManager(observer);
    }

    public synchronized void call(Remote remote, CallMediaType callMediaType, Integer localDeviceId) throws CallException {
        Log.i(TAG, "call(): " + callMediaType);
        if (activeCallId != null) {
            throw new CallException("a call is already in progress: " + activeCallId);
        }
        CallId callId = new CallId(random.nextLong());
        setActive(callId, remote, null, true, localDeviceId, callMediaType);
        observer.onStartCall(remote, callId, true, callMediaType);
    }

    public synchronized void proceed(CallId callId, Context context, EglBase eglBase, VideoSink localSink,
                                     VideoSink remoteSink, CameraControl camera,
                                     List<PeerConnection.IceServer> iceServers, boolean hideIp,
                                     boolean enableVideoOnCreate) throws CallException {
        Log.i(TAG, "proceed(): " + callId);
        if (!isActive(callId)) {
            Log.w(TAG, "proceed(): no active call " + callId);
            return;
        }
        videoEnabled = enableVideoOnCreate;
        if (activeOutgoing) {
            // The offer goes to every device of the callee; the call waits for an answer.
            observer.onSendOffer(callId, activeRemote, 0, true, new byte[0], null, activeMediaType);
        } else {
            // The offer is in hand: the local device rings until the user accepts or declines.
            activeRinging = true;
            observer.onCallEvent(activeRemote, CallEvent.LOCAL_RINGING);
        }
    }

    public synchronized void drop(CallId callId) throws CallException {
        Log.i(TAG, "drop(): " + callId);
        if (isActive(callId)) {
            end(CallEvent.ENDED_APP_DROPPED_CALL);
        }
    }

    public synchronized void messageSent(CallId callId) throws CallException {
        Log.i(TAG, "messageSent(): " + callId);
    }

    public synchronized void messageSendFailure(CallId callId) throws CallException {
        Log.i(TAG, "messageSendFailure(): " + callId);
        if (isActive(callId)) {
            end(CallEvent.ENDED_SIGNALING_FAILURE);
        }
    }

    public synchronized void receivedOffer(CallId callId, Remote remote, Integer remoteDevice, byte[] opaque,
                                           String sdp, Long messageAgeSec, CallMediaType callMediaType,
                                           Integer localDevice, boolean remoteSupportsMultiRing,
                                           boolean isLocalDevicePrimary, byte[] remoteIdentityKey,
                                           byte[] localIdentityKey) throws CallException {
        Log.i(TAG, "receivedOffer(): " + callId + " from device " + remoteDevice + ", age " + messageAgeSec + "s");
        if (messageAgeSec != null && messageAgeSec > MAX_MESSAGE_AGE_SEC) {
            observer.onCallEvent(remote, CallEvent.RECEIVED_OFFER_EXPIRED);
            observer.onCallConcluded(remote);
            return;
        }
        if (activeCallId != null) {
            if (activeOutgoing && activeRemote.recipientEquals(remote)) {
                // Both sides called each other at once: neither call goes on.
                observer.onCallEvent(remote, CallEvent.RECEIVED_OFFER_WITH_GLARE);
                observer.onCallConcluded(remote);
                end(CallEvent.ENDED_REMOTE_GLARE);
            } else {
                observer.onSendBusy(callId, remote, remoteDevice, false);
                observer.onCallEvent(remote, CallEvent.RECEIVED_OFFER_WHILE_ACTIVE);
                observer.onCallConcluded(remote);
            }
            return;
        }
        setActive(callId, remote, remoteDevice, false, localDevice, callMediaType);
        observer.onStartCall(remote, callId, false, callMediaType);
    }

    public synchronized void receivedAnswer(CallId callId, Integer remoteDevice, byte[] opaque, String sdp,
                                            boolean remoteSupportsMultiRing, byte[] remoteIdentityKey,
                                            byte[] localIdentityKey) throws CallException {
        Log.i(TAG, "receivedAnswer(): " + callId + " from device " + remoteDevice);
        if (isActive(callId) && activeOutgoing && !activeConnected) {
            activeRemoteDevice = remoteDevice;
            activeConnected = true;
            observer.onCallEvent(activeRemote, CallEvent.REMOTE_CONNECTED);
        }
    }

    public synchronized void receivedIceCandidates(CallId callId, Integer remoteDevice, List<IceCandidate> iceCandidates) throws CallException {
        Log.i(TAG, "receivedIceCandidates(): " + callId + ", " + (iceCandidates == null ? 0 : iceCandidates.size())
                + " candidates from device " + remoteDevice + " (no ICE agent to use them)");
    }

    public synchronized void receivedHangup(CallId callId, Integer remoteDevice, HangupType hangupType, Integer deviceId) throws CallException {
        Log.i(TAG, "receivedHangup(): " + callId + " " + hangupType + " from device " + remoteDevice);
        if (!isActive(callId)) {
            return;
        }
        CallEvent event;
        switch (hangupType) {
            case ACCEPTED:
            case DECLINED:
            case BUSY:
                // These tell about one of this user's devices; about this device itself they carry nothing new.
                if (deviceId != null && deviceId == localDeviceId) {
                    return;
                }
                event = hangupType == HangupType.ACCEPTED ? CallEvent.ENDED_REMOTE_HANGUP_ACCEPTED
                        : hangupType == HangupType.DECLINED ? CallEvent.ENDED_REMOTE_HANGUP_DECLINED
                        : CallEvent.ENDED_REMOTE_HANGUP_BUSY;
                break;
            case NEED_PERMISSION:
                event = CallEvent.ENDED_REMOTE_HANGUP_NEED_PERMISSION;
                break;
            default:
                event = CallEvent.ENDED_REMOTE_HANGUP;
                break;
        }
        end(event);
    }

    public synchronized void receivedBusy(CallId callId, Integer remoteDevice) throws CallException {
        Log.i(TAG, "receivedBusy(): " + callId + " from device " + remoteDevice);
        if (isActive(callId) && activeOutgoing) {
            end(CallEvent.ENDED_REMOTE_BUSY);
        }
    }

    public synchronized void receivedCallMessage(UUID senderUuid, Integer senderDeviceId, Integer localDeviceId,
                                                 byte[] message, Long messageAgeSec) throws CallException {
        // Call messages carry group-call signalling, which this engine does not run.
        Log.i(TAG, "receivedCallMessage(): from device " + senderDeviceId + ", ignored");
    }

    public synchronized void receivedHttpResponse(long requestId, int status, byte[] body) throws CallException {
        // The engine makes HTTP requests only for group calls, so no request of its own is waiting.
        Log.w(TAG, "receivedHttpResponse(): no pending request " + requestId + " (status " + status + ")");
    }

    public synchronized void httpRequestFailed(long requestId) throws CallException {
        Log.w(TAG, "httpRequestFailed(): no pending request " + requestId);
    }

    public synchronized void acceptCall(CallId callId) throws CallException {
        Log.i(TAG, "acceptCall(): " + callId);
        if (!isActive(callId) || activeOutgoing || !activeRinging) {
            Log.w(TAG, "acceptCall(): no ringing call " + callId);
            return;
        }
        activeRinging = false;
        activeConnected = true;
        observer.onSendAnswer(activeCallId, activeRemote, activeRemoteDevice, false, new byte[0], null);
        observer.onCallEvent(activeRemote, CallEvent.LOCAL_CONNECTED);
    }

    public synchronized void setAudioEnable(boolean enable) throws CallException {
        Log.i(TAG, "setAudioEnable(): " + enable);
        if (activeCallId != null) {
            audioEnabled = enable;
        }
    }

    public synchronized void setVideoEnable(boolean enable) throws CallException {
        Log.i(TAG, "setVideoEnable(): " + enable);
        if (activeCallId != null) {
            videoEnabled = enable;
        }
    }

    public synchronized void hangup() throws CallException {
        Log.i(TAG, "hangup(): " + activeCallId);
        if (activeCallId == null) {
            return;
        }
        // The other side learns of it: the caller's offer went to all of the callee's devices until one answered.
        observer.onSendHangup(activeCallId, activeRemote, activeRemoteDevice, activeRemoteDevice == null, HangupType.NORMAL, 0, false);
        end(CallEvent.ENDED_LOCAL_HANGUP);
    }

    private boolean isActive(CallId callId) {
        return activeCallId != null && activeCallId.equals(callId);
    }

    private void setActive(CallId callId, Remote remote, Integer remoteDevice, boolean outgoing, Integer localDevice,
                           CallMediaType callMediaType) {
        activeCallId = callId;
        activeRemote = remote;
        activeRemoteDevice = remoteDevice;
        activeOutgoing = outgoing;
        activeRinging = false;
        activeConnected = false;
        activeMediaType = callMediaType;
        localDeviceId = localDevice != null ? localDevice : 0;
        audioEnabled = true;
        videoEnabled = callMediaType == CallMediaType.VIDEO_CALL;
    }

    /** Ends the active call: reports the event, then that the call is concluded. */
    private void end(CallEvent event) {
        Remote remote = activeRemote;
        Log.i(TAG, "call " + activeCallId + " ended: " + event + " (audio " + audioEnabled + ", video " + videoEnabled + ")");
        activeCallId = null;
        activeRemote = null;
        activeRemoteDevice = null;
        activeOutgoing = false;
        activeRinging = false;
        activeConnected = false;
        observer.onCallEvent(remote, event);
        observer.onCallConcluded(remote);
    }
}
