/*
 * Opens a one-to-one chat holding a stored incoming transfer and checks that its bubble shows the
 * currency and amount. A tap must then make the app ask a local HTTP server for the record status
 * of the receiving side's water id, and start the record screen with that id and currency. The
 * server records each path with its query. The chat list is laid out by hand so its rows exist,
 * and waitFor polls while running the main looper. The settings and user data written before the
 * try are reset in finally.
 */
package com.valsalio.didi.main.im.viewholder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.me.assets.AssetsDealDetailActivity1;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** The transfer message in a 1:1 chat (after the payment): it shows the amount, and a tap opens the transfer's record. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketMessageContentViewHolderTest {

    /**
     * Polls until value is non-null, for up to 400 rounds of a 25 ms real sleep plus 25 ms of
     * main-looper time. It returns null on timeout for the caller's assertion.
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
    public void receivedTransferOpensItsRecord() throws Exception {
        // Maps each request path to its query string; String.valueOf stores "null" when a request
        // has no query.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // Only the record-status path gets a success envelope, with data NEW. Any other path
            // gets an error envelope, still under HTTP 200.
            byte[] body = (path.endsWith("/account/getRecordStatus") ? "{\"code\":\"200\",\"error\":false,\"data\":\"NEW\"}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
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
        // Both the user id and the stored user bean carry 1001, the message's targetId, so the
        // transfer is one the current user receives.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // Bob's transfer to me, as the chat socket stores it.
            ChatHistoryTable.getInstance(app).insertHistory(new Gson().fromJson("{\"fromId\":2092,\"targetId\":1001,\"targetType\":1,\"msgId\":90,\"reqId\":\"tr-90\","
                    + "\"msgOrder\":7,\"msgType\":7,\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"currency\":\"USDT\",\"amount\":\"12.5\","
                    + "\"fromWaterId\":\"W-out\",\"toWaterId\":\"W-in\",\"remark\":\"rent\"}}", MessageResponse.class));
            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Single, "Bob", 2092L, "")).setup(); // a peer of its own: the chat history outlives a test
            ConversationActivity chat = chatScreen.get();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            // Waits only until the adapter holds a row; the list is returned just as a non-null
            // token.
            waitFor(() -> list.getAdapter().getItemCount() > 0 ? list : null);
            // The stand-in chat layout gives the input panel the whole height; the list is laid out at a phone's size.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            // The bubble text joins currency and amount with a space: USDT and 12.5 give "USDT
            // 12.5".
            assertNotNull("the transfer bubble does not show its amount", find(list, "USDT 12.5"));
            // findViewById searches the laid-out rows and clicks the first transfer bubble it
            // meets.
            list.findViewById(R.id.packetContentLayout).performClick();

            Intent record = waitFor(() -> shadowOf(chat).getNextStartedActivity());
            assertNotNull("the transfer's record did not open", record);
            // The status request must carry the receiving side's toWaterId W-in rather than
            // fromWaterId W-out. This is checked together with the extras of the started record
            // screen.
            assertEquals("waterId=W-in", asked.get("/api/account/getRecordStatus"));
            assertEquals(AssetsDealDetailActivity1.class.getName(), record.getComponent().getClassName());
            assertEquals("W-in", record.getStringExtra("waterId"));
            assertEquals("USDT", record.getStringExtra("currency"));
        } finally {
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            shadowOf(Looper.getMainLooper()).idle(); // re-enables ButterKnife's debounced clicks for the tests that follow
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Depth-first search for a TextView whose text equals text. contentEquals compares any
     * CharSequence, so styled text matches too. The first match in child order is returned, or
     * null when there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
