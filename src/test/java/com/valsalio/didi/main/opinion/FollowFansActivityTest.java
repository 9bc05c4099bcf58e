/*
 * Opens the followers screen for signed-in user 1001 against a local HTTP server. The server
 * returns one fan for the fans-page path, null data for the follow path and a 404 body for
 * anything else. It keeps only the latest decoded request per path. The test polls until the fan's
 * row is drawn, checks the request and name, clicks the row's follow icon, and polls until the
 * icon shows the followed image. The finally block stops the server and restores the shared
 * settings even when an assertion fails.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Followers: my home page's fans entry lists the users following me, and one is followed back. */
@RunWith(RobolectricTestRunner.class)
public class FollowFansActivityTest {

    @Test
    public void fansAreListedAndFollowedBack() throws Exception {
        // Keyed by path, so a repeated request to a path replaces the earlier one.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            // Body and raw query are joined before decoding; a form POST with no query leaves just
            // the form, which is what the exact comparisons below expect.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8) + (query == null ? "" : query), "UTF-8"));
            String data = path.equals("/api/perspective/user/pageBeFocus")
                    ? "{\"pageNo\":1,\"rows\":[{\"id\":\"3004\",\"nickName\":\"dave\",\"userImg\":\"\",\"isFocus\":0,\"focusNum\":2,\"beFocusNum\":5}]}"
                    : path.equals("/api/perspective/user/focusUser") ? "null" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Plain http because the local HttpServer does not speak TLS.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowFansActivity.class)
                    .putExtra("nickName", "alice").putExtra("userId", "1001").putExtra("flag", 1);
            FollowFansActivity screen = Robolectric.buildActivity(FollowFansActivity.class, open).setup().get();
            RecyclerView list = null;
            TextView name = null;
            // Up to 300 rounds of 25 ms real and looper time (about 7.5 s). The page and its list
            // are looked up again each round, and the loop ends once the first row has a name
            // view.
            for (int i = 0; i < 300 && name == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                for (Fragment page : screen.getSupportFragmentManager().getFragments())
                    if (page.requireArguments().getInt("flag") == 1) list = page.requireView().findViewById(R.id.recyclerView);
                name = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.name) : null;
            }
            // Exact match, so field order and the page size of 20 are part of what is checked.
            assertEquals("sysUserId=1001&pageNumber=1&pageSize=20", asked.get("/api/perspective/user/pageBeFocus"));
            assertNotNull("the fan is not listed", name);
            assertEquals("dave", name.getText().toString());

            ImageView follow = list.getChildAt(0).findViewById(R.id.focus);
            follow.performClick();
            // The first row and its icon are fetched again each round, because the row may be
            // rebound when the reply arrives.
            for (int i = 0; i < 300 && shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.focus)).getDrawable())
                    .getCreatedFromResId() != R.mipmap.ic_followed; i++) { // until the server's answer is shown
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String sent = asked.get("/api/perspective/user/focusUser");
            assertNotNull("the follow was not sent", sent);
            // The id sent is the fan's id from the listed row, 3004.
            assertEquals("focusUserId=3004&focusStatus=1", sent);
            ImageView shown = list.getChildAt(0).findViewById(R.id.focus);
            assertEquals(R.mipmap.ic_followed, shadowOf(shown.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop(0);
            // A fixed scheme prefix is written back rather than a saved copy.
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
