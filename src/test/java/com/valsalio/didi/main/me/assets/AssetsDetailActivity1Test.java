/*
 * Opens AssetsDetailActivity1 for USDT against a local HttpServer that serves coin info, one
 * record page, an empty transfer-type list, a record status and a record detail. The status reply
 * reads its value from the one-element kind array, so the same row is clicked twice. With NEW, the
 * click must start AssetsDealDetailActivity1 for record W1, whose own load is then checked. With
 * GONE, the click must show the wallet_list_0028 toast and start nothing. Shared HTTP and user
 * settings are changed first and restored in the finally block.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** One coin's details: balance and records load; a record opens its detail screen ("NEW"), an unknown record kind only toasts. */
@RunWith(RobolectricTestRunner.class)
public class AssetsDetailActivity1Test {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void recordsLoadAndOpenTheirDetail() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // A one-element array lets the server's handler lambda see a value the test changes
        // between clicks. The handler reads it on each status request.
        String[] kind = {"NEW"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stores the last query and body per path, joined by a bar, so a field passes
            // whichever of the two carried it.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Coin info carries balance 12.5 and freeze 0.5, unlike the balance 1 and freeze 0
            // extras given below. The figure checked later therefore tells which source the screen
            // shows.
            String reply = path.endsWith("/api/account/getCurrencyInfo")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"12.5\",\"freeze\":\"0.5\",\"scale\":4}]}"
                    : path.endsWith("/api/account/getAppRecordPageList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"rows\":[{\"id\":\"W1\",\"status\":\"1\",\"amount\":\"5\",\"currency\":\"USDT\",\"createTime\":\"1700000000000\","
                    + "\"paymentType\":\"0\",\"transactionName\":\"Deposit\",\"symbol\":\"USDT\"}]}}"
                    : path.endsWith("/api/account/getTransferTypeList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[]}"
                    : path.endsWith("/api/account/getRecordStatus")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":\"" + kind[0] + "\"}"
                    : path.endsWith("/api/account/getAppRecordDetail")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"W1\",\"paymentType\":\"0\",\"amount\":\"5\",\"symbol\":\"USDT\",\"transactionName\":\"Deposit\","
                    + "\"createTime\":\"1700000000000\",\"fee\":\"0\",\"txId\":\"tx77\",\"status\":\"2\"}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean user = new UserBean();
        user.setId("1001");
        SpUtil.writeUserBean(user);
        try {
            // The extras AssetsFragment passes for a coin row.
            AssetsDetailActivity1 screen = Robolectric.buildActivity(AssetsDetailActivity1.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsDetailActivity1.class).putExtra("balance", "1").putExtra("freeze", "0")
                            .putExtra("scale", 4).putExtra("symbol", "USDT").putExtra("currency", "USDT").putExtra("currencyName", "Tether").putExtra("type", false)).setup().get();
            AbsListView list = screen.findViewById(R.id.listview);
            // Waits for both the first record row and the fetched total. 12.5 plus 0.5 is 13, and
            // the regex strips a trailing dot and zeros, so 13.0000 or 13.00 both read as 13
            // whatever scale is used.
            waitFor(() -> list.getAdapter().getCount() > 0 && "13".equals(((TextView) screen.findViewById(R.id.tv_btc)).getText().toString().replaceAll("\\.?0*$", "")));
            assertEquals("13", ((TextView) screen.findViewById(R.id.tv_btc)).getText().toString().replaceAll("\\.?0*$", ""));
            assertTrue(asked.get("/api/account/getAppRecordPageList"), asked.get("/api/account/getAppRecordPageList").contains("currency=USDT"));
            assertEquals(1, list.getAdapter().getCount());
            // Robolectric list views do not create item views on their own, so they are populated
            // before an item click is performed.
            shadowOf(list).populateItems();
            shadowOf(list).performItemClick(0);
            // Peeks without consuming, so the following getNextStartedActivity still returns the
            // intent.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertNotNull("the record did not open", open);
            assertEquals(AssetsDealDetailActivity1.class.getName(), open.getComponent().getClassName());
            // The record id W1 from the page reply is passed on as waterId and was also sent with
            // the status request.
            assertEquals("W1", open.getStringExtra("waterId"));
            assertTrue(asked.get("/api/account/getRecordStatus"), asked.get("/api/account/getRecordStatus").contains("waterId=W1"));

            // The detail screen is built from the very intent the list started, so it loads with
            // waterId W1.
            AssetsDealDetailActivity1 detail = Robolectric.buildActivity(AssetsDealDetailActivity1.class, open).setup().get();
            TextView money = detail.findViewById(R.id.tv_assets_money);
            waitFor(() -> money.getText().length() > 0);
            // The detail reply has amount 5, paymentType 0 and symbol USDT. The expected text is
            // the amount with a plus sign, followed by the symbol.
            assertEquals("+5 USDT", money.getText().toString());
            assertEquals("tx77", ((TextView) detail.findViewById(R.id.tv_assets_deal_link)).getText().toString());
            // Detail status 2 is expected to show the Universal_0081 string.
            assertEquals(detail.getString(R.string.Universal_0081), ((TextView) detail.findViewById(R.id.tv_assets_deal_status)).getText().toString());

            // From here on, status requests are answered with GONE; the detail reply stays the
            // same.
            kind[0] = "GONE";
            // Drops the first status request's record, so only a request from the second click
            // could put it back.
            asked.remove("/api/account/getRecordStatus");
            shadowOf(list).performItemClick(0);
            waitFor(() -> ShadowToast.showedCustomToast(screen.getString(R.string.wallet_list_0028), R.id.tvShowToast));
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_list_0028), R.id.tvShowToast));
            // The earlier intent was already consumed, so any intent here would have come from the
            // second click.
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
