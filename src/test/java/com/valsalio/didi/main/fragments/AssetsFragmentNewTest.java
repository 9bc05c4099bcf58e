/*
 * Robolectric tests that drive MainActivity's assets tab and the screens it opens. The first test
 * starts a local HttpServer that answers three account endpoints. It points HttpUrl and SpUtil at
 * that server, waits until the unknown TRX coin is saved in LitePal, then pulls the list down and
 * reads the laid-out row. The second test runs a full funding-to-spot transfer against the server
 * from StandIn.start(). Both tests change static URL fields, preferences, LitePal tables and
 * Constants.currencyPriceMap, and undo those changes in their finally blocks so later tests start
 * from the same state.
 */
package com.valsalio.didi.main.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.db.AssetsDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.accreditLogin.AccreditLoginActivity;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.assets.AssetsAddressManageActivity;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.main.me.assets.AssetsSearchCoinActivity;
import com.valsalio.didi.main.me.assets.AssetsTransferActivity;
import com.valsalio.didi.model.CurrencyForAppBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * Assets tab: a coin the phone doesn't know yet is fetched and stored, and from the next refresh on it is listed
 * with its balance; the tab's address-book and add-coin entries open their screens, its Iccswap tile the
 * authorisation screen. Against the stand-in, a new account moves money from funding to spot with the transfer screen's
 * arrow and the tab's spot view lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsFragmentNewTest {

    /**
     * Polls up to 200 times. Each round sleeps 25 ms so background threads can progress, then
     * advances the main looper 25 ms so their posted callbacks run. That is roughly 5 s in all. On
     * timeout it returns quietly, and the assertion that follows reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The whole list on screen. */
    private static void layOut(RecyclerView list) {
        // Measures and lays the list out at an exact 1080 by 4000 so the layout manager creates a
        // child for every row. Without a layout pass, findViewByPosition returns null. The 4000
        // height leaves room for the header and all coins.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /**
     * Linear search of the adapter's data for the currency code, returning -1 when it is absent.
     * The result indexes the data list, not the adapter, so callers add getHeaderLayoutCount()
     * before looking up a view.
     */
    private static int coinAt(BaseQuickAdapter<?, ?> coins, String currency) {
        for (int i = 0; i < coins.getData().size(); i++) {
            if (currency.equals(((CurrencyForAppBean) coins.getData().get(i)).getCurrency())) return i;
        }
        return -1;
    }

    /**
     * The coin is first only fetched and stored on opening the tab; it shows in the list only
     * after a refresh.
     */
    @Test
    public void assetsTabListsMyCoins() throws Exception {
        // Records path plus query of every request the app makes. It is a concurrent set because
        // the server's handler thread adds while the test thread reads.
        Set<String> asked = ConcurrentHashMap.newKeySet();
        // Port 0 lets the system pick a free port; the base URL below reads the chosen port back
        // from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path + "?" + ex.getRequestURI().getQuery());
            // Replies by path suffix. Every unknown path gets an error body with HTTP status 200,
            // so the app sees a parsed failure rather than a connection error.
            String reply = path.endsWith("/api/account/getCurrencyExchangeRate")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"rate\":\"3\",\"to\":\"TRX\"},{\"rate\":\"40000\",\"to\":\"BTC\"}]}"
                    : path.endsWith("/api/account/getBalanceForApp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"TRX\",\"balance\":\"7.5\",\"freeze\":\"0\",\"scale\":4}]}"
                    : path.endsWith("/api/account/getCurrencyForApp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"TRX\",\"symbol\":\"TRX\",\"currencyName\":\"Tron\",\"scale\":4,\"enabled\":0}]}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The content length is the byte count of the UTF-8 body, which can differ from the
            // string's length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Both URL prefixes are static, so they are saved here and restored in finally.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        // Plain http, because the local server speaks no TLS.
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // Called after the base URL changes; the finally block calls it again after the URL is
        // cleared.
        RetrofitClient.get().reset();
        // The same user id goes into both the preference and the stored UserBean.
        SpUtil.setUserId("1201");
        UserBean me = new UserBean();
        me.setId("1201");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            main.findViewById(R.id.tab_assets).performClick();
            // Waits until the TRX row exists in AssetsDB, which the app writes after its
            // getCurrencyForApp request.
            await(() -> LitePal.where("currency = ?", "TRX").count(AssetsDB.class) > 0);
            // The failure message is the whole request set, so a mismatch shows what the app
            // actually asked for.
            assertTrue(asked.toString(), asked.contains("/api/account/getCurrencyForApp?currency=TRX"));
            AssetsDB stored = LitePal.where("currency = ?", "TRX").findFirst(AssetsDB.class);
            assertNotNull("the new coin was not stored", stored);
            // The name comes from the currencyName field in the getCurrencyForApp reply.
            assertEquals("Tron", stored.getCurrencyName());

            RecyclerView list = main.findViewById(R.id.lv_assets);
            ((SmartRefreshLayout) main.findViewById(R.id.refreshlayout)).autoRefresh(); // pull down
            BaseQuickAdapter<?, ?> coins = (BaseQuickAdapter<?, ?>) list.getAdapter();
            await(() -> coinAt(coins, "TRX") >= 0);
            int at = coinAt(coins, "TRX");
            assertTrue("the coin is not listed", at >= 0);
            layOut(list);
            // The adapter position is the data index plus the header count, because the header
            // rows come first.
            View row = list.getLayoutManager().findViewByPosition(at + coins.getHeaderLayoutCount());
            assertNotNull(row);
            assertEquals("TRX", ((TextView) row.findViewById(R.id.tv_currency_name)).getText().toString());
            // The usable-balance text is the wallet_list_0017 format string filled with the
            // balance 7.5 from getBalanceForApp.
            assertEquals(main.getString(R.string.wallet_list_0017, "7.5"), ((TextView) row.findViewById(R.id.tv_usable_money)).getText().toString());
            // Value shown is balance times rate: 7.5 TRX at rate 3 gives 22.5, shown with two
            // decimals as 22.50.
            assertEquals("≈$22.50", ((TextView) row.findViewById(R.id.tv_currency_money)).getText().toString());

            main.findViewById(R.id.iv_assets_note).performClick();
            // getNextStartedActivity removes the intent it returns, so each later check sees only
            // the activity its own click started.
            assertEquals(AssetsAddressManageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Position 0 is the header row that holds the add-coin entry.
            list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_assets_add).performClick();
            assertEquals(AssetsSearchCoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // The grid's first tile, Iccswap, not yet authorised: it opens the authorisation screen.
            GridView tiles = main.findViewById(R.id.me_grid_common);
            // Confirms child 0 is the Iccswap tile before clicking it.
            assertEquals(main.getString(R.string.popup_iccswap), ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());
            tiles.getChildAt(0).performClick();
            assertEquals(AccreditLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Cleanup undoes every shared change, including removing only the TRX row this test
            // stored.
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

    /**
     * Uses a fresh account whose money sits in the funding account, so the transfer screen must be
     * switched to funding-to-spot before any amount is available.
     */
    @Test
    public void newAccountMovesFundingToSpotAndSeesItInTheSpotView() throws Exception {
        StandInServer server = StandIn.start();
        // Passwords are stored as md5Decode hashes.
        Account erin = server.accounts.create("erin", Md5Util.md5Decode("login-erin"));
        // The fund password hash matches the "123456" typed into the pay dialog further down.
        erin.fundPassword = Md5Util.md5Decode("123456");
        // Marks the account as having a fund password, so the transfer goes to the password
        // dialog.
        erin.info.addProperty("existFundPassWord", true);
        StandInUsers.logIn(server, erin);
        ActivityController<MainActivity> home = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            main.findViewById(R.id.tab_assets).performClick();
            // Waits until the tab has stored USDT, the coin the transfer uses.
            await(() -> LitePal.where("currency = ?", "USDT").count(AssetsDB.class) > 0);
            RecyclerView list = main.findViewById(R.id.lv_assets);
            layOut(list);
            // The transfer entry sits in the header row at position 0.
            list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_transfer).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(AssetsTransferActivity.class.getName(), open.getComponent().getClassName());

            // The new account's money is in funding: the arrow turns spot -> funding into funding -> spot.
            AssetsTransferActivity transfer = Robolectric.buildActivity(AssetsTransferActivity.class, open).setup().get();
            TextView balance = transfer.findViewById(R.id.tv_transfer_balance);
            // The balance text starts empty and is filled once the balance arrives.
            await(() -> balance.getText().length() > 0);
            // In the first direction (spot to funding) the spot balance of the new account is 0.
            assertEquals(main.getString(R.string.wallet_list_0017, "0"), balance.getText().toString());
            // The arrow swaps the direction, so the shown balance becomes the funding balance of
            // 1000.
            transfer.findViewById(R.id.iv_transfer_exchange).performClick();
            await(() -> main.getString(R.string.wallet_list_0017, "1000").contentEquals(balance.getText()));
            ((EditText) transfer.findViewById(R.id.et_transfer_num)).setText("10");
            // Confirming the amount is expected to bring up a PayPasswordFragment rather than
            // transfer at once.
            transfer.findViewById(R.id.tv_sure).performClick();
            await(() -> transfer.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
            // The fragment manager can hold other fragments, so the dialog is picked by type.
            PayPasswordFragment pay = (PayPasswordFragment) transfer.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().get();
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("123456");
            // peekNextStartedActivity leaves the intent in place so getNextStartedActivity on the
            // next line still returns it.
            await(() -> shadowOf(transfer).peekNextStartedActivity() != null);
            assertEquals(AssetsPaySuccessActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
            // compareTo ignores scale, so a stored 10.00 still equals 10.
            assertEquals(0, new BigDecimal("10").compareTo(server.wallet.balance(erin.id, Wallet.SPOT, "USDT")));
            // Funding falls from 1000 by the 10 moved: 1000 - 10 = 990.
            assertEquals(0, new BigDecimal("990").compareTo(server.wallet.balance(erin.id, Wallet.FUNDING, "USDT")));

            // Back on the tab: the spot view, pulled down, lists the 10 USDT.
            main.findViewById(R.id.ll_bb).performClick();
            ((SmartRefreshLayout) main.findViewById(R.id.refreshlayout)).autoRefresh();
            BaseQuickAdapter<?, ?> coins = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // Waits until the refreshed list holds USDT with the balance string "10", not just any
            // USDT row.
            await(() -> coinAt(coins, "USDT") >= 0 && "10".equals(((CurrencyForAppBean) coins.getData().get(coinAt(coins, "USDT"))).getBalance()));
            int at = coinAt(coins, "USDT");
            assertTrue("USDT is not in the spot view", at >= 0);
            layOut(list);
            // Data index plus header count, as in the first test.
            View row = list.getLayoutManager().findViewByPosition(at + coins.getHeaderLayoutCount());
            assertEquals(main.getString(R.string.wallet_list_0017, "10"), ((TextView) row.findViewById(R.id.tv_usable_money)).getText().toString());
        } finally {
            if (home != null) home.destroy();
            StandIn.stop(server);
            StandInUsers.logOut();
            // Removes every AssetsDB row, since this test's coins came from the server and are not
            // all known here.
            LitePal.deleteAll(AssetsDB.class);
            Constants.currencyPriceMap.clear();
        }
    }
}
