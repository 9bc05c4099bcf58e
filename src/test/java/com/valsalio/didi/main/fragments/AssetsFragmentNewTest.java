package com.valsalio.didi.main.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.db.AssetsDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.accreditLogin.AccreditLoginActivity;
import com.valsalio.didi.main.me.assets.AssetsAddressManageActivity;
import com.valsalio.didi.main.me.assets.AssetsSearchCoinActivity;
import com.valsalio.didi.model.CurrencyForAppBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Assets tab (G1): a coin the phone doesn't know yet is fetched and stored, and from the next refresh on it is listed
 * with its balance; the tab's address-book and add-coin entries open their screens (G6, G7), its Iccswap tile the
 * authorisation screen (A9).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsFragmentNewTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private static int trxAt(BaseQuickAdapter<?, ?> coins) {
        for (int i = 0; i < coins.getData().size(); i++) {
            if ("TRX".equals(((CurrencyForAppBean) coins.getData().get(i)).getCurrency())) return i;
        }
        return -1;
    }

    @Test
    public void assetsTabListsMyCoins() throws Exception {
        Set<String> asked = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path + "?" + ex.getRequestURI().getQuery());
            String reply = path.endsWith("/api/account/getCurrencyExchangeRate")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"rate\":\"3\",\"to\":\"TRX\"},{\"rate\":\"40000\",\"to\":\"BTC\"}]}"
                    : path.endsWith("/api/account/getBalanceForApp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"TRX\",\"balance\":\"7.5\",\"freeze\":\"0\",\"scale\":4}]}"
                    : path.endsWith("/api/account/getCurrencyForApp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"TRX\",\"symbol\":\"TRX\",\"currencyName\":\"Tron\",\"scale\":4,\"enabled\":0}]}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1201");
        UserBean me = new UserBean();
        me.setId("1201");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            main.findViewById(R.id.tab_assets).performClick();
            await(() -> LitePal.where("currency = ?", "TRX").count(AssetsDB.class) > 0);
            assertTrue(asked.toString(), asked.contains("/api/account/getCurrencyForApp?currency=TRX"));
            AssetsDB stored = LitePal.where("currency = ?", "TRX").findFirst(AssetsDB.class);
            assertNotNull("the new coin was not stored", stored);
            assertEquals("Tron", stored.getCurrencyName());

            RecyclerView list = main.findViewById(R.id.lv_assets);
            ((SmartRefreshLayout) main.findViewById(R.id.refreshlayout)).autoRefresh(); // pull down
            BaseQuickAdapter<?, ?> coins = (BaseQuickAdapter<?, ?>) list.getAdapter();
            await(() -> trxAt(coins) >= 0);
            int at = trxAt(coins);
            assertTrue("the coin is not listed", at >= 0);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000); // the whole list on screen
            View row = list.getLayoutManager().findViewByPosition(at + coins.getHeaderLayoutCount());
            assertNotNull(row);
            assertEquals("TRX", ((TextView) row.findViewById(R.id.tv_currency_name)).getText().toString());
            assertEquals(main.getString(R.string.wallet_list_0017, "7.5"), ((TextView) row.findViewById(R.id.tv_usable_money)).getText().toString());
            assertEquals("≈$22.50", ((TextView) row.findViewById(R.id.tv_currency_money)).getText().toString());

            main.findViewById(R.id.iv_assets_note).performClick();
            assertEquals(AssetsAddressManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_assets_add).performClick();
            assertEquals(AssetsSearchCoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The grid's first tile, Iccswap, not yet authorised: it opens the authorisation screen.
            GridView tiles = main.findViewById(R.id.me_grid_common);
            assertEquals(main.getString(R.string.popup_iccswap), ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
            tiles.getChildAt(0).performClick();
            assertEquals(AccreditLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            if (home != null) home.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            LitePal.deleteAll(AssetsDB.class, "currency = ?", "TRX");
            Constants.currencyPriceMap.clear();
        }
    }
}
