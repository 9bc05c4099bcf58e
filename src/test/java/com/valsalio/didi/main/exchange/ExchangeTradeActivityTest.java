/*
 * Checks ExchangeTradeActivity, the screen with two list tabs of OTC orders. The first test uses a
 * loopback com.sun HttpServer whose keys record which tab asked, and that answers one row with a
 * count of 3. It lays out the first tab's RecyclerView, opens the row's detail, then switches tabs
 * and finds the badge. The second test uses StandInServer: Bob opens and pays an order to Alice
 * through StandInUsers calls, then the screen is opened as Alice. Static HTTP and login settings
 * are restored in finally.
 */
package com.valsalio.didi.main.exchange;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;

/**
 * Browse OTC orders: both tabs ask for their list, the "to me" tab shows its order count, a row opens the order's detail.
 * Against the server stand-in, the wallet's list (all kinds, transferType "0") shows the open order a friend offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTradeActivityTest {

    /**
     * Polls about 5 s, sleeping real time for network threads and idling the main looper so their
     * callbacks run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void ordersAreListedCountedAndOpened() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Builds a key telling the tabs apart. The greedy regex swaps the whole body for the
            // digit after the last "type":, e.g. path + 1 gives "/api/otc/list1". With no match
            // the full body is appended, and since "." skips line breaks, a multi-line body would
            // not match.
            asked.put(path + body.replaceAll(".*\"type\":(\\d).*", "$1"), body);
            // count 3 is the figure the second tab's badge is expected to show; the single row is
            // what the first tab lists.
            String reply = path.endsWith("/api/otc/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"count\":3,\"orderListBos\":{\"totalPage\":1,\"rows\":[{\"type\":1,\"status\":1,\"payAmount\":\"10\","
                    + "\"payCurrency\":\"USDT\",\"getAmount\":\"0.001\",\"getCurrency\":\"BTC\",\"countDown\":\"0\",\"progress\":\"0.5\",\"receiverNickName\":\"Bob\",\"orderId\":\"O77\"}]}}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] bytes = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean user = new UserBean();
        user.setId("1001");
        // Only an id is stored; listing and opening a detail need no fund password.
        SpUtil.writeUserBean(user);
        try {
            // The wallet (AssetsActivity2) opens it without extras.
            ExchangeTradeActivity screen = Robolectric.buildActivity(ExchangeTradeActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ExchangeTradeActivity.class)).setup().get();
            waitFor(() -> asked.containsKey("/api/otc/list1"));
            // The first tab asks for page 1 with transferType "0".
            assertTrue(asked.get("/api/otc/list1"), asked.get("/api/otc/list1").contains("\"pageNo\":1") && asked.get("/api/otc/list1").contains("\"transferType\":\"0\""));
            TradeListFragemt all = (TradeListFragemt) screen.getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = all.requireView().findViewById(R.id.trade_list);
            // The request being seen does not mean the adapter is filled yet; the reply is handled
            // afterwards.
            waitFor(() -> list.getAdapter().getItemCount() == 1); // the answer is read after the request was seen
            // A RecyclerView creates child views only during layout, so without measure and layout
            // getChildAt(0) would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(com.didi.message.R.id.tv_name)).getText().toString());
            list.getChildAt(0).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(DetailExchangeActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("O77", open.getStringExtra(Constants.ORDER_ID));
            // The first tab opens details with TYPE 0, the seller's view, even though the row's
            // own type is 1.
            assertEquals(0, open.getIntExtra(Constants.TYPE, -1));
            assertTrue(open.getBooleanExtra(Constants.IS_SINGLE, false));
            // The "to me" tab asks for its list (type 2); its order count shows on the tab's badge.
            ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.vp_trade)).setCurrentItem(1);
            // The badge is searched in the whole window, so the wait ends only after the second
            // request and a visible badge.
            waitFor(() -> asked.containsKey("/api/otc/list2") && findBadge(screen.getWindow().getDecorView()) != null && findBadge(screen.getWindow().getDecorView()).isShown());
            assertTrue(asked.toString(), asked.containsKey("/api/otc/list2"));
            BadgeView badge = findBadge(screen.getWindow().getDecorView());
            assertTrue("the order count is not shown", badge != null && badge.isShown());
            // The badge text is the reply's count, not the number of rows (1).
            assertEquals("3", badge.getText().toString());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }

    /**
     * Depth-first walk that returns the first BadgeView in child order, or null if the tree has
     * none.
     */
    private static BadgeView findBadge(View v) {
        if (v instanceof BadgeView) return (BadgeView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                BadgeView b = findBadge(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void walletListShowsAFriendsOpenOrderOnTheStandIn() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Set straight on the account; the pay call below sends this same string as
        // accountPassword.
        bob.fundPassword = "b0b";
        // Bob offers Alice 10 USDT for 0.001 BTC on his own device and pays it into escrow.
        String orderId = StandInUsers.call(server, bob, "otc/open", null, "type", "1", "receiveId", alice.id, "receiverNickName", "alice",
                "saleCurrency", "USDT", "buyCurrency", "BTC", "saleAmount", "10", "buyAmount", "0.001", "timeLimit", "1")
                .getAsJsonObject("data").getAsJsonObject("payBody").get("sourceId").getAsString();
        // Paying with bizType OTC0001 moves Bob's 10 USDT into escrow, which makes the order open.
        StandInUsers.call(server, bob, "account/payAccountByEncryp", "{\"bizType\":\"OTC0001\",\"accountPassword\":\"b0b\",\"payBody\":{\"sourceId\":\"" + orderId + "\"}}");
        StandInUsers.logIn(server, alice);
        org.robolectric.android.controller.ActivityController<ExchangeTradeActivity> trade = null;
        try {
            // The wallet (AssetsActivity2) opens it without extras; the "to me" tab lists Bob's order.
            trade = Robolectric.buildActivity(ExchangeTradeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeTradeActivity.class)).setup();
            ExchangeTradeActivity screen = trade.get();
            ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.vp_trade)).setCurrentItem(1);
            // Fragment index 1 is the second tab, the one that lists orders sent to the logged-in
            // user.
            RecyclerView list = ((TradeListFragemt) screen.getSupportFragmentManager().getFragments().get(1)).requireView().findViewById(R.id.trade_list);
            StandInUsers.await(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("the open order is not listed", 1, list.getAdapter().getItemCount());
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // tv_name shows the other party, here Bob's account name "bob".
            assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(com.didi.message.R.id.tv_name)).getText().toString());
        } finally {
            // The full lifecycle is run down before logging out and stopping the server, so the
            // screen is finished first.
            if (trade != null) trade.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
