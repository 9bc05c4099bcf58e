/*
 * Exposes call control as a facade built on static state. init builds, in order, the shared
 * application dependencies, the RingRTC CallManager (set up once per process) and the render
 * views, then a call service, and every other method reads these static fields. The call-control
 * methods do no work themselves: they forward to controlsListener when it is set and only log when
 * it is not. Incoming signalling enters through the receiveMessage overloads, which pass it
 * through the voice message manager's markReadIfNew gate to VoiceCallHandleMessage; sendMessage
 * goes the other way. Most public methods catch everything and rethrow a VoiceExceptionClass
 * carrying one VoiceException code, so callers see the code rather than the cause.
 */
package com.example.videoaudio_call_sdk.Interface;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.ApplicationDependencyProvider;
import com.example.videoaudio_call_sdk.CommunicationActions;
import com.example.videoaudio_call_sdk.device.CameraState;
import com.example.videoaudio_call_sdk.device.RingRtcLogger;
import com.example.videoaudio_call_sdk.recipient.CallParticipant;
import com.example.videoaudio_call_sdk.recipient.Recipient;
import com.example.videoaudio_call_sdk.recipient.RecipientDetails;
import com.example.videoaudio_call_sdk.recipient.RecipientId;
import com.example.videoaudio_call_sdk.webrctview.TextureViewRenderer;
import com.example.videoaudio_call_sdk.webrctview.WebRtcCallParticipantsPage;
import com.example.videoaudio_call_sdk.webrtc.WebRtcAudioOutput;
import com.example.videoaudio_call_sdk.webrtc.WebRtcCallService;
import com.example.videoaudio_call_sdk.webrtc.activity.WebRtcCallActivity;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMessageSender;
import com.example.videoaudio_call_sdk.webrtc.participantslist.CallParticipantsState;
import com.example.videoaudio_call_sdk.webrtc.participantslist.CallParticipantsViewState;
import com.example.videoaudio_call_sdk.webrtc.state.WebRtcLocalRenderState;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.signal.ringrtc.CallId;
import org.signal.ringrtc.CallManager;
import org.webrtc.RendererCommon;

/**
 * All fields a caller relies on are static, so each init or reInit replaces the message handler,
 * renderers and service for every holder of an older instance.
 */
public class VoiceCallManager {
    public static WebRtcCallActivity webRtcCallActivity;
    public static WebRtcCallService webRtcCallService;
    /**
     * init sets this to true and dastroys sets it to false; an instance built by reInit keeps the
     * default false.
     */
    public boolean isSendWebsocket = false;
    public static VoiceCallManager voiceCallManager;
    public static VoiceCallHandleMessage voiceCallHandleMessage;
    public static TextureViewRenderer localRenderFrame;
    public static TextureViewRenderer remoteRenderFrame;
    public static TextView participantCount;
    /**
     * Keeps CallManager.initialize to one run per process across init and reInit; nothing in this
     * class sets it back to false.
     */
    public static boolean isCallManager = false;
    /**
     * Overwritten by init and reInit; remoteid below is overwritten by call before the call
     * starts.
     */
    public static String localid ="100000001";
    public static String remoteid = "100000000";
    public static ViewListener.IEventListener iEventListener;
    /**
     * Not assigned in this class; while it is null, every control method below only logs and
     * returns normally.
     */
    public static ViewListener.IControlsListener controlsListener;
    private static ScheduledExecutorService scheduledExecutorService;
    /**
     * Each construction replaces the static handler, both renderers and the participant-count
     * view, all built from ApplicationDependencies.getApplication(), so
     * ApplicationDependencies.init must run first, as both factories do.
     */
    private VoiceCallManager(){
        if(!isCallManager) {
            CallManager.initialize(ApplicationDependencies.getApplication(), new RingRtcLogger());
            isCallManager = true;
        }
        voiceCallHandleMessage = new VoiceCallHandleMessage();
        localRenderFrame = new TextureViewRenderer(ApplicationDependencies.getApplication());
        remoteRenderFrame = new TextureViewRenderer(ApplicationDependencies.getApplication());
        participantCount = new TextView(ApplicationDependencies.getApplication().getApplicationContext());
    }

    /**
     * The listener and id are stored before the dependencies are set up, and the dependencies
     * before the constructor that needs them. ICE servers load asynchronously, so a call started
     * at once can still see the earlier list, which is empty on the first init. Any exception,
     * including one from a null argument, becomes E_VOICE_UNKNOWN_EXCEPTION.
     */
    public static VoiceCallManager init(String localid,ViewListener.IEventListener event, String serverUrl, FragmentActivity fragmentActivityContext) throws VoiceExceptionClass {
        try {
            iEventListener = event;//向运行态的UI线程传送消息
            VoiceCallManager.localid = localid;
            ApplicationDependencies.init(fragmentActivityContext,new ApplicationDependencyProvider(fragmentActivityContext)); //初始化应用
            webRtcCallActivity = new WebRtcCallActivity();
            voiceCallManager = new VoiceCallManager();
            voiceCallManager.isSendWebsocket = true;
            VoiceCallUrl.serverUrl = serverUrl;
            try {
                // Returns at once; the fetch runs on VoiceCallUrl's single-thread executor, and
                // its JSON errors never reach this catch.
                VoiceCallUrl.initTurnAndStun();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            scheduledExecutorService = Executors.newScheduledThreadPool(1);
            webRtcCallService = new WebRtcCallService();
            webRtcCallService.onCreate();
            return voiceCallManager;
        } catch (Exception ex) {
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }
    /**
     * The old session is torn down only when oldcallID is non-empty and an instance exists. Any
     * failure there, such as a null or non-numeric id, is swallowed so setup continues. Unlike
     * init, this method leaves isSendWebsocket false, does not refresh ICE servers, and creates
     * the service before the activity. The null-context code thrown below is caught by the
     * method's own catch and reaches the caller as E_VOICE_UNKNOWN_EXCEPTION.
     */
    public static  VoiceCallManager reInit(String localid,ViewListener.IEventListener event, String serverUrl,String oldcallID ,Context context) throws VoiceExceptionClass {
        try{
            if(oldcallID.length() == 0 || voiceCallManager == null){
            }else{
                voiceCallManager.dastroys(oldcallID);
            }
        }catch(Exception e){}
        try{
            VoiceCallManager.localid = localid;
            if(context == null){
               throw new VoiceExceptionClass(VoiceException.E_VOICE_CONTEXT_IS_NULL);
            }
            ApplicationDependencies.init(context,new ApplicationDependencyProvider(context));
            webRtcCallService = new WebRtcCallService();
            webRtcCallService.onCreate();
            webRtcCallActivity = new WebRtcCallActivity();
            voiceCallManager = new VoiceCallManager();
            VoiceCallUrl.serverUrl = serverUrl ;
            iEventListener = event;
            return voiceCallManager;
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }
    /**
     * The id is parsed outside the try, so a non-decimal string throws NumberFormatException
     * unwrapped. Only the low 64 bits are kept: "18446744073709551615" becomes -1. The method
     * works on the static voiceCallManager rather than this, so if that field is already null the
     * first step fails and surfaces as E_VOICE_UNKNOWN_EXCEPTION. Clearing iEventListener first
     * also makes sendMessage drop messages from then on.
     */
    public void dastroys(String oldcallId) throws VoiceExceptionClass {
        BigInteger b = new BigInteger(oldcallId);
        long l = b.longValue();
        CallId callId = new CallId(l);
        try{
            voiceCallManager.isSendWebsocket = false;
            VoiceCallManager.iEventListener = null;
            webRtcCallService.onDestroy();
            ApplicationDependencies.onDastroy(callId);
            webRtcCallActivity.onPause();
            webRtcCallActivity = null;
            voiceCallManager = null;
        }catch(Exception e ){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Every failure, including the context check's own code, surfaces as E_VOICE_RENDER_IS_NULL.
     * Adding the shared renderer to a second parent while it still has one also fails, so remove
     * it from the old layout first.
     */
    public void setLocalRenderFrame(FrameLayout frameLayout) throws VoiceExceptionClass {
        try{
            if(ApplicationDependencies.getApplication() == null){
                throw new VoiceExceptionClass(VoiceException.E_VOICE_CONTEXT_IS_NULL);
            }
            frameLayout.addView(localRenderFrame);
        }catch (Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_RENDER_IS_NULL);
        }
    }

    /**
     * Same rules as setLocalRenderFrame, for the remote renderer.
     */
    public void setRemoteRenderFrame(FrameLayout frameLayout) throws VoiceExceptionClass {
        try {
            if (ApplicationDependencies.getApplication() == null) {
                throw new VoiceExceptionClass(VoiceException.E_VOICE_CONTEXT_IS_NULL);
            }
            frameLayout.addView(remoteRenderFrame);
        } catch (Exception e) {
            throw new VoiceExceptionClass(VoiceException.E_VOICE_RENDER_IS_NULL);
        }
    }

    /**
     * An empty callto throws E_VOICE_UUID_IS_NULL, but the catch below rethrows it as
     * E_VOICE_UNKNOWN_EXCEPTION. callto must also parse as a long in getRecipient. remoteid is
     * updated before startVoiceCall, so it keeps the new value even if the start fails.
     */
    public void call(String callto, VoiceType type) throws VoiceExceptionClass {
        try{
            if(callto.length() == 0){
                throw new VoiceExceptionClass(VoiceException.E_VOICE_UUID_IS_NULL);
            }
            VoiceCallManager.remoteid = callto;
            Log.i(VoiceCallUrl.logHandle + "call","remoteid" + callto);
            ApplicationDependencies.getCommunicationActions();
            CommunicationActions.startVoiceCall(getRecipient(callto), type);
            Log.i(VoiceCallUrl.logHandle + "call","remoteid 阻塞结束");
        } catch(Exception e){
            Log.e(VoiceCallUrl.logHandle + "Error",e.getMessage());
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Forwards a deny to controlsListener; when no listener is set, this does nothing but log.
     */
    public void deline() throws VoiceExceptionClass {
        try{
            runIfNonNull(controlsListener, ViewListener.IControlsListener::onDenyCallPressed);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Waits 500 ms on the calling thread before forwarding. An interrupt during the wait surfaces
     * as E_VOICE_UNKNOWN_EXCEPTION and the accept is not sent.
     */
    public void accept() throws VoiceExceptionClass {
        try{
            Thread.sleep(500);
            runIfNonNull(controlsListener, ViewListener.IControlsListener::onAcceptCallPressed);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Accepts with voice only, through onAcceptCallWithVoiceOnlyPressed.
     */
    public void acceptWithAudio() throws VoiceExceptionClass {
        try{
           runIfNonNull(controlsListener, ViewListener.IControlsListener::onAcceptCallWithVoiceOnlyPressed);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Forwards onCancelStartCall, the cancel for a call this side is placing.
     */
    public void cancelCall() throws VoiceExceptionClass {
        try{
            runIfNonNull(controlsListener, ViewListener.IControlsListener::onCancelStartCall);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Like accept, waits 500 ms before forwarding, and an interrupt skips the hang-up.
     */
    public void hangUp() throws VoiceExceptionClass {
        try{
            Thread.sleep(500);
            runIfNonNull(controlsListener, ViewListener.IControlsListener::onEndCallPressed);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Takes no argument; onCameraDirectionChanged decides which way to switch.
     */
    public void toggleCamre() throws VoiceExceptionClass {
        try{
            runIfNonNull(controlsListener, ViewListener.IControlsListener::onCameraDirectionChanged);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * isEnabled is passed unchanged to onVideoChanged.
     */
    public void toggleVedio(boolean isEnabled) throws VoiceExceptionClass {
        try{
            runIfNonNull(controlsListener,controlsListener -> {
                controlsListener.onVideoChanged(isEnabled);
            });
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * isMuted is passed unchanged as the onMicChanged argument.
     */
    public void setMicMute(boolean isMuted) throws VoiceExceptionClass {
        try{
            runIfNonNull(controlsListener,controlsListener -> {
                controlsListener.onMicChanged(isMuted);
            });
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * true selects WebRtcAudioOutput.SPEAKER and false selects HANDSET; no other output can be
     * chosen here.
     */
    public void setSpeaker(boolean isEnabled) throws VoiceExceptionClass {
        try{
            if(isEnabled) {
                runIfNonNull(controlsListener, controlsListener -> {
                    controlsListener.onAudioOutputChanged(WebRtcAudioOutput.SPEAKER);
                });
            }else{
                runIfNonNull(controlsListener, controlsListener -> {
                    controlsListener.onAudioOutputChanged(WebRtcAudioOutput.HANDSET);
                });
            }
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Any failure in VoiceCallUrl.setRingInfo, including a zero id or an unset audio manager for
     * COMPLETED, surfaces as E_VOICE_MESSGAE_SET_RINGURL_FAILED.
     */
    public  void setRingInfo(int res,VoiceCallUrl.RedphoneRing ring) throws VoiceExceptionClass {
        try{
            VoiceCallUrl.setRingInfo(res,ring);
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
        }
    }

    public void cancelPreJoin() throws VoiceExceptionClass {
        try{
            ApplicationDependencies.getSignalCallManager().cancelPreJoin();
        }catch(Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_UNKNOWN_EXCEPTION);
        }
    }

    /**
     * Both strings must be decimal integers, signed or unsigned, otherwise NumberFormatException
     * escapes; only the low 64 bits are kept. The
     * message is dispatched only when markReadIfNew accepts the type.
     */
    public void receiveMessage(String messageType, String envelopeContent, String callId) throws VoiceExceptionClass, IOException {
        // For example, "-1" and "18446744073709551615" both give id -1, so both strings name the
        // same envelope.
        long id = new BigInteger(envelopeContent).longValue();
        long callTimestamp = new BigInteger(callId).longValue();
        if(ApplicationDependencies.getVoiceMessageManager().markReadIfNew(messageType))
            voiceCallHandleMessage.receiveMessageJson(messageType, id , callTimestamp);
    }

    /**
     * An empty type is ignored; otherwise the type is passed to removeSendMessageValue. A null
     * type throws NullPointerException unwrapped.
     */
    public void receiveMessageACK(String messageType) throws VoiceExceptionClass, IOException {
         if(messageType.length() == 0 ) return;
         ApplicationDependencies.getVoiceMessageManager().removeSendMessageValue(messageType);
    }

    /**
     * Numeric form of the overload above: there is no string parsing, so nothing can fail on
     * number format.
     */
    public void receiveMessage(String messageType, long envelopeContent, long callId) throws VoiceExceptionClass, IOException {
        if(ApplicationDependencies.getVoiceMessageManager().markReadIfNew(messageType))
            voiceCallHandleMessage.receiveMessageJson(messageType, envelopeContent , callId);
    }

    /**
     * JSON messages pass the same markReadIfNew gate as the other overloads. PROTOBUF
     * messages are dispatched without it.
     */
    public void receiveMessage(String messageType, VoiceCallHandleMessage.MessageHandleType handleType, long envelopeContent, long callId) throws VoiceExceptionClass, IOException, InterruptedException, NoSuchAlgorithmException {
        // A null handleType matches neither branch, so the message is dropped without error.
        if(handleType == VoiceCallHandleMessage.MessageHandleType.JSON){
            if(ApplicationDependencies.getVoiceMessageManager().markReadIfNew(messageType))
                voiceCallHandleMessage.receiveMessageJson(messageType, envelopeContent , callId);
        }
        if(handleType == VoiceCallHandleMessage.MessageHandleType.PROTOBUF){
            voiceCallHandleMessage.receiveMessageProtoBuf(messageType);
        }

    }
    /**
     * Sends only while iEventListener is set, so after dastroys clears it, messages are dropped
     * without error. callId goes through SignalServiceMessageSender.readUnsignedLong before it is
     * turned into text. Any failure becomes E_VOICE_MESSAGE_SEND_FAILED.
     */
    public static void sendMessage(String message,long callId,String remoteId,int identifier) throws VoiceExceptionClass {
        try {
            if(VoiceCallManager.iEventListener != null) {
                ApplicationDependencies.getVoiceMessageManager().sendMessage(
                        message,
                        SignalServiceMessageSender.readUnsignedLong(callId).toString(),
                        remoteId,
                        identifier);
            }
        }catch (Exception e){
            throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSAGE_SEND_FAILED);
        }
    }

    /**
     * A null object is logged, not thrown, which is why the control methods return normally when
     * no listener is set.
     */
    private static <T> void runIfNonNull(@Nullable T object, @NonNull Consumer<T> consumer) {
        if (object != null) {
            consumer.accept(object);
        } else {
            Log.i(VoiceCallUrl.logHandle + "runIfNonNull","iEventListener is null");
        }
    }
    /**
     * userId must be a decimal that fits in a long, or new Long throws NumberFormatException,
     * which call rethrows as E_VOICE_UNKNOWN_EXCEPTION.
     */
    private Recipient getRecipient(String userId){
        RecipientId recipientId = RecipientId.from(userId);
        RecipientDetails recipientDetails = new RecipientDetails(new Long(userId).longValue());
        return new Recipient(recipientId,recipientDetails,true);
    }

    /**
     * Builds up to two pages. A grid page is added when there are grid participants. A
     * single-participant page is added when a focused participant is set and there is more than
     * one remote participant. For example, three remote participants with one focused give two
     * pages; one remote participant gives only the grid page.
     */
    public static void updateCallParticipants(@NonNull CallParticipantsViewState state) {
      CallParticipantsState participantsState = state.getCallParticipantsState();
      boolean isPortrait = state.isPortrait();
      boolean isLandscapeEnabled = state.isLandscapeEnabled();
      List<WebRtcCallParticipantsPage> pages = new ArrayList<>(2);
      if (!participantsState.getGridParticipants().isEmpty()) {
          pages.add(WebRtcCallParticipantsPage.forMultipleParticipants(participantsState.getGridParticipants(),
          participantsState.getFocusedParticipant(),
          participantsState.isInPipMode(),
          isPortrait,
          isLandscapeEnabled,
          participantsState.isIncomingRing()));
      }
      // The check against CallParticipant.EMPTY is a reference comparison, so only that exact
      // instance counts as having no focused participant.
      if(participantsState.getFocusedParticipant() != CallParticipant.EMPTY && participantsState.getAllRemoteParticipants().size() > 1)
          pages.add(WebRtcCallParticipantsPage.forSingleParticipant(participantsState.getFocusedParticipant(),
                  participantsState.isInPipMode(),
                  isPortrait,
                  isLandscapeEnabled))
      ;
      // Shows the count, or "—" with the view disabled when the count is absent.
      if(participantCount != null) {
          participantCount.setText(participantsState.getParticipantCount()
                  .mapToObj(String::valueOf)
                  .orElse("—"));
          participantCount.setEnabled(participantsState.getParticipantCount().isPresent());
      }

      updateLocalCallParticipant(participantsState.getLocalRenderState(),participantsState.getLocalParticipant(),participantsState.getFocusedParticipant());
    }

    /**
     * The front camera mirrors the local preview, and both renderers use aspect fill, which crops
     * rather than letterboxes. The local renderer is set up only when its EGL base exists. The
     * remote renderer also needs a non-null participant and video sink. Both are set up again on
     * every participants update.
     */
    public static void updateLocalCallParticipant(WebRtcLocalRenderState localRenderState ,CallParticipant localParticipant,CallParticipant remoteParticipant){
        if (localParticipant.getCameraDirection() == CameraState.Direction.FRONT) {
            localRenderFrame.setMirror(true);
        } else {
            localRenderFrame.setMirror(false);
        }
        localRenderFrame.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRenderFrame.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        if(localParticipant.getVideoSink().getLockableEglBase().getEglBase() != null) {
            localRenderFrame.init(localParticipant.getVideoSink().getLockableEglBase().getEglBase());
            localRenderFrame.attachBroadcastVideoSink(localParticipant.getVideoSink());
        }
        if(remoteParticipant != null){
            if (remoteParticipant.getVideoSink() != null && remoteParticipant.getVideoSink().getLockableEglBase().getEglBase() != null){
                remoteRenderFrame.init(remoteParticipant.getVideoSink().getLockableEglBase().getEglBase());
                remoteRenderFrame.attachBroadcastVideoSink(remoteParticipant.getVideoSink());
            }
        }

    }
}
