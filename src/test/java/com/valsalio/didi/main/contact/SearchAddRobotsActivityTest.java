/*
 * Runs the bot search screen, the bot's profile and the group picker under Robolectric against a
 * local com.sun HttpServer. The server answers three API paths with canned JSON and records each
 * request's query and body by path, so assertions can read what the app sent. The test points the
 * app's request settings at that server before building any screen. It then drives the screens in
 * order, advancing the main looper by hand because network answers come back on other threads. The
 * finally block puts every changed global back so later tests in the same process see the
 * defaults.
 */
package com.valsalio.didi.main.contact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.opinion.BlogRobotDetailActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Find a bot: the keyword passed from the friend search looks the bot up, a tap opens its chat with its code; its profile's "add to groups" opens the group picker, where a chosen group gets the bot. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddRobotsActivityTest {

    @Test
    public void foundBotOpensItsChatAndItsProfileInvitesItToGroups() throws Exception {
        // A concurrent map because the server's handler thread writes while the test thread reads;
        // keyed by path, so a second request to the same path replaces the first record.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the base URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Records "query body" joined by a space; getQuery() returns null when there is no
            // query, and string concatenation then stores the text "null" before the body.
            asked.put(path, ex.getRequestURI().getQuery() + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // A path not listed here gets null data and so the error envelope below; the HTTP
            // status is 200 in both cases, so only the JSON code and error fields tell the app it
            // failed.
            String data = path.endsWith("user/getUserRobtList") ? "[{\"userId\":\"3003\",\"nickName\":\"newsbot\",\"inviteCode\":\"R33\",\"headImg\":\"\"}]"
                    : path.endsWith("contracts/api/group/batchAddMoreGroup") ? "true"
                    : path.endsWith("perspective/user/focusCount") ? "{\"attention\":\"3\",\"beAttention\":\"40\"}" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The length passed is the UTF-8 byte count, which is what the body stream receives.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Both the scheme prefix and the base host are switched before RetrofitClient is reset, so
        // the rebuilt client is aimed at the local server; finally restores both and resets again.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            SearchAddRobotsActivity search = Robolectric.buildActivity(SearchAddRobotsActivity.class,
                    new Intent().putExtra("search_key", "newsbot")).setup().get();
            ListView list = search.findViewById(R.id.listview);
            // Polls at most 200 rounds, about 4 s of sleep. The sleep lets the network thread run,
            // and idleFor runs the callback it posted to the main looper; the loop stops as soon
            // as the list has an adapter.
            for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The recorded request is the failure message, so a failing run shows what was
            // actually sent.
            assertTrue(asked.get("/api/user/getUserRobtList"), asked.get("/api/user/getUserRobtList").contains("nickName=newsbot"));
            assertEquals(1, list.getAdapter().getCount());
            shadowOf(list).performItemClick(0);
            Intent chat = shadowOf(search).getNextStartedActivity();
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("R33", chat.getStringExtra("robotCode"));
            // The server's userId "3003" is a string, but the Conversation passed to the chat
            // holds it as the long 3003.
            assertEquals(3003L, ((Conversation) chat.getParcelableExtra("conversation")).targetId);

            // start() only records an intent on the search activity; the profile is then built by
            // hand from getNextStartedActivity(), because Robolectric does not launch it.
            BlogRobotDetailActivity.Companion.start(search, "3003", null);
            BlogRobotDetailActivity profile = Robolectric.buildActivity(BlogRobotDetailActivity.class,
                    shadowOf(search).getNextStartedActivity()).setup().get();
            TextView fans = profile.findViewById(R.id.my_fans);
            // Waits for the fan count to be filled in; "40" comes from beAttention in the
            // focusCount reply.
            for (int i = 0; i < 200 && fans.length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("40", fans.getText().toString());
            profile.findViewById(R.id.btn_follow).performClick();
            Intent pick = shadowOf(profile).getNextStartedActivity();
            assertNotNull("add to groups opened nothing", pick);
            assertEquals(RelayRecentlyChatActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals("3003", pick.getStringExtra("extra_robot_id"));
            assertTrue(pick.getBooleanExtra("extra_invite_robot_join_group", false));

            // The picker lists my conversations; choosing the group and confirming adds the bot to it.
            MessageResponse group = new MessageResponse();
            group.setTargetType(Conversation.ConversationType.Group.getValue());
            group.setTargetId(5005L);
            group.setTargetName("Traders");
            // The group row must be in LastMessageTable before the picker is set up, because the
            // picker lists it during setup; finally deletes it by its id 5005.
            LastMessageTable.getInstance(search).insertLast(group);
            RelayRecentlyChatActivity picker = Robolectric.buildActivity(RelayRecentlyChatActivity.class, pick).setup().get();
            ListView groups = picker.findViewById(R.id.listview);
            assertEquals(1, groups.getAdapter().getCount());
            shadowOf(groups).performItemClick(0);
            // Runs the click's posted work so the confirm dialog exists before it is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            String added = null;
            // Polls until a request to the add path has been recorded, with the same limit as the
            // earlier waits.
            for (int i = 0; i < 200 && added == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                added = asked.get("/api/contracts/api/group/batchAddMoreGroup");
            }
            assertNotNull("the bot was not added to the group", added);
            // Both ids travel as JSON strings, even though the group's target id was set as the
            // long 5005.
            assertTrue(added, added.contains("\"robotUserId\":\"3003\"") && added.contains("\"groupIdList\":[\"5005\"]"));
            // The request reached the server before its answer reaches the main looper: wait for the picker to close.
            for (int i = 0; i < 200 && !picker.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue(picker.isFinishing());
        } finally {
            // Uses the application context so the cleanup does not depend on the search activity,
            // which may never have been built if setup failed.
            LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).deleteLast(5005L);
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setUserId("");
            RetrofitClient.get().reset();
        }
    }
}
