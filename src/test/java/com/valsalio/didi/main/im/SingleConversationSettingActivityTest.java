/*
 * Checks the 1:1 chat settings screen against a local HttpServer that records each request as its
 * path plus raw query. Two incoming messages from friend 2552 are first written to
 * ChatHistoryTable and LastMessageTable. The test then waits, by request suffix, for the session
 * load, the pin and the mute calls, confirms the clear-history dialog, and polls the history table
 * until it is empty.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** 1:1 chat settings: pin and mute go to the server, clearing the history empties the chat. */
@RunWith(RobolectricTestRunner.class)
public class SingleConversationSettingActivityTest {

    @Test
    public void pinMuteAndClearHistory() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Recording the raw query means parameters are compared in the exact order the app
            // sends them; a request with no query is recorded with "?null".
            asked.add(path + "?" + ex.getRequestURI().getRawQuery());
            // The session list returns one session with topFlag and noNoticeFlag at 0, so each
            // toggle click is expected to send that flag as 1.
            String json = path.endsWith("usersession/list") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"rows\":[{\"id\":\"77\","
                    + "\"topFlag\":0,\"noNoticeFlag\":0,\"msgExpireTime\":\"168\"}]}}"
                    : path.endsWith("updateUserSession") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"404\",\"error\":true}";
            byte[] body = json.getBytes(UTF_8);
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
        try {
            for (int i = 1; i <= 2; i++) {
                // The two messages get msgIds 8001 and 8002, msgOrder 1 and 2 and texts "hi 1" and
                // "hi 2", all from 2552 to 1001.
                MessageResponse m = new Gson().fromJson("{\"msgId\":" + (8000 + i) + ",\"reqId\":\"r-" + i + "\",\"fromId\":2552,"
                        + "\"targetId\":1001,\"targetType\":1,\"uniqueCode\":\"1001@2552\",\"msgType\":1,\"msgOrder\":" + i
                        + ",\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"hi " + i + "\"}}", MessageResponse.class);
                // Each message goes both into the history and into the last-message table.
                ChatHistoryTable.getInstance(RuntimeEnvironment.getApplication()).insertHistory(m);
                LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).insertLast(m);
            }
            // The seeded history is confirmed with the same query that is polled after clearing,
            // so the later 0 means rows were removed.
            assertEquals(2, ChatHistoryTable.getInstance(RuntimeEnvironment.getApplication())
                    .findHistory(Conversation.ConversationType.Single, "2552", 0, 30).size());

            SingleConversationSettingActivity screen = Robolectric.buildActivity(SingleConversationSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SingleConversationSettingActivity.class)
                            .putExtra("friendId", "2552")).setup().get();
            // Opening the screen must first load the session for this user and friend.
            waitFor(asked, "usersession/list?userId=1001&friendId=2552");
            screen.findViewById(R.id.tb_group_chat_setting_top).performClick();
            waitFor(asked, "updateUserSession?userId=1001&friendId=2552&topFlag=1");
            screen.findViewById(R.id.tb_group_chat_setting_disturb).performClick();
            waitFor(asked, "updateUserSession?userId=1001&friendId=2552&noNoticeFlag=1");

            // Clearing opens a confirm dialog; its button is found by the Universal_0062 text, and
            // exactly one match is required.
            screen.findViewById(R.id.ll_clear_msg).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            ArrayList<View> ok = new ArrayList<>();
            confirm.getWindow().getDecorView().findViewsWithText(ok, screen.getString(R.string.Universal_0062), View.FIND_VIEWS_WITH_TEXT);
            assertEquals("no confirm button in " + screen.getString(R.string.chat_0060), 1, ok.size());
            ok.get(0).performClick();
            // Polls up to 100 rounds, advancing the looper 50 ms and sleeping 20 ms, until the
            // history query returns no rows.
            int left = 2;
            for (int i = 0; i < 100 && left > 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                left = ChatHistoryTable.getInstance(screen).findHistory(Conversation.ConversationType.Single, "2552", 0, 30).size();
            }
            assertEquals("the cleared messages still show", 0, left);
        } finally {
            // Runs any work still posted on the main looper before the server stops and the URLs
            // are restored.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }

    /**
     * Polls up to 200 rounds of 20 ms for a recorded request ending with the given suffix, then
     * asserts it; the failure message lists every recorded request.
     */
    private static void waitFor(List<String> asked, String request) throws InterruptedException {
        for (int i = 0; i < 200 && asked.stream().noneMatch(a -> a.endsWith(request)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("not asked: " + request + " in " + asked, asked.stream().anyMatch(a -> a.endsWith(request)));
    }
}
