/*
 * Checks the privacy screen's friend-request toggle against a local HTTP server that records each
 * request's query string by path. The server answers user/home/page/info with friendApplyStatus 1
 * for user 1001 and answers every other path with a plain success. The test points the app at the
 * server, opens PrivateSetActivity, and polls until the toggle shows the loaded status. It then
 * checks that showing the status sent nothing, clicks the toggle, and polls until the set request
 * arrives. The finally block puts the shared URL settings and user back to their defaults for
 * later tests.
 */
package com.valsalio.didi.main.me.set;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Privacy: the "allow adding me" toggle shows the server's friendApplyStatus and turning it off sends status 0 for my user. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSetActivityTest {

    @Test
    public void friendApplyToggleIsShownAndSent() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the operating system pick a free port, which is read back below through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the query is kept, keyed by path, so a later request to the same path replaces
            // an earlier one. String.valueOf turns a missing query into the text "null" because
            // ConcurrentHashMap rejects null values.
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            byte[] body = (path.endsWith("user/home/page/info")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"1001\",\"userId\":\"1001\",\"nickName\":\"alice\",\"friendApplyStatus\":1}}"
                    : "{\"code\":\"200\",\"error\":false,\"data\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // Passing the exact body length makes a fixed-length reply, so the client reads
            // exactly these bytes.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The scheme prefix and the host:port base are set separately, both to the local server.
        // The Retrofit client is reset after that, before any screen issues a request.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            PrivateSetActivity screen = Robolectric.buildActivity(PrivateSetActivity.class).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.notification_rl).getVisibility());
            ToggleButton allow = screen.findViewById(R.id.tb_allow_add_friend);
            // The reply comes back off the main thread, and the toggle can only change when the
            // main looper runs. Each round therefore sleeps for real and then advances the looper,
            // for at most 200 rounds of 20 ms (about 4 s) before the assertion below reports the
            // failure.
            for (int i = 0; i < 200 && !allow.isChecked(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue("the toggle does not show the stored status", allow.isChecked());
            // Setting the toggle from loaded data must not count as a user change, so no
            // userFriendApplyStatus request may exist yet.
            assertTrue("the status was sent back when shown", !asked.containsKey("/api/user/set/userFriendApplyStatus"));

            // The click flips the toggle from checked to unchecked. The request must therefore
            // carry friendApplyStatus=0 and the userId 1001 taken from the loaded home info.
            allow.performClick();
            String sent = null;
            for (int i = 0; i < 200 && sent == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                sent = asked.get("/api/user/set/userFriendApplyStatus");
            }
            assertNotNull("the new status was not sent", sent);
            assertTrue(sent, sent.contains("friendApplyStatus=0") && sent.contains("userId=1001"));
        } finally {
            // Runs even when an assertion fails, so a broken run cannot leave later tests talking
            // to a stopped local server.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            SpUtil.mUserBean = null;
            RetrofitClient.get().reset();
        }
    }
}
