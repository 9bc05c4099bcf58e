/*
 * Upgrades a group through UpgradeGroupActivity against the server from StandIn.start(). Alice's
 * fund password is stored as the MD5 of "654321", and the saved user is marked as having one. A
 * group is created and the screen is opened with maxPeople 200. After the group size and balances
 * load, commit opens PayPasswordFragment. A wrong password must bring a toast and leave the wallet
 * alone; the right one must end the screen, take 20 USDT and raise maxPeople to 1000. The finally
 * block logs out before stopping the server.
 */
package com.valsalio.didi.main.im.groupchat;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.im.message.PayViewModel;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import server.Account;
import server.StandInServer;
import server.Wallet;

/** Upgrade a group's package on the stand-in: a wrong fund password is refused, the right one pays the package from the wallet and the group grows. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeGroupActivityTest {

    @Test
    public void groupIsUpgradedAfterTheFundPassword() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        // Stored as a digest, while the screen later receives the plain "654321".
        alice.fundPassword = Md5Util.md5Decode("654321");
        try {
            StandInUsers.logIn(server, alice);
            UserBean me = SpUtil.readUserBean();
            // The local user is flagged as having a fund password; the test then requires commit
            // to show PayPasswordFragment.
            me.setExistFundPassWord(true);
            SpUtil.writeUserBean(me);
            String groupId = StandInUsers.group(server, alice, "Chess club");
            UpgradeGroupActivity screen = Robolectric.buildActivity(UpgradeGroupActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UpgradeGroupActivity.class).putExtra("groupId", groupId).putExtra("maxPeople", 200)).setup().get();
            TextView number = screen.findViewById(R.id.tv_group_num);
            PayViewModel payModel = new ViewModelProvider(screen).get(PayViewModel.class); // the screen's own; commit reads its balances
            // Polls until tv_group_num reads exactly 1000 and the screen's PayViewModel holds
            // balances.
            await(() -> "1000".contentEquals(number.getText()) && payModel.getAccountBalances().getValue() != null);
            assertEquals("20.0", ((TextView) screen.findViewById(R.id.tv_cash_money)).getText().toString());
            // Lets delayed main-looper work run before the commit tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            screen.findViewById(R.id.tv_commit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().orElse(null);
            assertNotNull("fund password not asked", pay);
            // A non-empty account line shows the fragment has its data before any digits are
            // typed.
            await(() -> ((TextView) pay.requireView().findViewById(R.id.tv_pay_account)).getText().length() > 0);
            EditText password = pay.requireView().findViewById(R.id.et_pay_password);
            // No confirm tap follows; only the text is set, and then the toast is awaited.
            password.setText("111111");
            await(() -> ShadowToast.showedCustomToast("Wrong fund password", R.id.tvShowToast));
            assertTrue("a wrong fund password was not refused", ShadowToast.showedCustomToast("Wrong fund password", R.id.tvShowToast));
            // compareTo ignores scale, so 1000.00 also passes; the wrong password must leave the
            // funding USDT untouched.
            assertEquals(0, new BigDecimal("1000").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));

            password.setText("654321");
            await(screen::isFinishing);
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.chat_comm_set_0018), R.id.tvShowToast));
            // 1000 − 980 = 20, the same amount shown as 20.0 in tv_cash_money.
            assertEquals(0, new BigDecimal("980").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            // maxPeople goes from the 200 passed in the intent to 1000, the number the screen
            // showed.
            assertEquals(1000, server.contacts.groups.info(groupId).get("maxPeople").getAsInt());
        } finally {
            // Logs out first, then stops the server, even when an assertion failed.
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
