package com.valsalio.didi.main.forgetPwd.bi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.ChatManager;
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
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Customer support (D12): the task centre's support task (9001) opens the chat with the business assistant, and what is typed there goes to the assistant on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void supportTaskOpensTheAssistantChat() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { frames.add("open"); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        socket.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = (path.endsWith("/api/comm/task/recommended/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"code\":\"9001\",\"taskName\":\"Ask support\",\"power\":5,\"finished\":false}]}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M;
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            SpUtil.setNDBaseUrl("127.0.0.1:" + socket.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            UserBean me = new UserBean();
            me.setId("1001");
            SpUtil.writeUserBean(me);
            JWebSocketManager.getInstance().initSocketClient();
            ShadowLooper.idleMainLooper();
            assertEquals("the client never connected", "open", frames.poll(10, TimeUnit.SECONDS));
            // The socket stays connected; the REST calls go to the HTTP server from here on.
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
            RetrofitClient.get().reset();

            TaskActivity tasks = keep(screens, Robolectric.buildActivity(TaskActivity.class).setup());
            TextView name = tasks.findViewById(R.id.tv_task_name);
            for (int i = 0; i < 200 && !"Ask support".contentEquals(name.getText()); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("Ask support", name.getText().toString());
            tasks.findViewById(R.id.tv_go_finish).performClick();
            Intent open = shadowOf(tasks).getNextStartedActivity();
            assertNotNull("the support task opened nothing", open);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            Conversation assistant = open.getParcelableExtra("conversation");
            assertEquals(ChatManager.Instance().getBusinessAssistant(), assistant.targetId);
            assertEquals(Conversation.ConversationType.Single, assistant.type);

            chatScreen = Robolectric.buildActivity(ConversationActivity.class, open).setup();
            ((EditText) chatScreen.get().findViewById(R.id.editText)).setText("my deposit is missing");
            chatScreen.get().findViewById(R.id.sendButton).performClick();
            ShadowLooper.idleMainLooper(); // re-arms the send button's (static) tap guard for the tests that follow

            JsonObject sent = null;
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 1) sent = f;
            }
            assertNotNull("nothing reached the assistant", sent);
            assertEquals(String.valueOf(ChatManager.Instance().getBusinessAssistant()), sent.get("targetId").getAsString());
            assertEquals("my deposit is missing", sent.getAsJsonObject("msgBody").get("text").getAsString());
        } finally {
            for (ActivityController<?> screen : screens) screen.destroy();
            if (chatScreen != null) chatScreen.destroy();
            LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).deleteLast(ChatManager.Instance().getBusinessAssistant()); // later chat lists show only their own chats
            ShadowLooper.idleMainLooper();
            JWebSocketManager.getInstance().clearSocket();
            socket.stop(1000);
            server.stop(0);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
