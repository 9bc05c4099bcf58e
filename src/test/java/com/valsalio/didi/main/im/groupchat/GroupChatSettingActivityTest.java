/*
 * Tests the group settings screen against a local JDK HttpServer. The cases are leaving a group
 * after a confirm dialog, pinning and muting, keeping another member's permission row when
 * pinning, and removing and adding bots through the bots screen. Each test points HttpUrl.HTTPS_M,
 * the SpUtil base URL and RetrofitClient at its own server, stores the current user and a
 * GroupChatDB row through LitePal, then builds the activity with the groupId extra. Those globals
 * are restored in finally. The handlers record requests by path, and the helpers poll the main
 * looper or find dialog and row views by their text.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.GroupMemberPermissionDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.GroupChatRobotsActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Leave a group: a member confirms, the server is told, the local group is removed and the home screen opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingActivityTest {

    /**
     * Searches the dialog's whole decor view for views whose text contains the string and returns
     * the first match, or null when there is none. Callers can therefore both assert that a button
     * is present and click it.
     */
    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void memberLeavesTheGroupAfterConfirming() throws Exception {
        // Holds the raw query string for each path. Appending "" turns a missing query into the
        // text "null", because a ConcurrentHashMap rejects null values.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, ex.getRequestURI().getRawQuery() + "");
            // Only quitGroup gets a success reply; every other path gets the error JSON.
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
        // The user id and the stored UserBean are both set before the screen is built. The group
        // row saved next carries the same id in its userId field.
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
            // The latest dialog is the leave confirmation. Cancel is clicked first to show that no
            // quitGroup request goes out without confirming.
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue("no leave prompt", withText(confirm, screen.getString(R.string.chat_comm_set_0007)) != null);
            withText(confirm, screen.getString(android.R.string.cancel)).performClick();
            // Lets queued main-thread work run before checking that no quitGroup request was
            // recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull("left without confirming", asked.get("/api/contracts/api/group/quitGroup"));

            screen.findViewById(R.id.tv_group_chat_delete).performClick();
            // A new dialog is opened because the cancelled one is gone, and OK confirms it this
            // time.
            withText(ShadowDialog.getLatestDialog(), screen.getString(android.R.string.ok)).performClick();
            // The same polling as await, written inline, runs until the screen finishes after the
            // server answers.
            for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // The group id travels as the query parameter gId. Afterwards the local row keyed by
            // ids must be deleted and MainActivity must have been started.
            assertEquals("gId=5005", asked.get("/api/contracts/api/group/quitGroup"));
            assertEquals("the group is still stored", 0, LitePal.where("ids = ?", "5005").count(GroupChatDB.class));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            // Only quitGroup is called; no releaseGroup request is recorded.
            assertFalse(asked.containsKey("/api/contracts/api/group/releaseGroup"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** Pin and mute a group: each switch tells the server and, once it accepts, the local group settings follow. */
    @Test
    public void memberPinsAndMutesTheGroup() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // merge joins queries sent to the same path with ';', so both the pin request and the
            // mute request stay visible in one string.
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
            // The two clicks send two separate updateGroupPersonalInfo requests, one for each
            // switch.
            screen.findViewById(R.id.tb_group_chat_setting_top).performClick();
            screen.findViewById(R.id.tb_group_chat_setting_disturb).performClick();
            String info = "/api/contracts/api/group/updateGroupPersonalInfo";
            // A one-element array so the row read inside the loop stays available to the
            // assertions after it.
            GroupMemberPermissionDB[] saved = new GroupMemberPermissionDB[1];
            // Rereads the permission row on each round and stops only when both flags are 1,
            // because the two replies may arrive in either order.
            for (int i = 0; i < 200; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                saved[0] = LitePal.where("groupId = ?", "5006").findFirst(GroupMemberPermissionDB.class);
                if (saved[0] != null && saved[0].getStickyStatus() == 1 && saved[0].getMuteNotifications() == 1) break;
            }
            String sent = asked.get(info);
            // The failure message shows the joined queries. Each request must carry userId,
            // groupId and only the one field its switch changed.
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

    /** Pinning a group changes only the user's own permission row; another member's row is kept. */
    @Test
    public void pinningKeepsAnotherMembersPermissionRow() throws Exception {
        // This handler records nothing; the test checks only the local rows.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = (ex.getRequestURI().getPath().endsWith("updateGroupPersonalInfo") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        GroupChatDB group = new GroupChatDB();
        group.setIds("5007");
        group.setUserId("1001");
        group.setGroupName("Bridge club");
        group.setGroupType(1);
        group.setPeople("2");
        group.save();
        // Saves two permission rows for the same user and group. One is for member 2002 with
        // mutedStatus 1, and one is the user's own row, memberId 1001, with 0.
        for (String[] row : new String[][]{{"2002", "1"}, {"1001", "0"}}) {
            GroupMemberPermissionDB permission = new GroupMemberPermissionDB();
            permission.setUserId("1001");
            permission.setGroupId("5007");
            permission.setMemberId(row[0]);
            permission.setMutedStatus(Integer.parseInt(row[1]));
            permission.save();
        }
        try {
            GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", "5007")).setup().get();
            screen.findViewById(R.id.tb_group_chat_setting_top).performClick();
            // Waits until any row of the group has stickyStatus 1. Each row is then read by
            // userId, groupId and memberId to see which of them changed.
            await(() -> LitePal.where("groupId = ? and stickyStatus = ?", "5007", "1").count(GroupMemberPermissionDB.class) > 0);
            GroupMemberPermissionDB other = LitePal.where("userId = ? and groupId = ? and memberId = ?", "1001", "5007", "2002").findFirst(GroupMemberPermissionDB.class);
            GroupMemberPermissionDB own = LitePal.where("userId = ? and groupId = ? and memberId = ?", "1001", "5007", "1001").findFirst(GroupMemberPermissionDB.class);
            // Member 2002's mutedStatus must still be 1, so the pin update must not overwrite
            // every row of the group.
            assertTrue("member 2002's row was overwritten", other != null && other.getMutedStatus() == 1);
            assertEquals("not pinned locally", 1, own.getStickyStatus());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            // Removes the rows this test saved, in addition to restoring the globals.
            LitePal.deleteAll(GroupMemberPermissionDB.class, "groupId = ?", "5007");
            LitePal.deleteAll(GroupChatDB.class, "ids = ?", "5007");
        }
    }

    /** A group's bots: the owner opens the group's bots, removes the listed one and adds one of the offered bots; the group chat then opens. */
    @Test
    public void ownerRemovesAndAddsGroupBots() throws Exception {
        // Collects the activity controllers so finally can destroy every screen this test built.
        List<ActivityController<?>> screens = new ArrayList<>();
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stores the query and the body joined by '|'. A request with no body therefore ends
            // in '|', as the removal check expects.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The bot list returns QuizBot, which is already in the group, and NewsBot. Removal
            // and batch add get an empty data object, and any other path gets the error reply.
            String data = path.endsWith("/api/user/getAllRebotInfoList")
                    ? "[{\"userId\":\"3003\",\"nickName\":\"QuizBot\"},{\"userId\":\"3004\",\"nickName\":\"NewsBot\"}]"
                    : path.endsWith("group/removeGroupMember") || path.endsWith("group/batchAddMoreGroup") ? "{}" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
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
        group.setIds("5012");
        group.setUserId("1001");
        group.setGroupName("Quiz night");
        group.setGroupType(1);
        group.setPeople("3");
        group.save();
        // Each row holds the id, nick name, authStatus and userType. Row 3003 is the QuizBot that
        // the bots screen later lists as in the group.
        String[][] members = {{"1001", "alice", "1", "0"}, {"3003", "QuizBot", "3", "8"}};
        for (String[] m : members) {
            GroupMemberDB member = new GroupMemberDB();
            member.setIds(m[0]);
            member.setUserId("1001");
            member.setGroupId("5012");
            member.setNickName(m[1]);
            member.setAuthStatus(Integer.parseInt(m[2]));
            member.setUserType(m[3]);
            member.save();
        }
        try {
            GroupChatSettingActivity settings = keep(screens, Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", "5012")).setup());
            TextView botCount = settings.findViewById(R.id.tv_group_chat_setting_robot_num);
            // Waits until the settings screen shows a bot count of 1, matching the single bot
            // member saved above.
            await(() -> "1".contentEquals(botCount.getText()));
            assertEquals("1", botCount.getText().toString());
            settings.findViewById(R.id.ll_group_chat_setting_group_robot_num).performClick();
            Intent open = shadowOf(settings).getNextStartedActivity();
            assertEquals(GroupChatRobotsActivity.class.getName(), open.getComponent().getClassName());

            GroupChatRobotsActivity bots = keep(screens, Robolectric.buildActivity(GroupChatRobotsActivity.class, open).setup());
            ListView inGroup = bots.findViewById(R.id.listview);
            RecyclerView offered = bots.findViewById(R.id.t_recycleView);
            // Expects one bot in the group and one bot offered. The server returns two bots, but
            // QuizBot is already a member, so only NewsBot may be offered.
            await(() -> inGroup.getAdapter() != null && inGroup.getAdapter().getCount() == 1 && offered.getAdapter().getItemCount() == 1);
            View row = inGroup.getAdapter().getView(0, null, inGroup);
            assertEquals("QuizBot", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals("the bot already in the group is offered again", 1, offered.getAdapter().getItemCount());

            // Calls the long-click listener directly, which opens a choice dialog. Its item at
            // position 1 must carry the removal text.
            inGroup.getOnItemLongClickListener().onItemLongClick(inGroup, row, 0, 0);
            ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
            View remove = choices.getAdapter().getView(1, null, choices);
            assertTrue("the second choice is not removal", withText(remove, bots.getString(R.string.book_friend_0020)));
            choices.performItemClick(remove, 1, 1);
            await(() -> asked.containsKey("/api/contracts/api/group/removeGroupMember"));
            await(() -> ShadowToast.showedCustomToast(bots.getString(R.string.book_friend_0020), R.id.tvShowToast));
            // The removal request carries the group id and the bot's id in the query and sends no
            // body.
            assertEquals("gId=5012&beQuitUserId=3003|", asked.get("/api/contracts/api/group/removeGroupMember"));
            assertTrue(ShadowToast.showedCustomToast(bots.getString(R.string.book_friend_0020), R.id.tvShowToast));

            // Measuring and laying out the RecyclerView makes it bind its rows, so getChildAt(0)
            // returns the first offered bot.
            offered.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            offered.layout(0, 0, 1080, 1000);
            assertEquals("NewsBot", ((TextView) offered.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
            // Clicking add and then confirming the dialog must send batchAddMoreGroup with a JSON
            // body holding the bot id and a list of group ids. After that the bots screen finishes
            // and opens the conversation.
            offered.getChildAt(0).findViewById(R.id.btn_add).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(bots::isFinishing);
            String added = asked.get("/api/contracts/api/group/batchAddMoreGroup");
            assertTrue(String.valueOf(added), added != null && added.contains("\"robotUserId\":\"3004\"") && added.contains("\"groupIdList\":[\"5012\"]"));
            Intent chat = shadowOf(bots).getNextStartedActivity();
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            // The conversation's targetId is the group id as a long.
            assertEquals(5012L, ((Conversation) chat.getParcelableExtra("conversation")).targetId);
        } finally {
            // Destroys the screens newest first, since keep inserts each one at the front.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            LitePal.deleteAll(GroupMemberDB.class, "groupId = ?", "5012");
            LitePal.deleteAll(GroupChatDB.class, "ids = ?", "5012");
        }
    }

    /**
     * An overload for a single view that only reports whether any descendant's text contains the
     * string.
     */
    private static boolean withText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Inserts the controller at index 0 so the cleanup loop destroys the newest screen first, then
     * returns its activity.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
