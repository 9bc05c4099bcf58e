/*
 * Drives a group chat screen through opening one red packet, against a local HTTP server that
 * answers three red-packet endpoints and records each request's query by path. A packet message is
 * put into group 3003's history and the conversation screen is built. Tapping the packet bubble
 * must call the check endpoint and show the open dialog. Tapping its open button must call the
 * receive endpoint, start the opened-packet screen and mark the stored message received. Static
 * settings (scheme prefix, base address, stored user, the tap guard's time) are changed first and
 * put back in the finally block.
 */
package com.valsalio.didi.main.im.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.OpenedRedPacketActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Opening a red packet in a group chat: the bubble checks the packet, the open button receives it, the result screen follows. */
@RunWith(RobolectricTestRunner.class)
public class OpenRedPacketFragmentTest {

    /**
     * Polls up to 400 times, so about 10 seconds at most. Each pass sleeps 25 ms of real time so
     * the server thread can answer, then advances the paused main looper by 25 ms so posted
     * callbacks run. It returns without failing on timeout, so the assertions that follow report
     * the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void tappedPacketIsCheckedThenReceived() throws Exception {
        // Keeps the last query string for each request path. The server's handler thread writes to
        // it while the test thread reads, hence a concurrent map. A request with no query is
        // stored as the text "null" by String.valueOf.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base address is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            String record = "{\"redPacketId\":\"M1\",\"sendUserId\":\"2002\",\"sendUserName\":\"Bob\",\"currencyType\":\"USDT\",\"amount\":\"5\",\"sendCount\":10,\"redPacketStatus\":\"%s\"}";
            // The reply is chosen by path suffix. The check endpoint answers isOK, the record
            // endpoint the packet record with status isOK, and the receive endpoint the same
            // record with status isReceived; the record's %s is filled by String.format.
            String data = path.endsWith("/redpacket/redpacket/chkRedpacket") ? "{\"redPacketId\":\"M1\",\"redPacketStatus\":\"isOK\"}"
                    : path.endsWith("/redpacket/record/receivceRecord") ? String.format(record, "isOK")
                    : path.endsWith("/redpacket/redpacket/receivceRedpacket") ? String.format(record, "isReceived") : null;
            // Known paths get the success envelope around their data; any other path gets an error
            // envelope, still sent with HTTP 200.
            byte[] body = (data != null ? "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length passed must be the UTF-8 byte count of the body, not its character count.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        // Requests are built from the scheme prefix plus the saved base address, so plain http and
        // the local port send every call to this server; reset makes the client pick up the new
        // address.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // User 1001 is the receiver, while the packet comes from 2002, so it is someone else's
        // packet to open.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            // Bob's red packet, as the chat socket stores it in group 3003's history.
            MessageResponse packet = new Gson().fromJson("{\"fromId\":2002,\"targetId\":3003,\"targetType\":2,\"msgId\":77,\"reqId\":\"rp-77\",\"msgOrder\":5,\"msgType\":7,"
                    + "\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"moneyId\":\"M1\",\"remark\":\"good luck\"},"
                    + "\"refMsgBody\":{\"fromName\":\"Bob\",\"inviteCode\":\"INV2002\"}}", MessageResponse.class);
            // Inserted before the screen is built so its history load finds the packet.
            ChatHistoryTable.getInstance(app).insertHistory(packet);

            chatScreen = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity
                    .buildConversationIntent(app, Conversation.ConversationType.Group, "Fans", 3003L, "")).setup();
            ConversationActivity chat = chatScreen.get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = chat.getConversationFragment().getRecyclerView();
            // The history reaches the adapter asynchronously, so the test waits for at least one
            // row.
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // The stand-in chat layout gives the input panel the whole height; the list is laid out at a phone's size.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            // The only message is the packet, so the first view with this id in the laid-out list
            // is its bubble.
            list.findViewById(R.id.packetContentLayout).performClick();
            waitFor(() -> chat.getConversationFragment().getChildFragmentManager().findFragmentByTag("OpenRedPacketFragment") != null);
            OpenRedPacketFragment open = (OpenRedPacketFragment) chat.getConversationFragment().getChildFragmentManager().findFragmentByTag("OpenRedPacketFragment");
            // The message lists the paths that were asked, so a failure shows which requests
            // arrived.
            assertNotNull("the packet did not open " + asked.keySet(), open);
            // The check must carry the packet's moneyId from the message body, M1, as its only
            // query parameter.
            assertEquals("redPacketId=M1", asked.get("/api/redpacket/redpacket/chkRedpacket"));
            // The remark from the message body is shown on the open dialog.
            assertEquals("good luck", ((TextView) open.requireView().findViewById(R.id.textView14)).getText().toString());
            open.requireView().findViewById(R.id.layoutOpen).performClick();

            Intent[] result = new Intent[1];
            // getNextStartedActivity consumes the intent it returns, so it is kept in the array
            // from inside the poll rather than fetched a second time.
            waitFor(() -> (result[0] = shadowOf(chat).getNextStartedActivity()) != null);
            assertNotNull("no result after receiving", result[0]);
            assertEquals(OpenedRedPacketActivity.class.getName(), result[0].getComponent().getClassName());
            assertEquals("M1", result[0].getStringExtra("extra_money_id"));
            assertEquals("redPacketId=M1", asked.get("/api/redpacket/redpacket/receivceRedpacket"));
            // The stored status is updated after the receive reply arrives, so it is polled before
            // it is asserted.
            waitFor(() -> ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Group, 3003L).status == MessageStatus.Recevied);
            assertEquals(MessageStatus.Recevied, ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Group, 3003L).status);
        } finally {
            // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            // Setting it to 0 means the next test's first tap is not taken for a second tap and
            // dropped.
            lastTap.setLong(null, 0L);
            if (chatScreen != null) chatScreen.destroy(); // leaving the chat clears the open-chat mark (ChatManager's current target)
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
