/*
 * Drives the join-by-code flow against a local HTTP server, passing through three screens in turn:
 * the code search screen, the group detail screen it starts, and the application form that one
 * starts. Robolectric builds each screen from the intent the one before it started. The server
 * keeps each request's path, decoded query and body in a map and answers by path suffix with
 * canned JSON, so later assertions can read what each screen sent. The scheme, base URL, client
 * and stored user are swapped in before the first screen opens and reset in the finally block.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.contact.AddContactFriendsActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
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
import java.util.function.BooleanSupplier;

/** Join a group by its code when the owner must approve: the code is looked up, the group page opens and an application is sent. */
@RunWith(RobolectricTestRunner.class)
public class EnterGroupChatActivityTest {

    /**
     * Polls the condition up to 200 times. Each round sleeps 25 ms of real time so the server
     * thread can answer, then advances the paused main looper by 100 ms so posted callbacks run.
     * After about 5 s of sleep it returns without error, and the assertion that follows reports
     * the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void applicationIsSentForAGroupFoundByCode() throws Exception {
        // Keyed by path, so a second request to the same path replaces the first. The value is
        // "query|body", which later checks read with a prefix match or a split.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // getRawQuery gives null when there is no query, and appending "" turns that into the
            // text "null" rather than passing null to decode. A GET for groupCode=G5012 with no
            // body is stored as "groupCode=G5012|".
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8") + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Three endpoints get success replies and anything else gets code 404 with error true,
            // still over HTTP 200. The detail reply has inGroup 0 and addCheck 1, the case where
            // the user is outside a group that needs approval.
            String reply = path.endsWith("group/queryGroupByCode") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"5012\",\"groupCode\":\"G5012\"}}"
                    : path.endsWith("group/queryGroupByGroupId")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"5012\",\"groupName\":\"Go club\",\"groupCode\":\"G5012\",\"people\":\"10\","
                    + "\"maxPeople\":200,\"inGroup\":0,\"addCheck\":1}}"
                    : path.endsWith("group/sendApply") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length passed here must be the byte count of the body, not the string length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The old scheme is kept so the finally block can put it back, and the scheme and base URL
        // change before the shared client is reset.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // User id 1001 is the value later expected as userId in the application body.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            EnterGroupChatActivity enter = Robolectric.buildActivity(EnterGroupChatActivity.class).setup().get();
            // With the code field still empty, the tap must only show the toast and send no
            // lookup.
            enter.findViewById(R.id.tv_add_group).performClick();
            assertTrue("no toast for an empty code", ShadowToast.showedCustomToast(enter.getString(R.string.chat_joincommunity_0013), R.id.tvShowToast));
            assertNull(asked.get("/api/contracts/api/group/queryGroupByCode"));
            ((EditText) enter.findViewById(R.id.et_msg_search)).setText("G5012");
            enter.findViewById(R.id.tv_add_group).performClick();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below
            // still returns it.
            await(() -> shadowOf(enter).peekNextStartedActivity() != null);
            assertTrue(asked.get("/api/contracts/api/group/queryGroupByCode").startsWith("groupCode=G5012|"));
            Intent open = shadowOf(enter).getNextStartedActivity();
            // The id from the lookup reply, "5012", must reach the detail screen as the groupId
            // extra.
            assertEquals("5012", open.getStringExtra("groupId"));

            GroupChatDetailActivity detail = Robolectric.buildActivity(GroupChatDetailActivity.class, open).setup().get();
            // Waits until the name from the queryGroupByGroupId reply is shown, so the reply has
            // been applied before the add button is tapped.
            await(() -> "Go club".contentEquals(((TextView) detail.findViewById(R.id.tv_group_name)).getText()));
            detail.findViewById(R.id.tv_add_group).performClick();
            Intent apply = shadowOf(detail).getNextStartedActivity();
            assertEquals(AddContactFriendsActivity.class.getName(), apply.getComponent().getClassName());
            // getIntExtra falls back to 0, so a missing type extra also fails this check.
            assertEquals(2, apply.getIntExtra("type", 0));

            AddContactFriendsActivity form = Robolectric.buildActivity(AddContactFriendsActivity.class, apply).setup().get();
            ((EditText) form.findViewById(R.id.et_send_message)).setText("Let me in");
            form.findViewById(R.id.tv_title_right).performClick();
            // The form finishing is the sign that the send succeeded, and it is what the test
            // waits on before reading the request.
            await(form::isFinishing);
            // The split uses a limit of 2, so only the first '|' separates the query from the
            // body. The body is a JSON array whose first element is the application.
            JSONObject sent = new JSONArray(asked.get("/api/contracts/api/group/sendApply").split("\\|", 2)[1]).getJSONObject(0);
            assertEquals("1001", sent.getString("userId"));
            assertEquals("5012", sent.getString("groupId"));
            assertEquals("Let me in", sent.getString("content"));
            assertEquals("1", sent.getString("channelCode"));
            assertTrue(ShadowToast.showedCustomToast(form.getString(R.string.chat_joincommunity_0010), R.id.tvShowToast));
            // No direct-join request may appear: joining a group with addCheck 1 has to go through
            // the application.
            assertNull("joined without approval", asked.get("/api/contracts/api/group/addGroupByQr"));
        } finally {
            // Each swapped setting is undone even when an assertion fails, and the client is reset
            // after the base URL is cleared.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
