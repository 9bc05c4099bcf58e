/*
 * Drives ConfirmOrderActivity twice against a StandInServer using one order intent: first with the
 * stored user marked as having no fund password, then as having one. Each pass clicks submit,
 * waits for a new BuyVipCommitDialog and confirms it, then takes one of two branches. Without a
 * fund password, a gate dialog's button starts SafeSetActivity; with one, PayPasswordFragment
 * opens, and typing the digits leads to BuyVipSuccessActivity. Only the second pass enters a
 * password, so the final checks expect a single charge and one group made from the order.
 */
package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.im.ConfirmOrderActivity;
import com.valsalio.didi.main.me.safeSet.SafeSetActivity;
import com.valsalio.didi.main.me.vip.BuyVipSuccessActivity;
import com.valsalio.didi.model.OrderBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.view.BuyVipCommitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;
import server.Wallet;

/** Wallet payment of a paid group on the stand-in: without a fund password it goes to SafeSet; with one the pay-password step opens, and paying makes the group. */
@RunWith(RobolectricTestRunner.class)
public class PaymentUtilTest {

    /**
     * Up to 200 rounds, each sleeping 25 ms of real time and advancing the paused main looper by
     * 25 ms, about five seconds in all. It returns quietly on timeout, so the caller's assertion
     * reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void payingAnOrderNeedsAFundPassword() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        // Stored as Md5Util's digest of 123456, the same digits typed into the pay field later.
        alice.fundPassword = Md5Util.md5Decode("123456");
        try {
            StandInUsers.logIn(server, alice);
            // A paid group's order as CreateGroupChatActivity asks for it, and the extras it passes.
            JsonObject made = StandInUsers.call(server, alice, "contracts/api/groupExpand/addChargeGroup",
                    "{\"groupName\":\"Chess club\",\"groupStatus\":1,\"groupTab\":\"1\",\"coinType\":\"USDT\",\"maxPeople\":300}");
            // The reply's data object becomes the OrderBean passed in the orderBean extra.
            OrderBean orderBean = new Gson().fromJson(made.get("data"), OrderBean.class);
            Intent intent = new Intent().putExtra("orderBean", orderBean).putExtra("groupName", "Chess club")
                    .putExtra("groupCapacity", 200).putExtra("expandCapacity", 100).putExtra("businessType", 2);

            for (boolean fundPassword : new boolean[]{false, true}) {
                // Written into the stored UserBean before the activity is built, so each pass
                // starts with its own setting.
                UserBean user = SpUtil.readUserBean();
                user.setExistFundPassWord(fundPassword);
                SpUtil.writeUserBean(user);
                ConfirmOrderActivity screen = Robolectric.buildActivity(ConfirmOrderActivity.class,
                        new Intent(intent).setClass(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)).setup().get();
                // Kept so the wait can tell a new confirm dialog from one left over from the
                // previous pass.
                Dialog before = ShadowDialog.getLatestDialog();
                screen.findViewById(R.id.submit).performClick();
                // The confirm dialog does not appear straight after the click, so this waits until
                // a different BuyVipCommitDialog is the latest one.
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyVipCommitDialog && ShadowDialog.getLatestDialog() != before);
                Dialog confirm = ShadowDialog.getLatestDialog();
                assertTrue("no confirm dialog after createOrder", confirm instanceof BuyVipCommitDialog && confirm != before);
                confirm.findViewById(com.didi.message.R.id.tv_commit).performClick();
                // Runs what the confirm click posted to the main looper before checking which step
                // opened.
                shadowOf(Looper.getMainLooper()).idle();

                if (!fundPassword) {
                    Dialog gate = ShadowDialog.getLatestDialog();
                    assertTrue("no fund-password dialog", gate != confirm && gate.isShowing());
                    gate.findViewById(com.didi.message.R.id.btn_sure).performClick();
                    Intent next = shadowOf(screen).getNextStartedActivity();
                    assertEquals(SafeSetActivity.class.getName(), next.getComponent().getClassName());
                    // The gate branch must not also open the pay step.
                    assertNull(screen.getSupportFragmentManager().findFragmentByTag("PayPasswordFragment"));
                } else {
                    Fragment pay = screen.getSupportFragmentManager().findFragmentByTag("PayPasswordFragment");
                    assertNotNull("pay-password step not opened", pay);
                    // Nothing is started before the password is entered.
                    assertNull(shadowOf(screen).getNextStartedActivity());
                    ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("123456");
                    // A one-element array lets the lambda keep the intent it found.
                    Intent[] done = new Intent[1];
                    waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null);
                    assertEquals(BuyVipSuccessActivity.class.getName(), done[0].getComponent().getClassName());
                }
            }
            // The paid order made the group (owner Alice, 300 places) and its price left the wallet.
            assertEquals(0, new BigDecimal("980").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            // ConfirmOrderActivity.groupId, a static field, names the group that was made. The
            // expected 300 places are groupCapacity 200 plus expandCapacity 100.
            assertEquals(300, server.contacts.groups.info(ConfirmOrderActivity.groupId).get("maxPeople").getAsInt());
            assertEquals(1, server.contacts.groups.authStatus(ConfirmOrderActivity.groupId, alice.id));
        } finally {
            // The static group id is emptied so it does not carry into another test.
            ConfirmOrderActivity.groupId = "";
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
