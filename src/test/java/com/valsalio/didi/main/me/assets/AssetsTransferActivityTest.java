/*
 * Drives the transfer screens under Robolectric. transferIsCheckedAndPaid uses a local HttpServer
 * that records each path's latest query and body. It checks that an empty amount and one above the
 * balance are refused without any request, and that a valid amount opens the pay password. It then
 * decrypts the pay order and checks its fields. The remaining tests use a StandInServer with the
 * user alice. TransferActivity must show her 1000 USDT, move 10 between her accounts and refuse a
 * lone decimal point. The record list must show one transfer with an unsigned amount. Every test
 * restores the shared URL, client and login state in finally.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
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

import server.Account;
import server.StandInServer;

/**
 * Transfer between own accounts: empty and above-balance amounts are refused; a valid one is paid with the fund password.
 * Against the server stand-in, a transfer shows once in the transfer records, its amount unsigned; the older transfer
 * screen (TransferActivity) shows the funding balance and moves an amount within it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsTransferActivityTest {

    /**
     * Polls up to 200 times at 25 ms each, about five seconds. It sleeps for network threads and
     * idles the main looper for their callbacks, and returns quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Reads AndroidDes3Util's named private static String field by reflection and returns its
     * UTF-8 bytes for decryption.
     */
    private static byte[] secret(String name) throws Exception {
        java.lang.reflect.Field field = com.valsalio.didi.utils.AndroidDes3Util.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((String) field.get(null)).getBytes(UTF_8);
    }

    @Test
    public void transferIsCheckedAndPaid() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // put keeps only the latest request per path, recorded as "query|body".
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The coin allows 1 to 50 per transfer with a balance of 100. getBizId answers with a
            // bare string "BZ5" as data, which the order later carries as sourceId.
            String reply = path.endsWith("/api/account/getTransferCurrecyList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"100\",\"minNum\":\"1\",\"maxNum\":\"50\",\"scale\":4}]}"
                    : path.endsWith("/api/account/getBizId")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":\"BZ5\"}"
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
        UserBean user = new UserBean();
        user.setId("1001");
        user.setExistFundPassWord(true);
        SpUtil.writeUserBean(user);
        try {
            // The extras AssetsDetailActivity1's "transfer" button passes.
            AssetsTransferActivity screen = Robolectric.buildActivity(AssetsTransferActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsTransferActivity.class).putExtra("currency", "USDT").putExtra("symbol", "USDT")).setup().get();
            // The balance text fills in only after the currency list has answered.
            waitFor(() -> ((TextView) screen.findViewById(R.id.tv_transfer_balance)).getText().length() > 0);
            // The currency extra reaches the server as currency=USDT in the list request.
            assertTrue(asked.get("/api/account/getTransferCurrecyList"), asked.get("/api/account/getTransferCurrecyList").contains("currency=USDT"));
            EditText amount = screen.findViewById(R.id.et_transfer_num);
            // An empty amount is refused with the range message, built from the symbol, minNum "1"
            // and maxNum "50".
            screen.findViewById(R.id.tv_sure).performClick();
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_transfer_0009, "USDT", "1", "50"), R.id.tvShowToast));
            // 200 exceeds both maxNum 50 and the balance of 100, and the balance message is what
            // shows.
            amount.setText("200");
            screen.findViewById(R.id.tv_sure).performClick();
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_send_0037), R.id.tvShowToast));
            // Neither refused tap asked the server for a bizId.
            assertFalse(asked.containsKey("/api/account/getBizId"));

            // 10 lies within 1..50 and the balance, so the tap goes on to getBizId and then the
            // pay password.
            amount.setText("10");
            screen.findViewById(R.id.tv_sure).performClick();
            waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().orElse(null);
            assertNotNull("pay-password step not opened", pay);
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
            // peek leaves the intent in place, so getNextStartedActivity below can still take it.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent done = shadowOf(screen).getNextStartedActivity();
            assertNotNull("the transfer was not paid", done);
            assertEquals(AssetsPaySuccessActivity.class.getName(), done.getComponent().getClassName());
            // The success screen gets the amount as typed.
            assertEquals("10", done.getStringExtra("pay_money"));
            String data = asked.get("/api/account/payAccountByEncryp").replaceAll(".*\"encryptedData\":\"([^\"]*)\".*", "$1").replace("\\u003d", "=");
            javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
            des.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(secret("SECRET_KEY"), "DESede"), new javax.crypto.spec.IvParameterSpec(secret("IV")));
            String order = new String(des.doFinal(java.util.Base64.getDecoder().decode(data)), UTF_8);
            // The order must carry the transfer type, the amount, the sourceId from getBizId and
            // the account types 1004 to 1001.
            assertTrue(order, order.contains("\"bizType\":\"FUND0001\"") && order.contains("\"amount\":\"10\"") && order.contains("\"sourceId\":\"BZ5\"")
                    && order.contains("\"fromAccountType\":\"1004\"") && order.contains("\"toAccountType\":\"1001\""));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }

    @Test
    public void transferScreenShowsTheBalanceAndMovesItOnTheStandIn() throws Exception {
        // A fresh StandInServer with alice logged in, so balances start at the server's defaults.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw");
        StandInUsers.logIn(server, alice);
        org.robolectric.android.controller.ActivityController<TransferActivity> transfer = null;
        try {
            // TransferActivity with the coin it reads: from the funding account (listed first) to spot.
            transfer = Robolectric.buildActivity(TransferActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                    .putExtra("currency", "USDT")).setup();
            TransferActivity screen = transfer.get();
            TextView available = screen.findViewById(R.id.tv_num);
            // Waits for the balance text and for the button to be enabled, so the click is not
            // lost before loading ends.
            StandInUsers.await(() -> "1000.0 USDT".contentEquals(available.getText()) && screen.findViewById(R.id.btn_confirmation_transfer).isEnabled());
            assertEquals("1000.0 USDT", available.getText().toString());
            ((EditText) screen.findViewById(R.id.et_content)).setText("10");
            screen.findViewById(R.id.btn_confirmation_transfer).performClick();
            // The screen finishes after a successful transfer, which marks that the server has
            // answered.
            StandInUsers.await(screen::isFinishing);
            // compareTo ignores scale, so "990" equals the server's 990.0 or 990.0000. 10 moved
            // from account 1001 to 1004.
            assertEquals(0, new java.math.BigDecimal("990").compareTo(server.wallet.balance(alice.id, "1001", "USDT")));
            assertEquals(0, new java.math.BigDecimal("10").compareTo(server.wallet.balance(alice.id, "1004", "USDT")));
        } finally {
            if (transfer != null) transfer.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    @Test
    public void transferScreenRefusesAnAmountThatIsNotANumber() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw");
        StandInUsers.logIn(server, alice);
        org.robolectric.android.controller.ActivityController<TransferActivity> transfer = null;
        try {
            transfer = Robolectric.buildActivity(TransferActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class)
                    .putExtra("currency", "USDT")).setup();
            TransferActivity screen = transfer.get();
            StandInUsers.await(() -> "1000.0 USDT".contentEquals(((TextView) screen.findViewById(R.id.tv_num)).getText())
                    && screen.findViewById(R.id.btn_confirmation_transfer).isEnabled());
            // Only a decimal point typed: refused with the enter-an-amount message, nothing moves.
            ((EditText) screen.findViewById(R.id.et_content)).setText(".");
            screen.findViewById(R.id.btn_confirmation_transfer).performClick();
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_transfer_0004), R.id.tvShowToast));
            // The screen stays open and the funding balance stays 1000, so no transfer was sent.
            assertFalse(screen.isFinishing());
            assertEquals(0, new java.math.BigDecimal("1000").compareTo(server.wallet.balance(alice.id, "1001", "USDT")));
        } finally {
            if (transfer != null) transfer.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    @Test
    public void transferShowsOnceInTheRecordsOnTheStandIn() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw");
        // Alice moves 10 USDT from her funding to her spot account (on another device: one record per account).
        StandInUsers.call(server, alice, "account/accountTransfer/didi", null, "currency", "USDT", "transferCount", "10",
                "transferFrom", "1001", "transferTo", "1004");
        StandInUsers.logIn(server, alice);
        org.robolectric.android.controller.ActivityController<AssetsTransferRecordListActivity> records = null;
        try {
            // The extras the transfer screen's record icon passes.
            records = Robolectric.buildActivity(AssetsTransferRecordListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AssetsTransferRecordListActivity.class)
                    .putExtra("currency", "USDT").putExtra("symbol", "USDT").putExtra("type", 2)).setup();
            ListView list = records.get().findViewById(R.id.listview);
            // Waits for the first row; the count is asserted afterwards so that a duplicate row
            // would fail.
            StandInUsers.await(() -> list.getAdapter().getCount() > 0);
            assertEquals("the transfer is not listed once", 1, list.getAdapter().getCount());
            String amount = ((TextView) list.getAdapter().getView(0, null, list).findViewById(com.didi.message.R.id.tv_assets_money)).getText().toString();
            // Compared as BigDecimal so scale does not matter. A signed "-10" would compare
            // unequal, so the amount must be shown unsigned.
            assertEquals(0, new java.math.BigDecimal("10").compareTo(new java.math.BigDecimal(amount)));
        } finally {
            if (records != null) records.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
