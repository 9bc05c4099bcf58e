/*
 * Follows the lucky-ID purchase from BuyNumberActivity to SearchBuyNumberActivity against a local
 * server that records the raw query and body per path. Rank 1 of getPrettyCodeByRankV2 yields
 * 111111 with status 0 and 222222 with status 1, and getPrettyCodeByCodeV2 returns 888888.
 * getBizId returns BZ8, which must then appear in the purchase order, and both purchase and
 * payAccountByEncryp succeed. On the shop the test checks the grid, the refusal of an empty
 * purchase and row selection. It then follows the search intent, searches, selects the result,
 * buys, confirms the order dialog and enters the fund password. It expects BuyVipSuccessActivity
 * with pay_money 88.
 */
package com.valsalio.didi.main.me.vip;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.BuyVipCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Buy a lucky ID: the shop lays out a rank's numbers and a tap selects one; buying with no number chosen is refused; a searched number is chosen, ordered and paid with the fund password. */
@RunWith(RobolectricTestRunner.class)
public class SearchBuyNumberActivityTest {

    /**
     * Polls up to 200 rounds of 25 ms (about 5 s), sleeping for real and then advancing the main
     * looper; every caller asserts afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void luckyIdIsSearchedBoughtAndPaid() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only the exact query prettyCodeRank=1 gets the two numbers. Any other rank falls
            // through to the 404 error reply, so only the first rank's grid is filled.
            String reply = path.endsWith("/api/user/getPrettyCodeByRankV2") && "prettyCodeRank=1".equals(ex.getRequestURI().getRawQuery())
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"code\":\"111111\",\"currency\":\"USDT\",\"prettyCodeId\":\"p1\",\"price\":11,\"originalPrice\":11,\"status\":0},"
                    + "{\"code\":\"222222\",\"currency\":\"USDT\",\"prettyCodeId\":\"p2\",\"price\":22,\"originalPrice\":30,\"status\":1}]}"
                    : path.endsWith("/api/user/getPrettyCodeByCodeV2")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"code\":\"888888\",\"currency\":\"USDT\",\"prettyCodeId\":\"p8\",\"price\":88,\"originalPrice\":128,\"status\":0}]}"
                    : path.endsWith("/api/account/getBizId")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":\"BZ8\"}"
                    : path.endsWith("/api/user/purchase")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"businessCode\":\"PC\",\"bizType\":\"PC01\",\"payBody\":{\"currency\":\"USDT\",\"price\":\"88\",\"sourceId\":\"o8\"}}}"
                    : path.endsWith("/api/account/payAccountByEncryp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            // All replies use HTTP status 200; a failure shows only in the JSON code and error
            // fields.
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
        user.setExistFundPassWord(true);
        SpUtil.writeUserBean(user);
        try {
            // The drawer's lucky-ID row opens BuyNumberActivity without extras: buying with nothing chosen is refused.
            BuyNumberActivity shop = Robolectric.buildActivity(BuyNumberActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BuyNumberActivity.class)).setup().get();
            // The first rank's numbers are laid out as rows; a tap on one that is for sale selects it.
            GridView rank1 = shop.findViewById(R.id.gv_lt_number1);
            // Counts laid-out child views, not adapter items, because the checks below read each
            // row's views.
            waitFor(() -> rank1.getChildCount() >= 2);
            assertEquals(2, rank1.getChildCount());
            assertEquals("111111", ((TextView) rank1.getChildAt(0).findViewById(R.id.tv_lt_number)).getText().toString());
            // The second number has status 1 and shows the rl_sold overlay.
            assertEquals(View.VISIBLE, rank1.getChildAt(1).findViewById(R.id.rl_sold).getVisibility());
            // Nothing is chosen yet, so the buy tap must show the my_luckyid_0019 toast and send
            // no purchase request.
            shop.findViewById(R.id.tv_buy).performClick();
            assertTrue(ShadowToast.showedCustomToast(shop.getString(R.string.my_luckyid_0019), R.id.tvShowToast));
            assertFalse(asked.containsKey("/api/user/purchase"));
            // Tapping the first row, which has status 0, selects it, and the row's shadow view
            // becomes visible as the mark.
            rank1.performItemClick(rank1.getChildAt(0), 0, 0);
            waitFor(() -> rank1.getChildAt(0).findViewById(R.id.shadow).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, rank1.getChildAt(0).findViewById(R.id.shadow).getVisibility());
            // The search tap starts SearchBuyNumberActivity, and that same intent is used to build
            // the screen below so it gets any extras the shop adds.
            shop.findViewById(R.id.search_root).performClick();
            Intent search = shadowOf(shop).getNextStartedActivity();
            assertEquals(SearchBuyNumberActivity.class.getName(), search.getComponent().getClassName());

            SearchBuyNumberActivity screen = Robolectric.buildActivity(SearchBuyNumberActivity.class, search).setup().get();
            EditText field = screen.findViewById(R.id.search_edit);
            // The text is padded with spaces; the recorded query prettyCode=888888 below shows the
            // spaces are dropped before sending.
            field.setText(" 888888 ");
            // Calling onEditorAction with IME_ACTION_SEARCH acts like pressing the keyboard's
            // search key.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TextView number = screen.findViewById(R.id.tv_lt_number);
            waitFor(() -> "888888".contentEquals(number.getText()));
            assertEquals("888888", number.getText().toString());
            // startsWith with the "|" separator requires the query to be exactly
            // prettyCode=888888.
            assertTrue(asked.get("/api/user/getPrettyCodeByCodeV2"), asked.get("/api/user/getPrettyCodeByCodeV2").startsWith("prettyCode=888888|"));
            // Tapping the result's row selects 888888 before the buy tap.
            screen.findViewById(R.id.fl_number).performClick();
            Thread.sleep(1100); // MyAppUtil's double-tap guard
            screen.findViewById(R.id.tv_buy).performClick();
            // The order dialog shows only after the getBizId and purchase replies have arrived.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyVipCommitDialog && ShadowDialog.getLatestDialog().isShowing());
            String order = asked.get("/api/user/purchase");
            assertNotNull("no order was made", order);
            // bizId BZ8 comes from the getBizId reply, goodsId p8 is the searched number's
            // prettyCodeId, and price 88 is its price.
            assertTrue(order, order.contains("bizId=BZ8") && order.contains("currency=USDT") && order.contains("goodsId=p8") && order.contains("price=88"));
            ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No isAdded filter is applied here; the first PayPasswordFragment found is used.
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().orElse(null);
            assertNotNull("pay-password step not opened", pay);
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
            // peek leaves the started intent in place, so getNextStartedActivity below still
            // returns it.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertTrue("not paid", asked.containsKey("/api/account/payAccountByEncryp"));
            Intent done = shadowOf(screen).getNextStartedActivity();
            assertEquals(BuyVipSuccessActivity.class.getName(), done.getComponent().getClassName());
            // 88 is the price from the order's payBody, passed to the success screen as text.
            assertEquals("88", done.getStringExtra("pay_money"));
        } finally {
            // Runs even when an assertion fails, restoring the shared URL settings and user for
            // later tests.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
