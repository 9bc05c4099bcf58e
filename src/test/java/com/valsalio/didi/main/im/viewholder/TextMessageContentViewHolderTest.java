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
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Chat (job D9): a received text, translated from its long-press menu, shows the translation; "original" hides it. */
@RunWith(RobolectricTestRunner.class)
public class TextMessageContentViewHolderTest {

    @Test
    public void translateFromTheMenuThenShowTheOriginal() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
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
        try {
            MessageResponse m = new Gson().fromJson("{\"msgId\":9101,\"reqId\":\"r-9101\",\"fromId\":3113,\"targetId\":1001,"
                    + "\"targetType\":1,\"uniqueCode\":\"1001@3113\",\"msgType\":1,\"msgOrder\":1,\"timestamp\":"
                    + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"buenos dias\"}}", MessageResponse.class);
            ChatHistoryTable.getInstance(app).insertHistory(m);
            LastMessageTable.getInstance(app).insertLast(m);
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Carl", 3113L, "")).setup().get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            for (int i = 0; i < 250 && row(list) == null; i++) {
                Thread.sleep(20); // the history is read on a worker thread; wait for this chat's own row
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertNotNull("the chat does not show the stored message", row(list));
            pick(list, app.getString(R.string.chat_0135));
            View translation = null;
            for (int i = 0; i < 100 && (translation == null || translation.getVisibility() != View.VISIBLE); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                translation = row(list) == null ? null : row(list).findViewById(R.id.translationContainer);
            }
            String sent = asked.get("/api/translation/translation/translationText");
            assertNotNull("no translation request", sent);
            assertTrue(sent, sent.contains("text=buenos dias") && sent.contains("to="));
            assertEquals("the translation is not shown", View.VISIBLE, translation.getVisibility());
            assertEquals("good morning", ((TextView) row(list).findViewById(R.id.translationTextView)).getText().toString());

            pick(list, app.getString(R.string.chat_0136));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the translation still shows", View.GONE,
                    row(list).findViewById(R.id.translationContainer).getVisibility());
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }

    /** The row that shows the stored message. */
    private static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), "buenos dias")) return list.getChildAt(i);
        }
        return null;
    }

    /** Long-presses the message and taps the menu entry with this title. */
    private static void pick(RecyclerView list, String title) {
        assertTrue("the message has no long-press menu", longPress(row(list)));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
                return;
            }
            entries.append(menu.getAdapter().getItem(i)).append('|');
        }
        throw new AssertionError("no menu entry " + title + " in " + entries);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean longPress(View view) {
        if (view.isLongClickable() && view.performLongClick()) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (longPress(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }
}
