package com.valsalio.didi.services.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.TemPoraryChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Send acks (msgType 29/50): an encrypted message the peer cannot read goes out as a plain message after three tries, or when it cannot be encrypted again. */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessor4Online_29Test {

    @Test
    public void encryptedMessageRefusedThreeTimesGoesOutPlainWithNoScreenOpen() throws Exception {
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
        assertTrue(started.await(10, TimeUnit.SECONDS));
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            JWebSocketManager.getInstance().initSocketClient();
            ShadowLooper.idleMainLooper();
            assertNotNull("the client never connected", clients.poll(10, TimeUnit.SECONDS));

            // The pending copy of a text to 2002 that was sent encrypted three times already.
            MessageResponse pending = new MessageResponse();
            pending.setReqId("r-2901");
            pending.setFromId(1001L);
            pending.setTargetId(2002L);
            pending.setTargetType(1);
            pending.setMsgType(1);
            pending.setFromType(999);
            pending.setTimestamp(System.currentTimeMillis());
            MessageResponse.MsgBodyBean body = new MessageResponse.MsgBodyBean();
            body.setText("hi Bob");
            pending.setMsgBody(body);
            TemPoraryChatHistoryTable table = TemPoraryChatHistoryTable.getInstance(MainApp.getContext());
            assertTrue(table.insertHistory(pending) > 0);
            table.updateUnreadCountByAdd("r-2901", 3);

            // No screen is open; the server still refuses it (217).
            assertTrue(MessageProcessor4Online_29.Companion.parse(
                    "{\"msgType\":50,\"ack\":\"217\",\"targetId\":2002,\"reqId\":\"r-2901\",\"ud\":\"2002\"}"));
            String sent = null;
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.send\"") && frame.contains("r-2901")) sent = frame;
            }
            assertNotNull("the refused message was dropped without being sent", sent);
        } finally {
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }

    @Test
    public void encryptedMessageThatCannotBeEncryptedAgainGoesOutPlain() throws Exception {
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
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // The key server has no keys for 2002 any more (the peer signed out), so the message cannot be encrypted again.
        byte[] noKeys = "{\"code\":\"0\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
        HttpServer keys = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        keys.createContext("/api/signal/api/keys/getKeys", exchange -> {
            exchange.sendResponseHeaders(200, noKeys.length);
            exchange.getResponseBody().write(noKeys);
            exchange.close();
        });
        keys.start();
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            JWebSocketManager.getInstance().initSocketClient();
            ShadowLooper.idleMainLooper();
            assertNotNull("the client never connected", clients.poll(10, TimeUnit.SECONDS));
            SpUtil.setNDBaseUrl("127.0.0.1:" + keys.getAddress().getPort());

            MessageResponse pending = new MessageResponse();
            pending.setReqId("r-2902");
            pending.setFromId(1001L);
            pending.setTargetId(2002L);
            pending.setTargetType(1);
            pending.setMsgType(1);
            pending.setFromType(999);
            pending.setTimestamp(System.currentTimeMillis());
            MessageResponse.MsgBodyBean body = new MessageResponse.MsgBodyBean();
            body.setText("hi again");
            pending.setMsgBody(body);
            assertTrue(TemPoraryChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(pending) > 0);

            assertTrue(MessageProcessor4Online_29.Companion.parse(
                    "{\"msgType\":50,\"ack\":\"217\",\"targetId\":2002,\"reqId\":\"r-2902\",\"ud\":\"2002\"}"));
            String sent = null;
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("\"c.c.send\"") && frame.contains("r-2902")) sent = frame;
            }
            assertNotNull("the message was dropped without being sent", sent);
        } finally {
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            keys.stop(0);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }
}
