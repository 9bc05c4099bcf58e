/*
 * Checks GoUpGroupActivity's capacity field, its prices and its order submission under
 * Robolectric. The first test points the app's HTTP client at a local HttpServer: it sets
 * HttpUrl.HTTPS_M to plain http, stores the host and port with SpUtil and resets RetrofitClient.
 * That server keeps each request body by path in asked, and the finally block undoes every one of
 * these settings. The other two tests check no requests; they type into the capacity field and
 * advance the main looper so its delayed rechecks run.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.OrderBean;
import com.valsalio.didi.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Buy extra group capacity: the price follows the chosen capacity, the 2000 cap is kept, and the order goes to the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class GoUpGroupActivityTest {

    /**
     * Polls up to 200 times. Each round sleeps 25 ms of real time for the server thread, then runs
     * 100 ms of main-looper time. A timeout returns silently, and the next assertion reports the
     * failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void capacityIsOrderedWithinTheCap() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system choose a free port, which is read back below for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // listExpandRule gives a cost of 10 USDT at scale 2 and a 90 discount for 200 to 500
            // seats; expandGroup returns order o9 with a total of 18 marked default. Any other
            // path gets an error body, still with HTTP status 200.
            String reply = path.endsWith("groupExpand/listExpandRule")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"listCost\":[{\"currency\":\"USDT\",\"expandAmount\":\"10\",\"scale\":2}],"
                    + "\"listDiscount\":[{\"numberRegionMin\":200,\"numberRegionMax\":500,\"discount\":90}]}}"
                    : path.endsWith("groupExpand/expandGroup")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"orderId\":\"o9\",\"listCost\":[{\"currency\":\"USDT\",\"totalAmount\":\"18\",\"isDefault\":1}]}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Kept so the finally block can put the shared static back for later tests.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            // The extras GroupChatManageActivity passes.
            GoUpGroupActivity screen = Robolectric.buildActivity(GoUpGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GoUpGroupActivity.class).putExtra("groupId", "5011").putExtra("maxPeople", 1800)
                            .putExtra("people", "150").putExtra("groupName", "Chess club").putExtra("groupAvatar", "")).setup().get();
            TextView total = screen.findViewById(R.id.total);
            // With maxPeople 1800 and the default 100 extra seats, the total is expected to read
            // 10.00, the rule's expandAmount at scale 2, and the capacity 1800 + 100 = 1900.
            await(() -> "10.00".contentEquals(total.getText()));
            assertEquals("1900", ((TextView) screen.findViewById(R.id.groupCapacity)).getText().toString());
            screen.findViewById(R.id.tv_add).performClick();
            // Runs the work the click posted before the new capacity is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("2000", ((TextView) screen.findViewById(R.id.groupCapacity)).getText().toString());
            // 18.00 is consistent with 2 × 10 for 200 seats, less the 90 discount that covers 200
            // to 500.
            assertEquals("18.00", ((TextView) screen.findViewById(R.id.rebatePrice)).getText().toString());
            screen.findViewById(R.id.tv_add).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the typed value settles first
            // At 2000 a further tap is refused with the chat_comm_manage_0017 toast, and the
            // capacity stays at 2000.
            assertTrue("no toast at the cap", ShadowToast.showedCustomToast(screen.getString(R.string.chat_comm_manage_0017), R.id.tvShowToast));
            assertEquals("2000", ((TextView) screen.findViewById(R.id.groupCapacity)).getText().toString());
            // The taps alone place no order; only go_up calls expandGroup.
            assertNull(asked.get("/api/contracts/api/groupExpand/expandGroup"));

            screen.findViewById(R.id.go_up).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            JSONObject sent = new JSONObject(asked.get("/api/contracts/api/groupExpand/expandGroup"));
            assertEquals("5011", sent.getString("groupId"));
            // The request carries the 200 seats being bought, not the resulting 2000.
            assertEquals(200, sent.getInt("maxPeople"));
            Intent confirm = shadowOf(screen).getNextStartedActivity();
            assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
            assertEquals("o9", ((OrderBean) confirm.getSerializableExtra("orderBean")).getOrderId());
            assertEquals(200, confirm.getIntExtra("expandCapacity", 0));
            assertEquals(1, confirm.getIntExtra("businessType", 0));
            // ConfirmOrderActivity.groupId is static, so the finally block resets it to empty.
            assertEquals("5011", ConfirmOrderActivity.groupId);
        } finally {
            server.stop(0);
            ConfirmOrderActivity.groupId = "";
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void tooManyDigitsKeepTheCapacity() {
        SpUtil.setUserId("1001");
        try {
            GoUpGroupActivity screen = Robolectric.buildActivity(GoUpGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GoUpGroupActivity.class).putExtra("groupId", "5011").putExtra("maxPeople", 500)
                            .putExtra("people", "150").putExtra("groupName", "Chess club").putExtra("groupAvatar", "")).setup().get();
            TextView capacity = screen.findViewById(R.id.et_capacity);
            // A valid 300 is typed first and allowed 1100 ms to settle through the delayed
            // recheck.
            capacity.setText("300");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // 12345678901 exceeds the int range (2147483647); the field and getExpandCapacity are
            // both expected to keep the earlier 300.
            capacity.setText("12345678901");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals("300", capacity.getText().toString());
            assertEquals(300, screen.getExpandCapacity());
        } finally {
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void groupNearTheCapKeepsAHundredAndIsRefused() {
        SpUtil.setUserId("1001");
        try {
            GoUpGroupActivity screen = Robolectric.buildActivity(GoUpGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GoUpGroupActivity.class).putExtra("groupId", "5011").putExtra("maxPeople", 1950)
                            .putExtra("people", "150").putExtra("groupName", "Chess club").putExtra("groupAvatar", "")).setup().get();
            TextView capacity = screen.findViewById(R.id.et_capacity);
            // With maxPeople 1950, 200 extra seats is typed; after 3100 ms the field is expected
            // to read 100.
            capacity.setText("200");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            assertEquals("100", capacity.getText().toString());
            // No message with what 0 is left on the handler, meaning the field is no longer being
            // rechecked.
            assertTrue("the field is still rechecked", !screen.getHandler().hasMessages(0));
            screen.findViewById(R.id.go_up).performClick();
            // 1950 + 100 = 2050 is over the 2000 cap, so go_up is refused with the
            // chat_comm_manage_0021 toast.
            assertTrue("no toast over the cap", ShadowToast.showedCustomToast(screen.getString(R.string.chat_comm_manage_0021), R.id.tvShowToast));
        } finally {
            SpUtil.clearUserInfoBean();
        }
    }
}
