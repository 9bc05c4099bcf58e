/*
 * Drives the group report flow end to end against a JDK HttpServer on an OS-chosen port of
 * 127.0.0.1. The reasons screen loads its reasons from that server, a click on one opens the
 * report form, and the form's send button is tried with a blank text, a short text and a valid
 * text. The server handler keeps the last request body for each path, so the test can check what
 * the app posted. HttpUrl.HTTPS_M, the SpUtil base URL and RetrofitClient are global settings.
 * They are pointed at the server before any screen is built and put back in finally.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.json.JSONObject;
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

/** Report a group: the reasons load, one is chosen, short texts are refused, the report is sent and the form closes. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatReportActivityTest {

    /**
     * Polls up to 200 times. Each round sleeps 25 ms of real time so the server and network
     * threads can answer, then advances the paused main looper by 100 ms so posted callbacks run.
     * If the condition never holds it returns without error and leaves the failure to the
     * assertions that follow.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void groupIsReportedWithTheChosenReason() throws Exception {
        // Keyed by request path, and a later request to the same path replaces the earlier body. A
        // ConcurrentHashMap is used because the server thread writes while the test thread reads.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 makes the OS pick a free port, which is read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only the reason list and the report submission get a success reply. Any other path
            // gets an error JSON, still sent with HTTP status 200.
            String reply = path.endsWith("imimpeachtype/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"rows\":[{\"id\":\"7\",\"content\":\"Fraud\"},{\"id\":\"8\",\"content\":\"Spam\"}]}}"
                    : path.endsWith("impeach/addImpeach") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The previous scheme is kept so the finally block can restore it for later tests.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // The client is reset only after both the scheme and the host have changed. It is reset
        // again in finally once they are restored.
        RetrofitClient.get().reset();
        try {
            GroupChatReportActivity reasons = Robolectric.buildActivity(GroupChatReportActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatReportActivity.class)
                            .putExtra("type", "2").putExtra("othersId", "5005")).setup().get();
            ListView list = reasons.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            // Position 1 is the second row the server sent, so the click below picks the reason
            // with id 8.
            assertEquals("Spam", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
            list.performItemClick(null, 1, 1);
            Intent next = shadowOf(reasons).getNextStartedActivity();
            assertEquals(SendGroupChatReportActivity.class.getName(), next.getComponent().getClassName());

            SendGroupChatReportActivity form = Robolectric.buildActivity(SendGroupChatReportActivity.class, next).setup().get();
            EditText text = form.findViewById(R.id.post_content);
            // A text of only spaces must produce the empty-report toast, so whitespace counts as
            // empty.
            text.setText("   ");
            form.findViewById(R.id.tv_title_right).performClick();
            assertTrue("no toast for an empty report", ShadowToast.showedCustomToast(form.getString(R.string.report_0003), R.id.tvShowToast));
            // Four letters produce the short-report toast instead, and after both refusals no
            // submission request may have reached the server.
            text.setText("scam");
            form.findViewById(R.id.tv_title_right).performClick();
            assertTrue("no toast for a short report", ShadowToast.showedCustomToast(form.getString(R.string.report_0005), R.id.tvShowToast));
            assertNull(asked.get("/api/contracts/api/impeach/addImpeach"));

            // The body checked below holds this text without its surrounding spaces, so the form
            // must trim before sending.
            text.setText(" Sells fake coins ");
            form.findViewById(R.id.tv_title_right).performClick();
            await(form::isFinishing);
            // othersId and impeachType come from the Intent extras given to the reasons screen.
            // impeachOpinionId is the clicked reason's id, 8, and imgArray is empty because no
            // picture was attached.
            JSONObject sent = new JSONObject(asked.get("/api/contracts/api/impeach/addImpeach"));
            assertEquals("5005", sent.getString("othersId"));
            assertEquals("2", sent.getString("impeachType"));
            assertEquals("8", sent.getString("impeachOpinionId"));
            assertEquals("Sells fake coins", sent.getString("content"));
            assertEquals(0, sent.getJSONArray("imgArray").length());
            assertTrue("no thanks", ShadowToast.showedCustomToast(form.getString(R.string.report_0012), R.id.tvShowToast));
            // Only the form finishes after sending; the reasons screen stays open.
            assertFalse(reasons.isFinishing());
        } finally {
            // Stops the server and restores every global setting so later tests reach their own
            // servers.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }
}
