/*
 * Drives the blocked-account flow under Robolectric against a local JDK HttpServer. The flow
 * covers the invite-code lookup on the query screen, the penalty details screen that the lookup
 * opens, and the appeal screen that posts the appeal. The server's handler records each request
 * path, with its decoded query and body, in a shared concurrent map. The test reads that map back
 * to check what the app sent. The static base-URL settings and the Retrofit client are pointed at
 * the server before any activity starts, and they are restored in finally so later tests see the
 * defaults.
 */
package com.valsalio.didi.main.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Account block: look up a blocked account, see its penalty, appeal it (text of at least 5 characters) through addImpeachApeal. */
@RunWith(RobolectricTestRunner.class)
public class BlockAccountQueryActivityTest {

    @Test
    public void lookUpTheBlockAndAppealIt() throws Exception {
        // Written on the server's handler thread and read on the test thread, hence the concurrent
        // map; each path keeps only its latest request.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the OS pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The value is the decoded raw query, then a space, then the body; String.valueOf
            // turns an absent query into the text "null". A lookup that sends its code in the
            // query is therefore stored starting with "code=ABC123".
            asked.put(path, URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), "UTF-8") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only the lookup and appeal paths get data; any other path gets an error envelope
            // with code "404", though the HTTP status stays 200.
            String data = path.endsWith("/api/contracts/api/impeach/selectByInviteCodeAndMobile")
                    ? "{\"status\":2,\"userInfo\":{\"id\":\"u9\",\"nickName\":\"bob\",\"inviteCode\":\"ABC123\"},"
                      + "\"impeachInfo\":[{\"limitType\":1,\"createTime\":\"2026-12-01\",\"endTime\":\"2026-12-31\"}]}"
                    : path.endsWith("/api/contracts/api/impeach/addImpeachApeal") ? "{}" : null;
            // Wraps the data in the envelope the client parses: code "200", error false, then
            // data.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The scheme from HTTPS_M and the host from SpUtil make up the base URL; both must be set
        // before reset() so the rebuilt client uses them.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            BlockAccountQueryActivity query = Robolectric.buildActivity(BlockAccountQueryActivity.class).setup().get();
            ((EditText) query.findViewById(R.id.editText)).setText(" ");
            query.findViewById(R.id.sure).performClick();
            assertEquals(query.getString(R.string.appeal_0019), toast());
            ((EditText) query.findViewById(R.id.editText)).setText("ABC123");
            query.findViewById(R.id.sure).performClick();
            Intent penalty = null;
            // Polls up to 200 times at 20 ms each (about 4 s). The real sleep lets the network
            // work finish, and idleFor runs the main-looper callbacks that deliver the answer.
            for (int i = 0; i < 200 && penalty == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                penalty = shadowOf(query).getNextStartedActivity();
            }
            // String.valueOf makes a missing request fail this assertion as "null" instead of
            // throwing.
            assertTrue(String.valueOf(asked.get("/api/contracts/api/impeach/selectByInviteCodeAndMobile")).startsWith("code=ABC123"));
            assertNotNull("penalty details never opened", penalty);

            PenaltyDetailsActivity details = Robolectric.buildActivity(PenaltyDetailsActivity.class, penalty).setup().get();
            // limitType 1 from the served impeachInfo maps to appeal_0025, and limitTime joins
            // createTime and endTime with a dash and a newline.
            assertEquals(details.getString(R.string.appeal_0025), ((TextView) details.findViewById(R.id.limitType)).getText().toString());
            assertEquals("2026-12-01—\n2026-12-31", ((TextView) details.findViewById(R.id.limitTime)).getText().toString());
            details.findViewById(R.id.appeal).performClick();
            // The appeal button starts AppealActivity synchronously, so the intent is read without
            // polling.
            Intent appealOpen = shadowOf(details).getNextStartedActivity();
            assertEquals(AppealActivity.class.getName(), appealOpen.getComponent().getClassName());

            AppealActivity appeal = Robolectric.buildActivity(AppealActivity.class, appealOpen).setup().get();
            EditText text = appeal.findViewById(R.id.content_et);
            // Trimmed, " abcd " is 4 characters, below the 5-character minimum, so the toast
            // appears and no request is made.
            text.setText(" abcd ");
            appeal.findViewById(R.id.submit).performClick();
            assertEquals(appeal.getString(R.string.appeal_0041), toast());
            assertTrue(!asked.containsKey("/api/contracts/api/impeach/addImpeachApeal"));
            // The toasts are reset so the later toast() reads the success message, not the earlier
            // warning.
            text.setText("I was hacked");
            ShadowToast.reset();
            appeal.findViewById(R.id.submit).performClick();
            // The appeal screen finishes only after a successful answer, so finishing is the
            // signal to stop polling.
            for (int i = 0; i < 200 && !appeal.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String sent = asked.get("/api/contracts/api/impeach/addImpeachApeal");
            assertNotNull("the appeal never arrived", sent);
            // othersId must be u9, the user id from the lookup answer, which shows the id is
            // carried through the details screen into the appeal body.
            assertTrue(sent, sent.contains("\"appealType\":1") && sent.contains("\"othersId\":\"u9\"") && sent.contains("\"content\":\"I was hacked\""));
            assertEquals(appeal.getString(R.string.Universal_0108), toast());
            assertEquals(Activity.RESULT_OK, shadowOf(appeal).getResultCode());
        } finally {
            // Runs even when an assertion fails: it stops the server, puts back the default
            // scheme, clears the base URL and rebuilds the client.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }

    /**
     * Idles the main looper so a pending toast is shown, then reads the text from the custom toast
     * view's tvShowToast; it fails when no toast has been shown.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }
}
