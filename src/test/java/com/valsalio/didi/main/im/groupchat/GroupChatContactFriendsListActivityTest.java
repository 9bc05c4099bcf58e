/*
 * Drives the group member list as the owner. Two members are stored locally and the screen lists
 * them. A long press on Bob's row opens an action dialog: its first item promotes him, and its
 * second removes him once an alert is confirmed. The local server records each request as endpoint
 * name plus raw query in an ordered list, so the assertions compare exact query strings. The
 * scheme, base URL, client and stored user are swapped in before the screen opens and reset in the
 * finally block.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The owner manages members from the member list: a long press makes a member admin, another removes them after confirming. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatContactFriendsListActivityTest {

    /**
     * Polls up to 200 rounds of 25 ms sleep plus 100 ms of main-looper time, then returns even if
     * the condition is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Builds a member row of group 5013 owned by user 1001, with auth stored as authStatus. The
     * test uses 1 for "Me", 3 for Bob, and expects the promotion to request 2.
     */
    private static GroupMemberDB member(String id, int auth, String name) {
        GroupMemberDB m = new GroupMemberDB();
        m.setIds(id);
        m.setUserId("1001");
        m.setGroupId("5013");
        m.setAuthStatus(auth);
        m.setNickName(name);
        return m;
    }

    @Test
    public void ownerMakesAdminThenRemovesAMember() throws Exception {
        // A copy-on-write list, because the server thread appends while the test thread reads.
        // Every request is kept, so contains checks pass whatever else was asked.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Removing the group prefix leaves entries such as
            // "removeGroupMember?gId=5013&beQuitUserId=2002". A missing query would show as
            // "?null".
            asked.add(path.replace("/api/contracts/api/group/", "") + "?" + ex.getRequestURI().getRawQuery());
            // Only the promotion and removal endpoints succeed. Any other path gets an error reply
            // over HTTP 200.
            byte[] body = (path.endsWith("updateGroupPersonalInfo") || path.endsWith("removeGroupMember") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        // The rows are saved before the screen is built so it can list them without a server
        // reply.
        member("1001", 1, "Me").save();
        member("2002", 3, "Bob").save();
        try {
            // The extras GroupChatSettingActivity passes.
            GroupChatContactFriendsListActivity screen = Robolectric.buildActivity(GroupChatContactFriendsListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatContactFriendsListActivity.class).putExtra("type", 1)
                            .putExtra("groupId", "5013").putExtra("groupName", "Chess club").putExtra("addCheck", 0).putExtra("groupType", 1)).setup().get();
            ListView list = screen.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
            int bob = 1; // the owner is listed first
            // The row view is made through the adapter so the long-press listener gets a real view
            // along with the position and id.
            View row = list.getAdapter().getView(bob, null, list);

            // The listener is called directly rather than through a touch. Then the first item of
            // the newest dialog's list is picked.
            list.getOnItemLongClickListener().onItemLongClick(list, row, bob, bob);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
            // Promotion must send authStatus=2 for user 2002 in group 5013.
            await(() -> asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5013&authStatus=2"));
            assertTrue(asked.toString(), asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5013&authStatus=2"));

            // The second long press on the same row opens a fresh dialog. Its second item needs
            // the alert's positive button before anything is sent.
            list.getOnItemLongClickListener().onItemLongClick(list, row, bob, bob);
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 1, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The screen finishing after the removal is what the test waits on, so the request and
            // toast can be checked.
            await(screen::isFinishing);
            assertTrue(asked.toString(), asked.contains("removeGroupMember?gId=5013&beQuitUserId=2002"));
            assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.book_friend_0020), R.id.tvShowToast));
        } finally {
            // Undoes the swapped settings even when an assertion fails, resetting the client after
            // the base URL is cleared.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
