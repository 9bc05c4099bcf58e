/*
 * Two recall tests. The first starts a java_websocket server on a free port that queues every text
 * frame, points the app's ws/http schemes and base URL at it, and saves user 1001. It then feeds
 * MessageProcessorFactory a message from 1001 to 4004 as if delivered to this device and opens the
 * chat with 4004. It lays the row out, checks its long-press menu and taps recall. The server must
 * get a c.c.send frame of msgType 24 naming msgId 7001 and target 4004, and the stored row must
 * become type 24. The second feeds an incoming message 7002 from 4004, marks that chat as open and
 * checks that updateRecallMessage returns a recall notice containing "Dave". Each test resets the
 * SpUtil values it set in its finally block.
 */
package com.valsalio.didi.main.im.message;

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

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.message.notification.RecallNotificationMessageContent;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.services.messages.MessageProcessorFactory;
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
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat: my own message, recalled from its long-press menu, goes out as a recall and turns into a recall notice. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewModelTest {

    @Test
    public void recallFromTheMessageMenuIsSentAndMarksTheMessage() throws Exception {
        // Filled by the server's thread and drained by the test through poll with a timeout.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // Released by the first client connection.
        CountDownLatch open = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { open.countDown(); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { }
        };
        // start returns before the socket is bound, so getPort stays 0 until the wait below sees a
        // real port.
        server.start();
        // Saved so the finally block can restore them.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M, oldBase = SpUtil.getNDBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://"; // the 1:1 key lookup fails here and the recall goes out unencrypted
            // Waits at most 100 × 50 ms = 5 s for the port to be assigned.
            for (int i = 0; i < 100 && server.getPort() == 0; i++) Thread.sleep(50);
            // The base URL can only be built once the real port is known.
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getPort());
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            UserBean me = new UserBean();
            me.setId("1001");
            me.setUserName("alice");
            SpUtil.writeUserBean(me);
            JWebSocketManager.getInstance().initSocketClient();
            // Runs main-looper work posted by initSocketClient before waiting for the handshake.
            shadowOf(Looper.getMainLooper()).idle();
            // Allows up to 10 s for onOpen to count the latch down.
            assertTrue("the client never connected", open.await(10, TimeUnit.SECONDS));
            // my message to 4004, as the server delivers it to this device (sent from another one)
            MessageProcessorFactory.getInstance().process(app, "{\"msgId\":7001,\"reqId\":\"r-7001\",\"fromId\":1001,"
                    + "\"targetId\":4004,\"targetType\":1,\"uniqueCode\":\"1001@4004\",\"msgType\":1,\"fromType\":0,"
                    + "\"msgOrder\":5,\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"oops\"}}");
            // Lets the processed message settle before the chat screen reads its history.
            shadowOf(Looper.getMainLooper()).idle();

            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Dave", 4004L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            ConversationMessageAdapter adapter = (ConversationMessageAdapter) list.getAdapter();
            View item = null;
            // At most 200 rounds, each with a 20 ms sleep and 20 ms of looper time.
            for (int n = 0; n < 200 && item == null; n++) { // until the row is laid out
                Thread.sleep(20); // the history is read on a worker thread
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // the stored message's row, laid out at a phone's size and brought into view
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    UiMessage m = adapter.getItem(i);
                    // Only the row for msgId 7001 matters.
                    if (m == null || m.message.messageId != 7001L) continue;
                    // An exact 720×1280 measure and layout make RecyclerView bind its visible rows
                    // so a holder can exist.
                    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                    list.layout(0, 0, 720, 1280);
                    // A null holder means the row is outside the laid-out window. scrollToPosition
                    // brings it in, and the next round finds it.
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder != null) item = holder.itemView;
                    else list.scrollToPosition(i);
                }
            }
            assertNotNull("the chat does not show the stored message", item);
            assertTrue("the message has no long-press menu", longPress(item));
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < menu.getAdapter().getCount(); i++) titles.add(String.valueOf(menu.getAdapter().getItem(i)));
            // the text holder's own entries carry numeric resource ids: copy and translate
            assertTrue("no copy/translate entry: " + titles, titles.contains(app.getString(R.string.Universal_0414))
                    && titles.contains(app.getString(R.string.chat_0135)));
            // indexOf gives the first match, or −1 when recall is missing.
            int recall = titles.indexOf(app.getString(R.string.recall));
            assertTrue("no recall entry for my own message", recall >= 0);
            menu.performItemClick(null, recall, recall);

            JsonObject sent = null;
            // poll returns null after 10 s with no frame, which ends the loop. Frames without
            // "c.c.send" are skipped without parsing.
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 24) sent = f;
            }
            assertNotNull("no recall frame reached the server", sent);
            assertEquals("7001", sent.getAsJsonObject("msgBody").get("msgId").getAsString());
            assertEquals("4004", sent.get("targetId").getAsString());
            Message row = null;
            // Re-reads the stored message every 50 ms, up to 100 times, until its type is 24; the
            // sleep runs after each lookup.
            for (int i = 0; i < 100 && (row == null || row.response.getMsgType() != 24); i++, Thread.sleep(50)) {
                // Looked up by the chat target 4004 and the original msgId.
                row = ChatHistoryTable.getInstance(app).findMessage(4004L, 7001L);
            }
            assertEquals("the stored message was not turned into a recall notice", 24, row.response.getMsgType());
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            JWebSocketManager.getInstance().clearSocket();
            server.stop(1000);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl(oldBase);
            // Empty strings undo the user id and token set at the start.
            SpUtil.setUserId("");
            SpUtil.setAccessToken("");
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void messageRecalledInTheOpenChatIsHandedOnAsARecallNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Setting user 1001 makes the fed message, targeted at 1001, one addressed to this
            // user.
            SpUtil.setUserId("1001");
            // Dave's message to me, then recalled while his chat is open
            MessageProcessorFactory.getInstance().process(app, "{\"msgId\":7002,\"reqId\":\"r-7002\",\"fromId\":4004,"
                    + "\"targetId\":1001,\"targetType\":1,\"uniqueCode\":\"4004@1001\",\"msgType\":1,\"fromType\":0,"
                    + "\"msgOrder\":6,\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"hi\"}}");
            shadowOf(Looper.getMainLooper()).idle();
            // Marks the sender's chat, 4004, as the open one before the recall arrives.
            ChatManager.Instance().setCurrentTargetId(4004L);
            // Given msgId 7002 and the name "Dave", the returned message must carry
            // RecallNotificationMessageContent, not the original text.
            Message recalled = ChatManager.Instance().updateRecallMessage(7002L, "Dave");
            assertTrue("the recalled message was handed on unchanged", recalled.content instanceof RecallNotificationMessageContent);
            // The notice's digest must contain the name that was passed in.
            assertTrue("the notice text was not kept", recalled.content.digest(recalled).contains("Dave"));
        } finally {
            // 0 clears the open-chat target so later tests don't see Dave's chat as open.
            ChatManager.Instance().setCurrentTargetId(0L);
            SpUtil.setUserId("");
        }
    }

    private static boolean longPress(View view) {
        if (view.isLongClickable() && view.performLongClick()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPress(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
