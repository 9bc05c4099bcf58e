package com.valsalio.didi.services.messages;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Send acks (msgType 29/50): an encrypted message the peer still cannot read after three tries goes out as a plain message. */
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
}
