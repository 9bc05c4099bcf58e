/*
 * Tests the new-friends screen against a local HttpServer that sends fixed JSON by path suffix and
 * records the decoded query for each path. The first test follows a friend request through three
 * screens: the list (AddNewFriendsActivity), the applicant's profile (PersonalHomePageActivity)
 * and the accept screen (AddfriendsPassActivity). It checks the queries that were sent and the
 * LitePal rows that were written. The second test follows two join applications for one group and
 * refuses one and admits the other. Robolectric does not start the screens by itself, so each one
 * is built from the intent that the previous one recorded. The await helper drives the main looper
 * between steps. Both tests change the same static settings (HttpUrl.HTTPS_M, the SpUtil base URL
 * and user, the RetrofitClient) and restore them in finally.
 */
package com.valsalio.didi.main.contact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.RowsBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Accept a friend request: the new-friends list, the applicant's profile, and the accept screen. */
@RunWith(RobolectricTestRunner.class)
public class AddNewFriendsActivityTest {

    /**
     * Polls up to 200 times. Each round sleeps 25 ms of real time for the server and network
     * threads and then runs 600 ms of main-looper time, so delayed posts also fire. If the wait
     * times out it returns without failing, and the caller's next assertion reports what is
     * missing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * One pending friend request (applyType 0, applyStatus -1) from user 2002 to the logged-in
     * user 1001 is listed, opened, and accepted with the remark "Bobby".
     */
    @Test
    public void pendingRequestIsListedAndAccepted() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Appending "" turns a null raw query into the text "null", so URLDecoder.decode is
            // never passed null. Decoding lets the assertions compare plain text such as
            // "friendNotes=Bobby".
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8"));
            // The request's applyTimeStamp is the current time. The user info reply has isFriend
            // false, which leads the profile's add button to the accept screen.
            String reply = path.endsWith("friendsapply/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"pageNo\":1,\"rows\":[{\"id\":77,\"userId\":\"2002\",\"friendId\":\"1001\","
                    + "\"userNickName\":\"Bob\",\"applyStatus\":-1,\"applyType\":0,\"content\":\"hi\",\"applyTimeStamp\":" + System.currentTimeMillis() + "}]}}"
                    : path.endsWith("getUserRobtList") ? "{\"code\":\"200\",\"error\":false,\"data\":[]}"
                    : path.endsWith("contracts/api/user/info")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"2002\",\"userNickName\":\"Bob\",\"userHeadImg\":\"http://h/b.png\",\"isFriend\":false}}"
                    : path.endsWith("friendsapply/updateSimple") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The earlier prefix is saved here and restored in finally, rather than a fixed value
        // being written back.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        // A stored UserBean with id 1001 is set up next to the plain user id; the finally block
        // removes both with clearUserInfoBean.
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            AddNewFriendsActivity requests = Robolectric.buildActivity(AddNewFriendsActivity.class).setup().get();
            ListView list = requests.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("friendId=1001", asked.get("/api/contracts/api/friendsapply/list"));
            // The listed request is also written to LitePal under the server's id 77, which the
            // accept step later updates.
            assertEquals("the request is not stored", 1, LitePal.where("__id = ?", "77").count(RowsBean.class));
            assertNotNull("the request is not listed", list.getAdapter());
            // getView with a null convertView inflates a fresh row, so the name comes from what
            // the adapter binds for position 0.
            assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_name)).getText().toString());

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            await(() -> shadowOf(requests).peekNextStartedActivity() != null);
            Intent profile = shadowOf(requests).getNextStartedActivity();
            assertEquals(PersonalHomePageActivity.class.getName(), profile.getComponent().getClassName());
            // Opening the profile from the list also asks for the robot list of the applicant,
            // 2002.
            assertEquals("robotUserId=2002", asked.get("/api/user/getUserRobtList"));

            // The profile is built from the recorded intent, so it receives the extras the list
            // put in.
            PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, profile).setup().get();
            // The profile's answer is shown (the server seeing the request is not enough: the accept screen takes the answer).
            await(() -> ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString().contains("Bob"));
            home.findViewById(R.id.btn_add_friend).performClick();
            Intent pass = shadowOf(home).getNextStartedActivity();
            // The profile's add button leads to the accept screen here, not to a new-request
            // screen.
            assertEquals(AddfriendsPassActivity.class.getName(), pass.getComponent().getClassName());

            AddfriendsPassActivity accept = Robolectric.buildActivity(AddfriendsPassActivity.class, pass).setup().get();
            ((EditText) accept.findViewById(R.id.et_set_remark)).setText("Bobby");
            // The title's right-hand button submits the acceptance; the screen finishes once the
            // answer is handled.
            accept.findViewById(R.id.tv_title_right).performClick();
            await(accept::isFinishing);
            // The whole query string is compared, so the parameter order (id, userId, friendId,
            // applyStatus=1, friendNotes) is part of what the test expects.
            assertEquals("id=77&userId=2002&friendId=1001&applyStatus=1&friendNotes=Bobby",
                    asked.get("/api/contracts/api/friendsapply/updateSimple"));
            // After acceptance, the contact takes the nickname from the profile answer and the
            // notes from the remark field, and the stored request changes from -1 to 1.
            ContactFriendsDB friend = LitePal.where("friendId = ?", "2002").findFirst(ContactFriendsDB.class);
            assertNotNull("the new friend is not stored", friend);
            assertEquals("Bob", friend.getFriendNickName());
            assertEquals("Bobby", friend.getFriendNotes());
            assertEquals(1, LitePal.where("__id = ?", "77").findFirst(RowsBean.class).getApplyStatus());
            // Accepting also opens the conversation with the new friend.
            Intent chat = shadowOf(accept).getNextStartedActivity();
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertTrue(accept.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001"); // the contacts stored here would be listed by later tests
            // The friend-list cache in ChatManager lives in memory across tests, so it is cleared
            // together with the stored contacts.
            ChatManager.Instance().getFriendListCache().clear();
        }
    }

    /** Join applications: the owner sees two applications to join a group, refuses one and admits the other, who is stored as a member; the group chat opens. */
    @Test
    public void groupApplicationsAreRefusedAndAdmitted() throws Exception {
        // Every controller built in this test goes into this list, so finally can destroy the
        // screens.
        List<ActivityController<?>> screens = new ArrayList<>();
        Map<String, String> asked = new ConcurrentHashMap<>();
        long now = System.currentTimeMillis();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8");
            // merge joins repeated queries to the same path with ";" in arrival order. The two
            // calls to groupApplyMemberDeal are therefore both kept, refusal first.
            asked.merge(path, query, (a, b) -> a + ";" + b);
            // Carol's application is one second newer than Dave's, and the loop expects Carol in
            // row 0. The user info reply copies the digits after the last "id=" in the query, and
            // it picks the name by whether the query contains 2003. For example, "id=2004" gives
            // id "2004" and the name Dave.
            String reply = path.endsWith("friendsapply/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"pageNo\":1,\"rows\":["
                    + "{\"id\":88,\"userId\":\"2003\",\"friendId\":\"1001\",\"userNickName\":\"Carol\",\"applyStatus\":-1,\"applyType\":1,\"channelCode\":\"1\",\"groupId\":\"5010\",\"groupName\":\"Chess club\",\"applyTimeStamp\":" + now + "},"
                    + "{\"id\":89,\"userId\":\"2004\",\"friendId\":\"1001\",\"userNickName\":\"Dave\",\"applyStatus\":-1,\"applyType\":1,\"channelCode\":\"1\",\"groupId\":\"5010\",\"groupName\":\"Chess club\",\"applyTimeStamp\":" + (now - 1000) + "}]}}"
                    : path.endsWith("getUserRobtList") ? "{\"code\":\"200\",\"error\":false,\"data\":[]}"
                    : path.endsWith("contracts/api/user/info")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"" + query.replaceAll(".*id=(\\d+).*", "$1") + "\",\"userNickName\":\"" + (query.contains("2003") ? "Carol" : "Dave") + "\",\"isFriend\":false}}"
                    : path.endsWith("group/groupApplyMemberDeal") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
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
        LitePal.deleteAll(RowsBean.class); // the list is fetched only while none are stored
        try {
            AddNewFriendsActivity requests = keep(screens, Robolectric.buildActivity(AddNewFriendsActivity.class).setup());
            ListView list = requests.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertNotNull("the applications are not listed", list.getAdapter());
            String[] names = {"Carol", "Dave"};
            for (int row = 0; row < 2; row++) {
                assertEquals(names[row], ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_friend_name)).getText().toString());
                // The click passes the row's own position and uses that position as the id as
                // well.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                await(() -> shadowOf(requests).peekNextStartedActivity() != null);
                Intent profile = shadowOf(requests).getNextStartedActivity();
                assertEquals(PersonalHomePageActivity.class.getName(), profile.getComponent().getClassName());
                // For a join application, the profile intent carries the group id and applyType 1,
                // which switches the profile into its admit/refuse mode.
                assertEquals("5010", profile.getStringExtra("groupId"));
                assertEquals(1, profile.getIntExtra("applyType", 0));

                PersonalHomePageActivity home = keep(screens, Robolectric.buildActivity(PersonalHomePageActivity.class, profile).setup());
                // row changes as the loop runs, so it cannot be used inside the lambda; the name
                // is copied into a local that is effectively final.
                String name = names[row];
                await(() -> ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString().contains(name));
                // Carol is refused (the left button), Dave admitted (the right one).
                home.findViewById(row == 0 ? R.id.btn_follow : R.id.btn_add_friend).performClick();
                await(home::isFinishing);
                assertTrue(home.isFinishing());
                if (row == 0) {
                    assertNull("a refusal opened a screen", shadowOf(home).getNextStartedActivity());
                } else {
                    Intent chat = shadowOf(home).getNextStartedActivity();
                    assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
                    // The group id "5010" reaches the conversation as the number 5010L in
                    // targetId.
                    assertEquals(5010L, ((Conversation) chat.getParcelableExtra("conversation")).targetId);
                }
            }
            // applyUserId carries the application ids 88 and 89, not the applicants' user ids.
            // status is 0 for the refusal and 1 for the admission.
            assertEquals("groupId=5010&applyUserId=88&status=0;groupId=5010&applyUserId=89&status=1", asked.get("/api/contracts/api/group/groupApplyMemberDeal"));
            // The stored applications now hold the same statuses that were sent to the server.
            assertEquals(0, LitePal.where("__id = ?", "88").findFirst(RowsBean.class).getApplyStatus());
            assertEquals(1, LitePal.where("__id = ?", "89").findFirst(RowsBean.class).getApplyStatus());
            // Only the admitted applicant, 2004, becomes a GroupMemberDB row for owner 1001 in
            // group 5010. The next line checks that the refused applicant, 2003, was not added.
            assertEquals("the admitted member is not stored", 1, LitePal.where("userId = ? and groupId = ? and ids = ?", "1001", "5010", "2004").count(GroupMemberDB.class));
            assertEquals("the refused applicant was stored", 0, LitePal.where("groupId = ? and ids = ?", "5010", "2003").count(GroupMemberDB.class));
        } finally {
            // Screens are destroyed newest first, because keep puts each new controller at the
            // front of the list.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            // Only the rows for group 5010 are removed, so any other stored applications stay.
            LitePal.deleteAll(RowsBean.class, "groupId = ?", "5010");
            LitePal.deleteAll(GroupMemberDB.class, "groupId = ?", "5010");
        }
    }

    /**
     * Records the controller at the front of the list so the finally loop tears screens down in
     * reverse order of creation, and returns the built activity.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
