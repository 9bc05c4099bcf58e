/*
 * Runs two VIP purchases on BuyVipActivity against a local server that records, per path, the raw
 * query and the body joined by "|". The server lists one good and answers every purchase with the
 * same order. It answers the payment call with success the first time and with the
 * isv.no_available_balance error every later time, counting calls in payments. Round 1 of the loop
 * expects BuyVipSuccessActivity with the paid amount. Round 2 expects an alert dialog whose
 * positive button opens AssetsCollectionActivity1 for the order's currency. The finally block
 * restores the base URL and clears the in-memory user bean.
 */
package com.valsalio.didi.main.me.vip;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.BuyVipCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Buy VIP (drawer VIP row): goods listed, a purchase order made, paid after the fund password; no balance sends to deposit. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {

    /**
     * Polls up to 200 rounds of 25 ms (about 5 s), sleeping for real and then advancing the main
     * looper; the callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void vipIsPurchasedAndPaid() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        AtomicInteger payments = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Query and body are stored together, so the checks below find a parameter whichever
            // part carries it.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            String reply = path.endsWith("/api/user/getVipGoods")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"vipGoodId\":\"g1\",\"name\":\"Month\",\"price\":\"9.9\",\"symbol\":\"USDT\",\"currency\":\"USDT\",\"validityTime\":30}]}"
                    : path.endsWith("/api/user/purchase")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"businessCode\":\"VIP\",\"bizType\":\"VIP01\",\"payBody\":{\"currency\":\"USDT\",\"price\":\"9.9\",\"sourceId\":\"o1\"}}}"
                    : path.endsWith("/api/account/payAccountByEncryp")
                    ? (payments.incrementAndGet() == 1 ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"isv.no_available_balance\",\"error\":true,\"msg\":\"no balance\"}")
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
        // The stored user is marked as having a fund password, which is the case where the flow
        // reaches the pay-password step.
        user.setExistFundPassWord(true);
        SpUtil.writeUserBean(user);
        try {
            BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
            ListView goods = screen.findViewById(R.id.vip_list);
            // Waits only for an adapter, then requires exactly the one good the server lists.
            waitFor(() -> goods.getAdapter() != null);
            assertEquals("VIP goods not listed", 1, goods.getAdapter().getCount());
            // The same good is bought twice; only the payment reply differs between the rounds.
            for (int round = 1; round <= 2; round++) {
                goods.performItemClick(null, 0, 0);
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyVipCommitDialog && ShadowDialog.getLatestDialog().isShowing());
                // The purchase request was already made by the time the dialog shows. It must
                // carry the listed good's goodsId g1, price 9.9 and currency USDT.
                String order = asked.get("/api/user/purchase");
                assertTrue(order, order.contains("currency=USDT") && order.contains("goodsId=g1") && order.contains("price=9.9"));
                ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof PayPasswordFragment).findFirst().orElse(null);
                // No submit tap follows; setting the password text below is what sends the payment
                // request.
                assertNotNull("pay-password step not opened", pay);
                ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
                // The loop counter is copied to an effectively final local so the lambda can read
                // it.
                int paid = round;
                // Waits until this round's payment has been counted, 1 then 2, and then for either
                // a started activity or a showing alert dialog. Requiring the count stops round 2
                // from passing on round 1's leftovers. peek leaves the intent in place for
                // getNextStartedActivity.
                waitFor(() -> payments.get() == paid && shadowOf(screen).peekNextStartedActivity() != null
                        || payments.get() == paid && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                // Round 1 was paid; in round 2 the server answered isv.no_available_balance, and
                // the alert dialog's positive button is clicked to follow the deposit offer.
                if (round == 1) {
                    Intent done = shadowOf(screen).getNextStartedActivity();
                    assertEquals(BuyVipSuccessActivity.class.getName(), done.getComponent().getClassName());
                    assertEquals("9.9", done.getStringExtra("pay_money"));
                } else {
                    // No available balance: the dialog offers a deposit of that currency.
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    Intent deposit = shadowOf(screen).getNextStartedActivity();
                    assertEquals(AssetsCollectionActivity1.class.getName(), deposit.getComponent().getClassName());
                    // The deposit screen receives USDT, the currency from the order's payBody.
                    assertEquals("USDT", deposit.getStringExtra("currency"));
                }
            }
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // Clears the in-memory user bean set for this test, after the base URL and client are
            // reset.
            SpUtil.mUserBean = null;
        }
    }
}
