/*
 * Runs the program's chat socket client against a local WebSocketServer and its HTTP uploads
 * against a local HttpServer, both bound to free loopback ports. The stored base URL first points
 * at the socket server so initSocketClient connects there. It is then repointed at the HTTP
 * server, and RetrofitClient is reset, so later HTTP calls go there while the open socket stays
 * where it is. Frames the client sends fill one queue, and each HTTP request's path and body fill
 * another. Each queue is read with ten-second polls, keeping the first entry that matches, so
 * other frames and other log files' uploads are skipped.
 */
package com.valsalio.didi.services.messages;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.log.xlog.XLogConfigs;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Diagnostic logs: the server's log command (msgType 39) on the chat socket sends the log files to robot/uploadFile and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessor4Online_39Test {

    @Test
    public void logCommandUploadsTheLogsAndIsAcknowledged() throws Exception {
        // Filled on the server's callback thread and drained by the test thread with poll, so the
        // blocking queues need no other locking.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        BlockingQueue<WebSocket> clients = new LinkedBlockingQueue<>();
        // Port 0 picks a free port and start returns before binding, so the test waits on this
        // latch, counted down in onStart, before reading getPort.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { clients.add(conn); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        socket.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        // Backlog 0 keeps the system default; the chosen port is read back later through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Path and body are kept as one string, so one assertion can check both the endpoint
            // and the multipart contents of a single request.
            uploads.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Every request gets this same 200 JSON reply, whatever file it carried.
            byte[] body = "{\"code\":\"200\",\"error\":false,\"data\":\"https://files.example/log\"}".getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // Each request on its own thread, as on the server: the program uploads every file of the log folder at once, and
        // the one XLog is still writing breaks off (its length grows past the one sent), which must not hold up the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // The file goes into XLogConfigs.filePath, the folder whose files the test expects to be
        // uploaded; its distinct name picks its upload out of the others.
        File log = new File(XLogConfigs.filePath, "didi_test_39.xlog");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "line one\nline two\n".getBytes(UTF_8));
        // Saved so the finally block can put back the scheme prefixes that other tests read.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M;
        try {
            // Plain ws and http, since neither local server uses TLS.
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + socket.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            JWebSocketManager.getInstance().initSocketClient();
            // Idles the main looper so any work initSocketClient posted there runs before the wait
            // for onOpen.
            ShadowLooper.idleMainLooper();
            WebSocket client = clients.poll(10, TimeUnit.SECONDS);
            assertNotNull("the client never connected", client);
            // The socket stays connected; the upload goes to the HTTP server.
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
            // Reset so the HTTP client is built again from the new base URL, not the socket
            // server's.
            RetrofitClient.get().reset();

            // msgType 39, addressed to 1001, the user id stored above.
            client.send("{\"msgType\":39,\"msgId\":7001,\"fromId\":10000,\"targetId\":1001,\"timestamp\":" + System.currentTimeMillis() + "}");
            JsonObject ack = null;
            // Stops at the first frame that carries the log ack, or after ten seconds with no
            // frame, leaving ack null.
            for (String frame; ack == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.contains("chat.client.logan.ack")) ack = JsonParser.parseString(frame).getAsJsonObject();
            }
            assertNotNull("the log command was not acknowledged", ack);
            // The ack must come from the logged-in user, 1001.
            assertEquals("1001", ack.get("fromId").getAsString());
            String upload = null;
            for (String u; upload == null && (u = uploads.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (u.contains("didi_test_39.xlog")) upload = u;
            }
            assertNotNull("the log file was not uploaded", upload);
            // Path, multipart part name, file name and exact file bytes are all checked; the
            // message argument prints the whole request on failure.
            assertTrue(upload, upload.startsWith("/api/robot/uploadFile ") && upload.contains("name=\"appFile\"; filename=\"didi_test_39.xlog\"")
                    && upload.contains("line one\nline two\n"));
        } finally {
            // The client socket is cleared before either server stops.
            JWebSocketManager.getInstance().clearSocket();
            socket.stop(1000);
            server.stop(0);
            log.delete();
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            // Base URL, user id and token are cleared to empty strings rather than set back to
            // earlier values.
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }
}
