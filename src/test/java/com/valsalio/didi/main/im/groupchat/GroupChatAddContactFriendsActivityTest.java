/*
 * Tests the member picker used to start a discussion group, against a local HTTP server created
 * before each test and stopped after it. One test stores two contacts locally and posts the chat
 * partner as a sticky event. It then checks the list, the partner's locked row, toggling another
 * contact, and the batch invite body. The other test stores no contacts and expects the list to
 * come from the server's friends/list reply. The server records the last request body per path in
 * a map shared through the test instance. Stored user data, contact rows and the friend cache are
 * cleared after each test.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.event.EventGroupMember;
import com.valsalio.didi.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Discussion group from a 1:1 chat: the partner is preselected and can't be dropped, a tapped contact toggles, the invite is sent. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatAddContactFriendsActivityTest {

    /**
     * Works like the other polls, but each round advances the main looper by 600 ms. Up to 200
     * rounds can therefore cover 120 s of scheduled time while sleeping at most about 5 s in real
     * time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * Saves a contact row through LitePal, owned by user 1001, the id the tests log in as.
     */
    private static void friend(String id, String name) {
        ContactFriendsDB row = new ContactFriendsDB();
        row.setUserId("1001");
        row.setFriendId(id);
        row.setFriendNickName(name);
        row.save();
    }

    /**
     * A concurrent map, because the server handler writes from its own thread while the test
     * thread reads. Only the body is kept, keyed by path.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private HttpServer server;
    private String oldHttps;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The friends/list reply lists Carol (2003) before Bob (2002). The second test expects
            // Bob at row 0, so the order shown is not the reply's order.
            byte[] body = (path.endsWith("group/batchInviteAddGroup") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : path.endsWith("friends/list") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"pageNo\":1,\"rows\":["
                    + "{\"userId\":\"1001\",\"friendId\":\"2003\",\"friendNickName\":\"Carol\",\"friendType\":0},"
                    + "{\"userId\":\"1001\",\"friendId\":\"2002\",\"friendNickName\":\"Bob\",\"friendType\":0}]}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The scheme and base URL change before the client reset. stopServer undoes them in the
        // same order.
        oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
    }

    @After
    public void stopServer() {
        server.stop(0);
        HttpUrl.HTTPS_M = oldHttps;
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.clearUserInfoBean();
        // The user id set in startServer is cleared here as well, because clearUserInfoBean is
        // called separately.
        SpUtil.setUserId("");
        LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001"); // the contacts stored here would be listed by later tests
        // Friends loaded in one test are dropped from the chat manager's cache so the next test
        // does not start with them.
        ChatManager.Instance().getFriendListCache().clear();
    }

    @Test
    public void discussionGroupNeedsTwoMembersAndInvitesThem() throws Exception {
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("Alice");
        // Alice (1001) is logged in, and both Bob and Carol are stored as her contacts.
        SpUtil.writeUserBean(me);
        friend("2002", "Bob");
        friend("2003", "Carol");
        // As the 1:1 chat settings open it: the chat partner is posted first as the preselected member.
        GroupMembersBean partner = new GroupMembersBean();
        partner.setId("2002");
        partner.setNickName("Bob");
        ArrayList<GroupMembersBean> members = new ArrayList<>();
        members.add(partner);
        // The event is posted sticky, so the screen can receive it when it registers, even though
        // it is posted before the activity exists.
        EventBus.getDefault().postSticky(new EventGroupMember(members));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupChatAddContactFriendsActivity.class)
                .putExtra("groupId", "").putExtra("authStatus", 1).putExtra("groupType", 0).putExtra("isAdd", 1);
        GroupChatAddContactFriendsActivity screen = Robolectric.buildActivity(GroupChatAddContactFriendsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // A count of 2 means the preselected partner appears as a row alongside Carol, not as a
        // third entry.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("both contacts are listed", 2, list.getAdapter().getCount());

        assertFalse("the preselected partner can be tapped away", list.getAdapter().isEnabled(0)); // Bob

        // The three taps select Carol, unselect her, and select her again. The check in between
        // shows that toggling alone sends nothing.
        list.performItemClick(null, 1, 0); // Carol
        list.performItemClick(null, 1, 0); // Carol again: unselected
        assertNull(asked.get("/api/contracts/api/group/batchInviteAddGroup"));
        list.performItemClick(null, 1, 0); // Carol, picked
        // The right title button sends the invite, and the screen is expected to finish once the
        // request succeeds.
        screen.findViewById(R.id.tv_title_right).performClick();
        await(screen::isFinishing);
        String sent = asked.get("/api/contracts/api/group/batchInviteAddGroup");
        assertNotNull("no invitation was sent", sent);
        JsonObject body = JsonParser.parseString(sent).getAsJsonObject();
        // The ids are the logged-in user, the preselected partner, then Carol, joined by commas.
        // friendId carries the logged-in user's id.
        assertEquals("1001,2002,2003", body.get("userIds").getAsString());
        assertEquals("1001", body.get("friendId").getAsString());
        assertEquals("0", body.get("groupCreate").getAsString());
        assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0110), R.id.tvShowToast));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoStoredContactsTheServerFriendsAreListed() throws Exception {
        // No authStatus or isAdd extras are passed here, and no contacts are stored for this user.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupChatAddContactFriendsActivity.class)
                .putExtra("groupId", "").putExtra("groupType", 0);
        GroupChatAddContactFriendsActivity screen = Robolectric.buildActivity(GroupChatAddContactFriendsActivity.class, open).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("the server's friends are not listed", 2, list.getAdapter().getCount());
        assertEquals("Bob", ((ContactFriendsDB) list.getAdapter().getItem(0)).getFriendNickName());
        assertEquals("Carol", ((ContactFriendsDB) list.getAdapter().getItem(1)).getFriendNickName());
    }
}
