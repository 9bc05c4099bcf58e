/*
 * Drives ExchangeActivity to create a one-to-one order against a loopback com.sun HttpServer that
 * records each request body by path. Unlike the other tests, it runs the real balance-coin and
 * friend pickers: the first lists coins from getMyBalanceList, the second lists a friend row saved
 * with LitePal. Each picker's result is then fed back into the order screen. The test checks that
 * an amount of 0 is refused, that the open request carries the entered values and trader, and that
 * the fund password leads to the success screen. The finally block undoes the static, database and
 * cache changes.
 */
package com.valsalio.didi.main.exchange;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.me.assets.AssetsListBean;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.main.me.assets.AssetsSelectBalanceCoinActivity;
import com.valsalio.didi.main.me.assets.NewAssetsListBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.OtcCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Create an OTC order from the wallet with a friend picked from the list: an amount of 0 is refused, a valid order is opened, then paid after the fund password. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    /**
     * Up to 200 rounds of 25 ms real sleep plus 25 ms of main-looper time, so off-thread replies
     * and their posted callbacks both get a chance to run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void orderIsOpenedAndPaid() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Two coins in this order: BTC first, USDT second, so USDT is row 1 in the picker
            // below.
            String reply = path.endsWith("/api/account/getMyBalanceList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"BTC\",\"symbol\":\"BTC\",\"currencyName\":\"Bitcoin\",\"balance\":\"0.2\",\"scale\":8},"
                    + "{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"currencyName\":\"Tether\",\"balance\":\"50\",\"scale\":4,\"otcExchangeFeeRate\":\"0.002\"}]}"
                    : path.endsWith("/api/otc/isCheckTrading")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":true}"
                    : path.endsWith("/api/otc/open")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"bizType\":\"OTC01\",\"businessCode\":\"OTC\",\"payBody\":{\"exchangeId\":\"x1\",\"sellCurrency\":\"USDT\",\"sellAmount\":\"10\"}}}"
                    : path.endsWith("/api/account/payAccountByEncryp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        // User 1001 is stored both as UserBean and as the user id. The friend row's userId must
        // match it for the friend list to show Bob.
        UserBean user = new UserBean();
        user.setId("1001");
        user.setExistFundPassWord(true);
        SpUtil.writeUserBean(user);
        SpUtil.setUserId("1001");
        ContactFriendsDB bob = new ContactFriendsDB();
        bob.setUserId("1001");
        bob.setFriendId("2002");
        bob.setFriendNickName("Bob");
        bob.setInviteCode("B2");
        bob.save();
        // Kept outside the try so finally can destroy the picker even when an assertion fails
        // midway.
        ActivityController<GroupChatAddContactFriendsActivity> picker = null;
        try {
            // The extras ExchangeTradeActivity passes for a one-to-one order.
            ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                    .putExtra("type", 0).putExtra(Constants.IS_FROM_WALLET, true)).setup().get();
            // Sell USDT from the balance-coin picker, which lists the coins with a balance; buy BTC, with friend Bob: the other pickers answer.
            screen.findViewById(R.id.rl_left_coin).performClick();
            // The picker is built from the exact intent the screen started, so it gets the same
            // extras the screen would send.
            Intent coinPick = shadowOf(screen).getNextStartedActivityForResult().intent;
            AssetsSelectBalanceCoinActivity coinPicker = Robolectric.buildActivity(AssetsSelectBalanceCoinActivity.class, coinPick).setup().get();
            ListView coins = coinPicker.findViewById(R.id.lv_assets);
            // Rows exist only after the balance reply is laid out, hence waiting for two children
            // before reading them.
            waitFor(() -> coins.getChildCount() >= 2);
            assertEquals("the coin rows are not laid out", 2, coins.getChildCount());
            assertEquals("USDT", ((TextView) coins.getChildAt(1).findViewById(R.id.tv_coin_name)).getText().toString());
            coins.performItemClick(coins.getChildAt(1), 1, 1);
            assertTrue(coinPicker.isFinishing());
            AssetsListBean sell = shadowOf(coinPicker).getResultIntent().getParcelableExtra("currency");
            assertEquals("USDT", sell.getSymbol());
            // Passing the original request intent with the picker's own result code and data
            // delivers the result as onActivityResult would.
            shadowOf(screen).receiveResult(coinPick, shadowOf(coinPicker).getResultCode(), shadowOf(coinPicker).getResultIntent());
            NewAssetsListBean.AssetsListBean buy = new NewAssetsListBean.AssetsListBean();
            buy.setCurrency("BTC");
            buy.setSymbol("BTC");
            buy.setScale(8);
            screen.findViewById(R.id.rl_right_coin).performClick();
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("currency", buy));
            // The trader is picked from the friend list: tapping Bob hands him back.
            screen.findViewById(R.id.rl_trader).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(GroupChatAddContactFriendsActivity.class.getName(), pick.getComponent().getClassName());
            picker = Robolectric.buildActivity(GroupChatAddContactFriendsActivity.class, pick).setup();
            ListView friends = picker.get().findViewById(R.id.listview);
            waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
            // A null view is passed; only position 0, Bob's only row, is used.
            friends.performItemClick(null, 0, 0);
            assertTrue("the friend list stayed open", picker.get().isFinishing());
            shadowOf(screen).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
            // Picking a trader sends isCheckTrading carrying Bob's friendId as receivedId.
            waitFor(() -> asked.containsKey("/api/otc/isCheckTrading"));
            assertTrue(asked.get("/api/otc/isCheckTrading"), asked.get("/api/otc/isCheckTrading").contains("\"receivedId\":\"2002\""));

            ((EditText) screen.findViewById(R.id.et_receive_num)).setText("0.001");
            ((EditText) screen.findViewById(R.id.et_transfer_num)).setText("0");
            // A second of real time before each click, since DataUtil's repeat-click guard reads
            // the wall clock and would otherwise ignore the tap.
            Thread.sleep(1000);
            screen.findViewById(R.id.btn_init).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Both the dialog and the open request must be absent, so a refusal made only after
            // the request went out would still fail.
            assertFalse("an amount of 0 was not refused", ShadowDialog.getLatestDialog() instanceof OtcCommitDialog || asked.containsKey("/api/otc/open"));
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.oct_create_0011), R.id.tvShowToast));

            ((EditText) screen.findViewById(R.id.et_transfer_num)).setText("10");
            Thread.sleep(1000);
            screen.findViewById(R.id.btn_init).performClick();
            // Accepting the commit dialog sends the open request; the pay sheet's appearance then
            // shows its reply arrived.
            ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
            waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
            String open = asked.get("/api/otc/open");
            assertNotNull("the order was not opened", open);
            // The body must carry the sell and buy coins and amounts, Bob's id as receiveId, and
            // type 1.
            assertTrue(open, open.contains("\"saleCurrency\":\"USDT\"") && open.contains("\"saleAmount\":\"10\"") && open.contains("\"buyCurrency\":\"BTC\"")
                    && open.contains("\"buyAmount\":\"0.001\"") && open.contains("\"receiveId\":\"2002\"") && open.contains("\"type\":1"));
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().get();
            shadowOf(screen).clearNextStartedActivities();
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertTrue("the order was not paid", asked.containsKey("/api/account/payAccountByEncryp"));
            Intent done = shadowOf(screen).getNextStartedActivity();
            assertEquals(AssetsPaySuccessActivity.class.getName(), done.getComponent().getClassName());
            // The extra is expected as "10.0" although the open reply's sellAmount is "10", so it
            // is not the raw reply string.
            assertEquals("10.0", done.getStringExtra("pay_money"));
        } finally {
            // Destroying the picker first ends its lifecycle before the server it may still call
            // is stopped.
            if (picker != null) picker.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
            SpUtil.setUserId("");
            // Removes the saved friend row and clears ChatManager's friend-list cache, so no
            // friend from this test is listed in later ones.
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001");
            ChatManager.Instance().getFriendListCache().clear();
        }
    }
}
