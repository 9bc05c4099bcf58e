/*
 * Runs AssetsActivity2 against a local HttpServer that answers the exchange-rate and my-assets
 * requests with fixed JSON. It then checks that both paths were requested, that the single asset
 * became one list row, and that the totals and row texts match figures worked out from those
 * replies. Before the screen is built, the test points the app's HTTP settings and stored user at
 * the server. The finally block resets each of them, so later tests start from the same static
 * state.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Asset overview (wallet from the Di+ grid): the rates and my assets are fetched, the rows and the total shown. */
@RunWith(RobolectricTestRunner.class)
public class AssetsActivity2Test {

    @Test
    public void balancesAreShownFromMyAssets() throws Exception {
        // Requests arrive on the server's threads while the test thread reads the set, hence a
        // concurrent set. It records paths only, so repeated calls to one path collapse into a
        // single entry.
        Set<String> asked = ConcurrentHashMap.newKeySet();
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            // Unknown paths still get HTTP 200, but with a body whose code is 404 and error is
            // true. A stray request therefore shows up as an app-level failure rather than a
            // connection error.
            String reply = path.endsWith("/api/account/getCurrencyExchangeRate")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"rate\":\"2\",\"to\":\"USDT\"},{\"rate\":\"40000\",\"to\":\"BTC\"}]}"
                    : path.endsWith("/api/account/getMyAssets")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"12.5\",\"freeze\":\"0.5\",\"scale\":4}]}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The client reset follows both URL settings. The finally block repeats the same three
        // steps with the production values.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.writeUserBean(new UserBean());
        try {
            AssetsActivity2 screen = Robolectric.buildActivity(AssetsActivity2.class).setup().get();
            ListView list = screen.findViewById(R.id.lv_assets);
            // Polls up to 200 times and stops as soon as a row appears. Each round sleeps 25 ms so
            // the server threads can reply, then advances the paused main looper by 25 ms so
            // posted callbacks run, about 5 seconds at most.
            for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertTrue(asked.toString(), asked.contains("/api/account/getCurrencyExchangeRate") && asked.contains("/api/account/getMyAssets"));
            assertEquals("my assets not listed", 1, list.getAdapter().getCount());
            // (12.5 + 0.5) USDT at rate 2: 26.00, i.e. 0.00065 BTC.
            assertEquals("26.00", ((TextView) screen.findViewById(R.id.tv_btc)).getText().toString());
            assertEquals("≈0.00065000 BTC", ((TextView) screen.findViewById(R.id.tv_rmb)).getText().toString());
            android.view.View row = list.getAdapter().getView(0, null, list);
            assertEquals("USDT", ((TextView) row.findViewById(R.id.tv_currency_name)).getText().toString());
            // wallet_list_0017 is formatted with the raw balance 12.5, so the usable amount leaves
            // out the 0.5 frozen part that the totals include.
            assertEquals(screen.getString(R.string.wallet_list_0017, "12.5"), ((TextView) row.findViewById(R.id.tv_usable_money)).getText().toString());
            // The row figure is the same 13 USDT times rate 2 as the header total, shown with a
            // dollar sign.
            assertEquals("≈$26.00", ((TextView) row.findViewById(R.id.tv_currency_money)).getText().toString());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
            // The screen may leave fetched rates in this static map. Clearing it stops them
            // leaking into other tests in the same process.
            Constants.currencyPriceMap.clear();
        }
    }
}
