/*
 * Follows a delayed group red packet from a stored chat message through RedPacketRainActivity,
 * RedPacketOpenActivity and OpenRedPacketFragment to OpenedRedPacketActivity. A local HttpServer
 * answers chkRedpacket, receivceRecord and receivceRedpacket and keeps each query by path. The app
 * is pointed at that server and given user 1001, and the finally block undoes both. The message is
 * inserted into ChatHistoryTable and read back as the group's latest message, so the rain screen
 * gets the object as the table returns it. waitFor drives the main looper until each next step
 * appears, and a last wait checks that the stored message ends up marked received.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.fragments.OpenRedPacketFragment;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** A delayed group red packet: a packet tapped in the rain opens in RedPacketOpenActivity and is received. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketOpenActivityTest {

    /**
     * Returns the first non-null value, trying up to 400 rounds of 25 ms sleep plus 25 ms of
     * looper time. It returns null on a timeout, which the following assertNotNull or assertEquals
     * reports.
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
    public void packetTappedInTheRainIsOpenedAndReceived() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // One record template serves two paths: receivceRecord fills in status isOK and
            // receivceRedpacket fills in isReceived, while chkRedpacket reports the packet as
            // isOK.
            String record = "{\"redPacketId\":\"M2\",\"sendUserId\":\"2002\",\"sendUserName\":\"Bob\",\"amount\":\"5\",\"sendCount\":10,\"redPacketStatus\":\"%s\"}";
            String data = path.endsWith("/redpacket/redpacket/chkRedpacket") ? "{\"redPacketId\":\"M2\",\"redPacketStatus\":\"isOK\"}"
                    : path.endsWith("/redpacket/record/receivceRecord") ? String.format(record, "isOK")
                    : path.endsWith("/redpacket/redpacket/receivceRedpacket") ? String.format(record, "isReceived") : null;
            byte[] body = (data != null ? "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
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
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Bob's delayed packet as the chat stored it; its countdown screen hands it to the rain.
            ChatHistoryTable.getInstance(app).insertHistory(new Gson().fromJson("{\"fromId\":2002,\"targetId\":3004,\"targetType\":2,\"msgId\":78,\"reqId\":\"rp-78\","
                    + "\"msgOrder\":6,\"msgType\":7,\"fromType\":378,\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"moneyId\":\"M2\",\"remark\":\"be quick\","
                    + "\"delayTime\":\"0\"},\"refMsgBody\":{\"fromName\":\"Bob\",\"inviteCode\":\"INV2002\"}}", MessageResponse.class));
            Intent toRain = new Intent(app, RedPacketRainActivity.class).putExtra(MainActivity.KEY_MESSAGE,
                    ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Group, 3004L));
            // Frames advance the clock only as the test idles, so the packets fall at their own pace.
            ShadowChoreographer.setPaused(true);
            RedPacketRainActivity rain = Robolectric.buildActivity(RedPacketRainActivity.class, toRain).setup().get();
            // The rain adds its packet views to the first child of the content view; the test
            // waits for one to appear, then taps it.
            ViewGroup sky = (ViewGroup) ((ViewGroup) rain.findViewById(android.R.id.content)).getChildAt(0);
            waitFor(() -> sky.getChildCount() > 0 ? sky : null).getChildAt(0).performClick();

            Intent toOpen = waitFor(() -> shadowOf(rain).getNextStartedActivity());
            assertNotNull("the tapped packet did not open", toOpen);
            // Tapping a packet checks it with chkRedpacket before RedPacketOpenActivity is
            // started.
            assertEquals("redPacketId=M2", asked.get("/api/redpacket/redpacket/chkRedpacket"));
            RedPacketOpenActivity open = Robolectric.buildActivity(RedPacketOpenActivity.class, toOpen).setup().get();
            OpenRedPacketFragment packet = (OpenRedPacketFragment) open.getSupportFragmentManager().findFragmentById(R.id.fr_container);
            // Tapping layoutOpen in the fragment inside fr_container is what sends
            // receivceRedpacket.
            packet.requireView().findViewById(R.id.layoutOpen).performClick();

            Intent result = waitFor(() -> shadowOf(open).getNextStartedActivity());
            assertNotNull("no result after receiving", result);
            assertEquals(OpenedRedPacketActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("M2", result.getStringExtra("extra_money_id"));
            assertEquals("redPacketId=M2", asked.get("/api/redpacket/redpacket/receivceRedpacket"));
            // After starting the result screen, RedPacketOpenActivity finishes itself.
            assertTrue(open.isFinishing());
            // The chat's copy of the packet is marked received (on the chat's sending thread).
            assertEquals(MessageStatus.Recevied, waitFor(() -> {
                MessageStatus status = ChatHistoryTable.getInstance(app).findLastestMessage(Conversation.ConversationType.Group, 3004L).status;
                return status == MessageStatus.Recevied ? status : null;
            }));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            // Frames run normally again for later tests.
            ShadowChoreographer.setPaused(false);
        }
    }
}
