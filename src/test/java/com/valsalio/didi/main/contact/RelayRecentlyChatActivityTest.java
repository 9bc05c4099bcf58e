/*
 * Checks forwarding a received message from its long-press menu to another chat over a real
 * WebSocket. A java-websocket server on an ephemeral local port queues every text frame and opens
 * a latch on the first connection, and JWebSocketManager is pointed at it through HttpUrl and
 * SpUtil. Two received messages are stored in ChatHistoryTable and LastMessageTable, one from Dave
 * (4334) and one from Carl (3223). The test opens Carl's chat, long-presses his message, picks
 * "forward", and replays the for-result intent into RelayRecentlyChatActivity. It picks Dave's
 * chat, confirms, and scans the queued frames for a send to 4334 carrying Carl's text, then
 * restores every global change in finally.
 */
package com.valsalio.didi.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.ActivityUtil;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat: a received message, forwarded from its long-press menu to another chat picked in the list, goes out to that chat. */
@RunWith(RobolectricTestRunner.class)
public class RelayRecentlyChatActivityTest {

    @Test
    public void forwardFromTheMessageMenuToAPickedChat() throws Exception {
        // Unbounded queue filled on the server's thread and drained by the test thread with a
        // timeout.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        CountDownLatch open = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { open.countDown(); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        server.start();
        // Saves all three static endpoint settings so finally can put them back as they were.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://"; // the 1:1 key lookup fails here and the forward goes out unencrypted
            // getPort stays 0 until the server has bound, so the test waits up to 100 × 50 ms = 5
            // s before building the base URL.
            for (int i = 0; i < 100 && server.getPort() == 0; i++) Thread.sleep(50);
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            UserBean me = new UserBean();
            me.setId("1001");
            SpUtil.writeUserBean(me);
            // Idling the main looper lets posted connection work run; the latch then waits up to
            // 10 s for onOpen on the server side.
            JWebSocketManager.getInstance().initSocketClient();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the client never connected", open.await(10, TimeUnit.SECONDS));
            for (long from : new long[]{4334, 3223}) { // Dave's chat, then Carl's message to forward
                // Builds each message from its sender id. For 3223 that gives msgId 12223, reqId
                // "r-3223", uniqueCode "1001@3223", timestamp now − 3223 ms and text "see you at
                // 3223". Dave's row, at now − 4334 ms, is therefore the older one.
                MessageResponse m = new Gson().fromJson("{\"msgId\":" + (9000 + from) + ",\"reqId\":\"r-" + from + "\",\"fromId\":" + from
                        + ",\"targetId\":1001,\"targetType\":1,\"uniqueCode\":\"1001@" + from + "\",\"msgType\":1,\"msgOrder\":1,\"timestamp\":"
                        + (System.currentTimeMillis() - from) + ",\"msgBody\":{\"text\":\"see you at " + from + "\"}}", MessageResponse.class);
                // Rows go into both tables: history fills the open chat, and the last-message row
                // gives each chat its entry.
                ChatHistoryTable.getInstance(app).insertHistory(m);
                LastMessageTable.getInstance(app).insertLast(m);
            }

            // A home screen left by an earlier test would hand the picker its own (other user's) chat list.
            ActivityUtil.getInstance().mActivityStack.clear();
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Carl", 3223L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            // Carl's message, not the read receipt that opening the chat may add to the list first.
            ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
            // Polls up to 250 rounds of 20 ms real plus 20 ms looper time. Each round scans the
            // adapter for the message whose msgUuid is Carl's reqId "r-3223", and the last match
            // wins.
            int carl = -1;
            for (int i = 0; i < 250 && carl < 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                for (int p = 0; p < adapter.getMessages().size(); p++) {
                    if ("r-3223".equals(adapter.getMessages().get(p).message.msgUuid)) carl = p;
                }
            }
            assertTrue("Carl's message is not in the chat", carl >= 0);
            // A view holder exists only for laid-out positions, so the list scrolls there and
            // idles before the holder lookup.
            list.scrollToPosition(carl);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the message has no long-press menu", longPress(list.findViewHolderForAdapterPosition(carl).itemView));
            // The long press opens an AlertDialog whose list rows are the menu entries. "Forward"
            // is found by text rather than by a fixed position.
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int forward = -1;
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (app.getString(R.string.forward).equals(String.valueOf(menu.getAdapter().getItem(i)))) forward = i;
            }
            assertTrue("no forward entry", forward >= 0);
            // Choosing "forward" starts the picker for a result, and that recorded intent is what
            // the picker is built from.
            menu.performItemClick(null, forward, forward);
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            assertNotNull("the chat picker was not opened", pick);
            assertEquals(RelayRecentlyChatActivity.class.getName(), pick.intent.getComponent().getClassName());

            RelayRecentlyChatActivity picker = Robolectric.buildActivity(RelayRecentlyChatActivity.class, pick.intent).setup().get();
            ListView chats = picker.findViewById(R.id.listview);
            int dave = -1;
            // Waits up to 100 rounds for an adapter row that is a ConversationInfo whose targetId
            // is Dave's 4334. Rows of other types are skipped.
            for (int i = 0; i < 100 && dave < 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                for (int p = 0; chats.getAdapter() != null && p < chats.getAdapter().getCount(); p++) {
                    Object item = chats.getAdapter().getItem(p);
                    if (item instanceof ConversationInfo && ((ConversationInfo) item).conversation.targetId == 4334L) dave = p;
                }
            }
            assertTrue("Dave's chat is not offered", dave >= 0);
            chats.performItemClick(null, dave, dave);
            shadowOf(Looper.getMainLooper()).idle();
            // Picking a chat shows a confirmation dialog, and only its tv_send view actually sends
            // the forward.
            View send = ShadowDialog.getLatestDialog().findViewById(R.id.tv_send);
            assertNotNull("no forward confirmation", send);
            send.performClick();

            JsonObject sent = null;
            // Takes frames one by one with up to 10 s per poll. It skips those without "c.c.send"
            // and those not of msgType 1 aimed at 4334, and stops at the first match or at the
            // first empty poll.
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 1 && "4334".equals(f.get("targetId").getAsString())) sent = f;
            }
            assertNotNull("no forwarded frame reached the server", sent);
            // The forwarded body must carry Carl's original text unchanged.
            assertEquals("see you at 3223", sent.getAsJsonObject("msgBody").get("text").getAsString());
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            for (long chatId : new long[]{4334, 3223}) LastMessageTable.getInstance(app).deleteLast(chatId); // later pickers list only their own chats
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Searches depth-first for a view that accepts a long click. It tries the view itself, then
     * each child in order, and stops at the first performLongClick that returns true. The
     * long-press handler may sit on an inner view of the message row rather than on the row
     * itself.
     */
    private static boolean longPress(View view) {
        if (view.isLongClickable() && view.performLongClick()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPress(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
