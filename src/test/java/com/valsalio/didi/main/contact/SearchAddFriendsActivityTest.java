/*
 * Walks the add-a-friend flow against a local HttpServer that records each request's decoded query
 * string by path. The server answers fixed JSON for the user search, the user profile and the
 * friend request, and an error body for anything else. The test checks that an empty search is
 * refused and that " BOB77 " is searched as code=BOB77. Tapping the single result opens
 * PersonalHomePageActivity for user 2002. Its add button leads to AddContactFriendsActivity, where
 * a too-long remark is refused and a short one sends the request. Global settings and the static
 * double-tap time are reset in finally.
 */
package com.valsalio.didi.main.contact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Add a friend: search a user by ID, open the profile, and send the friend request. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddFriendsActivityTest {

    /**
     * Up to 200 rounds of 25 ms real sleep plus 600 ms of looper time, about 5 s of real time in
     * all, after which the caller's assertion reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    @Test
    public void searchedUserGetsAFriendRequest() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Concatenating "" turns a missing query into the text "null" instead of throwing.
            // Decoding makes the later contains checks compare plain text, and a repeated path
            // keeps only its last query.
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8"));
            String reply = path.endsWith("user/queryByCode")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"id\":\"2002\",\"userNickName\":\"Bob\",\"inviteCode\":\"BOB77\",\"isFriend\":false}]}"
                    : path.endsWith("contracts/api/user/info")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"2002\",\"userNickName\":\"Bob\",\"inviteCode\":\"BOB77\",\"userHeadImg\":\"http://h/b.png\",\"isFriend\":false,\"friendApplyStatus\":\"1\"}}"
                    : path.endsWith("friendsapply/add") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : "{\"code\":\"404\",\"error\":true}";
            // The HTTP status is 200 even for the error body, so failures show only through code
            // and error in the JSON.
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
        me.setNickName("Alice");
        SpUtil.writeUserBean(me);
        try {
            SearchAddFriendsActivity search = Robolectric.buildActivity(SearchAddFriendsActivity.class).setup().get();
            // Tapping search with an empty field shows the Universal_0239 toast and sends no
            // query.
            search.findViewById(R.id.tv_msg_commit).performClick();
            assertTrue("no toast for an empty search", ShadowToast.showedCustomToast(search.getString(R.string.Universal_0239), R.id.tvShowToast));
            assertNull(asked.get("/api/contracts/api/user/queryByCode"));

            ((EditText) search.findViewById(R.id.et_msg_search)).setText(" BOB77 ");
            Thread.sleep(600); // the search button ignores a second tap within 500 ms
            search.findViewById(R.id.tv_msg_commit).performClick();
            ListView list = search.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            // The surrounding spaces of " BOB77 " do not reach the server, which receives exactly
            // code=BOB77.
            assertEquals("code=BOB77", asked.get("/api/contracts/api/user/queryByCode"));
            assertNotNull("the found user is not listed", list.getAdapter());
            // A real row view from getView is passed, so the click handler sees the item view for
            // position 0.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent profile = shadowOf(search).getNextStartedActivity();
            assertEquals(PersonalHomePageActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("2002", profile.getStringExtra("extra_user_id"));
            // addtype 1 marks the profile as opened from the search result.
            assertEquals(1, profile.getIntExtra("addtype", 0));

            PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, profile).setup().get();
            Button addButton = home.findViewById(R.id.btn_add_friend);
            String addText = home.getString(R.string.book_friend_0012);
            // The button text changes only after the user/info reply (isFriend false,
            // friendApplyStatus "1") is handled, so the test waits for it.
            await(() -> addText.contentEquals(addButton.getText()));
            // The user's answer: not yet a friend, and open to friend requests.
            assertEquals(addText, addButton.getText().toString());
            assertTrue(addButton.isEnabled());
            addButton.performClick();
            Intent add = shadowOf(home).getNextStartedActivity();
            assertEquals(AddContactFriendsActivity.class.getName(), add.getComponent().getClassName());

            AddContactFriendsActivity request = Robolectric.buildActivity(AddContactFriendsActivity.class, add).setup().get();
            ((EditText) request.findViewById(R.id.et_set_remark)).setText("Bob the builder from far away"); // over 18 bytes
            request.findViewById(R.id.tv_title_right).performClick();
            // The long remark shows the Universal_0225 toast and sends no request, which the null
            // lookup confirms.
            assertTrue("no toast for a too long remark", ShadowToast.showedCustomToast(request.getString(R.string.Universal_0225), R.id.tvShowToast));
            assertNull(asked.get("/api/contracts/api/friendsapply/add"));
            ((EditText) request.findViewById(R.id.et_set_remark)).setText("Bobby ");
            request.findViewById(R.id.tv_title_right).performClick();
            // The valid remark sends the request and finishes the screen, so waiting on
            // isFinishing also waits for the reply.
            await(request::isFinishing);
            String sent = asked.get("/api/contracts/api/friendsapply/add");
            assertNotNull("no friend request was sent", sent);
            String greeting = ((EditText) request.findViewById(R.id.et_send_message)).getText().toString();
            // The greeting is read back from et_send_message and must end with the stored nickname
            // "Alice". The query must carry applyStatus=-1, both user ids, the remark and that
            // same greeting.
            assertTrue(sent, sent.contains("userId=1001") && sent.contains("friendId=2002") && sent.contains("applyStatus=-1")
                    && sent.contains("friendNotes=Bobby") && sent.contains("content=" + greeting) && greeting.endsWith("Alice"));
            assertTrue("the request screen stayed open", request.isFinishing());
        } finally {
            // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            ChatManager.Instance().getFriendListCache().clear();
        }
    }
}
