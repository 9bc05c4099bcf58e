/*
 * Exercises OpenedRedPacketActivity and the MyRedPacketRecordActivity it opens from its menu. A
 * local HttpServer answers two record paths and keeps each request's query string by path. The
 * app's requests go to that server through HttpUrl.HTTPS_M, SpUtil and a RetrofitClient reset, and
 * a UserBean with id 1001 is stored as the current user; the finally block clears or restores all
 * of these. row waits for a screen's list to fill and lays it out, and find then searches the view
 * tree for a TextView with an exact text.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Red-packet records: who received an opened packet, and from there my own red-packet history. */
@RunWith(RobolectricTestRunner.class)
public class OpenedRedPacketActivityTest {

    /** Waits for the list to fill, lays it out at a phone's size and returns the row holding the text. */
    private static View row(Activity screen, String text) throws InterruptedException {
        // Polls up to 200 rounds of 25 ms sleep plus 25 ms of looper time until the adapter has
        // items. On a timeout it goes on, and find then returns null for the caller's
        // assertNotNull.
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // A RecyclerView creates row views only when laid out, so without this measure and layout
        // at 720 by 1280 find would see no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return find(list, text);
    }

    @Test
    public void receiversAndMyHistoryAreListed() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // String.valueOf stores a missing query as "null", because ConcurrentHashMap rejects
            // null values.
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // receivceRecord lists Carol, the lucky receiver, with 3.761 and alice with 1.239;
            // myRedPacketRecord has one row with status 1 from Bob for 1.239 and one with status 2
            // from alice for 20.
            String data = path.endsWith("/redpacket/record/receivceRecord")
                    ? "{\"redPacketId\":\"M1\",\"sendUserName\":\"Bob\",\"greetings\":\"good luck\",\"amount\":\"5\",\"symbol\":\"USDT\",\"scale\":2,\"receiveAmount\":\"1.239\","
                    + "\"sendCount\":10,\"receivceCount\":2,\"redPacketType\":\"LUCKY\",\"receivceBOs\":[{\"receiveUserName\":\"Carol\",\"receiveAmount\":\"3.761\","
                    + "\"currencySymbol\":\"USDT\",\"scale\":2,\"isLuck\":1},{\"receiveUserName\":\"alice\",\"receiveAmount\":\"1.239\",\"currencySymbol\":\"USDT\",\"scale\":2}]}"
                    : path.endsWith("/redpacket/record/myRedPacketRecord")
                    ? "{\"rows\":[{\"sendUserName\":\"Bob\",\"transactionStatus\":1,\"amount\":\"1.239\",\"symbol\":\"USDT\",\"redPacketType\":\"LUCKY\"},"
                    + "{\"sendUserName\":\"alice\",\"transactionStatus\":2,\"amount\":\"20\",\"symbol\":\"USDT\",\"redPacketType\":\"NORMAL\"}]}" : null;
            // Known paths get their data wrapped in the code 200 envelope; any other path gets an
            // error body, still with HTTP status 200.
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
        try {
            // The extras OpenRedPacketFragment.showReceiveResult passes after a group packet is received.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenedRedPacketActivity.class)
                    .putExtra("extra_money_id", "M1").putExtra("extra_receive_single_packet", false).putExtra("extra_user_id", "INV2002");
            OpenedRedPacketActivity screen = Robolectric.buildActivity(OpenedRedPacketActivity.class, open).setup().get();
            View carol = row(screen, "Carol");
            assertEquals("redPacketId=M1", asked.get("/api/redpacket/record/receivceRecord"));
            assertNotNull("receivers not listed", carol);
            // Carol's 3.761 at scale 2 is expected as 3.76USDT in the same parent view as her
            // name.
            assertNotNull(find((View) carol.getParent(), "3.76USDT"));
            // alice's 1.239 is expected as 1.23, so the header cuts to two places instead of
            // rounding, which would give 1.24.
            assertEquals("1.23", ((TextView) screen.findViewById(R.id.textView16)).getText().toString());
            assertEquals("good luck", ((TextView) screen.findViewById(R.id.textView17)).getText().toString());

            shadowOf(screen).clickMenuItem(R.id.menu_conversation_info);
            // The menu click starts the history screen; its intent is replayed below so the
            // history gets the same extras.
            Intent history = shadowOf(screen).getNextStartedActivity();
            assertEquals(MyRedPacketRecordActivity.class.getName(), history.getComponent().getClassName());
            MyRedPacketRecordActivity mine = Robolectric.buildActivity(MyRedPacketRecordActivity.class, history).setup().get();
            // The two history rows are expected as +1.239USDT for status 1 and -20USDT for status
            // 2: signed amounts with no scale applied.
            assertNotNull("received packet not in my history", row(mine, "+1.239USDT"));
            assertNotNull("sent packet not in my history", row(mine, "-20USDT"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null;
     * contentEquals compares any CharSequence, including styled text.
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
