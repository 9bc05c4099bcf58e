/*
 * Drives the withdrawal address book end to end. AssetsAddressManageActivity loads an empty book
 * from a local HttpServer, and its title button starts AddAssetsAddressActivity for a result. The
 * test answers the coin picker itself, checks that a nameless address is refused, then submits a
 * named one through the Google code page of the security dialog. The server's book reply depends
 * on whether an add request has been seen, so the refresh after RESULT_OK shows exactly one row.
 * Assertions read the map of the last request per path to check the code and the form fields the
 * app sent.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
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
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.VerificationCodeInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Withdrawal address book: a new address is added after the security code, and the refreshed list shows it. */
@RunWith(RobolectricTestRunner.class)
public class AssetsAddressManageActivityTest {

    /**
     * Polls until done holds or 200 rounds pass, about 5 s. Each round sleeps so server threads
     * can reply, then advances the paused main looper 25 ms so callbacks posted to it run. It
     * never fails by itself; the assertion after each call decides.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void addedAddressIsSentAndListed() throws Exception {
        // Keyed by path, so a later request to the same path overwrites the earlier one. Values
        // are written on server threads and read on the test thread.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stores the raw query and the body joined by a bar and URL-decoded together, so a
            // field is found whichever of the two carried it. With no query, the first part is the
            // text null.
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // The book is empty until an addWithdrawAddressBook request has been recorded; after
            // that it holds one USDT TRC20 row. This is what makes the refresh after the add
            // differ from the first load.
            String reply = path.endsWith("/api/account/getWithdrawAddressBook")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"rows\":[" + (asked.containsKey("/api/account/addWithdrawAddressBook")
                    ? "{\"addressId\":\"a1\",\"addressName\":\"Cold\",\"address\":\"TXbook000001\",\"currency\":\"USDT\",\"symbol\":\"USDT\",\"linkType\":\"TRC20\"}" : "") + "]}}"
                    : path.endsWith("/api/user/google/info") || path.endsWith("/api/account/addWithdrawAddressBook")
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
        // The user is given Google authentication status 1 before any screen opens. Later the
        // security dialog is searched for a view tagged google.
        user.setGoogleAuthStatus(1);
        SpUtil.writeUserBean(user);
        try {
            AssetsAddressManageActivity book = Robolectric.buildActivity(AssetsAddressManageActivity.class).setup().get();
            ListView list = book.findViewById(R.id.listview);
            // The first book load must finish before the title button is used.
            waitFor(() -> asked.containsKey("/api/account/getWithdrawAddressBook"));
            book.findViewById(R.id.iv_title_right).performClick();
            // The add screen is built from the exact intent the book started, and the same intent
            // is handed back with the result at the end.
            Intent toAdd = shadowOf(book).getNextStartedActivityForResult().intent;
            AddAssetsAddressActivity add = Robolectric.buildActivity(AddAssetsAddressActivity.class, toAdd).setup().get();
            // The coin picker answers with the chosen coin.
            add.findViewById(R.id.ll_coin_type).performClick();
            NewAssetsListBean.AssetsListBean usdt = new NewAssetsListBean.AssetsListBean();
            usdt.setCurrency("USDT");
            usdt.setSymbol("USDT");
            usdt.setChainName(Collections.singletonList("TRC20"));
            // Answers the picker's request with RESULT_OK and a USDT bean whose only chain is
            // TRC20. The linkType=TRC20 checked later can only come from this bean.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("currency", usdt));
            // A nameless address is refused before the security code.
            ((EditText) add.findViewById(R.id.et_coin_type_address)).setText("TXbook000001");
            add.findViewById(R.id.tv_title_right).performClick();
            // Both must hold: the missing-name toast was shown and no dialog was opened. So
            // validation stops before the security step.
            assertTrue(ShadowToast.showedCustomToast(add.getString(R.string.wallet_address_0004), R.id.tvShowToast) && ShadowDialog.getLatestDialog() == null);
            ((EditText) add.findViewById(R.id.et_coin_friend_name)).setText("Cold");
            ((EditText) add.findViewById(R.id.et_coin_type_address)).setText("TXbook000001");
            add.findViewById(R.id.tv_title_right).performClick();
            // Lets the posted dialog show before the test searches its window.
            shadowOf(Looper.getMainLooper()).idle();
            // The Google page of the security dialog (the user picks the Google tab).
            ((VerificationCodeInputView) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("google").findViewById(R.id.vciv_code)).getEditText().setText("123456");
            // The add screen finishing is taken as the sign that the code check and the add
            // request have both gone through.
            waitFor(add::isFinishing);
            // The failure message is the recorded request itself, so a mismatch shows what was
            // actually sent.
            assertTrue(asked.get("/api/user/google/info"), asked.get("/api/user/google/info").contains("googleValidCode=123456"));
            String sent = asked.get("/api/account/addWithdrawAddressBook");
            assertNotNull("the address was not added", sent);
            assertTrue(sent, sent.contains("address=TXbook000001") && sent.contains("addressName=Cold") && sent.contains("currency=USDT") && sent.contains("linkType=TRC20"));
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

            // Returns RESULT_OK to the book for its original request, which prompts it to load
            // again. By now the server answers with one row.
            shadowOf(book).receiveResult(toAdd, Activity.RESULT_OK, null);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("the refreshed book does not list the address", 1, list.getAdapter().getCount());
            TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_asstes_address);
            // The row joins currency and address with a colon and a space.
            assertEquals("USDT: TXbook000001", address.getText().toString());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // Clears the stored user so the Google status set above does not carry into other
            // tests.
            SpUtil.mUserBean = null;
        }
    }
}
