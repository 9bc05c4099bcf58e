/*
 * Drives an outgoing voice call from start to end under Robolectric. A local WebSocketServer acts
 * as the chat socket: HttpUrl and SpUtil are pointed at it, JWebSocketManager connects to it, and
 * MainActivity is set up so the calling layer exists. The test then taps the chat panel's voice
 * entry and opens the AudioCallActivity that results. Frames the program sends build up in a queue
 * that waitForSignal scans for the offer and the hang-up. The answer is pushed back over the
 * captured server-side connection. Both wait helpers mix real waiting with main-looper idling,
 * because socket traffic arrives on other threads while screen updates run on the main looper.
 */
package com.valsalio.didi.main.im.message.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.avchat.model.CallUser;
import com.valsalio.didi.avchat.ui.audio.AudioCallActivity;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Audio call: the chat's "voice call" entry dials through AvChatManager and opens AudioCallActivity; the call's
 * offer goes to the callee over the chat socket (c.l.s.avsend), the callee's answer connects the call, and hanging
 * up sends the hang-up and closes the call screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallExtTest {

    @Test
    public void outgoingCallRingsConnectsOnAnswerAndEndsOnHangUp() throws Exception {
        // Every text frame the program sends, in arrival order. waitForSignal removes frames as it
        // reads them, so frames it passed over while finding the offer are not seen again when it
        // looks for the hang-up.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // Server-side handle of each connection that opens; the first one is the program's chat
        // socket and later carries the answer push.
        BlockingQueue<WebSocket> clients = new LinkedBlockingQueue<>();
        // Released in onStart, so the test does not point the program at the server before it is
        // listening.
        CountDownLatch started = new CountDownLatch(1);
        // The chat socket; the program's HTTP requests (home screen, call settings) reach it too and are refused.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            // The other overrides are deliberately empty: the test only needs new connections and
            // incoming text frames.
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { clients.add(conn); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        // Binding to port 0 lets the system pick a free port; getPort reports it once the server
        // has started, which is why the base URL is built only after this wait.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // The previous static URL prefixes are kept so the finally block can put them back for
        // other tests.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        // With these plain schemes and the host:port base URL set below, the program's socket and
        // HTTP addresses land on the local server.
        HttpUrl.WSS_M = "ws://";
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
        // Signs in user 1001; the call screen's self info must later carry this same id.
        SpUtil.setUserId("1001");
        SpUtil.setAccessToken("token-1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("alice");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        // Microphone permission is granted in advance, so the call flow below runs with it already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Stays null if setup fails, so the finally block destroys only a chat screen that was
        // actually built.
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Idling runs the connect work queued on the main looper; the poll below then waits up
            // to 10 s for onOpen.
            shadowOf(Looper.getMainLooper()).idle();
            WebSocket socket = clients.poll(10, TimeUnit.SECONDS);
            assertNotNull("the chat socket never connected", socket);
            Robolectric.buildActivity(MainActivity.class).setup();
            // Without MainActivity's setup, the manager holds no calling layer and dialing would
            // have nothing to go through.
            assertNotNull("nothing set up the calling layer", AvChatManager.Companion.getInstance().getMTRTCCalling());
            // A single chat with peer id 2002; both the offer's "ud" and the callee passed to the
            // call screen must carry this id.
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2002L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            // Opens the extension panel so the pager builds its entries; the idle that follows
            // lets that layout finish.
            chat.findViewById(R.id.extImageView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The entry is located by its label text; its parent is the clickable cell.
            View entry = find(chat.findViewById(R.id.conversationExtViewPager), app.getString(R.string.chat_voice_0001));
            assertNotNull("no voice call entry in the chat's panel", entry);
            ((View) entry.getParent()).performClick();
            // Robolectric's network is mobile data: the entry first asks to go on without Wi-Fi.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The next activity the chat started must be the call screen; its intent carries the
            // callee list and the caller's own info.
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertNotNull("the call screen was not opened", open);
            assertEquals(AudioCallActivity.class.getName(), open.getComponent().getClassName());
            // PARAM_USER holds a serialized list of CallUser; only its first element, the single
            // callee, is checked.
            List<CallUser> callees = (List<CallUser>) open.getSerializableExtra(AudioCallActivity.PARAM_USER);
            assertEquals("2002", callees.get(0).userId);
            assertEquals("Bob", callees.get(0).userName);
            assertEquals("1001", ((CallUser) open.getSerializableExtra(AudioCallActivity.PARAM_SELF_INFO)).userId);
            // The call screen is built from the same intent the chat started, so it reads the same
            // extras.
            AudioCallActivity screen = Robolectric.buildActivity(AudioCallActivity.class, open).setup().get();
            assertEquals("Bob", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            // ll_dialing stays hidden on the outgoing-call screen checked here.
            assertEquals(View.GONE, screen.findViewById(R.id.ll_dialing).getVisibility());

            // The offer reaches Bob over the chat socket.
            JsonObject offer = waitForSignal(frames, 1);
            // The offer is the mds entry of the first c.l.s.avsend frame whose signal has
            // identifier 1.
            assertNotNull("no call offer (c.l.s.avsend) reached the socket", offer);
            assertEquals("2002", offer.get("ud").getAsString());
            // The offer's callId ties the call together: the answer below must echo it, and the
            // hang-up is checked against it.
            String callId = offer.getAsJsonObject("md").getAsJsonObject("data").get("callId").getAsString();
            assertTrue(AvChatManager.Companion.getInstance().isCalling());

            // Bob answers: the call connects and its timer shows.
            JsonObject answer = new JsonObject();
            // The answer is three levels of JSON nested as strings: "data" is a JSON string inside
            // the av message, the av message is the string "avMsg" inside msgBody, and "md" is a
            // string inside the push. It is built from the innermost level out. Identifier 3 marks
            // an answer, and localId/remoteId are the caller's ids swapped.
            answer.addProperty("localId", "2002");
            answer.addProperty("remoteId", "1001");
            answer.addProperty("identifier", 3);
            answer.addProperty("senderdeviceid", 1);
            // callId is spliced into the string by hand; the call is assumed to be plain digits or
            // letters, with no quotes to escape.
            answer.addProperty("data", "{\"callId\":\"" + callId + "\",\"opaque\":\"\"}");
            JsonObject body = new JsonObject();
            body.addProperty("avMsg", answer.toString());
            JsonObject data = new JsonObject();
            data.addProperty("msgType", 51);
            data.addProperty("fromId", 2002);
            data.addProperty("targetId", 1001);
            data.addProperty("targetType", 1);
            data.addProperty("fromType", 999);
            data.addProperty("callId", callId);
            data.add("msgBody", body);
            JsonObject md = new JsonObject();
            md.addProperty("fromId", "2002");
            md.add("data", data);
            JsonObject push = new JsonObject();
            push.addProperty("msgType", 51);
            push.addProperty("reqId", "av-answer-1");
            push.addProperty("msd", "7001");
            push.addProperty("timestamp", System.currentTimeMillis());
            push.addProperty("pushTimestamp", System.currentTimeMillis());
            push.addProperty("md", md.toString());
            // Sending from the server side makes the answer arrive as an incoming push on the
            // program's chat socket.
            socket.send(push.toString());
            // Polls until the call timer is visible, returning the view, or null after about 400
            // rounds of 25 ms.
            View timer = waitFor(() -> screen.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE ? screen.findViewById(R.id.tv_time) : null);
            assertNotNull("the call did not connect on Bob's answer", timer);
            // The mute control is shown once the call has connected.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_mute).getVisibility());

            // Hanging up tells Bob and closes the call screen.
            screen.findViewById(R.id.ll_hangup).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen must be finishing right after the click and idle, before any hang-up
            // frame has been read.
            assertTrue("the call screen stayed open after hanging up", screen.isFinishing());
            // Identifier 4 marks a hang-up. Only frames after the offer remain in the queue, so
            // the answer and any other avsend frames between the two are skipped here.
            JsonObject hangup = waitForSignal(frames, 4);
            assertNotNull("no hang-up reached the socket", hangup);
            assertEquals(callId, hangup.getAsJsonObject("md").getAsJsonObject("data").get("callId").getAsString());
            // waitFor stops only on a non-null value, so the supplier returns true once the call
            // has ended and null while it is still going.
            assertNotNull("the call did not end", waitFor(() -> AvChatManager.Companion.getInstance().isCalling() ? null : true));
            assertFalse(AvChatManager.Companion.getInstance().isCalling());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for the tests that follow
            // Releases the shared calling instance and clears the manager's reference, so a later
            // test's MainActivity setup does not inherit this call's layer.
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            JWebSocketManager.getInstance().clearSocket();
            // Waits up to 1000 ms for the server's connections to close.
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            // The base URL and token are reset to empty and the stored user removed, leaving no
            // signed-in user behind.
            SpUtil.setNDBaseUrl("");
            SpUtil.setAccessToken("");
            SpUtil.clearUserInfoBean();
        }
    }

    /** The first c.l.s.avsend frame whose call signal is of this kind (1 offer, 3 answer, 4 hang-up): its md for the callee. */
    private static JsonObject waitForSignal(BlockingQueue<String> frames, int identifier) throws InterruptedException {
        // Up to 400 rounds, each waiting 25 ms of real time for a frame and then advancing the
        // main looper by 25 ms, so work the program has scheduled, including sends, can run. That
        // gives about 10 s of real waiting in all.
        for (int i = 0; i < 400; i++) {
            String frame = frames.poll(25, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // Skips timeouts and every frame that is not a c.l.s.avsend request.
            if (frame == null || !frame.contains("\"c.l.s.avsend\"")) continue;
            // Only the first entry of the frame's "mds" array is examined.
            JsonObject mds = JsonParser.parseString(frame).getAsJsonObject().getAsJsonArray("mds").get(0).getAsJsonObject();
            String avMsg = mds.getAsJsonObject("md").getAsJsonObject("data").getAsJsonObject("msgBody").get("avMsg").getAsString();
            // The trailing comma keeps identifier 1 from matching 14 or 10: "\"identifier\":1," is
            // not a substring of "\"identifier\":14,". It also means identifier must not be the
            // last field of the av message.
            if (avMsg.contains("\"identifier\":" + identifier + ",")) return mds;
        }
        return null;
    }

    /**
     * Returns the first non-null value the supplier gives. Between tries it sleeps 25 ms and
     * advances the main looper by 25 ms. After 400 failed retries it returns null.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T v = value.get();
        for (int i = 0; i < 400 && v == null; i++, v = value.get()) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return v;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares the characters of any CharSequence, so styled text matches too. Returns null when
     * nothing in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
