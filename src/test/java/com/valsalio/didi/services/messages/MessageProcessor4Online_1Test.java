/*
 * Runs the chat socket client against an in-process WebSocket server on a free local port. The
 * server records each connection and every text frame the client sends, and the test pushes frames
 * through the recorded connection. The single test pushes a one-to-one text and checks that it
 * lands in the chat history and the conversation list and that an ack with its msgId comes back.
 * It then pushes the same frame again, a group variant and a bodyless order update. The static
 * URLs, user id and token are saved, pointed at the server, and restored in the finally block.
 */
package com.valsalio.didi.services.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat: a text the server pushes on the chat socket is stored once and acknowledged (1:1 and group). */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessor4Online_1Test {

    @Test
    public void pushedTextIsStoredOnceAndAcknowledged() throws Exception {
        // Frames and connections arrive on the server's threads; the blocking queues let the test
        // wait for them with a timeout.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        BlockingQueue<WebSocket> clients = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { clients.add(conn); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        // Waits up to 10 s for onStart, so the client is not started before the server is
        // listening.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            JWebSocketManager.getInstance().initSocketClient();
            // Any work posted to the main looper during initSocketClient runs here, before the
            // wait for a connection.
            ShadowLooper.idleMainLooper();
            WebSocket client = clients.poll(10, TimeUnit.SECONDS);
            assertNotNull("the client never connected", client);

            // msgId 5001 from 2212 to user 1001 with targetType 1, stamped with the current time.
            String push = "{\"event\":\"c.c.push\",\"msgId\":5001,\"reqId\":\"r-5001\",\"fromId\":2212,\"targetId\":1001,"
                    + "\"targetType\":1,\"uniqueCode\":\"1001@2212\",\"msgType\":1,\"fromType\":0,\"msgOrder\":7,"
                    + "\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"hi Alice\"}}";
            client.send(push);
            ChatHistoryTable history = ChatHistoryTable.getInstance(MainApp.getContext());
            Message stored = null;
            // Up to 100 checks 100 ms apart, about 10 s. The sleep sits in the loop's update part,
            // so it follows each check that found nothing. A row with no response still counts as
            // not found.
            for (int i = 0; i < 100 && (stored == null || stored.response == null); i++, Thread.sleep(100)) {
                stored = history.findLastestMessage(Conversation.ConversationType.Single, 2212L);
            }
            assertNotNull("the message is not in the history", stored.response);
            assertEquals("hi Alice", stored.response.getMsgBody().getText());
            JsonObject ack = null;
            // Frames that are not a c.c.ack are skipped; the loop ends on the ack or when 10 s
            // pass with no frame.
            for (String frame; ack == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.ack\"")) ack = JsonParser.parseString(frame).getAsJsonObject();
            }
            assertNotNull("the message was never acknowledged", ack);
            // The ack's md array holds the pushed msgId as a string.
            assertEquals("5001", ack.getAsJsonArray("md").get(0).getAsString());
            ConversationInfo last = LastMessageTable.getInstance(MainApp.getContext()).findLastMessage(2212L);
            assertNotNull("the conversation list has no row for the sender", last);
            // The sender's row shows exactly one unread message.
            assertEquals(1, last.unreadCount.unread);

            client.send(push); // delivered again (e.g. after a reconnect): acknowledged, not stored twice
            String again = null;
            for (String frame; again == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.ack\"")) again = frame;
            }
            assertNotNull("the repeated message was not acknowledged", again);
            // The count is read after scoping the table with the sender's id; a count of 1 means
            // the repeat was acknowledged but not stored a second time.
            history.setMsgId("2212");
            assertEquals(1, history.getTotalCount());

            // The same frame with msgId 5002, target 9009 and targetType 2. The client must answer
            // c.c.gack with the group id in td, and store the message under that group.
            client.send(push.replace("5001", "5002").replace("\"targetId\":1001,\"targetType\":1,\"uniqueCode\":\"1001@2212\"",
                    "\"targetId\":9009,\"targetType\":2,\"uniqueCode\":\"GROUP@9009\"")); // in a group: the group ack
            JsonObject gack = null;
            for (String frame; gack == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.gack\"")) gack = JsonParser.parseString(frame).getAsJsonObject();
            }
            assertNotNull("the group message was never acknowledged", gack);
            assertEquals("5002", gack.getAsJsonArray("md").get(0).getAsString());
            assertEquals("9009", gack.get("td").getAsString());
            assertNotNull(ChatHistoryTable.getInstance(MainApp.getContext()).findMessage(9009L, 5002L));

            // msgId 5003 with msgType 31, fromType 379 and no msgBody key. The ack is also matched
            // by its id, since an earlier ack frame could still be queued.
            client.send(push.replace("5001", "5003").replace("\"msgType\":1,\"fromType\":0", "\"msgType\":31,\"fromType\":379")
                    .replace(",\"msgBody\":{\"text\":\"hi Alice\"}", "")); // an order update may come with no body: still acknowledged
            String orderAck = null;
            for (String frame; orderAck == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.ack\"") && frame.contains("5003")) orderAck = frame;
            }
            assertNotNull("the order update without a body was never acknowledged", orderAck);
        } finally {
            // The socket is cleared before the server stops, and the static values are restored
            // even if an assertion failed.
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
