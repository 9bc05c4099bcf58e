/*
 * Runs a two-party OTC order against StandInServer, whose wallet holds real balances, so the test
 * can assert money movement and not just request bodies. Each test gets a fresh server with Alice
 * and Bob, and Alice logged in. orderScreen fills ExchangeActivity by answering its coin and
 * trader pickers, open offers 10 USDT and pays it into escrow, and pay types the fund password
 * into whatever PayPasswordFragment appears. One test switches the stored login to Bob to take and
 * pay the order; the other has Alice refund it.
 */
package com.valsalio.didi.main.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.assets.AssetsListBean;
import com.valsalio.didi.main.me.assets.AssetsPaySuccessActivity;
import com.valsalio.didi.main.me.assets.NewAssetsListBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.OtcCommitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;
import server.Wallet;
import server.WalletOtc;

/**
 * An OTC order between two friends against the server stand-in: Alice offers 10 USDT for 0.001 BTC to
 * Bob (an amount of 0 is refused) and pays it into escrow with her fund password; Bob, logged in on the program,
 * takes the order and pays; each ends with the other's coins. Or Alice refunds her open order and has her 10 USDT back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityStandInTest {

    private StandInServer server;
    private Account alice, bob;

    /**
     * The order matters: both accounts must exist before logIn stores Alice as the device's user.
     */
    @Before
    public void aliceLoggedIn() throws Exception {
        server = StandIn.start();
        alice = user(server, "alice");
        bob = user(server, "bob");
        logIn(server, alice);
    }

    @After
    public void stop() {
        StandIn.stop(server);
        SpUtil.clearUserInfoBean();
    }

    /**
     * Twice as many rounds as the other tests' helper, about 10 s, since each server call here
     * also moves wallet balances.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The stored login of the account, as LoginPresenter stores it. */
    private static void logIn(StandInServer server, Account account) {
        JsonObject login = server.accounts.login(account);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        SpUtil.writeUserBean(new Gson().fromJson(account.info, UserBean.class));
    }

    /**
     * The same login and fund password hashing is applied to both accounts. The existFundPassWord
     * flag goes into info, so the UserBean written by logIn carries it.
     */
    private static Account user(StandInServer server, String name) {
        Account account = server.accounts.create(name, Md5Util.md5Decode("login-" + name));
        account.fundPassword = Md5Util.md5Decode("123456");
        account.info.addProperty("existFundPassWord", true);
        return account;
    }

    /** Types the fund password in the pay sheet the screen opened and returns the screen the payment leads to. */
    private static Intent pay(Activity screen, androidx.fragment.app.FragmentManager fragments) throws InterruptedException {
        waitFor(() -> fragments.getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
        PayPasswordFragment sheet = (PayPasswordFragment) fragments.getFragments().stream().filter(f -> f instanceof PayPasswordFragment).findFirst().get();
        shadowOf(screen).clearNextStartedActivities();
        ((EditText) sheet.requireView().findViewById(R.id.et_pay_password)).setText("123456");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Setting the static lastClickTime to 0 puts any current wall-clock time far beyond the guard
     * window, so taps made within a second of each other are not dropped. The idle then runs
     * whatever the click posted.
     */
    private static void tap(View button) throws Exception {
        Field last = DataUtil.class.getDeclaredField("lastClickTime"); // the button's repeat-click guard (wall clock)
        last.setAccessible(true);
        last.setLong(null, 0L);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Alice's order to Bob: ExchangeActivity with USDT to give, 0.001 BTC to get and Bob as trader, the offered amount still to type. */
    private ExchangeActivity orderScreen() throws Exception {
        // The extras ExchangeTradeActivity passes for a one-to-one order; the coin pickers answer with the stand-in's coins.
        ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class)
                .putExtra("type", 0).putExtra(Constants.IS_FROM_WALLET, true)).setup().get();
        // The coin pickers are not run. Each is answered directly with the server's coin info for
        // Alice, parsed into the bean class that picker returns: AssetsListBean for the sell side
        // and the nested NewAssetsListBean one for the buy side.
        screen.findViewById(R.id.rl_left_coin).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("currency",
                new Gson().fromJson(server.wallet.coinInfo(server.wallet.coin("USDT"), alice.id), AssetsListBean.class)));
        screen.findViewById(R.id.rl_right_coin).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("currency",
                new Gson().fromJson(server.wallet.coinInfo(server.wallet.coin("BTC"), alice.id), NewAssetsListBean.AssetsListBean.class)));
        screen.findViewById(R.id.rl_trader).performClick();
        // The trader pick is answered with result code 103 and a JSON string holding Bob's id,
        // nickname and invite code under Constants.TRADER.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 103, new Intent().putExtra(Constants.TRADER,
                "{\"friendId\":\"" + bob.id + "\",\"friendNickName\":\"bob\",\"inviteCode\":\"" + bob.get("inviteCode") + "\"}"));
        ((EditText) screen.findViewById(R.id.et_receive_num)).setText("0.001");
        return screen;
    }

    /** Offers 10 USDT on the order screen and pays it into escrow with the fund password: the order opened. */
    private WalletOtc.Otc open(ExchangeActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.et_transfer_num)).setText("10");
        tap(screen.findViewById(R.id.btn_init));
        // tv_commit belongs to the message module's R; clicking it accepts the commit dialog that
        // the tap opened.
        ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
        Intent opened = pay(screen, screen.getSupportFragmentManager());
        assertEquals(AssetsPaySuccessActivity.class.getName(), opened.getComponent().getClassName());
        // Taking the first order is sound only because each test opens exactly one on its fresh
        // server.
        return server.wallet.otc.orders.values().iterator().next();
    }

    @Test
    public void orderOpenedToAFriendIsTakenAndPaid() throws Exception {
        ExchangeActivity screen = orderScreen();
        ((EditText) screen.findViewById(R.id.et_transfer_num)).setText("0");
        tap(screen.findViewById(R.id.btn_init));
        // A refused amount means no OtcCommitDialog appeared and the oct_create_0011 toast was
        // shown instead.
        assertFalse("an amount of 0 was not refused", ShadowDialog.getLatestDialog() instanceof OtcCommitDialog);
        assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.oct_create_0011), R.id.tvShowToast));

        WalletOtc.Otc order = open(screen);
        // Status 1 after payment, the order still open; the takeover below expects 2 and the
        // refund test expects 3.
        assertEquals(1, order.status);
        assertEquals(bob.id, order.receiveId);
        // compareTo ignores scale, so "990" matches 990.0000. Alice had 1000 USDT and 10 went into
        // escrow.
        assertEquals(0, new BigDecimal("990").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));

        // Bob opens the order from his list ("to me") and takes it: he pays 0.001 BTC and gets the 10 USDT.
        logIn(server, bob);
        // TYPE 1 opens the receiver's view, as from Bob's list; the refund test uses 0 for the
        // seller's view.
        DetailExchangeActivity detail = Robolectric.buildActivity(DetailExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailExchangeActivity.class)
                .putExtra(Constants.ORDER_ID, order.id).putExtra(Constants.TYPE, 1).putExtra(Constants.IS_SINGLE, true)).setup().get();
        TextView get = detail.findViewById(R.id.tv_get);
        waitFor(() -> "10".contentEquals(get.getText()));
        assertEquals("10", ((TextView) detail.findViewById(R.id.tv_from_num)).getText().toString());
        assertEquals("10", get.getText().toString());
        assertEquals("0.001", ((EditText) detail.findViewById(R.id.et_need_pay)).getText().toString());
        detail.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent paid = pay(detail, detail.getSupportFragmentManager());
        assertEquals(AssetsPaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("BTC", paid.getStringExtra("currency"));
        // order is the server's own object, so its status changes without being fetched again.
        assertEquals(2, order.status);
        // Trace with a 1000 start in each coin: Bob gets the escrowed 10 USDT (1010) and pays
        // 0.001 BTC (999.999). Alice gets 0.001 BTC (1000.001), and her USDT stays at 990 because
        // the 10 already left in escrow.
        assertEquals(0, new BigDecimal("1010").compareTo(server.wallet.balance(bob.id, Wallet.FUNDING, "USDT")));
        assertEquals(0, new BigDecimal("999.999").compareTo(server.wallet.balance(bob.id, Wallet.FUNDING, "BTC")));
        assertEquals(0, new BigDecimal("1000.001").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "BTC")));
        assertEquals(0, new BigDecimal("990").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
    }

    @Test
    public void openOrderIsRefundedToItsSeller() throws Exception {
        WalletOtc.Otc order = open(orderScreen());
        assertEquals(0, new BigDecimal("990").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));

        // Alice opens the order from her own chat message (OTCMessageContentViewHolder: type 0) and takes it back.
        DetailExchangeActivity detail = Robolectric.buildActivity(DetailExchangeActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailExchangeActivity.class)
                .putExtra(Constants.ORDER_ID, order.id).putExtra(Constants.TYPE, 0).putExtra(Constants.IS_SINGLE, true)).setup().get();
        TextView refund = detail.findViewById(R.id.btn_confirm);
        // The button counts as ready only once its label reads otc_details_0010, after the order
        // detail has loaded for the seller.
        waitFor(() -> detail.getString(R.string.otc_details_0010).contentEquals(refund.getText()));
        tap(refund);
        // btn_sure sits in a custom layout of the refund dialog, so it is found by id and not by a
        // standard dialog button.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        // Status 3 marks the refund; returning the escrowed 10 brings Alice back from 990 to 1000
        // USDT.
        waitFor(() -> order.status == 3);
        assertEquals(3, order.status);
        assertEquals(0, new BigDecimal("1000").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
    }
}
