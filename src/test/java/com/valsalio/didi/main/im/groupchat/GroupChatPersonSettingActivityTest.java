/*
 * Tests the per-member settings screen that the owner opens for member 2002 of group 5008. On
 * opening, the screen asks queryPersonalOfGroup. The reply (authStatus 3, not muted, notes
 * "Bobby") sets up what is shown and is what the test waits for. The test then turns the admin
 * switch on and off, mutes the member, and removes them. After each step it checks the request the
 * server recorded and, where there is one, the visible change. Requests are kept as endpoint name
 * plus raw query in an ordered list. The scheme, base URL, client and stored user are swapped in
 * before and reset in the finally block.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The owner manages a member: makes them admin and back, mutes them, then removes them from the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatPersonSettingActivityTest {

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

    @Test
    public void ownerPromotesMutesAndRemovesAMember() throws Exception {
        // A copy-on-write list, because the server thread appends while the test thread reads.
        // Every request is kept in arrival order.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path.replace("/api/contracts/api/group/", "") + "?" + ex.getRequestURI().getRawQuery());
            // The member reply has authStatus 3 and forbiddenWordsStatus 0, the starting point for
            // the promote and mute steps below.
            String reply = path.endsWith("queryPersonalOfGroup") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"authStatus\":3,\"forbiddenWordsStatus\":0,\"memberNotes\":\"Bobby\"}}"
                    : path.endsWith("updateGroupPersonalInfo") || path.endsWith("removeGroupMember") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            // The response length is the byte count of the UTF-8 body.
            byte[] body = reply.getBytes(UTF_8);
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
        // The group row is saved before the screen opens, with type 1 and 20 of 500 people.
        GroupChatDB group = new GroupChatDB();
        group.setIds("5008");
        group.setUserId("1001");
        group.setGroupName("Chess club");
        group.setGroupType(1);
        group.setPeople("20");
        group.setMaxPeople("500");
        group.save();
        try {
            // The extras name the member (userId 2002) whose settings are shown, and type 1 is
            // passed along with them.
            GroupChatPersonSettingActivity screen = Robolectric.buildActivity(GroupChatPersonSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatPersonSettingActivity.class).putExtra("type", 1)
                            .putExtra("groupId", "5008").putExtra("userId", "2002").putExtra("inviteCode", "INV2")
                            .putExtra("nickName", "Bob").putExtra("avatar", "")).setup().get();
            // The switches get their listeners only when the member's answer is applied (with the notes), so wait for that.
            TextView notes = screen.findViewById(R.id.tv_member_notes);
            await(() -> "Bobby".contentEquals(notes.getText()));
            assertEquals("Bobby", notes.getText().toString());
            // The member lookup must carry the group as gId and the member as queryUserId.
            assertTrue(asked.toString(), asked.contains("queryPersonalOfGroup?gId=5008&queryUserId=2002"));
            View silentRow = screen.findViewById(R.id.rl_set_silent);
            // The mute row is shown while the member is not an admin.
            assertEquals(View.VISIBLE, silentRow.getVisibility());

            // Turning admin on must send authStatus=2 and hide the mute row. The test waits on the
            // visibility, which changes only after the reply.
            screen.findViewById(R.id.tb_set_manager).performClick();
            await(() -> silentRow.getVisibility() == View.GONE);
            assertTrue(asked.toString(), asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5008&authStatus=2"));
            // Turning admin off must send authStatus=3 and show the mute row again.
            screen.findViewById(R.id.tb_set_manager).performClick();
            await(() -> silentRow.getVisibility() == View.VISIBLE);
            assertTrue(asked.toString(), asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5008&authStatus=3"));
            screen.findViewById(R.id.tb_set_silent).performClick();
            // No visible change is checked for muting, so the test waits on the recorded request
            // itself.
            await(() -> asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5008&forbiddenWordsStatus=1"));
            assertTrue(asked.toString(), asked.contains("updateGroupPersonalInfo?userId=2002&groupId=5008&forbiddenWordsStatus=1"));

            // Unlike the member list screen, no confirmation is answered here before the removal
            // request is expected.
            screen.findViewById(R.id.tv_set_out).performClick();
            await(screen::isFinishing);
            assertTrue(asked.toString(), asked.contains("removeGroupMember?gId=5008&beQuitUserId=2002"));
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
