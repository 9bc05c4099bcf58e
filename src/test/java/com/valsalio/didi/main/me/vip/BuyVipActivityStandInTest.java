/*
 * Runs a VIP purchase against the StandInServer started by StandIn.start, which holds accounts, a
 * wallet and VIP goods. The test creates alice with hashed login and fund passwords, stores her
 * login tokens and user bean, and opens BuyVipActivity. buy drives one purchase attempt: tap the
 * first good, confirm the order dialog, and type a password into the PayPasswordFragment. The test
 * checks wallet and account after a wrong password and again after the right one. waitFor polls up
 * to 400 rounds of 25 ms (about 10 s).
 */
package com.valsalio.didi.main.me.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.VipGoodsBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.BuyVipCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * Buying VIP against the server stand-in: the stand-in's goods are listed; a wrong fund password is refused
 * (nothing paid); with the right one the price is paid from the wallet and the account becomes VIP until 30 days on.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityStandInTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps for real so server-thread work can progress, then advances the main
        // looper. The method returns silently on timeout, so every caller asserts afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Taps the good, confirms the order the stand-in made and types the fund password in the pay sheet. */
    private static void buy(BuyVipActivity screen, ListView goods, String password) throws InterruptedException {
        // Clearing the recorded dialogs ensures the wait below sees the dialog from this tap, not
        // one left over from the previous attempt.
        ShadowDialog.reset();
        // Position 0 is the first good, the 30-day one checked in the test. A null view is passed
        // because only the position is used to pick the item.
        goods.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyVipCommitDialog && ShadowDialog.getLatestDialog().isShowing());
        // The confirm button's id comes from the com.didi.message module's resources, not the
        // app's own R.
        ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PayPasswordFragment && f.isAdded()).findFirst().orElse(null);
        // No submit tap follows; setting the password text is all that drives the payment, as the
        // waits in the test show.
        assertNotNull("pay-password step not opened", pay);
        ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText(password);
    }

    @Test
    public void vipIsBoughtWithTheFundPasswordOnly() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", Md5Util.md5Decode("login-alice"));
        // Both fields are set: the hashed fund password the server checks, and the
        // existFundPassWord flag that travels to the app in the stored user bean.
        alice.fundPassword = Md5Util.md5Decode("123456");
        alice.info.addProperty("existFundPassWord", true);
        // Alice's stored login, as LoginPresenter stores it.
        JsonObject login = server.accounts.login(alice);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(alice.id);
        // The user bean is built from alice's server-side info JSON with Gson, so the app sees the
        // same fields the server holds.
        SpUtil.writeUserBean(new Gson().fromJson(alice.info, UserBean.class));
        try {
            BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
            ListView goods = screen.findViewById(R.id.vip_list);
            waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
            // The StandInServer offers three goods; the first is the 30-day one bought below.
            assertEquals("the stand-in's VIP goods", 3, goods.getAdapter().getCount());
            VipGoodsBean month = (VipGoodsBean) goods.getAdapter().getItem(0);
            assertEquals(30, month.getValidityTime());

            buy(screen, goods, "111111");
            waitFor(() -> ShadowToast.showedCustomToast(screen.getString(R.string.my_safety_0043), R.id.tvShowToast));
            assertTrue("a wrong fund password was not refused", ShadowToast.showedCustomToast(screen.getString(R.string.my_safety_0043), R.id.tvShowToast));
            // compareTo is used instead of equals so that 1000 and 1000.00 count as equal; the
            // FUNDING USDT balance must be untouched after the refusal.
            assertEquals(0, new BigDecimal("1000").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            assertEquals(null, alice.get("vipType"));

            // Taken before the paying purchase starts, so the expiry check below has a lower
            // bound.
            long before = System.currentTimeMillis();
            buy(screen, goods, "123456");
            Intent[] done = new Intent[1];
            // A one-element array lets the lambda both keep and test the started intent, since
            // lambdas can only capture effectively final locals.
            waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null && done[0].getComponent().getClassName().equals(BuyVipSuccessActivity.class.getName()));
            assertNotNull("VIP was not bought", done[0]);
            assertEquals(month.getPrice(), done[0].getStringExtra("pay_money"));
            // The balance must drop by exactly the listed price; a price of 9.9, for example,
            // would leave 990.1.
            assertEquals(0, new BigDecimal("1000").subtract(new BigDecimal(month.getPrice())).compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            assertEquals("1", alice.get("vipType"));
            long until = alice.info.get("vipExpireTime").getAsLong();
            // 30 × 86,400,000 ms is 30 days. The expiry must be 30 days after some moment between
            // the start of the purchase and now.
            assertTrue(until >= before + 30 * 86_400_000L && until <= System.currentTimeMillis() + 30 * 86_400_000L);
        } finally {
            // Stopping the server and clearing the stored login in finally keeps a failed run from
            // affecting later tests.
            StandIn.stop(server);
            SpUtil.clearUserInfoBean();
        }
    }
}
