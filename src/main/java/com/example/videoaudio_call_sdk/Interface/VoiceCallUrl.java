/*
 * Holds process-wide call settings in static fields: the settings server address, the ICE servers
 * fetched from it and the sound ids for each ring event. loadIceServers reads the "Rtc" object
 * from serverUrl + serverSDKSettings: one "stun" entry, then numbered "turn" entries, each TURN
 * entry with an address, name and password. The shared list is replaced only when at least one
 * server parsed. setRingInfo checks and stores one sound id for each RedphoneRing type.
 */
package com.example.videoaudio_call_sdk.Interface;

import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.webrtc.WebRtcCallService;
import com.example.videoaudio_call_sdk.websocket.HttpClient;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class VoiceCallUrl {
   /**
    * Single thread, so repeated initTurnAndStun calls fetch one after another, never at once.
    */
   public static ExecutorService scheduleExecutorService = Executors.newSingleThreadExecutor();
   public static String serverUrl = "https://api.example";
   public static String serverSDKSettings = "/SDKSettings";
   public static String stfUrl = "https://sfu.voip.signal.org";
   public static String ntpUrl = "";
   public static String defNtpUrl[] = {"cn.pool.ntp.org","time1.aliyun.com","time.apple.com"};
   /**
    * 0 means not set; setRingInfo refuses to store 0 for any type.
    */
   public static int redphone_busy=0,redphone_outring=0,redphone_incoming=0,webrtc_completed=0,webrtc_disconnected=0;
   public static String logHandle = "avsdk ";
   public enum RedphoneRing{
      BUSY,
      OUTRING,
      INCOMING,
      COMPLETED,
      DISCONNECTED
   }
   /**
    * Replaced whole rather than edited, so code holding the old reference keeps the old list.
    */
   public static List<PeerConnection.IceServer> iceServers = new LinkedList<>();
   private static List<PeerConnection.IceServer> iceServersbak = new LinkedList<>();
   public static void initTurnAndStun() throws JSONException {
      scheduleExecutorService.execute(()->{
         try {
            loadIceServers();
         } catch (Exception e) {
            Log.i(logHandle,"get Trun Server Error !");
         }
      });
   }
   /**
    * Runs the HTTP request on the calling thread. If the body or "Rtc" is missing, the JSON error
    * is printed and the later access on the null object throws. initTurnAndStun logs that throw,
    * but a direct caller receives it.
    */
   public static void loadIceServers(){
         String result = HttpClient.doGet(serverUrl + serverSDKSettings);
         JSONObject rootObject = null;
         JSONObject jsonObject = null;
         try {
            rootObject = new JSONObject(result);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         try {
            jsonObject = rootObject.getJSONObject("Rtc");
         } catch (JSONException e) {
            e.printStackTrace();
         }
         iceServersbak = new LinkedList<>();
         try {
            JSONObject stunServer = jsonObject.getJSONObject("stun");
            iceServersbak.add(PeerConnection.IceServer.builder(stunServer.getString("address")).createIceServer());
         } catch (Exception e) {
            Log.i(logHandle + "TurnServer","get stun error!");
         }
         // Reads turn1 through turn20 and stops at the first missing or incomplete entry. For
         // example, turn1, turn2 and turn4 yield only turn1 and turn2.
         for (int i = 1; i <= 20; i++) {
            try {
               JSONObject turnServer = jsonObject.getJSONObject("turn" + i);
               iceServersbak.add(PeerConnection.IceServer.builder(turnServer.getString("address"))
                       .setUsername(turnServer.getString("name"))
                       .setPassword(turnServer.getString("password"))
                       .createIceServer());
            } catch (Exception e) {
               Log.i(logHandle + "TurnServer","get trun1 error!");
               break;
            }
         }
         // If neither STUN nor TURN parsed, the previous list stays in use instead of becoming
         // empty.
         if(iceServersbak.size() > 0)
            iceServers = iceServersbak;
   }
   /**
    * Rejects 0 for every type. COMPLETED also pushes the id into the audio manager as the connected
    * sound; the manager must already exist, or the call fails with E_VOICE_MESSGAE_SET_RINGURL_FAILED.
    */
   public static void setRingInfo(int ringUrl,RedphoneRing type) throws VoiceExceptionClass {
      try{
         // A null type throws NullPointerException at the switch, and the catch below turns it
         // into E_VOICE_MESSGAE_SET_RINGURL_FAILED.
         switch (type){
            case BUSY:
               if(ringUrl == 0){
                  Log.i(logHandle,"setRingInfo ringUrl is null !");
                  throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
               }
               redphone_busy = ringUrl;
               break;
            case OUTRING:
               if(ringUrl == 0){
                  Log.i(logHandle,"setRingInfo ringUrl is null !");
                  throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
               }
               redphone_outring = ringUrl;
               break;
            case INCOMING:
               if(ringUrl == 0){
                  Log.i(logHandle,"setRingInfo ringUrl is null !");
                  throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
               }
               redphone_incoming = ringUrl;
               break;
            case COMPLETED:
               if(ringUrl == 0){
                  Log.i(logHandle,"setRingInfo ringUrl is null !");
                  throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
               }
               webrtc_completed = ringUrl;
               WebRtcCallService.signalAudioManager.setConnectedSoundId(webrtc_completed);
               break;
            case DISCONNECTED:
               if(ringUrl == 0){
                  Log.i(logHandle,"setRingInfo ringUrl is null !");
                  throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
               }
               webrtc_disconnected = ringUrl;
               break;
         }
      }catch(Exception ex){
         throw new VoiceExceptionClass(VoiceException.E_VOICE_MESSGAE_SET_RINGURL_FAILED);
      }
   }
}
