package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.GroupMemberPermissionDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Leave a group (E11): a member confirms, the server is told, the local group is removed and the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingActivityTest {

    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void memberLeavesTheGroupAfterConfirming() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, ex.getRequestURI().getRawQuery() + "");
            byte[] body = (path.endsWith("group/quitGroup") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        GroupChatDB group = new GroupChatDB();
        group.setIds("5005");
        group.setUserId("1001");
        group.setGroupName("Chess club");
        group.setGroupType(1);
        group.setPeople("12");
        group.save();
        try {
            GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", "5005")).setup().get();
            screen.findViewById(R.id.tv_group_chat_delete).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue("no leave prompt", withText(confirm, screen.getString(R.string.chat_comm_set_0007)) != null);
            withText(confirm, screen.getString(android.R.string.cancel)).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull("left without confirming", asked.get("/api/contracts/api/group/quitGroup"));

            screen.findViewById(R.id.tv_group_chat_delete).performClick();
            withText(ShadowDialog.getLatestDialog(), screen.getString(android.R.string.ok)).performClick();
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("gId=5005", asked.get("/api/contracts/api/group/quitGroup"));
            assertEquals("the group is still stored", 0, LitePal.where("ids = ?", "5005").count(GroupChatDB.class));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertFalse(asked.containsKey("/api/contracts/api/group/releaseGroup"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** Pin and mute a group (E10): each switch tells the server and, once it accepts, the local group settings follow. */
    @Test
    public void memberPinsAndMutesTheGroup() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.merge(path, ex.getRequestURI().getRawQuery() + "", (a, b) -> a + ";" + b);
            byte[] body = (path.endsWith("updateGroupPersonalInfo") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        GroupChatDB group = new GroupChatDB();
        group.setIds("5006");
        group.setUserId("1001");
        group.setGroupName("Go club");
        group.setGroupType(1);
        group.setPeople("8");
        group.save();
        try {
            GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", "5006")).setup().get();
            screen.findViewById(R.id.tb_group_chat_setting_top).performClick();
            screen.findViewById(R.id.tb_group_chat_setting_disturb).performClick();
            String info = "/api/contracts/api/group/updateGroupPersonalInfo";
            GroupMemberPermissionDB[] saved = new GroupMemberPermissionDB[1];
            for (int i = 0; i < 200; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                saved[0] = LitePal.where("groupId = ?", "5006").findFirst(GroupMemberPermissionDB.class);
                if (saved[0] != null && saved[0].getStickyStatus() == 1 && saved[0].getMuteNotifications() == 1) break;
            }
            String sent = asked.get(info);
            assertTrue(sent, sent.contains("userId=1001&groupId=5006&stickyStatus=1") && sent.contains("userId=1001&groupId=5006&muteNotifications=1"));
            assertEquals("not pinned locally", 1, saved[0].getStickyStatus());
            assertEquals("not muted locally", 1, saved[0].getMuteNotifications());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
