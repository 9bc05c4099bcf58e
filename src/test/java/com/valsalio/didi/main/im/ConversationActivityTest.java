package com.valsalio.didi.main.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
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
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat (job D2): what is typed in a 1:1 conversation goes out on the chat socket and into the chat history. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void typedTextIsSentOnTheSocketAndStored() throws Exception {
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { frames.add("open " + handshake.getResourceDescriptor()); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://"; // the 1:1 key lookup fails here and the text goes out unencrypted
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");

            JWebSocketManager.getInstance().initSocketClient();
            ShadowLooper.idleMainLooper();
            String open = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull("the client never connected", open);
            assertTrue(open, open.startsWith("open /api/chat-socket?UDID=") && open.contains("userId=1001"));

            Intent intent = ConversationActivity.buildConversationIntent(RuntimeEnvironment.getApplication(),
                    Conversation.ConversationType.Single, "Bob", 2002L, "");
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
            ConversationActivity activity = chatScreen.get();
            ConversationInputPanel panel = activity.getConversationFragment().getInputPanel();
            panel.editText.setText("   ");
            panel.sendButton.performClick();
            ShadowLooper.idleMainLooper(); // the send button ignores a second tap in the same frame
            panel.editText.setText("hello Bob");
            panel.sendButton.performClick();
            ShadowLooper.idleMainLooper(); // re-arms that (static) tap guard, or the next test's first tap is lost

            JsonObject sent = null;
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 1) sent = f; // skips the read receipt (msgType 23)
            }
            assertNotNull("no text frame reached the server", sent);
            assertEquals("hello Bob", sent.getAsJsonObject("msgBody").get("text").getAsString());
            assertEquals("2002", sent.get("targetId").getAsString());
            assertEquals("1001", sent.get("fromId").getAsString());

            Message stored = ChatHistoryTable.getInstance(activity).findLastestMessage(Conversation.ConversationType.Single, 2002L);
            assertEquals(sent.get("reqId").getAsString(), stored.msgUuid);
            assertEquals("hello Bob", stored.response.getMsgBody().getText());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            ShadowLooper.idleMainLooper(); // re-enables ButterKnife's debounced clicks for the tests that follow
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }
}
