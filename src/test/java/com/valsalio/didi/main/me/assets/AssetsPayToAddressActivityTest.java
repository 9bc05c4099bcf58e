/*
 * Drives the withdraw-to-address screen under Robolectric against a local JDK HttpServer. The
 * server answers canned JSON chosen by the end of each request path and records that request's
 * query and body under its path. The first test runs the whole flow twice, with Google
 * authentication status 0 and then 1. Each pass goes through local validation, the tips dialog and
 * the commit dialog, then either redirects to binding or checks the code and opens the pay
 * password; the pay body is then decrypted with the key and IV read from AndroidDes3Util. The
 * second test serves a currency without chains. Both tests point the static HTTPS_M prefix and the
 * base URL at the server, rebuild RetrofitClient, and put all of these and the cached user back in
 * finally.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.fragments.PayPasswordFragment;
import com.valsalio.didi.main.me.safeSet.GoogleVerActivity;
import com.valsalio.didi.model.UserBean;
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

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Withdraw to an external address: without Google Authenticator the user goes to bind it; with it, the code is checked, then the payment is sent. */
@RunWith(RobolectricTestRunner.class)
public class AssetsPayToAddressActivityTest {

    /**
     * Polls up to 200 times at 25 ms each, about five seconds at most. Sleeping lets the HTTP
     * client's background threads get answers, and idling the paused main looper for 25 ms runs
     * the callbacks they posted. On timeout it returns quietly, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Reads the named private static String field of AndroidDes3Util by reflection and returns its
     * UTF-8 bytes. The test can then decrypt with the same key material the app encrypts with.
     */
    private static byte[] secret(String name) throws Exception {
        java.lang.reflect.Field field = com.valsalio.didi.utils.AndroidDes3Util.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((String) field.get(null)).getBytes(UTF_8);
    }

    @Test
    public void withdrawalNeedsGoogleAuthenticatorThenPays() throws Exception {
        // A concurrent map, because the handler writes on the server's thread while the test
        // thread reads. put keeps only the latest request per path.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back when building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stored as "query|body"; a missing query becomes the text "null" through string
            // concatenation.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // An unknown path gets an error body ({"code":"404"}) with HTTP status 200. The bizId
            // "BZ1" from getAddressType must come back inside the encrypted order.
            String reply = path.endsWith("/api/account/getCurrencyInfo")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"100\",\"scale\":4,\"chainName\":[\"TRC20\"],"
                    + "\"minOutVol\":\"1\",\"minTransferVol\":\"1\",\"maxDateTransferVol\":\"1000\",\"maxOutVol\":\"1000\",\"maxWithdraw24Hour\":\"1000\",\"enabledWithdraw\":true}]}"
                    : path.endsWith("/api/account/getAddressType")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"currencyCoinDecimal\":4,\"balance\":\"100\",\"bizId\":\"BZ1\",\"fee\":\"1\",\"minMinerFee\":\"0\","
                    + "\"maxMinerFee\":\"0\",\"addressFlag\":false,\"feeBalance\":\"100\",\"feeCurrency\":\"USDT\",\"feeSymbol\":\"USDT\",\"feeSwitch\":\"0\",\"exchangeAmount\":\"0\"}}"
                    : path.endsWith("/api/user/google/info") || path.endsWith("/api/account/payAccountByEncryp")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The exact byte length is sent as Content-Length, so the body has to be fully written
            // before close.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Together with the host:port base URL, this sends every request to the local server.
        // reset() makes RetrofitClient rebuild with the new base URL instead of keeping a client
        // built for the old host.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            // Pass 0 has no Google Authenticator and pass 1 has it. Both keep
            // setExistFundPassWord(true), so the pay-password step can be reached.
            for (int google : new int[]{0, 1}) {
                UserBean user = new UserBean();
                user.setId("1001");
                user.setExistFundPassWord(true);
                user.setGoogleAuthStatus(google);
                SpUtil.writeUserBean(user);
                // The extra AssetsDetailActivity1's "send" button passes.
                AssetsPayToAddressActivity screen = Robolectric.buildActivity(AssetsPayToAddressActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), AssetsPayToAddressActivity.class).putExtra("currency", "USDT")).setup().get();
                // The coin name appears only once getCurrencyInfo has answered, so the balance of
                // 100 is loaded before the amounts are validated.
                waitFor(() -> "USDT".contentEquals(((TextView) screen.findViewById(R.id.tv_coin_type)).getText()));
                // Validation is checked only on the first pass; the second pass goes straight to a
                // valid order.
                if (google == 0) {
                    // Checked before any request: an address shorter than 6, an amount above the balance (100).
                    ((EditText) screen.findViewById(R.id.et_coin_type_address)).setText("TX1");
                    ((EditText) screen.findViewById(R.id.et_coin_money_num)).setText("10");
                    // "TX1" is 3 characters, so the tap is refused and the toast is checked at
                    // once, before any request.
                    screen.findViewById(R.id.tv_sure).performClick();
                    // Matches a custom toast whose view with id tvShowToast shows this text.
                    assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_send_0047), R.id.tvShowToast));
                    ((EditText) screen.findViewById(R.id.et_coin_money_num)).setText("500");
                    // No tap comes before this check, so setting 500 (above the balance of 100) is
                    // enough to raise the toast. The amount field is checked as it changes and
                    // cleared, which the next line confirms.
                    assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.wallet_send_0037), R.id.tvShowToast));
                    // This clearing is why the amount is typed again before the valid tap.
                    assertEquals("", ((EditText) screen.findViewById(R.id.et_coin_money_num)).getText().toString());
                }
                ((EditText) screen.findViewById(R.id.et_coin_type_address)).setText("TXexternal0001");
                screen.findViewById(R.id.et_coin_money_num).requestFocus();
                // Without this wait, the tap below could come before the bizId exists.
                waitFor(() -> "BZ1".equals(screen.getMBizId()));
                ((EditText) screen.findViewById(R.id.et_coin_money_num)).setText("10");
                // 10 lies between minOutVol 1 and maxOutVol 1000 and within the balance of 100, so
                // the tap passes validation.
                screen.findViewById(R.id.tv_sure).performClick();
                // Runs the posted work so that the tips dialog is showing before it is fetched.
                shadowOf(Looper.getMainLooper()).idle();
                // The latest dialog at this point is the tips dialog. Its checkbox is ticked
                // before its sure button is pressed.
                Dialog tips = ShadowDialog.getLatestDialog();
                ((CheckBox) tips.findViewById(R.id.cb_check)).setChecked(true);
                tips.findViewById(com.didi.message.R.id.btn_sure).performClick();
                // The commit dialog may come after a posted step, so the looper is polled until it
                // is the latest dialog.
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof AssetsCommitDialog);
                assertTrue("no confirm dialog after the address check", ShadowDialog.getLatestDialog() instanceof AssetsCommitDialog);
                // Committing opens the Google step, which differs between the two passes.
                ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.tv_commit).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog gate = ShadowDialog.getLatestDialog();
                if (google == 0) {
                    ArrayList<View> bind = new ArrayList<>();
                    // Collects every view in the dialog whose text matches the bind label and
                    // clicks the last one in tree order.
                    gate.getWindow().getDecorView().findViewsWithText(bind, screen.getString(R.string.Universal_0071), View.FIND_VIEWS_WITH_TEXT);
                    bind.get(bind.size() - 1).performClick();
                    // Binding starts GoogleVerActivity, and no PayPasswordFragment is added, so a
                    // user without Google authentication never gets to pay.
                    assertEquals(GoogleVerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
                    assertTrue(screen.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PayPasswordFragment));
                } else {
                    ((VerificationCodeInputView) gate.findViewById(R.id.vciv_code)).getEditText().setText("123456");
                    waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PayPasswordFragment));
                    // The typed code travels in the query string as googleValidCode.
                    assertTrue(asked.get("/api/user/google/info"), asked.get("/api/user/google/info").contains("googleValidCode=123456"));
                    PayPasswordFragment pay = (PayPasswordFragment) screen.getSupportFragmentManager().getFragments().stream()
                            .filter(f -> f instanceof PayPasswordFragment).findFirst().get();
                    ((EditText) pay.requireView().findViewById(R.id.et_pay_password)).setText("654321");
                    // The six-digit fund password alone sends the pay request; there is no tap.
                    waitFor(() -> asked.containsKey("/api/account/payAccountByEncryp"));
                    assertNotNull("the payment was not sent", asked.get("/api/account/payAccountByEncryp"));
                    // The body is the 3DES-encrypted pay order (AndroidDes3Util's key): it carries the typed address and amount.
                    String data = asked.get("/api/account/payAccountByEncryp").replaceAll(".*\"encryptedData\":\"([^\"]*)\".*", "$1").replace("\\u003d", "=");
                    javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DESede/CBC/PKCS5Padding");
                    // DESede in CBC mode with PKCS5 padding, keyed with SECRET_KEY and IV as read
                    // by secret().
                    des.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(secret("SECRET_KEY"), "DESede"), new javax.crypto.spec.IvParameterSpec(secret("IV")));
                    String order = new String(des.doFinal(java.util.Base64.getDecoder().decode(data)), UTF_8);
                    // The order must carry the withdraw type, the typed address, the amount as
                    // typed ("10", not scaled to 4 places) and the bizId from the address check.
                    assertTrue(order, order.contains("\"bizType\":\"WD0001\"") && order.contains("\"address\":\"TXexternal0001\"")
                            && order.contains("\"withdrawAmount\":\"10\"") && order.contains("\"bizId\":\"BZ1\""));
                }
            }
        } finally {
            // Restores the static URL prefix, base URL, client and cached user so later tests do
            // not reach a stopped server or see this user.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }

    @Test
    public void currencyWithoutChainsHidesTheChainChoice() throws Exception {
        // Same kind of server, but every path except getCurrencyInfo gets the error body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The currency's row carries no "chainName": it has no chains to pick from.
            byte[] body = (ex.getRequestURI().getPath().endsWith("/api/account/getCurrencyInfo")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"balance\":\"100\",\"scale\":4,"
                    + "\"minOutVol\":\"1\",\"minTransferVol\":\"1\",\"maxDateTransferVol\":\"1000\",\"maxOutVol\":\"1000\",\"maxWithdraw24Hour\":\"1000\",\"enabledWithdraw\":true}]}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // A user with only an id: no fund password or Google status is set, and none is needed to
        // load the currency.
        UserBean user = new UserBean();
        user.setId("1001");
        SpUtil.writeUserBean(user);
        try {
            AssetsPayToAddressActivity screen = Robolectric.buildActivity(AssetsPayToAddressActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsPayToAddressActivity.class).putExtra("currency", "USDT")).setup().get();
            waitFor(() -> "USDT".contentEquals(((TextView) screen.findViewById(R.id.tv_coin_type)).getText()));
            assertEquals("USDT", ((TextView) screen.findViewById(R.id.tv_coin_type)).getText().toString());
            // With no chainName in the row, the chain choice row must be GONE.
            assertEquals("no chains, yet the chain choice shows", View.GONE, screen.findViewById(R.id.ll_typeof_usdt).getVisibility());
            // A balance of "100" shows that the currency setup went on past the missing chain list
            // instead of stopping there.
            assertEquals("the currency's setup stopped before its balance", "100", ((TextView) screen.findViewById(R.id.tv_coin_balance)).getText().toString());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
