package com.valsalio.didi.avchat.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.videoaudio_call_sdk.Interface.VoiceCallHandleMessage;
import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.webrtc.WebRtcCallService;
import com.example.videoaudio_call_sdk.webrtc.audio.SignalAudioManager;
import com.example.videoaudio_call_sdk.webrtc.message.calls.BusyMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.HandleHttpMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.OfferMessage;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContent;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto.AddressProto;
import com.example.videoaudio_call_sdk.webrtc.message.calls.SignalServiceContentProto.MetadataProto;
import com.example.videoaudio_call_sdk.webrtc.message.push.SignalServiceProtos;
import com.example.videoaudio_call_sdk.webrctview.TextureViewRenderer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.message.AudioCallMessageContent;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.SpUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.EglBase;
import org.webrtc.JavaI420Buffer;
import org.webrtc.RendererCommon;
import org.webrtc.VideoFrame;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import server.Account;
import server.StandInServer;

/**
 * Incoming call against the server stand-in: a caller's offer, sent as call signalling on the chat socket, rings
 * on the callee's program, which can decline it; the decline reaches the caller once. An answered call connects, shows
 * its timer and lasts until hung up.
 * offerThroughTheServerRingsTheCallee is to stay the first test of a run (JUnit orders by the name's hash): the
 * program's ChatManager, made once per process, counts the started screens of the first application only.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallActivityStandInTest {

    @Test
    public void offerThroughTheServerRingsTheCallee() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so any permission check made for the call reports
        // RECORD_AUDIO as held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Started first because signIn needs its accounts and connect needs its port.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Alice is the program's user, stored through SpUtil; Bob exists only as the raw socket
        // client below, with his own device id.
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        try {
            Robolectric.buildActivity(MainActivity.class).setup(); // sets up the calling layer
            // The friendship is made on the server before the program's socket opens; the wait
            // below confirms the program then stored Bob as a local contact.
            server.contacts.befriend(alice.id, bob.id, null);
            JWebSocketManager.getInstance().initSocketClient();
            ChatDevice.waitFor("Alice's program did not get her contacts",
                    () -> new MessageDBDao().loadLocalContactPersion(bob.id) != null);

            // Bob's device dials: the offer goes out as call signalling (c.l.s.avsend), one md for Alice.
            dial(bobPhone, bob, alice);
            // next skips Bob's other incoming frames until one of msgType 50 arrives, and its ack
            // must be "200".
            assertEquals("200", bobPhone.next("no ack for Bob's offer", f -> f.get("msgType").getAsInt() == 50).get("ack").getAsString());

            // A one-element array lets the lambda pass the started intent out of waitFor.
            Intent[] ring = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so each wait sees only screens
            // started after the previous one.
            ChatDevice.waitFor("the offer opened no call screen", () -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(AudioCallActivity.class.getName(), ring[0].getComponent().getClassName());
            // The ringing screen's extra must name Bob, the caller, not Alice.
            assertEquals(bob.id, ((CallUser) ring[0].getSerializableExtra(AudioCallActivity.PARAM_BEINGCALL_USER)).userId);
            assertTrue(AvChatManager.Companion.getInstance().isCalling());
            // Alice declines on the ringing screen; the call ends.
            AudioCallActivity screen = Robolectric.buildActivity(AudioCallActivity.class, ring[0]).setup().get();
            // On the ringing screen ll_hangup declines the call.
            screen.findViewById(R.id.ll_hangup).performClick();
            ChatDevice.waitFor("the call screen stayed open", screen::isFinishing);
            // The decline reaches Bob's device as call signalling; the stand-in's ack of it stops its resends (3 s apart).
            String hangUp = bobPhone.next("Bob's device got no hang-up", f -> f.get("msgType").getAsInt() == 51).get("reqId").getAsString();
            // Waiting 4 s spans more than one 3 s resend gap, so a second hang-up with the same
            // reqId would be caught here; null means none came.
            assertNull("the acked hang-up was sent again", bobPhone.within(4, f -> f.get("msgType").getAsInt() == 51 && hangUp.equals(f.get("reqId").getAsString())));

            // Bob dials again and Alice answers: the call connects, its timer runs, and it lasts past the 20 s wait for
            // the answer's receipt until she hangs up. The clock of the program's timers is the test's.
            TestScheduler clock = new TestScheduler();
            // Every computation-scheduler timer the program creates from now on runs on this
            // virtual clock, which moves only when the test calls triggerActions or advanceTimeBy.
            RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
            // dial makes a new callId from nanoTime, so this offer is a different call from the
            // declined one.
            dial(bobPhone, bob, alice);
            assertEquals("200", bobPhone.next("no ack for Bob's second offer", f -> f.get("msgType").getAsInt() == 50).get("ack").getAsString());
            ChatDevice.waitFor("the second offer opened no call screen", () -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null);
            AudioCallActivity answered = Robolectric.buildActivity(AudioCallActivity.class, ring[0]).setup().get();
            // ll_dialing answers the call, whereas ll_hangup declines it.
            answered.findViewById(R.id.ll_dialing).performClick();
            TextView time = answered.findViewById(R.id.tv_time);
            AvChatManager calls = AvChatManager.Companion.getInstance();
            ChatDevice.waitFor("the answered call shows no running timer", () -> {
                // triggerActions runs only actions already due at the clock's current time; the
                // check expects the text the manager formats for one second.
                clock.triggerActions();
                return time.getVisibility() == View.VISIBLE && time.getText().toString().equals(calls.getFormatTime(1));
            });
            // 25 virtual seconds pass the 20 s receipt wait; with the 1 s already shown, the timer
            // should read 1 + 25 = 26.
            clock.advanceTimeBy(25, TimeUnit.SECONDS);
            // Runs the screen updates the timer ticks posted to the main looper before the text is
            // read.
            ShadowLooper.idleMainLooper();
            assertFalse("the answered call hung itself up", answered.isFinishing());
            assertEquals(calls.getFormatTime(26), time.getText().toString());
            answered.findViewById(R.id.ll_hangup).performClick();
            ChatDevice.waitFor("the answered call stayed open", answered::isFinishing);
            // The hang-up ends the call (its timer too) a moment after the screen closes.
            ChatDevice.waitFor("the answered call did not end", () -> !calls.isCalling() && !calls.isRealCalling());
        } finally {
            // Restores the real computation scheduler for the tests that run after this one.
            RxJavaPlugins.reset();
            // Drops the shared call instance and the manager's reference to it, so the next test
            // builds both afresh.
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            // Runs main-looper work that the teardown posted before the program's socket is
            // cleared.
            ShadowLooper.idleMainLooper();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            // Stops the server and restores the program's own hosts and proxy settings; signOut
            // then clears the stored tokens and user.
            StandIn.stop(server);
            ChatDevice.signOut();
        }
    }

    @Test
    public void offerSdpWithLineBreaksReachesTheCallHandlerIntact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        // Stays null until the handler has been swapped, so the finally block restores it only in
        // that case.
        HandleHttpMessage handler = null;
        try {
            Robolectric.buildActivity(MainActivity.class).setup(); // sets up the calling layer
            server.contacts.befriend(alice.id, bob.id, null);
            JWebSocketManager.getInstance().initSocketClient();
            ChatDevice.waitFor("Alice's program did not get her contacts",
                    () -> new MessageDBDao().loadLocalContactPersion(bob.id) != null);
            // The call layer's handler of the peer's signalling, noting the offer's session description it is given.
            VoiceCallHandleMessage calls = VoiceCallManager.voiceCallHandleMessage;
            // The program's own handler, saved so it can be put back.
            handler = calls.handlemessage;
            AtomicReference<String> received = new AtomicReference<>();
            // Records the SDP the handler receives, then delegates to the original logic, so the
            // call still rings as usual.
            calls.handlemessage = new HandleHttpMessage(app) {
                @Override public void handleCallOfferMessage(SignalServiceContent content, OfferMessage message, Long at)
                        throws java.io.IOException, java.security.NoSuchAlgorithmException, InterruptedException {
                    received.set(message.getSdp());
                    super.handleCallOfferMessage(content, message, at);
                }
            };

            // An SDP is lines ended by CR LF, escaped in the offer's JSON.
            String sdp = "v=0\r\no=- 4611731400430051336 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n";
            // dial puts the SDP inside the offer JSON, which is then stored as a string inside the
            // frame's JSON, so its CR LF pairs are escaped on two levels.
            dial(bobPhone, bob, alice, sdp);
            ChatDevice.waitFor("the offer reached no call handler", () -> received.get() != null);
            // Exact equality shows every CR LF survived both levels of escaping on the way through
            // the server and the program.
            assertEquals(sdp, received.get());
            Intent[] ring = new Intent[1];
            ChatDevice.waitFor("the offer opened no call screen", () -> (ring[0] = shadowOf(app).getNextStartedActivity()) != null);
            AudioCallActivity screen = Robolectric.buildActivity(AudioCallActivity.class, ring[0]).setup().get();
            // Declines the call so that teardown begins with no call still ringing.
            screen.findViewById(R.id.ll_hangup).performClick();
            ChatDevice.waitFor("the call screen stayed open", screen::isFinishing);
        } finally {
            // Puts the saved handler back on the shared call manager.
            if (handler != null) VoiceCallManager.voiceCallHandleMessage.handlemessage = handler;
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            ShadowLooper.idleMainLooper();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            ChatDevice.signOut();
        }
    }

    /** A call message in protobuf form, its bytes carried one to a character, reaches the call handler whole. */
    @Test
    public void callMessageInProtobufReachesTheCallHandlerWhole() throws Exception {
        // A new instance, separate from the one the program's call manager holds, so no static has
        // to be restored.
        VoiceCallHandleMessage calls = new VoiceCallHandleMessage();
        AtomicReference<Long> busy = new AtomicReference<>();
        calls.handlemessage = new HandleHttpMessage(RuntimeEnvironment.getApplication()) {
            @Override public void handleCallBusyMessage(SignalServiceContent content, BusyMessage message) {
                busy.set(message.getId());
            }
        };
        long callId = 4611731400430051336L; // written as bytes over 0x7f
        // A busy call message from address 1001 to 2002, serialized to protobuf bytes.
        byte[] proto = SignalServiceContentProto.of(new AddressProto(null, "1001"),
                new MetadataProto(new AddressProto(null, "2002"), 1, 1L, false, 0, 0, "", null),
                SignalServiceProtos.Content.newBuilder().setCallMessage(SignalServiceProtos.CallMessage.newBuilder()
                        .setBusy(SignalServiceProtos.CallMessage.Busy.newBuilder().setId(callId))).build()).toByteArray();
        // ISO-8859-1 maps each byte value 0 to 255 to the character with that same code, so the
        // string carries one byte per character; UTF-8 would change bytes over 0x7f.
        calls.receiveMessageProtoBuf(new String(proto, StandardCharsets.ISO_8859_1));
        ChatDevice.waitFor("the busy message reached no call handler", () -> busy.get() != null);
        // Equality holds only if the multi-byte varint of the id reaches the decoder unchanged.
        assertEquals(callId, (long) busy.get());
    }

    /** A call record as the end of a call stores it, its length in the body, reads back with that length. */
    @Test
    public void aStoredCallRecordReadsItsLength() throws Exception {
        // The stored user id matches the record's fromId of 1001; signOut in the finally block
        // clears it.
        SpUtil.setUserId("1001");
        try {
            MessageResponse record = new MessageResponse();
            record.setMsgType(51);
            record.setFromType(712);
            record.setCallId("call-9");
            record.setReqId("call-9");
            record.setFromId(1001);
            record.setTargetId(2002);
            record.setTargetType(1);
            record.setUniqueCode("1001@2002");
            record.setMsgBody(new MessageResponse.MsgBodyBean());
            // The call length kept in the message body: 26.
            record.getMsgBody().setTime(26);
            ChatHistoryTable history = ChatHistoryTable.getInstance(RuntimeEnvironment.getApplication());
            history.insertHistory(record, true);
            // The lookup uses the peer id 2002 and the callId; the content must come back as an
            // audio call record whose time is still 26.
            assertEquals(26, ((AudioCallMessageContent) history.findMessageByCallId(2002, "call-9").content).time);
        } finally {
            ChatDevice.signOut();
        }
    }

    /** A renderer set to fit takes the shape of its video within the room it is given. */
    @Test
    public void rendererSetToFitTakesTheShapeOfItsVideo() {
        TextureViewRenderer renderer = new TextureViewRenderer(RuntimeEnvironment.getApplication());
        renderer.init(EglBase.create());
        try {
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            // A 640×480 I420 frame: a full-size Y plane with stride 640, and U and V planes of
            // 320×240 with stride 320.
            renderer.onFrame(new VideoFrame(JavaI420Buffer.wrap(640, 480, ByteBuffer.allocateDirect(640 * 480), 640,
                    ByteBuffer.allocateDirect(320 * 240), 320, ByteBuffer.allocateDirect(320 * 240), 320, null), 0, 0));
            // Allows at most 300 px on each side.
            int room = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);
            renderer.measure(room, room);
            assertEquals(300, renderer.getMeasuredWidth());
            // Aspect fit keeps 640:480 inside 300×300: the width fills 300 and the height becomes
            // 300 × 480 / 640 = 225.
            assertEquals(225, renderer.getMeasuredHeight());
        } finally {
            renderer.release();
        }
    }

    /** Setting the disconnected ring after the completed one leaves the completed ring as the sound of a connected call. */
    @Test
    public void theDisconnectedRingLeavesTheConnectedSound() throws Exception {
        // The shared audio manager, saved so the finally block can restore it.
        SignalAudioManager before = WebRtcCallService.signalAudioManager;
        WebRtcCallService.signalAudioManager = new SignalAudioManager(RuntimeEnvironment.getApplication());
        try {
            // The completed ring is set first, then the disconnected ring; the assertion checks
            // that the second call leaves the first one's result in place.
            VoiceCallUrl.setRingInfo(R.raw.jee, VoiceCallUrl.RedphoneRing.COMPLETED);
            VoiceCallUrl.setRingInfo(R.raw.audio_message_ringtone, VoiceCallUrl.RedphoneRing.DISCONNECTED);
            // connectedSoundId is private, so it is read through reflection.
            Field connected = SignalAudioManager.class.getDeclaredField("connectedSoundId");
            connected.setAccessible(true);
            assertEquals(R.raw.jee, connected.getInt(WebRtcCallService.signalAudioManager));
        } finally {
            WebRtcCallService.signalAudioManager = before;
            // Resets the ring statics that setRingInfo wrote, so later tests start with none set.
            VoiceCallUrl.webrtc_completed = 0;
            VoiceCallUrl.webrtc_disconnected = 0;
        }
    }

    /** The offer of a call from Bob's device to Alice's program. */
    private static void dial(ChatDevice bobPhone, Account bob, Account alice) {
        // An empty SDP is enough for tests that only need the call to ring.
        dial(bobPhone, bob, alice, "");
    }

    /** The same offer, carrying this session description. */
    private static void dial(ChatDevice bobPhone, Account bob, Account alice, String sdp) {
        // nanoTime gives each dial its own callId, which the frame's and the record's reqId reuse
        // as "call-" + callId.
        String callId = String.valueOf(System.nanoTime());
        // The inner offer: Bob's local id, a device id of 1, and the call's media type, callId and
        // SDP under data.
        JsonObject offer = new JsonObject();
        offer.addProperty("identifier", "1");
        offer.addProperty("localId", bob.id);
        offer.addProperty("senderdeviceid", 1);
        JsonObject offerData = new JsonObject();
        offerData.addProperty("callId", callId);
        offerData.addProperty("callMediaType", "0");
        offerData.addProperty("sdp", sdp);
        offerData.addProperty("opaque", "");
        offer.add("data", offerData);
        JsonObject data = new JsonObject();
        // Marks the record as call signalling (msgType 51, fromType 999) from Bob to Alice, with
        // uniqueCode written as "bob@alice".
        data.addProperty("msgType", 51);
        data.addProperty("fromType", 999);
        data.addProperty("callId", callId);
        data.addProperty("fromId", Long.parseLong(bob.id));
        data.addProperty("targetId", Long.parseLong(alice.id));
        data.addProperty("targetType", 1);
        data.addProperty("uniqueCode", bob.id + "@" + alice.id);
        data.addProperty("reqId", "call-" + callId);
        JsonObject body = new JsonObject();
        // The whole offer is sent as one JSON string in avMsg, not as a nested object.
        body.addProperty("avMsg", offer.toString());
        data.add("msgBody", body);
        JsonObject md = new JsonObject();
        md.addProperty("fromId", bob.id);
        md.add("data", data);
        JsonObject toAlice = new JsonObject();
        // ud names the receiving user; the mds array holds one entry, so only Alice gets the
        // offer.
        toAlice.addProperty("ud", alice.id);
        toAlice.add("md", md);
        JsonArray mds = new JsonArray();
        mds.add(toAlice);
        JsonObject frame = new JsonObject();
        frame.addProperty("event", "c.l.s.avsend");
        frame.addProperty("sendTime", System.currentTimeMillis());
        // The frame's reqId matches the inner record's reqId, which links the server's ack to this
        // offer.
        frame.addProperty("reqId", "call-" + callId);
        frame.add("mds", mds);
        bobPhone.send(frame.toString());
    }
}
