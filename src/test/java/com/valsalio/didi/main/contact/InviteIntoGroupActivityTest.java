package com.valsalio.didi.main.contact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.groupchat.GroupChatAddContactFriendsActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Invite friends into a group: "add contact" opens the picker, one pick is refused, confirming invites the picked friends into the group. */
@RunWith(RobolectricTestRunner.class)
public class InviteIntoGroupActivityTest {

    /**
     * Polls the condition up to 200 times, each round sleeping 25 ms of real time so HTTP threads
     * can answer and then advancing the main looper by 100 ms so posted callbacks run. It gives up
     * silently after about 5 s and leaves the failure to the caller's next assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Each row belongs to user 1001, the same id put into SpUtil, so the picker lists it; cleanup
     * later deletes rows by that same userId.
     */
    private static void friend(String id, String name) {
        ContactFriendsDB row = new ContactFriendsDB();
        row.setUserId("1001");
        row.setFriendId(id);
        row.setFriendNickName(name);
        row.save();
    }

    @Test
    public void pickedFriendsAreInvitedIntoTheGroup() throws Exception {
        // Maps request path to request body. It is concurrent because the handler runs on server
        // threads while the test thread reads it, and a repeated path keeps only the last body.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only a path ending in group/batchInviteAddGroup gets code "200". Every other
            // endpoint gets code "404" with error true, while the HTTP status is 200 in both
            // cases.
            byte[] body = (path.endsWith("group/batchInviteAddGroup") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // HTTPS_M is a static field shared by all tests, so its value is kept for the finally
        // block.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // Reset after the scheme and base URL change, so requests are built against the local
        // server; finally resets again after clearing them.
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("Alice");
        SpUtil.writeUserBean(me);
        GroupChatDB group = new GroupChatDB();
        group.setIds("7007");
        group.setUserId("1001");
        group.setGroupName("Book club");
        group.setGroupType(1);
        group.setPeople("5");
        group.setMaxPeople("500");
        group.save();
        friend("2002", "Bob");
        friend("2003", "Carol");
        // Left null until built, so finally destroys only the screens that were actually created.
        ActivityController<InviteIntoGroupActivity> invite = null;
        ActivityController<GroupChatAddContactFriendsActivity> picker = null;
        try {
            // As the group settings open it for a regular group.
            invite = Robolectric.buildActivity(InviteIntoGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), InviteIntoGroupActivity.class)
                    .putExtra("groupId", "7007").putExtra("authStatus", 1).putExtra("addCheck", 0).putExtra("from", 1)).setup();
            invite.get().findViewById(R.id.ll_add_contact).performClick();
            // The click starts the picker through the shadow rather than showing it, so the
            // recorded intent is replayed into a new controller below.
            Intent open = shadowOf(invite.get()).getNextStartedActivity();
            assertEquals(GroupChatAddContactFriendsActivity.class.getName(), open.getComponent().getClassName());

            picker = Robolectric.buildActivity(GroupChatAddContactFriendsActivity.class, open).setup();
            GroupChatAddContactFriendsActivity screen = picker.get();
            ListView list = screen.findViewById(R.id.listview);
            // Waits until the list holds exactly the two friends saved above; fewer means the
            // friend load has not finished.
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals("both friends are listed", 2, list.getAdapter().getCount());

            list.performItemClick(null, 0, 0); // Bob
            // With only one friend picked, confirming must show the Universal_0230 toast and send
            // no invite, which the null lookup on the invite path checks.
            screen.findViewById(R.id.tv_title_right).performClick();
            assertTrue("one pick was not refused", ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0230), R.id.tvShowToast));
            assertNull(asked.get("/api/contracts/api/group/batchInviteAddGroup"));

            list.performItemClick(null, 1, 0); // Carol
            screen.findViewById(R.id.tv_title_right).performClick();
            // After the second pick the confirmation sends the invite and finishes the picker, so
            // waiting on isFinishing also waits for the HTTP reply.
            await(screen::isFinishing);
            // The app sends to /api/contracts/api/ followed by the endpoint, so the recorded keys
            // carry that prefix.
            String sent = asked.get("/api/contracts/api/group/batchInviteAddGroup");
            assertNotNull("no invitation was sent", sent);
            assertNull("a new discussion group was created instead", asked.get("/api/contracts/api/group/createGroupAPP"));
            JsonObject body = JsonParser.parseString(sent).getAsJsonObject();
            assertEquals("7007", body.get("groupId").getAsString());
            // userIds joins the picked friend ids with commas in list order: Bob at 0 and Carol at
            // 1 give "2002,2003".
            assertEquals("2002,2003", body.get("userIds").getAsString());
            assertEquals("1001", body.get("userId").getAsString());
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0110), R.id.tvShowToast));
            assertTrue("the invite screen is still open", invite.get().isFinishing());
        } finally {
            // Screens are destroyed before the server stops and the statics are restored. The
            // ChatManager friend cache is cleared too, so Bob and Carol do not reach later tests.
            if (picker != null) picker.destroy();
            if (invite != null) invite.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001");
            LitePal.deleteAll(GroupChatDB.class, "ids = ?", "7007");
            ChatManager.Instance().getFriendListCache().clear();
        }
    }
}
