/*
 * Runs AssetsPayToAddressActivity against a StandInServer started in the same process, with
 * accounts for alice and bob made by the user helper. Before the screen opens, alice binds an
 * authenticator from a secret the server hands out, and bob obtains a USDT deposit address over
 * plain HTTP. Alice's login tokens and user info are then written to SpUtil. The screen is driven
 * through address validation, the tips dialog, the commit dialog, the authenticator code and the
 * fund password fragment. The outcome is checked on the server's wallet balances and records, not
 * only in the UI.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.AssetsCommitDialog;
import com.valsalio.didi.view.VerificationCodeInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Account;
import server.AccountsSecurity;
import server.StandInServer;
import server.Wallet;

/**
 * A withdrawal to an address against the server stand-in: an address shorter than 6 is refused; Alice sends
 * 10 USDT to Bob's USDT deposit address after her authenticator code and fund password; her balance goes down, a
 * withdrawal record names the address, and the stand-in's own deposit address credits Bob.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsPayToAddressActivityStandInTest {

    /**
     * Up to 400 rounds of a 25 ms sleep plus a 25 ms main-looper advance, about 10 s, twice the
     * bound used in the other tests. It returns silently on timeout, so the line after each call
     * asserts.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Creates an account whose login password is derived from its name, and sets the fund password
     * to Md5Util's hash of 123456, the value typed into the pay password field later. It also
     * flags the fund password as set in the account info, which later becomes the stored UserBean.
     */
    private static Account user(StandInServer server, String name) {
        Account account = server.accounts.create(name, Md5Util.md5Decode("login-" + name));
        account.fundPassword = Md5Util.md5Decode("123456");
        account.info.addProperty("existFundPassWord", true);
        return account;
    }

    @Test
    public void withdrawalToAnAddressAfterTheAuthenticatorAndFundPassword() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = user(server, "alice"), bob = user(server, "bob");
        // Alice's device binds the authenticator; the code it shows is the one she types below.
        String secret = StandInUsers.call(server, alice, "user/google/refresh", null).getAsJsonObject("data").get("secretKey").getAsString();
        // Binding needs a code that is valid right now, so it is computed from the secret at the
        // current time.
        StandInUsers.call(server, alice, "user/google/bind", null, "googleValidCode", AccountsSecurity.totp(secret, System.currentTimeMillis()));
        // Bob's device asks for his USDT deposit address.
        HttpResponse<String> deposit = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.port()
                        + "/api/account/getRechargeAddress/didi")).header("Authorization", server.accounts.login(bob).get("accessToken").getAsString())
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString("currency=USDT")).build(),
                HttpResponse.BodyHandlers.ofString(UTF_8));
        // The address is read from data.address of bob's reply. Alice sends to it, and the success
        // screen and the wallet record are compared with it.
        String address = JsonParser.parseString(deposit.body()).getAsJsonObject().getAsJsonObject("data").get("address").getAsString();
        // Alice's stored login, as LoginPresenter stores it.
        JsonObject login = server.accounts.login(alice);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(alice.id);
        // alice.info, which carries existFundPassWord true from user(), is turned into the
        // UserBean the screen reads.
        SpUtil.writeUserBean(new Gson().fromJson(alice.info, UserBean.class));
        try {
            // The extra AssetsDetailActivity1's "send" button passes.
            AssetsPayToAddressActivity screen = Robolectric.buildActivity(AssetsPayToAddressActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsPayToAddressActivity.class).putExtra("currency", "USDT")).setup().get();
            // Waits until the coin for the currency extra is shown, so the input checks below run
            // with the coin known.
            waitFor(() -> "USDT".contentEquals(((TextView) screen.findViewById(R.id.tv_coin_type)).getText()));
            ((EditText) screen.findViewById(R.id.et_coin_type_address)).setText("TX1");
            ((EditText) screen.findViewById(R.id.et_coin_money_num)).setText("10");
            // TX1 has only three characters, so this press must stop at the wallet_send_0047
            // toast.
            screen.findViewById(R.id.tv_sure).performClick();
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_send_0047), R.id.tvShowToast));

            ((EditText) screen.findViewById(R.id.et_coin_type_address)).setText(address);
            // Moving focus to the amount field comes before the wait for getMBizId to become
            // non-empty. The amount is entered and sent only once it is.
            screen.findViewById(R.id.et_coin_money_num).requestFocus();
            waitFor(() -> !TextUtils.isEmpty(screen.getMBizId()));
            ((EditText) screen.findViewById(R.id.et_coin_money_num)).setText("10");
            screen.findViewById(R.id.tv_sure).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog tips = ShadowDialog.getLatestDialog();
            ((CheckBox) tips.findViewById(R.id.cb_check)).setChecked(true);
            // The tips dialog's confirm button is pressed only after its check box is ticked.
            tips.findViewById(com.didi.message.R.id.btn_sure).performClick();
            // The commit dialog is polled for rather than assumed to be up right after the confirm
            // press.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AssetsCommitDialog);
            ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
            // Lets the code dialog opened by commit appear before its input is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ((VerificationCodeInputView) ShadowDialog.getLatestDialog().findViewById(R.id.vciv_code)).getEditText().setText(AccountsSecurity.totp(secret, System.currentTimeMillis()));
            // The code is computed at the moment of typing so it falls in the current time window.
            // The wait that follows is for the fund password fragment.
            waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
            PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PayPasswordFragment).findFirst().get();
            ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("123456");
            // A holder array lets the lambda keep the intent it consumed. Each poll takes the next
            // started activity, so one that is not the success screen is passed over and polling
            // goes on.
            Intent[] done = new Intent[1];
            waitFor(() -> (done[0] = shadowOf(screen).getNextStartedActivity()) != null && done[0].getComponent().getClassName().equals(AssetsPaySuccessActivity.class.getName()));
            assertNotNull("the withdrawal was not made", done[0]);
            // The success screen receives the target address as an extra.
            assertEquals(address, done[0].getStringExtra("address"));

            // compareTo ignores scale, so a wallet value such as 990.00 still matches 990. The
            // expected 990 and 1010 are 1000 minus and plus the 10 sent, so the test expects both
            // funding balances to start at 1000 and the full 10 to reach bob.
            assertEquals(0, new BigDecimal("990").compareTo(server.wallet.balance(alice.id, Wallet.FUNDING, "USDT")));
            assertEquals(0, new BigDecimal("1010").compareTo(server.wallet.balance(bob.id, Wallet.FUNDING, "USDT")));
            // Keeping the second element in reduce yields the last of alice's records in list
            // order, which is expected to be the withdrawal.
            Wallet.Record out = server.wallet.records.stream().filter(r -> r.userId.equals(alice.id)).reduce((a, b) -> b).get();
            assertEquals(Wallet.WITHDRAW, out.type);
            assertEquals(address, out.address);
        } finally {
            StandIn.stop(server);
            // Runs even when an assertion fails: the server is stopped first, then the stored user
            // info is cleared.
            SpUtil.clearUserInfoBean();
        }
    }
}
