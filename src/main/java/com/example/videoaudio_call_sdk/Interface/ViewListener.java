/*
 * Declares two callback interfaces for the call SDK. IControlsListener takes user actions on a
 * call, such as starting, accepting, denying or ending it, and toggling mic, video, camera
 * direction, audio output or the participant page. IEventListener takes call events for a
 * RemotePeer, call-id lookups, missed and received call records, messages to send to a remote id,
 * log lines and Bluetooth device changes. The outer class holds only one IControlsListener.
 */
package com.example.videoaudio_call_sdk.Interface;

import com.example.videoaudio_call_sdk.device.RemotePeer;
import com.example.videoaudio_call_sdk.webrtc.WebRtcAudioOutput;
import com.example.videoaudio_call_sdk.webrtc.audio.SignalAudioManager;
import com.example.videoaudio_call_sdk.webrtc.participantslist.CallParticipantsState;

import org.signal.ringrtc.CallManager;

public class ViewListener {
     IControlsListener controlsListener;
     /**
      * Because this has a void return type, Java treats it as an ordinary method and not a
      * constructor, so controlsListener stays null until this is called explicitly.
      */
     public void ViewListener(IControlsListener controlsListener){
          this.controlsListener = controlsListener;
     }
   
public   interface IControlsListener{
        void onStartCall(boolean isVideoCall);
        void onEndCallPressed();
        void onDenyCallPressed();
        void onShowParticipantsList();

        void onCancelStartCall();

        void onCameraDirectionChanged();

        void onMicChanged(boolean isMicEnabled);

        void onVideoChanged(boolean isVideoEnabled);
        void onAudioOutputChanged(WebRtcAudioOutput audioOutput);

        void onAcceptCallPressed();

        void onPageChanged(CallParticipantsState.SelectedPage page);

        void onAcceptCallWithVoiceOnlyPressed();

    }
 public    interface IEventListener{
        void onStartCallView();
        void onCallEvent(     CallManager.CallEvent event,
                              RemotePeer remotePeer);
        void onIsSystemPhoneVoice();

        long onGetCallid(String conversationid  );

        void onInsertMissedCall(   RemotePeer remotePeer, boolean isVideoOffer, long timestamp, boolean isSimpleMsg, CallManager.CallEvent event);

        void onInsertReceivedCall(   RemotePeer remotePeer, boolean isVideoOffer, boolean isSimpleMsg);

        void onSendMessage(   String remoteId   ,   String messagetype  , String content, int destinationDeviceId, String onBusyCallid);

        void onLog( String oldfun,String msg);

        void onChangeBluetoothState( SignalAudioManager.AudioDevice userDevices);



    }
}
