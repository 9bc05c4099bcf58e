/*
 * Opens AssetsCollectionActivity1 for USDT against a local HttpServer that serves the coin info
 * and a one-entry deposit address list. It waits until the address text is filled, then checks the
 * shown coin, the QR image and that both requests named USDT. Pressing copy must put the same
 * address on the system clipboard and show the copied toast. The HTTP base and stored user are
 * changed before the activity is built and restored in the finally block.
 */
package com.valsalio.didi.main.me.assets;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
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

/** Deposit: the coin's deposit address is fetched, shown with its QR code, and copied. */
@RunWith(RobolectricTestRunner.class)
public class AssetsCollectionActivity1Test {

    /**
     * Bounded poll of up to 200 rounds, each a 25 ms sleep for the server threads plus a 25 ms
     * advance of the paused main looper, about 5 s in all. It returns silently on timeout, so
     * callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void depositAddressIsShownAndCopied() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Records the last query and body per path, joined by a bar and not URL-decoded. That
            // is enough here because the checked value USDT needs no escaping.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The coin info names TRC20 as the only chain with recharge enabled, and the address
            // list has one TRC20 entry. So there is a single address the screen can show.
            String reply = path.endsWith("/api/account/getCurrencyInfo")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"currency\":\"USDT\",\"symbol\":\"USDT\",\"chainName\":[\"TRC20\"],\"minInVol\":\"1\",\"enabledRecharge\":true}]}"
                    : path.endsWith("/api/account/getRechargeAddressList/didi")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"address\":\"TRdeposit0001\",\"linkType\":\"TRC20\",\"currency\":\"USDT\"}]}"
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
        // A user id is set before the screen is built; beyond that the test relies only on the
        // currency extra.
        user.setId("1001");
        SpUtil.writeUserBean(user);
        try {
            // The extra DialogUtils' "deposit" button passes.
            AssetsCollectionActivity1 screen = Robolectric.buildActivity(AssetsCollectionActivity1.class,
                    new Intent(RuntimeEnvironment.getApplication(), AssetsCollectionActivity1.class).putExtra("currency", "USDT")).setup().get();
            TextView address = screen.findViewById(R.id.tv_coin_address);
            // An empty text means the address reply has not been applied yet. Any non-empty value
            // ends the wait and is then compared exactly.
            waitFor(() -> address.getText().length() > 0);
            assertEquals("TRdeposit0001", address.getText().toString());
            // Searching the query and body together means the test passes whether currency went as
            // a GET parameter or in a POST body.
            assertTrue(asked.get("/api/account/getCurrencyInfo"), asked.get("/api/account/getCurrencyInfo").contains("currency=USDT"));
            assertTrue(asked.get("/api/account/getRechargeAddressList/didi"), asked.get("/api/account/getRechargeAddressList/didi").contains("currency=USDT"));
            assertEquals("USDT", ((TextView) screen.findViewById(R.id.tv_coin_type)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_coin_address_qr).getVisibility());
            // Visibility alone is not enough: a drawable must have been set from the address.
            assertNotNull("no QR code", ((android.widget.ImageView) screen.findViewById(R.id.iv_coin_address_qr)).getDrawable());
            screen.findViewById(R.id.tv_copy).performClick();
            ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            // The first clip item must hold exactly the address shown on screen.
            assertEquals("TRdeposit0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
            // The toast is matched by its text and by the tvShowToast view of the app's custom
            // toast layout.
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0118), R.id.tvShowToast));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.mUserBean = null;
        }
    }
}
