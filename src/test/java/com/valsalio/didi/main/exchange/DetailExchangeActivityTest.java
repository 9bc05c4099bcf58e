/*
 * Drives DetailExchangeActivity through one order against a loopback com.sun HttpServer. The
 * server records each request body by path and answers fixed JSON for the detail, record,
 * getAmount, isCheckTrading, trade and pay endpoints. The test aims the app's HTTP settings at
 * that server and stores a user who is the order's receiver. It then opens the screen, checks the
 * quote, confirms and types the fund password until the success screen starts. The URL prefix,
 * base URL, Retrofit client and SpUtil.mUserBean are static, so the finally block restores them
 * for later tests.
 */
package com.valsalio.didi.main.exchange;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Take a one-to-one OTC order offered to me: the amount is quoted, the order traded, then paid with the fund password. */
@RunWith(RobolectricTestRunner.class)
public class DetailExchangeActivityTest {

    /**
     * Polls up to 200 times, about 5 s. Each round sleeps 25 ms of real time so replies handled on
     * other threads can arrive, then advances the Robolectric main looper 25 ms so callbacks
     * posted to it run. It returns quietly on timeout, so the next assertion is what reports the
     * failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void orderIsQuotedTradedAndPaid() throws Exception {
        // The handler runs on the server's threads while the test reads on its own, hence a
        // concurrent map. It is keyed by path, so a repeated call to one endpoint keeps only its
        // last body.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the OS pick a free port, read back later through getAddress; backlog 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Chooses the reply by path suffix. Any other path still gets HTTP 200, but with a
            // JSON body whose code is "404" and error is true.
            String reply = path.endsWith("/api/otc/detail")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"payCurrencyScale\":4,\"getCurrencyScale\":8,\"userId\":\"2002\",\"nickName\":\"Bob\",\"receiveId\":\"1001\",\"status\":1,"
                    + "\"payAmount\":\"10\",\"payCurrency\":\"USDT\",\"payResideAmount\":\"10\",\"getAmount\":\"0.001\",\"getCurrency\":\"BTC\",\"minAmount\":\"0\",\"progress\":\"0\",\"countDown\":\"600000\",\"timeLimit\":\"1\"}}"
                    : path.endsWith("/api/otc/record") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"totalPage\":1,\"rows\":[]}}"
                    : path.endsWith("/api/otc/getAmount") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"payAmount\":\"0.001\",\"getAmount\":\"10\"}}"
                    : path.endsWith("/api/otc/isCheckTrading") ? "{\"code\":\"200\",\"error\":false,\"data\":true}"
                    : path.endsWith("/api/otc/trade")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"bizType\":\"OTC0002V1\",\"businessCode\":\"OTC\",\"sign\":\"s1\",\"payBody\":{\"exchangeId\":\"O77\",\"sellAmount\":\"0.001\",\"sellCurrency\":\"BTC\"}}}"
                    : path.endsWith("/api/account/payAccountByEncryp") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // Giving the exact body length sends a fixed-length response, and close ends the
            // exchange so the client sees the body complete.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Plain http plus the loopback host and port, followed by a client reset, all before the
        // activity is built, because the screen starts requesting during setup.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // Id 1001 equals the receiveId in the detail reply, which makes the stored user the
        // receiver of order O77.
        UserBean user = new UserBean();
        user.setId("1001");
        user.setExistFundPassWord(true);
        SpUtil.writeUserBean(user);
        try {
            // The extras TradeListFragemt passes for a one-to-one order on the "to me" tab.
            DetailExchangeActivity screen = Robolectric.buildActivity(DetailExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailExchangeActivity.class)
                    .putExtra(Constants.ORDER_ID, "O77").putExtra(Constants.TYPE, 1).putExtra(Constants.IS_SINGLE, true)).setup().get();
            // tv_from_num shows the detail reply's payAmount "10"; the test also waits for the
            // record request so that both first-load calls have been made.
            waitFor(() -> "10".contentEquals(((TextView) screen.findViewById(R.id.tv_from_num)).getText()) && asked.containsKey("/api/otc/record"));
            // The body itself is the failure message, so a mismatch prints what was actually sent.
            assertTrue(asked.get("/api/otc/detail"), asked.get("/api/otc/detail").contains("\"orderId\":\"O77\""));
            assertEquals("BTC", ((TextView) screen.findViewById(R.id.tv_to_num_currency)).getText().toString());
            // One-to-one: the amount to pay is fixed; the server quotes it and what I get.
            TextView get = screen.findViewById(R.id.tv_get);
            // tv_get gets "10" from the getAmount reply, not from the detail reply; that reply
            // swaps the two amounts (payAmount 0.001, getAmount 10).
            waitFor(() -> "10".contentEquals(get.getText()));
            assertEquals("10", get.getText().toString());
            assertEquals("0.001", ((EditText) screen.findViewById(R.id.et_need_pay)).getText().toString());
            // Nothing may be traded before the confirm button and its dialog are accepted.
            assertFalse(asked.containsKey("/api/otc/trade"));
            screen.findViewById(R.id.btn_confirm).performClick();
            // Runs the queued main-looper work so the confirm dialog exists before its button is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The pay sheet is awaited as the sign that the trade reply came back.
            waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
            String trade = asked.get("/api/otc/trade");
            assertNotNull("the order was not taken", trade);
            // The trade body must carry the order id and exactly the two amounts quoted by
            // getAmount.
            assertTrue(trade, trade.contains("\"orderId\":\"O77\"") && trade.contains("\"payAmount\":\"0.001\"") && trade.contains("\"getAmount\":\"10\""));
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().get();
            // Clears earlier starts so the activity peeked below can only be the one started after
            // the password is entered.
            shadowOf(screen).clearNextStartedActivities();
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
            // No submit tap follows the text, so entering the password alone is expected to send
            // the payment.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertTrue("the order was not paid", asked.containsKey("/api/account/payAccountByEncryp"));
            Intent done = shadowOf(screen).getNextStartedActivity();
            assertEquals(AssetsPaySuccessActivity.class.getName(), done.getComponent().getClassName());
            // Both extras match the trade reply's payBody (sellAmount "0.001", sellCurrency BTC),
            // not the detail reply's pay side of 10 USDT.
            assertEquals("0.001", done.getStringExtra("pay_money"));
            assertEquals("BTC", done.getStringExtra("currency"));
        } finally {
            // stop(0) closes at once; the lines after it put back the static defaults changed
            // before the try.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
