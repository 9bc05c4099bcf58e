/*
 * Stores an incoming text message, opens its chat, and picks translate from the row's long-press
 * menu. It then checks that the translation request reaches a local HTTP server and that the
 * answer appears under the message, and finally picks the entry that hides it again. The server
 * keeps each path's form-decoded body for the later asserts. row finds, lays out and validates the
 * message's row on every call, so it can be polled through waitFor. pick uses row with longPress
 * to open the menu dialog and click an entry by title.
 */
package com.valsalio.didi.main.im.viewholder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** Chat: a received text, translated from its long-press menu, shows the translation; "original" hides it. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageContentViewHolderTest {

    /**
     * Polls until value is non-null, for up to 400 rounds of a 25 ms real sleep plus 25 ms of
     * main-looper time, and returns null on timeout.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T v = value.get();
        for (int i = 0; i < 400 && v == null; i++, v = value.get()) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        return v;
    }

    @Test
    public void translateFromTheMenuThenShowTheOriginal() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Decoding the form body turns encoded characters back into text, so the later check
            // can look for "text=buenos dias" as written.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Matching by suffix accepts any prefix before the endpoint. This endpoint answers
            // "good morning" as data; every other path gets an error envelope.
            byte[] body = (path.endsWith("translation/translationText") ? "{\"code\":\"200\",\"error\":false,\"data\":\"good morning\"}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // msgType 1 with a text body. reqId r-9101 is the msgUuid that row looks for, and
            // fromId 3113 is the peer whose chat is opened below.
            MessageResponse m = new Gson().fromJson("{\"msgId\":9101,\"reqId\":\"r-9101\",\"fromId\":3113,\"targetId\":1001,"
                    + "\"targetType\":1,\"uniqueCode\":\"1001@3113\",\"msgType\":1,\"msgOrder\":1,\"timestamp\":"
                    + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"buenos dias\"}}", MessageResponse.class);
            ChatHistoryTable.getInstance(app).insertHistory(m);
            // The message goes into both the history and the last-message table before the chat
            // opens.
            LastMessageTable.getInstance(app).insertLast(m);
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Carl", 3113L, "")).setup();
            RecyclerView list = chatScreen.get().getConversationFragment().getRecyclerView();
            // The history is read on a worker thread: wait until the chat's row shows the stored message.
            assertNotNull("the chat does not show the stored message", waitFor(() -> row(list)));
            pick(list, app.getString(R.string.chat_0135));
            // row is called again on each poll because a rebind can replace the row view. The
            // container counts only once it is VISIBLE.
            View translation = waitFor(() -> {
                View shown = row(list) == null ? null : row(list).findViewById(R.id.translationContainer);
                return shown != null && shown.getVisibility() == View.VISIBLE ? shown : null;
            });
            // The recorded body is read only after the translation shows, so the server has
            // already handled the request.
            String sent = asked.get("/api/translation/translation/translationText");
            assertNotNull("no translation request", sent);
            // The target-language field must be present, but its value is not checked. On failure
            // the message is the whole body.
            assertTrue(sent, sent.contains("text=buenos dias") && sent.contains("to="));
            assertNotNull("the translation is not shown", translation);
            assertEquals("good morning", ((TextView) row(list).findViewById(R.id.translationTextView)).getText().toString());

            // The entry titled chat_0136 is the one that hides the translation again.
            pick(list, app.getString(R.string.chat_0136));
            // The condition is turned into true or null, because waitFor treats null as not yet.
            assertNotNull("the translation still shows", waitFor(() -> row(list) != null
                    && row(list).findViewById(R.id.translationContainer).getVisibility() == View.GONE ? true : null));
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            // The main looper is run empty after the chat is destroyed, before the shared settings
            // are put back.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }

    /**
     * The row that shows the stored message, once the chat holds it. The stand-in chat layout gives the input panel
     * the whole height: the list is laid out at a phone's size and brought to the message.
     */
    private static View row(RecyclerView list) {
        // Scans every message without a break, so the last position with msgUuid r-9101 wins. A
        // value of -1 means the history has not loaded yet.
        List<UiMessage> messages = ((ConversationMessageAdapter) list.getAdapter()).getMessages();
        int at = -1;
        for (int i = 0; i < messages.size(); i++) {
            if ("r-9101".equals(messages.get(i).message.msgUuid)) at = i;
        }
        if (at < 0) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
        // A missing holder, or one not yet bound to this text, means the row is off screen or
        // stale. The scroll takes effect at the next call's layout, and returning null keeps
        // waitFor polling.
        if (holder == null || !shows(holder.itemView, "buenos dias")) {
            list.scrollToPosition(at);
            return null;
        }
        return holder.itemView;
    }

    /** Long-presses the message and taps the menu entry with this title. */
    private static void pick(RecyclerView list, String title) {
        // The menu is the latest dialog shown, read as an AlertDialog with a list. Entries are
        // compared by their string value, and a miss fails with every title joined by '|'.
        assertTrue("the message has no long-press menu", longPress(row(list)));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                // The item view is passed as null, and the position doubles as the item id.
                menu.performItemClick(null, i, i);
                return;
            }
            entries.append(menu.getAdapter().getItem(i)).append('|');
        }
        throw new AssertionError("no menu entry " + title + " in " + entries);
    }

    /**
     * Depth-first: returns true when view or any descendant is a TextView whose text equals text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Tries view before its children and stops at the first long-clickable view whose long click
     * is handled.
     */
    private static boolean longPress(View view) {
        if (view.isLongClickable() && view.performLongClick()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPress(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
