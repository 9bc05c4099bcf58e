/*
 * Drives the Di+ tool grid and the login authorisation screen against a local HttpServer. The
 * server records each path's raw query and referer header, answers the client-info and authorize
 * paths with fixed data, and sends an error envelope for anything else. The grid tile labelled
 * with popup_iccswap must start AccreditLoginActivity. Without a refererUrl extra, that screen's
 * agree button opens a web page at HttpUrl.iccbankUrl and sets the stored flag. With refererUrl
 * and clientId extras, it fetches and shows the client name, and agreeing sends the authorize
 * request and finishes with result code 200 and the redirect URI. The finally block restores the
 * oauth prefix, base URL, client, flag and user.
 */
package com.valsalio.didi.main.personal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.accreditLogin.AccreditLoginActivity;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Authorise a login and open Iccswap: the Di+ grid's Iccswap tile leads to the authorisation screen and on to Iccswap; an app's OAuth request names the client and returns the redirect. */
@RunWith(RobolectricTestRunner.class)
public class DiAddAllActivityTest {

    /**
     * Polls up to 200 times, sleeping 25 ms of real time and advancing the looper 25 ms each
     * round, about 5 seconds; it returns silently on timeout, so each caller asserts its condition
     * again afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void iccswapTileAndOauthAuthorisation() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stored as query, a bar, then the referer; when no referer header is sent, getFirst
            // gives null and string concatenation writes it as the text null.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + ex.getRequestHeaders().getFirst("referer"));
            String reply = path.equals("/client/getClientInfo")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"clientId\":\"c7\",\"clientName\":\"QuantBox\",\"logo\":\"\"}}"
                    : path.equals("/oauth2/authorize")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"redirectUri\":\"https://quantbox.example/cb?code=k1\"}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Only the oauth prefix is switched to http, so only requests built from HTTPS_OAUTH and
        // the base URL reach this server.
        HttpUrl.HTTPS_OAUTH = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        // The flag starts false so that the later assertTrue shows the agree button set it.
        SpUtil.setICCSWAP(false);
        try {
            // The Di+ grid: the Iccswap tile is found by its label and tapped.
            DiAddAllActivity grid = Robolectric.buildActivity(DiAddAllActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            GridView tools = grid.findViewById(R.id.grid_jrgj);
            assertTrue("the finance tiles are not laid out", tools.getChildCount() >= 2);
            View tile = null;
            for (int i = 0; i < tools.getChildCount(); i++) {
                TextView label = tools.getChildAt(i).findViewById(R.id.tv_text);
                // Matching the tile by its localized label finds it wherever it sits in the grid;
                // if several tiles match, the last one is kept.
                if (grid.getString(R.string.popup_iccswap).contentEquals(label.getText())) tile = tools.getChildAt(i);
            }
            assertNotNull("no Iccswap tile", tile);
            tile.performClick();
            Intent next = shadowOf(grid).getNextStartedActivity();
            assertNotNull("the Iccswap tile did nothing", next);
            assertEquals(AccreditLoginActivity.class.getName(), next.getComponent().getClassName());

            // Without a referer the screen offers Iccswap itself; agreeing opens its page.
            AccreditLoginActivity iccswap = Robolectric.buildActivity(AccreditLoginActivity.class, next).setup().get();
            iccswap.findViewById(R.id.tv_accredit_login).performClick();
            Intent page = shadowOf(iccswap).getNextStartedActivity();
            assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(HttpUrl.iccbankUrl, page.getStringExtra("url"));
            assertTrue(SpUtil.getICCSWAP());

            // An app asks for an OAuth login: the screen names the client the server describes.
            ActivityController<AccreditLoginActivity> oauth = Robolectric.buildActivity(AccreditLoginActivity.class,
                    new Intent(grid, AccreditLoginActivity.class).putExtra("refererUrl", "https://quantbox.example/").putExtra("clientId", "c7")).setup();
            TextView name = oauth.get().findViewById(R.id.tv_accredit_name);
            // The client name arrives asynchronously from the getClientInfo reply, so the test
            // waits for it before asserting.
            waitFor(() -> name.getText().toString().contains("QuantBox"));
            assertTrue(name.getText().toString(), name.getText().toString().contains("QuantBox"));
            // The part before the bar is the raw query, which must carry the clientId passed in
            // the intent.
            assertTrue(asked.get("/client/getClientInfo"), asked.get("/client/getClientInfo").startsWith("clientId=c7|"));

            oauth.get().findViewById(R.id.tv_accredit_login).performClick();
            // Finishing the activity marks that the authorize reply has been handled and the
            // result set.
            waitFor(() -> oauth.get().isFinishing());
            // split takes a regular expression, so the bar is escaped; index 1 is the referer
            // header the authorize request carried, which must equal the refererUrl extra.
            assertEquals("https://quantbox.example/", asked.get("/oauth2/authorize").split("\\|")[1]);
            // The result code is the literal 200, not Activity.RESULT_OK.
            assertEquals(200, shadowOf(oauth.get()).getResultCode());
            assertEquals("https://quantbox.example/cb?code=k1", shadowOf(oauth.get()).getResultIntent().getStringExtra("url"));
            // These two screens were built without keeping their controllers, so they are finished
            // directly.
            grid.finish();
            iccswap.finish();
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_OAUTH = "https://oauth.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setICCSWAP(false);
            SpUtil.clearUserInfoBean();
        }
    }
}
