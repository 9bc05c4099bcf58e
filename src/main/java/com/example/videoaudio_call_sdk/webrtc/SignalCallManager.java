/*
 * Runs 1:1 calls through ringrtc's CallManager, which it creates on first use with itself as the
 * observer. Local actions (dial, accept, hang up, mute, drop) and signalling received from the
 * peer are mostly queued on one single-thread executor, so activePeer, videoCall and the call
 * manager are changed from one thread. ringrtc answers through the Observer callbacks: onStartCall
 * takes up the call and calls proceed, and onCallEvent moves the peer's state and the ring and
 * call audio. The onSend methods wrap ringrtc's output into call messages, and send posts them to
 * the message sender and reports each result back by call id. Call events reach
 * VoiceCallManager.iEventListener whenever it is set.
 */
package com.example.videoaudio_call_sdk.webrtc;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Interface.ViewListener;
import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.device.BroadcastVideoSink;
import com.example.videoaudio_call_sdk.device.EglBaseWrapper;
import com.example.videoaudio_call_sdk.device.NoCameraControl;
import com.example.videoaudio_call_sdk.device.RemotePeer;
import com.example.videoaudio_call_sdk.recipient.Recipient;
import com.example.videoaudio_call_sdk.recipient.RecipientId;
import com.example.videoaudio_call_sdk.util.Pair;
import com.example.videoaudio_call_sdk.webrtc.message.calls.AnswerMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.BusyMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.CallingResponse;
import com.example.videoaudio_call_sdk.webrtc.message.calls.HangupMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.IceUpdateMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.OfferMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.OpaqueMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceCallMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContent;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;

import org.signal.ringrtc.CallException;
import org.signal.ringrtc.CallId;
import org.signal.ringrtc.CallManager;
import org.signal.ringrtc.HttpHeader;
import org.signal.ringrtc.IceCandidate;
import org.signal.ringrtc.Remote;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs 1:1 calls on ringrtc: dials, answers and ends them, sends ringrtc's signalling to the peer
 * and feeds the peer's signalling back in. All work runs on one serial executor.
 */
public class SignalCallManager implements CallManager.Observer {

    private static final String TAG = VoiceCallUrl.logHandle + "SignalCallManager";
    /**
     * This device's id, given to ringrtc when dialling and with every received offer and opaque
     * message.
     */
    private static final int LOCAL_DEVICE_ID = SignalServiceAddress.DEFAULT_DEVICE_ID;

    private final Context context;
    /**
     * One thread for the call work: the local actions, received signalling, observer callbacks and
     * sends all post here and run one at a time in posting order.
     */
    private final ExecutorService serviceExecutor = Executors.newSingleThreadExecutor();
    /**
     * Both sinks share this one EGL context, and onStartCall hands all three to ringrtc in
     * proceed.
     */
    private final EglBaseWrapper eglBase = new EglBaseWrapper();
    private final BroadcastVideoSink localSink = new BroadcastVideoSink(eglBase);
    private final BroadcastVideoSink remoteSink = new BroadcastVideoSink(eglBase);

    /**
     * Null until getCallManager first succeeds; it stays null while creation keeps failing.
     */
    private CallManager callManager;
    /**
     * The one call this object runs at a time, or null when idle. It is set on dial or in
     * onStartCall, and cleared by a failed or cancelled dial, a matching ENDED_ event,
     * onCallConcluded or destroy.
     */
    private RemotePeer activePeer;
    /**
     * Media type of the current call. It is set on dial and in onStartCall, limits the video in
     * acceptCall and is passed to proceed and to the missed-call report.
     */
    private boolean videoCall;
    /**
     * Copied from the last received offer into the answer, ICE, hangup and busy messages this
     * object sends. It is read on ringrtc's callback thread in the onSend methods, not only on the
     * executor.
     */
    private boolean multiRing;

    public SignalCallManager(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Creation is tried again on each call while it keeps failing, so each failure is logged and
     * every caller must handle a null result.
     */
    private @Nullable CallManager getCallManager() {
        if (callManager == null) {
            try {
                callManager = CallManager.createCallManager(this);
            } catch (CallException e) {
                Log.e(TAG, "Unable to create the call manager", e);
            }
        }
        return callManager;
    }

    public @NonNull BroadcastVideoSink getLocalSink() {
        return localSink;
    }

    public @NonNull BroadcastVideoSink getRemoteSink() {
        return remoteSink;
    }

    // Local actions

    public void startOutgoingCall(@NonNull Recipient recipient, boolean isVideoCall) {
        // A second dial is refused while any call is active. activePeer is set before call(), so
        // when onStartCall arrives for this peer it sees the same recipient and goes on instead of
        // dropping the call.
        serviceExecutor.execute(() -> {
            if (activePeer != null) {
                Log.i(TAG, "A call is already running: " + activePeer);
                return;
            }
            CallManager manager = getCallManager();
            if (manager == null) {
                // With no call manager the listener still gets ENDED_INTERNAL_FAILURE for a
                // throwaway peer, and activePeer stays null.
                notifyCallEvent(new RemotePeer(recipient.getId()), CallManager.CallEvent.ENDED_INTERNAL_FAILURE);
                return;
            }
            RemotePeer peer = new RemotePeer(recipient.getId());
            peer.setState(RemotePeer.CallState.DIALING);
            activePeer = peer;
            videoCall = isVideoCall;
            try {
                manager.call(peer, isVideoCall ? CallManager.CallMediaType.VIDEO_CALL : CallManager.CallMediaType.AUDIO_CALL, LOCAL_DEVICE_ID);
            } catch (CallException e) {
                Log.e(TAG, "Unable to dial", e);
                // Cleared before reporting, so a retry from the UI is not refused as already
                // running.
                activePeer = null;
                notifyCallEvent(peer, CallManager.CallEvent.ENDED_INTERNAL_FAILURE);
            }
        });
    }

    public void acceptCall(boolean answerWithVideo) {
        serviceExecutor.execute(() -> {
            // activePeer only gets its call id in onStartCall, so an accept pressed before ringrtc
            // has started the call is ignored.
            if (activePeer == null || activePeer.getCallId() == null || getCallManager() == null) {
                Log.i(TAG, "No call to accept");
                return;
            }
            try {
                activePeer.setState(RemotePeer.CallState.ANSWERING);
                callManager.acceptCall(activePeer.getCallId());
                // Video is on only when the caller asks for it and the call is a video call. For
                // example, acceptCall(true) on an audio call still sends no video.
                callManager.setVideoEnable(answerWithVideo && videoCall);
            } catch (CallException e) {
                Log.e(TAG, "Unable to accept", e);
            }
        });
    }

    public void denyCall() {
        // Declining goes through the same ringrtc hangup as ending a call.
        hangup();
    }

    public void hangup() {
        serviceExecutor.execute(() -> {
            // activePeer is not cleared here; that waits for ringrtc's ENDED_ event or
            // onCallConcluded.
            if (activePeer == null || getCallManager() == null) return;
            try {
                callManager.hangup();
            } catch (CallException e) {
                Log.e(TAG, "Unable to hang up", e);
            }
        });
    }

    /**
     * Drops a call that is still being set up.
     */
    public void cancelPreJoin() {
        serviceExecutor.execute(() -> {
            if (activePeer == null || getCallManager() == null) return;
            // Only a dial still in DIALING with a call id is dropped. Before onStartCall (no id
            // yet), or after REMOTE_RINGING has changed the state, nothing happens and activePeer
            // is kept.
            if (activePeer.getState() == RemotePeer.CallState.DIALING && activePeer.getCallId() != null) {
                try {
                    callManager.drop(activePeer.getCallId());
                } catch (CallException e) {
                    Log.e(TAG, "Unable to drop", e);
                }
                // Cleared even when drop threw, so a new dial is not refused.
                activePeer = null;
            }
        });
    }

    public void setMicEnabled(boolean enabled) {
        serviceExecutor.execute(() -> {
            // Mute and video changes are ignored while no call is active.
            if (activePeer == null || getCallManager() == null) return;
            try {
                callManager.setAudioEnable(enabled);
            } catch (CallException e) {
                Log.e(TAG, "Unable to change the microphone", e);
            }
        });
    }

    public void setVideoEnabled(boolean enabled) {
        serviceExecutor.execute(() -> {
            if (activePeer == null || getCallManager() == null) return;
            try {
                callManager.setVideoEnable(enabled);
            } catch (CallException e) {
                Log.e(TAG, "Unable to change the video", e);
            }
        });
    }

    public void setAudioOutput(@NonNull WebRtcAudioOutput output) {
        // Runs on the caller's thread, not the executor. It does nothing until
        // WebRtcCallService.onCreate has made the audio manager.
        if (WebRtcCallService.signalAudioManager != null) {
            WebRtcCallService.signalAudioManager.setAudioOutput(output);
        }
    }

    public void flipCamera() {
        // Only logs: proceed is given a NoCameraControl, so this object holds no camera to switch.
        Log.i(TAG, "Audio calls have no camera to flip");
    }

    /**
     * Ends the given call if it is the running one and forgets it.
     */
    public void destroy(@Nullable CallId callId) {
        serviceExecutor.execute(() -> {
            // A null callId matches whatever call is active. A different id leaves the call
            // running, but the audio manager below is still stopped.
            if (activePeer != null && (callId == null || callId.equals(activePeer.getCallId()))) {
                if (getCallManager() != null) {
                    try {
                        callManager.hangup();
                    } catch (CallException e) {
                        Log.e(TAG, "Unable to hang up", e);
                    }
                }
                activePeer = null;
            }
            if (WebRtcCallService.signalAudioManager != null) {
                WebRtcCallService.signalAudioManager.stop();
            }
        });
    }

    // Signalling received from the peer

    public Future<?> receivedOffer(@NonNull SignalServiceContent content, @NonNull OfferMessage offer, @NonNull byte[] remoteIdentityKey, @NonNull byte[] localIdentityKey) {
        // The peer built here is only handed to ringrtc as the Remote. It becomes activePeer only
        // when ringrtc passes it back in onStartCall.
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            RemotePeer peer = new RemotePeer(senderOf(content));
            CallId callId = new CallId(offer.getId());
            peer.setCallId(callId);
            boolean peerMultiRing = content.getCallMessage().isPresent() && content.getCallMessage().get().isMultiRing();
            // Kept so the replies the onSend methods build carry the caller's multi-ring flag.
            multiRing = peerMultiRing;
            // Age in whole seconds since the server received the message, clamped at zero when the
            // device clock is behind. For example, received at 10 000 ms and now 12 500 ms gives
            // 2.
            long messageAgeSec = Math.max(0, (System.currentTimeMillis() - content.getServerReceivedTimestamp()) / 1000);
            CallManager.CallMediaType mediaType = offer.getType() == OfferMessage.Type.VIDEO_CALL
                    ? CallManager.CallMediaType.VIDEO_CALL : CallManager.CallMediaType.AUDIO_CALL;
            try {
                callManager.receivedOffer(callId, peer, content.getSenderDevice(), offer.getOpaque(), offer.getSdp(),
                        messageAgeSec, mediaType, LOCAL_DEVICE_ID, peerMultiRing, true, remoteIdentityKey, localIdentityKey);
            } catch (CallException e) {
                Log.e(TAG, "Unable to process the offer", e);
            }
        });
    }

    /**
     * ringrtc matches the answer to the outgoing call by its id; no local state changes here.
     */
    public Future<?> receivedAnswer(@NonNull SignalServiceContent content, @NonNull AnswerMessage answer, @NonNull byte[] remoteIdentityKey, @NonNull byte[] localIdentityKey) {
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            boolean peerMultiRing = content.getCallMessage().isPresent() && content.getCallMessage().get().isMultiRing();
            try {
                callManager.receivedAnswer(new CallId(answer.getId()), content.getSenderDevice(), answer.getOpaque(),
                        answer.getSdp(), peerMultiRing, remoteIdentityKey, localIdentityKey);
            } catch (CallException e) {
                Log.e(TAG, "Unable to process the answer", e);
            }
        });
    }

    public Future<?> receivedIceCandidates(@NonNull SignalServiceContent content, @NonNull List<IceUpdateMessage> updates) {
        // An empty batch completes at once without a task, since the call id is read from the
        // first update.
        if (updates.isEmpty()) return CompletableFuture.completedFuture(null);
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            List<IceCandidate> candidates = new ArrayList<>(updates.size());
            for (IceUpdateMessage update : updates) {
                candidates.add(new IceCandidate(update.getOpaque(), update.getSdp()));
            }
            try {
                // The whole batch is passed under the first update's call id.
                callManager.receivedIceCandidates(new CallId(updates.get(0).getId()), content.getSenderDevice(), candidates);
            } catch (CallException e) {
                Log.e(TAG, "Unable to process ICE candidates", e);
            }
        });
    }

    public Future<?> receivedHangup(@NonNull SignalServiceContent content, @NonNull HangupMessage hangup) {
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            try {
                // The hangup type is mapped by enum constant name. A name missing from
                // CallManager.HangupType makes valueOf throw IllegalArgumentException, which is
                // not caught here and ends in the returned Future.
                callManager.receivedHangup(new CallId(hangup.getId()), content.getSenderDevice(),
                        CallManager.HangupType.valueOf(hangup.getType().name()), hangup.getDeviceId());
            } catch (CallException e) {
                Log.e(TAG, "Unable to process the hangup", e);
            }
        });
    }

    public Future<?> receivedBusy(@NonNull SignalServiceContent content, @NonNull BusyMessage busy) {
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            try {
                callManager.receivedBusy(new CallId(busy.getId()), content.getSenderDevice());
            } catch (CallException e) {
                Log.e(TAG, "Unable to process busy", e);
            }
        });
    }

    public Future<?> receivedOpaque(@NonNull SignalServiceContent content, @NonNull OpaqueMessage opaque) {
        return serviceExecutor.submit(() -> {
            if (getCallManager() == null) return;
            RecipientId sender = senderOf(content);
            // Same clamped whole-second age as in receivedOffer.
            long messageAgeSec = Math.max(0, (System.currentTimeMillis() - content.getServerReceivedTimestamp()) / 1000);
            try {
                // ringrtc names the sender by UUID. Both halves carry the recipient id's long, and
                // onSendCallMessage turns a UUID back into a recipient from its most significant
                // half.
                callManager.receivedCallMessage(new UUID(sender.toLong(), sender.toLong()), content.getSenderDevice(),
                        LOCAL_DEVICE_ID, opaque.getOpaque(), messageAgeSec);
            } catch (CallException e) {
                Log.e(TAG, "Unable to process the opaque message", e);
            }
        });
    }

    /**
     * Uses the sender's number when present. Otherwise it uses the UUID's most significant 64
     * bits, the same half that onSendCallMessage reads back.
     */
    private static RecipientId senderOf(SignalServiceContent content) {
        SignalServiceAddress sender = content.getSender();
        if (sender.getNumber().isPresent()) {
            return RecipientId.from(sender.getNumber().get());
        }
        return RecipientId.from(sender.getUuid().get().getMostSignificantBits());
    }

    // CallManager.Observer

    @Override
    public void onStartCall(Remote remote, CallId callId, Boolean isOutgoing, CallManager.CallMediaType callMediaType) {
        // Posted to the executor so it sees the same activePeer as the local actions queued before
        // it.
        serviceExecutor.execute(() -> {
            RemotePeer peer = (RemotePeer) remote;
            // A call from another recipient while one is active is dropped. Our own dial (same
            // recipient) or an idle state goes ahead and becomes the active call.
            if (activePeer != null && !activePeer.recipientEquals(peer)) {
                Log.i(TAG, "Busy with " + activePeer + ", dropping " + callId);
                try {
                    callManager.drop(callId);
                } catch (CallException e) {
                    Log.e(TAG, "Unable to drop", e);
                }
                return;
            }
            peer.setCallId(callId);
            activePeer = peer;
            videoCall = callMediaType == CallManager.CallMediaType.VIDEO_CALL;
            ViewListener.IEventListener listener = VoiceCallManager.iEventListener;
            try {
                // The listener gets the call id before proceed starts the media.
                if (listener != null) listener.onGetCallid(peer.getCallIdString());
                // The EGL context, both sinks and the ICE servers go to ringrtc here, and
                // videoCall, just set from the media type, tells it whether the call carries
                // video.
                callManager.proceed(callId, context, eglBase.getEglBase(), localSink, remoteSink, new NoCameraControl(),
                        VoiceCallUrl.iceServers, false, videoCall);
            } catch (Exception e) {
                Log.e(TAG, "Unable to proceed with the call", e);
            }
        });
    }

    @Override
    public void onCallEvent(Remote remote, CallManager.CallEvent event) {
        serviceExecutor.execute(() -> {
            RemotePeer peer = (RemotePeer) remote;
            Log.i(TAG, "onCallEvent " + event + " " + peer);
            switch (event) {
                case LOCAL_RINGING:
                    peer.setState(RemotePeer.CallState.LOCAL_RINGING);
                    // The incoming ring plays on the ring stream and the outgoing ringback on the
                    // voice-call stream (see SignalAudioManager.startRinger).
                    if (WebRtcCallService.signalAudioManager != null) WebRtcCallService.signalAudioManager.startIncomingRinger();
                    break;
                case REMOTE_RINGING:
                    peer.setState(RemotePeer.CallState.REMOTE_RINGING);
                    if (WebRtcCallService.signalAudioManager != null) WebRtcCallService.signalAudioManager.startOutgoingRinger();
                    break;
                case LOCAL_CONNECTED:
                case REMOTE_CONNECTED:
                    peer.setState(RemotePeer.CallState.CONNECTED);
                    // Either side's connect switches the audio to communication mode;
                    // startCommunication saves the old mode only once.
                    if (WebRtcCallService.signalAudioManager != null) WebRtcCallService.signalAudioManager.startCommunication();
                    break;
                case RECEIVED_OFFER_EXPIRED:
                case RECEIVED_OFFER_WHILE_ACTIVE:
                case RECEIVED_OFFER_WITH_GLARE:
                    // Offers that never became the active call are handed to the listener as
                    // missed calls.
                    ViewListener.IEventListener listener = VoiceCallManager.iEventListener;
                    if (listener != null) {
                        listener.onInsertMissedCall(peer, videoCall, System.currentTimeMillis(), false, event);
                    }
                    break;
                default:
                    // Every other ENDED_ event clears activePeer only when the call ids match, so
                    // an ended offer from a second caller leaves the active call alone. The call
                    // audio stops either way.
                    if (event.name().startsWith("ENDED_")) {
                        if (activePeer != null && activePeer.callIdEquals(peer)) {
                            activePeer = null;
                        }
                        if (WebRtcCallService.signalAudioManager != null) WebRtcCallService.signalAudioManager.stop();
                    }
                    break;
            }
            // Every event, handled above or not, is passed on to the listener.
            notifyCallEvent(peer, event);
        });
    }

    @Override
    public void onCallConcluded(Remote remote) {
        serviceExecutor.execute(() -> {
            RemotePeer peer = (RemotePeer) remote;
            // ringrtc's last word on a call. activePeer is cleared only if it still holds this
            // call, so a call started since then survives.
            if (activePeer != null && activePeer.callIdEquals(peer)) {
                activePeer = null;
            }
        });
    }

    @Override
    public void onSendOffer(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, byte[] opaque, String sdp, CallManager.CallMediaType callMediaType) {
        // The flag that answers take from multiRing is always true for offers. A broadcast gets a
        // null device, so it goes to all of the peer's devices; otherwise it goes to the device
        // ringrtc names.
        OfferMessage.Type type = callMediaType == CallManager.CallMediaType.VIDEO_CALL ? OfferMessage.Type.VIDEO_CALL : OfferMessage.Type.AUDIO_CALL;
        send(callId, (RemotePeer) remote, SignalServiceCallMessage.forOffer(new OfferMessage(callId.longValue(), sdp, type, opaque),
                true, broadcast ? null : remoteDevice));
    }

    @Override
    public void onSendAnswer(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, byte[] opaque, String sdp) {
        send(callId, (RemotePeer) remote, SignalServiceCallMessage.forAnswer(new AnswerMessage(callId.longValue(), sdp, opaque),
                multiRing, broadcast ? null : remoteDevice));
    }

    @Override
    public void onSendIceCandidates(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, List<IceCandidate> iceCandidates) {
        List<IceUpdateMessage> updates = new LinkedList<>();
        for (IceCandidate candidate : iceCandidates) {
            updates.add(new IceUpdateMessage(callId.longValue(), candidate.getOpaque(), candidate.getSdp()));
        }
        // Nothing is sent when ringrtc passes no candidates.
        if (updates.isEmpty()) return;
        send(callId, (RemotePeer) remote, SignalServiceCallMessage.forIceUpdates(updates, multiRing, broadcast ? null : remoteDevice));
    }

    @Override
    public void onSendHangup(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast, CallManager.HangupType hangupType, Integer deviceId, Boolean useLegacyHangupMessage) {
        // A null deviceId becomes 0 and a null legacy flag becomes false. The type maps across by
        // enum name, like in receivedHangup.
        HangupMessage hangup = new HangupMessage(callId.longValue(), HangupMessage.Type.valueOf(hangupType.name()),
                deviceId != null ? deviceId : 0, useLegacyHangupMessage != null && useLegacyHangupMessage);
        send(callId, (RemotePeer) remote, SignalServiceCallMessage.forHangup(hangup, multiRing, broadcast ? null : remoteDevice));
    }

    @Override
    public void onSendBusy(CallId callId, Remote remote, Integer remoteDevice, Boolean broadcast) {
        send(callId, (RemotePeer) remote, SignalServiceCallMessage.forBusy(new BusyMessage(callId.longValue()),
                multiRing, broadcast ? null : remoteDevice));
    }

    @Override
    public void onSendCallMessage(UUID uuid, byte[] bytes) {
        // The recipient is rebuilt from the UUID's most significant half, the reverse of
        // receivedOpaque. The null callId makes send skip reporting the result to ringrtc.
        RemotePeer peer = new RemotePeer(RecipientId.from(uuid.getMostSignificantBits()));
        send(null, peer, SignalServiceCallMessage.forOpaque(new OpaqueMessage(bytes, null), true, null));
    }

    @Override
    public void onSendHttpRequest(long requestId, String url, CallManager.HttpMethod httpMethod, List<HttpHeader> headers, byte[] body) {
        // makeCallingRequest returns its response directly, so queued call work waits on the
        // executor until the request finishes.
        serviceExecutor.execute(() -> {
            List<Pair<String, String>> pairs = new ArrayList<>();
            if (headers != null) {
                for (HttpHeader header : headers) {
                    pairs.add(new Pair<>(header.getName(), header.getValue()));
                }
            }
            CallingResponse response = ApplicationDependencies.getSignalServiceMessageSender()
                    .makeCallingRequest(requestId, url, httpMethod.name(), pairs, body);
            if (getCallManager() == null) return;
            try {
                // Any result other than Success, null included, is reported to ringrtc as a failed
                // request.
                if (response instanceof CallingResponse.Success) {
                    CallingResponse.Success success = (CallingResponse.Success) response;
                    callManager.receivedHttpResponse(requestId, success.getResponseStatus(), success.getResponseBody());
                } else {
                    callManager.httpRequestFailed(requestId);
                }
            } catch (CallException e) {
                Log.e(TAG, "Unable to hand over the HTTP response", e);
            }
        });
    }

    private void send(@Nullable CallId callId, @NonNull RemotePeer peer, @NonNull SignalServiceCallMessage message) {
        // Each onSend callback posts its message here, so messages reach the sender in the order
        // the callbacks ran.
        serviceExecutor.execute(() -> {
            // The peer is addressed by its serialized recipient id, with no UUID.
            SignalServiceAddress address = new SignalServiceAddress(null, peer.getId().serialize());
            boolean sent;
            try {
                ApplicationDependencies.getSignalServiceMessageSender().sendCallMessage(address, message);
                sent = true;
            } catch (Exception e) {
                Log.e(TAG, "Unable to send the call message", e);
                sent = false;
            }
            // Messages with a call id report the outcome back to ringrtc; opaque messages pass
            // null and skip this.
            if (callId == null || getCallManager() == null) return;
            try {
                if (sent) callManager.messageSent(callId);
                else callManager.messageSendFailure(callId);
            } catch (CallException e) {
                Log.e(TAG, "Unable to report the send", e);
            }
        });
    }

    /**
     * Runs on the caller's thread, which is the executor in this class. No event is delivered
     * while the listener is null.
     */
    private static void notifyCallEvent(@NonNull RemotePeer peer, @NonNull CallManager.CallEvent event) {
        ViewListener.IEventListener listener = VoiceCallManager.iEventListener;
        if (listener != null) {
            listener.onCallEvent(event, peer);
        }
    }
}
