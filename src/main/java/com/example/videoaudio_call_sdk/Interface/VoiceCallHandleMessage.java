/*
 * Turns incoming call-signalling messages into SignalServiceContent and passes each one to the
 * matching HandleHttpMessage handler on a cached thread pool. A message arrives either as JSON
 * text or as protobuf bytes carried in a String. For JSON, the top-level "identifier" picks the
 * prease* method that reads the nested "data" object, and many of those fields fall back to
 * defaults when they are absent or malformed. An ICE update whose call id has not yet been marked
 * in the static isAnswer map by an offer or answer waits in the static iceMap and is replayed
 * through handleQueuedIce. Both maps are read and written under the class lock, and the protobuf
 * path dispatches directly without this queuing.
 */
package com.example.videoaudio_call_sdk.Interface;

import android.util.Base64;

import com.example.videoaudio_call_sdk.ApplicationDependencies;
import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.recipient.Recipient;
import com.example.videoaudio_call_sdk.webrtc.message.calls.AnswerMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.BusyMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.HandleHttpMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.HangupMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.IceUpdateMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.OfferMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.OpaqueMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceCallMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContent;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceMessageSender;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceAddress;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceCallHandleMessage {
   /**
    * Built in the constructor from the application object; every parsed message goes to one of its
    * handle* methods.
    */
   public HandleHttpMessage handlemessage;

    /**
     * Cached pool: a task runs on an idle thread or a new one, so messages submitted close
     * together can be handled concurrently and in no fixed order.
     */
    private final ExecutorService serviceExecutor;

    public static Recipient recipient;

    public static String localid = "1000000000";
///judgeisanswer
    public static Map<String, Boolean> isAnswer = new HashMap<>();
    /**
     * Maps a call id string to ICE-update contents that arrived before that id was marked in
     * isAnswer; handleQueuedIce takes an entry out whole.
     */
    public static Map<String,List<SignalServiceContent>> iceMap = new HashMap<>();


    public static void setRecipient(Recipient recipient) {
        VoiceCallHandleMessage.recipient = recipient;
    }

    private static int i = 0;
    public enum MessageHandleType{
        JSON,
        PROTOBUF
    }
/**
 * Reassigns the static isAnswer and iceMap, so building another instance drops the answer flags
 * and queued ICE recorded through earlier instances.
 */
public  VoiceCallHandleMessage(){
     serviceExecutor = Executors.newCachedThreadPool();
     handlemessage= new HandleHttpMessage(ApplicationDependencies.getApplication());
    isAnswer = new HashMap<String, Boolean>();
    iceMap = new HashMap<String,List<SignalServiceContent>>();
}





    private SignalServiceCallMessage preaseOffer(JSONObject jsondata) throws JSONException {
        long callid =0;
        try {
            // BigInteger keeps only the low 64 bits, so ids above Long.MAX_VALUE wrap:
            // "9223372036854775808" becomes -9223372036854775808. A missing or non-numeric callId,
            // or a missing data object, leaves 0.
            callid = new BigInteger(jsondata.getJSONObject("data").getString("callId")).longValue();
        }catch (Exception e){

        }
        Log.i("avsdk",String.valueOf( callid));
        String callidsdp="";
        try {
            callidsdp = jsondata.getJSONObject("data").getString("sdp");
        }catch (Exception e){

        }
        OfferMessage.Type calltype = OfferMessage.Type.VIDEO_CALL;
        try {
            // "1" selects VIDEO_CALL and any other string selects AUDIO_CALL; when callMediaType
            // is absent the exception is swallowed and the VIDEO_CALL default stays.
            if(jsondata.getJSONObject("data").getString("callMediaType").equals("1")){calltype = OfferMessage.Type.VIDEO_CALL;}else {
                calltype = OfferMessage.Type.AUDIO_CALL;
            }
        }catch (Exception e){

        }
        String opaquestr="";
        try {
            opaquestr = jsondata.getJSONObject("data").getString("opaque");
        }catch (Exception e){

        }
        OfferMessage offermsg = new OfferMessage(callid,callidsdp,calltype,Base64.decode( opaquestr,0));
        return SignalServiceCallMessage.forOffer(offermsg, true,1);
    }
    /**
     * Reads the same fields as preaseOffer except the media type: callId wraps to 64 bits and
     * defaults to 0, while sdp and opaque default to empty strings.
     */
    private SignalServiceCallMessage preaseAnswer(JSONObject jsondata) throws JSONException {
        long callid =0;
        try {
            callid = new BigInteger(jsondata.getJSONObject("data").getString("callId")).longValue();

        }catch (Exception e){

        }
        Log.i("avsdk",String.valueOf( callid));
        String callidsdp="";
        try {
            callidsdp = jsondata.getJSONObject("data").getString("sdp");
        }catch (Exception e){

        }
        String opaquestr="";
        try {
            opaquestr = jsondata.getJSONObject("data").getString("opaque");
        }catch (Exception e){

        }
        AnswerMessage answermsg = new AnswerMessage(callid,callidsdp, Base64.decode(opaquestr,0));
        return SignalServiceCallMessage.forAnswer(answermsg,true,1);
    }
    /**
     * Builds one IceUpdateMessage per element of data.candidates, Base64-decoding each element
     * (NO_WRAP) into the byte field. callId and sdp come from data and are the same for every
     * candidate. Only the candidates array is required; without it a JSONException leaves the
     * method. An element that cannot be read or decoded gives null bytes, and an empty array gives
     * an empty list.
     */
    private SignalServiceCallMessage preaseIceUpdates(JSONObject json) throws JSONException {
        List<IceUpdateMessage> candidates = new LinkedList<>();
        JSONArray jsondata = json.getJSONObject("data").getJSONArray("candidates");
        for(int i=0;i<jsondata.length();i++) {
        long callid =0;
        try {
              callid = new BigInteger(json.getJSONObject("data").getString("callId")).longValue();

        }catch (Exception e){

        }


            String callidsdp;
            try {
                callidsdp = json.getJSONObject("data").getString("sdp");
            }catch (Exception e){
                callidsdp = "";
            }
            byte[] sdpMid = null;
            try {
                sdpMid = Base64.decode(jsondata.getString(i),Base64.NO_WRAP );
            }catch (Exception e){

            }

            IceUpdateMessage iceupdate = new IceUpdateMessage(
                    callid,
                        sdpMid,
                        callidsdp
                   );
            candidates.add(iceupdate);

        }
     return  SignalServiceCallMessage.forIceUpdates(candidates, true,2);

    }

    /**
     * Requires the data object, because the unguarded log of data below throws JSONException when
     * it is missing. The other fields default to callId 0, deviceId 0 and legacy true.
     */
    private SignalServiceCallMessage preaseHanup(JSONObject json) throws JSONException {


        long callid =0;
        try {
          callid = new BigInteger(json.getJSONObject("data").getString("callId")).longValue();

        }catch (Exception e){

        }
        int  devideid =0;
        try {
            devideid = json.getJSONObject("data").getInt("deviceId");
        }catch (Exception e){

        }

        boolean legacy = true;
        try {
             legacy  = json.getJSONObject("data").getBoolean("legacy") ;
        }catch (Exception e){

        }

        // Maps hangUpType "0" to NORMAL, "1" to ACCEPTED, "2" to DECLINED, "3" to BUSY and "4" to
        // NEED_PERMISSION. Any other value, or a missing field, keeps NORMAL, and at most one of
        // the re-reads below can match.
        HangupMessage.Type hangactiontype = HangupMessage.Type.NORMAL;
        Log.i("avsdk",json.getJSONObject("data").toString());
        try {
            if(json.getJSONObject("data").getString("hangUpType").equals("0"))
            {
                hangactiontype = HangupMessage.Type.NORMAL;
            }
            if(json.getJSONObject("data").getString("hangUpType").equals("1"))
            {
                hangactiontype = HangupMessage.Type.ACCEPTED;
            }
            if(json.getJSONObject("data").getString("hangUpType").equals("2"))
            {
                hangactiontype = HangupMessage.Type.DECLINED;
            }
            if(json.getJSONObject("data").getString("hangUpType").equals("3"))
            {
                hangactiontype = HangupMessage.Type.BUSY;
            }
            if(json.getJSONObject("data").getString("hangUpType").equals("4"))
            {
                hangactiontype = HangupMessage.Type.NEED_PERMISSION;
            }
        }catch (Exception e){

        }
      HangupMessage message=  new HangupMessage(callid,hangactiontype,devideid,legacy);


        return SignalServiceCallMessage.forHangup(message  , true,1);
    }
    /**
     * Reads only callId, with the same 64-bit wrap and 0 default as the other parsers.
     */
    private SignalServiceCallMessage preaseBusy(JSONObject json) throws JSONException {
        long callid =0;
        try {
            callid = new BigInteger(json.getJSONObject("data").getString("callId")).longValue();

        }catch (Exception e){

        }
        return  SignalServiceCallMessage.forBusy(new BusyMessage(callid),false,1);
    }
    /**
     * No call id is read here; only data.opaque is decoded and wrapped.
     */
    private SignalServiceCallMessage preaseOpaque(JSONObject json) throws JSONException {
        String  opaquestr="";
        try {
            opaquestr = json.getJSONObject("data").getString("opaque");
        }catch (Exception e){

        }
        OpaqueMessage opaque = new OpaqueMessage(Base64.decode(opaquestr,0),null);

        return  SignalServiceCallMessage.forOpaque(opaque,true,1);
    }


/**
 * Dispatches identifier "1" to "6" to the matching parser and wraps the result with sender
 * metadata, passing timestamp in two slots and calltimestamp in one. An unknown identifier leaves
 * the call message null, though receiveMessageJson calls this only for the six known values.
 */
private SignalServiceContent preaseJson (JSONObject json,long timestamp,long calltimestamp) throws JSONException{
    SignalServiceCallMessage calloffer = null;
    if(json.getString("identifier").equals("1"))
    {
        calloffer = preaseOffer(json);
    }else  if(json.getString("identifier").equals("2"))
    {
        calloffer = preaseIceUpdates(json);
    } else  if(json.getString("identifier").equals("3"))
    {
        calloffer = preaseAnswer(json);
    } else  if(json.getString("identifier").equals("4"))
    {
        calloffer = preaseHanup(json);
    }else  if(json.getString("identifier").equals("5"))
    {
        calloffer = preaseBusy(json);
    }else  if(json.getString("identifier").equals("6"))
    {
        calloffer = preaseOpaque(json);
    }
    int senderdeviceid = 1;
    try {
        senderdeviceid = json.getInt("senderdeviceid");
    }catch (Exception e){

    }
    // localId falls back to 1 when it is absent or not a long. The address below reads localId
    // again without a guard, though, so a missing localId still throws JSONException.
    long mylocalid = 1;
    try {
        mylocalid =Long.valueOf(json.getString("localId")) ;
    }catch (Exception e){

    }
    // Both halves of the UUID come from the parsed localId: for "42" it is new UUID(42, 42),
    // printed 00000000-0000-002a-0000-00000000002a.
    return new SignalServiceContent (calloffer,
            new SignalServiceAddress( new UUID(mylocalid,mylocalid), json.getString("localId")),
            senderdeviceid,
            timestamp  ,
            calltimestamp,
            timestamp,
            true, "");
}

    /**
     * Walks a parsed value and, in place and recursively, replaces each string field whose trimmed
     * text starts with "{" and ends with "}" with the JSONObject it parses to. For example,
     * {"identifier":"2","data":"{\"callId\":\"7\"}"} lets getJSONObject("data") succeed. Arrays
     * are returned as they are and not searched, and a brace-wrapped string that is not valid JSON
     * throws JSONException.
     */
    private static Object unwrapJson(Object value) throws JSONException {
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("{") && text.endsWith("}")) {
                return unwrapJson(new JSONObject(text));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // names() gives null for an object with no keys, hence the check before looping.
            JSONArray names = object.names();
            if (names != null) {
                for (int n = 0; n < names.length(); n++) {
                    String name = names.getString(n);
                    object.put(name, unwrapJson(object.get(name)));
                }
            }
        }
        return value;
    }

    /**
     * Removes the whole queue for callId and feeds each stored content to the ICE handler in the
     * order it was queued, all under the class lock. The lock is reentrant, so the ICE wait loop
     * can call this while already holding it. A call id with nothing queued does nothing.
     */
    private void handleQueuedIce(String callId) throws JSONException, InterruptedException, NoSuchAlgorithmException, IOException {
        synchronized (VoiceCallHandleMessage.class) {
            List<SignalServiceContent>  icelist = iceMap.remove(callId);
            if(icelist != null) {
                for(SignalServiceContent mycontent : icelist){
                    Log.d("avsdk + getCallId", "处理存储的ICE"+icelist.size());
                    SignalServiceCallMessage mycalloffer = mycontent.getCallMessage().get();
                    handlemessage.handleCallIceUpdateMessage( mycontent, mycalloffer.getIceUpdateMessages().get());
                }
            }
        }
    }

//'1'offer，'2'updateice，'3'asswer，‘4’hangup，‘5’busy  ...........
    public void receiveMessageJson(String message, long timestamp, long calltimestamp) throws VoiceExceptionClass,IOException {
// The calling thread sleeps 100 ms before the task is queued; an interrupt is printed and the
// message is still processed.
try {
    Thread.sleep(100);
}catch (InterruptedException e){
    e.printStackTrace();
}
            // Everything below runs on a pool thread, so the listed exceptions are only logged and
            // never reach the caller of receiveMessageJson.
            serviceExecutor.execute(()-> {
                String jsonmessage = message;
             try {
                // The message may be an object or a JSON string that itself holds an object; after
                // unwrapJson, anything other than a JSONObject is rejected as a parse error.
                Object parsed = unwrapJson(new JSONTokener(jsonmessage).nextValue());
                if (!(parsed instanceof JSONObject)) throw new JSONException("json message parse error!");
                JSONObject json = (JSONObject) parsed;
                if(json.getString("identifier").equals("1"))
                {
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();

                    synchronized (VoiceCallHandleMessage.class) {
                        // Marks the offer's call id before the offer is handled, so ICE tasks
                        // waiting on that id pass their next check. Queued ICE is not replayed
                        // here; it is replayed only when an ICE task for the id next sees the
                        // flag, or when an answer arrives.
                        isAnswer.put(String.valueOf(calloffer.getOfferMessage().get().getId()),true);
                    }

                    Log.d("avsdk + getCallId",  String.valueOf(calloffer.getOfferMessage().get().getId()));


                    handlemessage.handleCallOfferMessage(content,calloffer.getOfferMessage().get(),null);

                }else  if(json.getString("identifier").equals("2"))
                {
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();

                    boolean iceQueued = false;
                    // All candidates in one message share data.callId, so the first candidate's id
                    // stands for the whole message.
                    String callId = String.valueOf(calloffer.getIceUpdateMessages().get().get(0).getId());
                        // Wait up to 10 times 500 ms for the call to be answered, queuing ICE updates meanwhile
                        for (int i = 0; i < 10; i++)
                        {
                            synchronized (VoiceCallHandleMessage.class) {
                            // isAnswer values are only ever set to true, by offer and answer
                            // handling, so this works as a presence check.
                            if (isAnswer.get(callId) != null && isAnswer.get(callId)) {

                                // Queued contents go first. If this message was queued on an
                                // earlier pass it is replayed among them, so iceQueued keeps it
                                // from being handled a second time below.
                                handleQueuedIce(callId);

                                if (!iceQueued) {
                                handlemessage.handleCallIceUpdateMessage(content, calloffer.getIceUpdateMessages().get());
                                }


                                break;
                            }
                            else
                            {
                                // A message is queued at most once, however many passes it waits.
                                // If all passes go by without the flag, it stays in iceMap until
                                // an answer or a later ICE update for the same id replays it.
                                if (!iceQueued)
                                {
                                    if(iceMap.get(callId) == null){
                                        List<SignalServiceContent>  list = new LinkedList<>();
                                        list.add(content);
                                        iceMap.put(callId,list);

                                    }else
                                    {
                                        iceMap.get(callId).add(content);
                                    }
                                    iceQueued = true;
                                }
                            }
                            }

                            // The sleep sits outside the synchronized block, so offer and answer
                            // tasks can take the lock and set the flag in the meantime. The pass
                            // that breaks skips the sleep, so the worst case is ten sleeps, about
                            // 5 s.
                            try {
                                Thread.sleep(500);
                            }catch (InterruptedException  e){
                                    e.printStackTrace();
                            }

                        }

                }else  if(json.getString("identifier").equals("3"))
                {
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();
                    // Flags the call, hands the answer over, then replays any ICE still queued for
                    // that id, unless a waiting ICE task has already taken the queue after seeing
                    // the flag.
                    synchronized (VoiceCallHandleMessage.class) {
                        isAnswer.put(String.valueOf(calloffer.getAnswerMessage().get().getId()),true);
                    }
                    handlemessage.handleCallAnswerMessage(  content,calloffer.getAnswerMessage().get());
                    handleQueuedIce(String.valueOf(calloffer.getAnswerMessage().get().getId()));

                } else  if(json.getString("identifier").equals("4"))
                {
                    // Hangup, busy and opaque messages go straight to their handlers, with no wait
                    // on isAnswer and no change to either map.
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();
                    handlemessage.handleCallHangupMessage( content,calloffer.getHangupMessage().get(),null);


                }else  if(json.getString("identifier").equals("5"))
                {
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();
                    handlemessage.handleCallBusyMessage(content, calloffer.getBusyMessage().get());
                }else  if(json.getString("identifier").equals("6"))
                {
                    SignalServiceContent   content    = preaseJson(json, timestamp,calltimestamp);
                    SignalServiceCallMessage calloffer   = content.getCallMessage().get();
                    handlemessage.handleCallOpaqueMessage(content,calloffer.getOpaqueMessage().get());
                }
                else{
                    // Unknown identifiers end here as a JSONException, which the catch logs like
                    // any other parse failure.
                    throw new   JSONException("json message parse error!");

                }
            } catch (JSONException | InterruptedException | NoSuchAlgorithmException | IOException e) {
                e.printStackTrace();
                Log.i(VoiceCallUrl.logHandle + " receiveMessageJson","message parse error!");

            }


        });


    }



/**
 * ISO-8859-1 turns each char of message into one byte, so the String must carry the serialized
 * proto as one byte per char; a char above 255 becomes '?'. The content goes to the handler for
 * the first part present, checked in the order offer, answer, ICE, hangup, busy, opaque. This path
 * uses no delay, no isAnswer flag and no ICE queuing, and any Exception is printed inside the
 * task.
 */
public  void receiveMessageProtoBuf( String message) throws IOException, NoSuchAlgorithmException, InterruptedException {
    serviceExecutor.submit(()-> {
            try {
                SignalServiceContent content    =SignalServiceMessageSender.createFromProto(SignalServiceContentProto.parseFrom(message.getBytes(StandardCharsets.ISO_8859_1)));
                SignalServiceCallMessage calloffer   = content.getCallMessage().get();

                if(calloffer.getOfferMessage().isPresent())
                {
                    handlemessage.handleCallOfferMessage(content,calloffer.getOfferMessage().get(),null);

                }else  if(calloffer.getAnswerMessage().isPresent())
                {
                    handlemessage.handleCallAnswerMessage(  content,calloffer.getAnswerMessage().get());

                } else if(calloffer.getIceUpdateMessages().isPresent())
                {
                    handlemessage.handleCallIceUpdateMessage(content, calloffer.getIceUpdateMessages().get());
                } else  if(calloffer.getHangupMessage().isPresent())
                {
                    handlemessage.handleCallHangupMessage( content,calloffer.getHangupMessage().get(),null);

                }else  if(calloffer.getBusyMessage().isPresent())
                {
                    handlemessage.handleCallBusyMessage( content, calloffer.getBusyMessage().get());
                }else  if(calloffer.getOpaqueMessage().isPresent())
                {
                    handlemessage.handleCallOpaqueMessage( content, calloffer.getOpaqueMessage().get());
                }

            } catch (Exception e) {
            e.printStackTrace();
        }

    });


}


}
