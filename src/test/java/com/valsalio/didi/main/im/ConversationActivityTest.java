/*
 * Two Robolectric tests drive ConversationActivity against servers bound to free loopback ports.
 * The first starts a WebSocket server that queues the handshake path and every text frame,
 * connects the app's socket client to it, types into the input panel and checks the outgoing frame
 * against the stored history row. The second serves canned JSON over HttpServer, seeds a bot
 * contact whose stored details list one command, and checks that the "/" list grows to the
 * server's two commands, narrows as text is typed, and sends the tapped command. Both tests
 * overwrite static URL prefixes, stored preferences and singletons before building the activity,
 * then destroy the activity and restore that state in finally, because later tests share it.
 */
package com.valsalio.didi.main.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.RobotChatDB;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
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

/** Chat: what is typed in a 1:1 conversation goes out on the chat socket and into the chat history. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void typedTextIsSentOnTheSocketAndStored() throws Exception {
        // Filled from the server's own threads and drained here with timed polls, so frames arrive
        // in order: first an "open <path>" marker, then each text message.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // Released by onStart, so the client never connects before the server is listening.
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the OS choose a free port; getPort later reads the one actually bound.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            // The handshake path is kept so the connect check below can inspect its query string.
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { frames.add("open " + handshake.getResourceDescriptor()); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        server.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        // These are process-wide values, so they are saved here and put back in finally; otherwise
        // later tests would keep pointing at this dead server.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // The local server speaks plain ws without TLS, so the prefix is swapped for this
            // test.
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://"; // the 1:1 key lookup fails here and the text goes out unencrypted
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            // This id must reach both the handshake query ("userId=1001") and the frame's fromId.
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");

            // The client's connect work may post to the main looper, so it is idled before waiting
            // for the open marker.
            JWebSocketManager.getInstance().initSocketClient();
            ShadowLooper.idleMainLooper();
            // Waits up to 10 s; null here means no handshake reached the server.
            String open = frames.poll(10, TimeUnit.SECONDS);
            assertNotNull("the client never connected", open);
            assertTrue(open, open.startsWith("open /api/chat-socket?UDID=") && open.contains("userId=1001"));

            // A single chat with target 2002, the id later expected as targetId and used to look
            // up history.
            Intent intent = ConversationActivity.buildConversationIntent(RuntimeEnvironment.getApplication(),
                    Conversation.ConversationType.Single, "Bob", 2002L, "");
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
            ConversationActivity activity = chatScreen.get();
            ConversationInputPanel panel = activity.getConversationFragment().getInputPanel();
            // The frame search below takes the first msgType 1 send frame and expects "hello Bob",
            // so a frame for this blank text would fail the test.
            panel.editText.setText("   ");
            panel.sendButton.performClick();
            ShadowLooper.idleMainLooper(); // the send button ignores a second tap in the same frame
            panel.editText.setText("hello Bob");
            panel.sendButton.performClick();
            ShadowLooper.idleMainLooper(); // re-arms that (static) tap guard, or the next test's first tap is lost

            JsonObject sent = null;
            // Each poll waits up to 10 s; a timeout returns null and ends the loop, leaving sent
            // null for the assertion.
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                // Only frames naming the "c.c.send" command are parsed; the open marker and any
                // other frame are skipped without JSON parsing.
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 1) sent = f; // skips the read receipt (msgType 23)
            }
            assertNotNull("no text frame reached the server", sent);
            assertEquals("hello Bob", sent.getAsJsonObject("msgBody").get("text").getAsString());
            assertEquals("2002", sent.get("targetId").getAsString());
            assertEquals("1001", sent.get("fromId").getAsString());

            Message stored = ChatHistoryTable.getInstance(activity).findLastestMessage(Conversation.ConversationType.Single, 2002L);
            // Ties the socket frame to the history row: the frame's reqId must equal the stored
            // message's msgUuid.
            assertEquals(sent.get("reqId").getAsString(), stored.msgUuid);
            assertEquals("hello Bob", stored.response.getMsgBody().getText());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            ShadowLooper.idleMainLooper(); // re-enables ButterKnife's debounced clicks for the tests that follow
            // The client is cleared before the server stops, and the ids are blanked so the next
            // test starts signed out.
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
        }
    }

    /** Bot commands in a chat with a bot: the "/" button lists the bot's commands as the server has them now, typing narrows them, a tap sends one. */
    @Test
    public void slashListsTheBotsCommands() throws Exception {
        // Backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single handler serves every path: only the bot-list request for robotUserId 6006 gets
        // data (version 2, two commands); any other request gets HTTP 200 with a 404 code in the
        // body.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // String.valueOf turns a missing query into "null", so contains never sees a null.
            byte[] body = (path.endsWith("/api/user/getUserRobtList") && String.valueOf(ex.getRequestURI().getQuery()).contains("robotUserId=6006")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"userId\":\"6006\",\"nickName\":\"Quizbot\",\"headImg\":\"q.png\",\"inviteCode\":\"QB6\",\"latestVersion\":2,\"enable\":1,"
                    + "\"commandlist\":[{\"robotId\":\"6006\",\"commandCode\":\"/start\",\"commandDesp\":\"Start a quiz\"},"
                    + "{\"robotId\":\"6006\",\"commandCode\":\"/help\",\"commandDesp\":\"What I can do\"}]}]}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC, oldBase = SpUtil.getNDBaseUrl();
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // The reset follows the base-address change here and is repeated in finally after the
        // address is restored.
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        // The bot as the phone knows it: a contact, and its details with one command (version 1).
        ContactFriendsDB contact = new ContactFriendsDB();
        contact.setUserId("1001");
        contact.setFriendId("6006");
        contact.setFriendNickName("Quizbot");
        contact.setRobot(true);
        // Saved through LitePal; finally deletes this row and the bot row below by the same ids.
        contact.save();
        RobotChatDB bot = new RobotChatDB();
        bot.setUserId("6006");
        bot.setNickName("Quizbot");
        // Version 1 with a single command, older than the server's version 2, so only the
        // background refresh can bring the list to two entries.
        bot.setLatestVersion(1);
        bot.setEnable(1);
        bot.setCommandlist("[{\"robotId\":\"6006\",\"commandCode\":\"/start\",\"commandDesp\":\"Start a quiz\"}]");
        bot.save();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.buildConversationIntent(
                    RuntimeEnvironment.getApplication(), Conversation.ConversationType.Single, "Quizbot", 6006L, "")).setup();
            ConversationActivity activity = chatScreen.get();
            ConversationInputPanel panel = activity.getConversationFragment().getInputPanel();
            RecyclerView commands = activity.findViewById(R.id.rv_command);
            View slash = activity.findViewById(R.id.botInstructImageView);
            // The button is expected only because the contact is marked as a robot.
            assertEquals("no \"/\" button in a chat with a bot", View.VISIBLE, slash.getVisibility());
            slash.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("/", panel.editText.getText().toString());
            assertEquals("the command list is not shown", View.VISIBLE, commands.getVisibility());
            // The bot's details are brought up to date in the background; "/" again then lists both commands.
            for (int i = 0; i < 200 && commands.getAdapter().getItemCount() < 2; i++) {
                Thread.sleep(25);
                panel.editText.setText("");
                ShadowLooper.idleMainLooper();
                slash.performClick();
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, commands.getAdapter().getItemCount());

            // "/he" matches only "/help", so one of the two commands remains.
            panel.editText.setText("/he");
            ShadowLooper.idleMainLooper();
            assertEquals(1, commands.getAdapter().getItemCount());
            // RecyclerView creates its child views during layout, so it is measured 1080 wide and
            // laid out before child 0 is read.
            commands.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            commands.layout(0, 0, 1080, commands.getMeasuredHeight());
            assertEquals("What I can do", ((TextView) commands.getChildAt(0).findViewById(R.id.tv_commandDesp)).getText().toString());
            // The tap is expected to empty the input, hide the list and send "/help".
            commands.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("", panel.editText.getText().toString());
            assertEquals(View.GONE, commands.getVisibility());
            Message sent = null;
            // Same 5 s bound; the send path is polled through the history table instead of a
            // socket.
            for (int i = 0; i < 200 && sent == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                sent = ChatHistoryTable.getInstance(activity).findLastestMessage(Conversation.ConversationType.Single, 6006L);
            }
            assertNotNull("the command was not sent", sent);
            assertEquals("/help", sent.response.getMsgBody().getText());
        } finally {
            if (chatScreen != null) chatScreen.destroy();
            ShadowLooper.idleMainLooper();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl(oldBase);
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
            // Removes the seeded rows and the friend cache so later tests do not see this bot.
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ? and friendId = ?", "1001", "6006");
            LitePal.deleteAll(RobotChatDB.class, "userId = ?", "6006");
            ChatManager.Instance().getFriendListCache().clear();
        }
    }
}
