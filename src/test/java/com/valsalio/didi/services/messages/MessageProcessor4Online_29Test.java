/*
 * Tests how the chat layer answers a server refusal of an encrypted send. Each test connects the
 * socket client to an in-process WebSocket server in the setup and stores a pending copy of a
 * message in the temporary history. It then feeds the processor a msgType 50 ack with code 217 for
 * that reqId and waits for the client to send a c.c.send frame with the same reqId. One case
 * records three earlier tries on the pending row. The other records none but serves an empty key
 * answer, so the message cannot be encrypted again.
 */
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
import org.junit.After;
import org.junit.Before;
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

    /**
     * Filled from the server's threads with every text frame the client sends and each connection
     * it opens.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private final BlockingQueue<WebSocket> clients = new LinkedBlockingQueue<>();
    /**
     * Static values saved in the setup and put back in the teardown.
     */
    private String oldWss, oldHttps, oldBase;
    private WebSocketServer server;

    @Before
    public void connect() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { clients.add(conn); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        oldWss = HttpUrl.WSS_M;
        oldHttps = HttpUrl.HTTPS_M;
        oldBase = SpUtil.getNDBaseUrl();
        HttpUrl.WSS_M = "ws://";
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
        SpUtil.setUserId("1001");
        SpUtil.setAccessToken("token-1001");
        JWebSocketManager.getInstance().initSocketClient();
        ShadowLooper.idleMainLooper();
        // The connection handle itself is not kept; the tests only read the frames the client
        // sends.
        assertNotNull("the client never connected", clients.poll(10, TimeUnit.SECONDS));
    }

    @After
    public void disconnect() throws Exception {
        // The client is cleared before the server stops; then the static URLs, user id and token
        // go back.
        JWebSocketManager.getInstance().clearSocket();
        server.stop(1000);
        HttpUrl.WSS_M = oldWss;
        HttpUrl.HTTPS_M = oldHttps;
        SpUtil.setNDBaseUrl(oldBase);
        SpUtil.setUserId("");
        SpUtil.setAccessToken("");
    }

    /** Stores the pending copy of a text from 1001 to 2002, as a send leaves it, and answers it with the server's 217. */
    private String refused(String reqId, String text, int tries) throws Exception {
        // The pending row: its reqId ties it to the ack below, and sender 1001 and target 2002
        // match the ack's targetId and ud.
        MessageResponse pending = new MessageResponse();
        pending.setReqId(reqId);
        pending.setFromId(1001L);
        pending.setTargetId(2002L);
        pending.setTargetType(1);
        pending.setMsgType(1);
        pending.setFromType(999);
        pending.setTimestamp(System.currentTimeMillis());
        MessageResponse.MsgBodyBean body = new MessageResponse.MsgBodyBean();
        body.setText(text);
        pending.setMsgBody(body);
        TemPoraryChatHistoryTable table = TemPoraryChatHistoryTable.getInstance(MainApp.getContext());
        // insertHistory must return a positive value for the row to count as written.
        assertTrue(table.insertHistory(pending) > 0);
        // The earlier tries are recorded on the row through updateUnreadCountByAdd; with 0 tries
        // the call is skipped.
        if (tries > 0) table.updateUnreadCountByAdd(reqId, tries);

        // parse must accept the ack and return true.
        assertTrue(MessageProcessor4Online_29.Companion.parse(
                "{\"msgType\":50,\"ack\":\"217\",\"targetId\":2002,\"reqId\":\"" + reqId + "\",\"ud\":\"2002\"}"));
        // Returns the first c.c.send frame carrying the reqId and skips other frames; it gives
        // null once 10 s pass with no frame.
        for (String frame; (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (frame.contains("\"c.c.send\"") && frame.contains(reqId)) return frame;
        }
        return null;
    }

    @Test
    public void encryptedMessageRefusedThreeTimesGoesOutPlainWithNoScreenOpen() throws Exception {
        // Sent encrypted three times already; no screen is open and the server still refuses it.
        assertNotNull("the refused message was dropped without being sent", refused("r-2901", "hi Bob", 3));
    }

    @Test
    public void encryptedMessageThatCannotBeEncryptedAgainGoesOutPlain() throws Exception {
        // The key server has no keys for 2002 any more (the peer signed out), so the message cannot be encrypted again.
        byte[] noKeys = "{\"code\":\"0\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
        // A second local server answers every getKeys request with null data.
        HttpServer keys = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        keys.createContext("/api/signal/api/keys/getKeys", exchange -> {
            exchange.sendResponseHeaders(200, noKeys.length);
            exchange.getResponseBody().write(noKeys);
            exchange.close();
        });
        keys.start();
        try {
            // The base host is switched after the socket connected in setup, so the key lookup
            // goes to this server; the teardown restores the saved base.
            SpUtil.setNDBaseUrl("127.0.0.1:" + keys.getAddress().getPort());
            // No tries are recorded, so only the failed key lookup can make it go out plain.
            assertNotNull("the message was dropped without being sent", refused("r-2902", "hi again", 0));
        } finally {
            keys.stop(0);
        }
    }
}
