/*
 * Two Robolectric tests drive FriendChatPersonSettingActivity against an HttpServer on a free
 * loopback port that answers with canned JSON. The first records each request's path and decoded
 * query, then follows a remark change through ChangeRemarkNameActivity (request, local row,
 * refreshed label) and a confirmed delete (request, row removed, MainActivity started, screen
 * finishing). The second answers every request with an error code and checks only that the delete
 * prompt shows a nickname containing "%". Both redirect the static HTTPS prefix and the stored
 * base address and reset the Retrofit client before building the screen, then undo that in
 * finally.
 */
package com.valsalio.didi.main.im;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity;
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
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Manage a friendship: the friend's remark is changed on the server and locally, then the friend is deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class FriendChatPersonSettingActivityTest {

    /**
     * Runs up to 200 rounds, each sleeping 25 ms of real time (about 5 s in all) and advancing the
     * main looper clock by 100 ms. It returns quietly on timeout, so the assertion that follows
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void friendIsRenamedThenDeleted() throws Exception {
        // Written on the server's handler threads, so it is concurrent; a second request to the
        // same path overwrites the first.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // A one-slot array lets the handler lambda read a value the test changes later.
        String[] notes = {"Bobby"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // A missing raw query plus "" becomes "null"; decoding makes values such as "Bob work"
            // comparable as plain text.
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8"));
            // user/info answers with the current notes[0]; updateNotes and delete get an empty
            // success; anything else gets a 404 code.
            String reply = path.endsWith("user/info") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"friendNotes\":\"" + notes[0] + "\"}}"
                    : path.endsWith("friends/updateNotes") || path.endsWith("friends/delete") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        // Local row with the same notes the server first returns, "Bobby".
        ContactFriendsDB friend = new ContactFriendsDB();
        friend.setUserId("1001");
        friend.setFriendId("2002");
        friend.setFriendNotes("Bobby");
        friend.save();
        try {
            FriendChatPersonSettingActivity screen = Robolectric.buildActivity(FriendChatPersonSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FriendChatPersonSettingActivity.class).putExtra("type", 3)
                            .putExtra("userId", "2002").putExtra("inviteCode", "INV2").putExtra("isFriend", true)
                            .putExtra("nickName", "Bob").putExtra("avatar", "")).setup().get();
            TextView shown = screen.findViewById(R.id.tv_member_notes);
            await(() -> "Bobby".contentEquals(shown.getText()));
            // Friend info is requested with an empty groupId.
            assertEquals("id=2002&groupId=", asked.get("/api/contracts/api/user/info"));

            screen.findViewById(R.id.ll_member_notes).performClick();
            // The remark row starts the editor for a result; the test builds that editor itself
            // from the captured intent.
            Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(ChangeRemarkNameActivity.class.getName(), edit.getComponent().getClassName());
            ChangeRemarkNameActivity remark = Robolectric.buildActivity(ChangeRemarkNameActivity.class, edit).setup().get();
            assertEquals("Bobby", ((EditText) remark.findViewById(R.id.et_group_name_or_sign)).getText().toString());
            ((EditText) remark.findViewById(R.id.et_group_name_or_sign)).setText(" Bob work ");
            remark.findViewById(R.id.tv_title_right).performClick();
            await(remark::isFinishing);
            assertEquals("friendId=2002&friendNotes=Bob work", asked.get("/api/contracts/api/friends/updateNotes"));
            assertEquals("Bob work", LitePal.where("friendId = ?", "2002").findFirst(ContactFriendsDB.class).getFriendNotes());
            // The server now returns the new remark, so the screen's refresh after the result can
            // pick it up.
            notes[0] = "Bob work";
            // The result is cancelled and carries no data, yet the label is expected to change, so
            // the new value must come from the refreshed server reply.
            shadowOf(screen).receiveResult(edit, Activity.RESULT_CANCELED, null);
            await(() -> "Bob work".contentEquals(shown.getText()));
            assertEquals("Bob work", shown.getText().toString());

            screen.findViewById(R.id.tv_delete_friend).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            ArrayList<View> ok = new ArrayList<>();
            // The confirm button is found by its string resource text, and the first match is
            // clicked.
            confirm.getWindow().getDecorView().findViewsWithText(ok, screen.getString(R.string.chat_0032), View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            await(screen::isFinishing);
            // The delete request carries both the friend's id and the signed-in user's id.
            assertEquals("friendId=2002&userId=1001", asked.get("/api/contracts/api/friends/delete"));
            assertEquals(0, LitePal.where("friendId = ?", "2002").count(ContactFriendsDB.class));
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** The delete prompt names the friend even when the nickname holds a percent sign. */
    @Test
    public void deletePromptShowsANicknameWithAPercentSign() throws Exception {
        // Every request gets a 404 code, so the prompt can draw the name only from the intent's
        // nickname.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes(UTF_8);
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
        try {
            FriendChatPersonSettingActivity screen = Robolectric.buildActivity(FriendChatPersonSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FriendChatPersonSettingActivity.class).putExtra("type", 3)
                            .putExtra("userId", "2002").putExtra("inviteCode", "INV2").putExtra("isFriend", true)
                            .putExtra("nickName", "Bob 100%").putExtra("avatar", "")).setup().get();
            screen.findViewById(R.id.tv_delete_friend).performClick();
            ArrayList<View> named = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches any view whose text contains the given string, ignoring
            // case, so the name only has to appear somewhere in the prompt.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(named, "Bob 100%", View.FIND_VIEWS_WITH_TEXT);
            assertTrue("the prompt does not name Bob 100%", !named.isEmpty());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
