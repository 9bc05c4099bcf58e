/*
 * Exercises group creation in CreateGroupChatActivity across four tests. The first runs against a
 * local HttpServer that answers the upload settings, upload query, sensitive-word and create
 * endpoints. It walks the screen through a create refused for a missing avatar, an album pick that
 * uploads an image, a name refused on the device, and a create that succeeds, stores the group and
 * opens the invite screen. The other tests use StandIn's server and a logged-in account. In them,
 * a paid group's order must carry the chosen country and city codes, the label dialog must keep
 * ten rows across recreation, and the group list must open the create screen for a user with no
 * groups.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.contact.GroupChatListActivity;
import com.valsalio.didi.main.contact.InviteIntoGroupActivity;
import com.valsalio.didi.model.FreeGroupLimitBean;
import com.valsalio.didi.model.OrderBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.MyAppUtil;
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

import java.lang.reflect.Field;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import server.Account;
import server.StandInServer;

/** Create a free group: a new user is offered the create screen; avatar uploaded, name checked, group created and stored, then the invite screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupChatActivityTest {

    /**
     * Polls up to 300 times. Each pass sleeps 25 ms of real time and advances the main looper by
     * 600 ms, so delayed messages posted by the screen run long before their real delay has
     * passed. It returns without failing on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
    }

    /**
     * These toasts are custom views, so they are matched by their text together with the id of the
     * toast's text view.
     */
    private static boolean toasted(Activity screen, int text) {
        return ShadowToast.showedCustomToast(screen.getString(text), R.id.tvShowToast);
    }

    @Test
    public void freeGroupIsCreatedWithTheUploadedAvatar() throws Exception {
        // A blank 300×300 PNG in the app's cache gives the album pick a real file to upload.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "group.png");
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Stores, for each path, the query and the form body joined by "&" and URL-decoded.
            // The sensitive-word call has the query "param=Chess club" and no body, so it is
            // stored as "param=Chess club&".
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "&" + raw, "UTF-8"));
            // Takes the MediaInfo form field out of the upload body so the upload-query reply can
            // echo it back. If there is no such field, the regex does not match and the whole body
            // is left as it is.
            String info = raw.replaceAll(".*MediaInfo=([^&]*).*", "$1");
            String reply = path.equals("/SDKSettings")
                    ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":\"us-east-1\",\"minor\":{\"region\":\"r-minor\","
                    + "\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\",\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : path.equals("/upload_query_v2")
                    ? "{\"Status\":1,\"MediaID\":\"g5\",\"FileName\":\"headshot/g/\",\"MediaType\":\"image\",\"ServerType\":2,\"MediaInfoStr\":\"" + info + "\"}"
                    : path.endsWith("getSensitiveWordForText") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
                    : path.endsWith("group/createGroupAPP")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"gtn\":\"3\",\"groupBase\":[{\"id\":\"5005\",\"groupName\":\"Chess club\",\"groupCode\":\"G5005\","
                    + "\"groupStatus\":1}],\"groupMember\":[],\"memberAuth\":[]}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Both scheme prefixes are switched to plain http so requests built from either one reach
        // the local server; the old values are put back in finally.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            // Granted up front so the avatar pick does not stop at a permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The limit travels as the FreeGroupLimitBean extra that the screen reads when it
            // starts.
            FreeGroupLimitBean limit = new FreeGroupLimitBean();
            limit.setGroupLimit(3);
            limit.setGroupCapacity(200);
            CreateGroupChatActivity screen = Robolectric.buildActivity(CreateGroupChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CreateGroupChatActivity.class).putExtra("FreeGroupLimitBean", limit)).setup().get();
            EditText name = screen.findViewById(R.id.et_create_chat_group_name);
            View create = screen.findViewById(R.id.tv_create_chat_group);
            name.setText("Chess club");
            // A name but no avatar: the create tap must stop at the missing-avatar toast.
            create.performClick();
            assertTrue("no toast for a missing avatar", toasted(screen, R.string.Universal_0182));

            screen.findViewById(R.id.iv_avater).performClick();
            ArrayList<View> album = new ArrayList<>();
            // The album option in the avatar dialog is found by its label text.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, screen.getString(R.string.Universal_0194), View.FIND_VIEWS_WITH_TEXT);
            album.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Answers the pick request with the PNG's file URI, as if it had been chosen from the
            // album, which starts the upload.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));
            // The upload is over once the upload query has been asked and the progress indicator
            // is hidden.
            await(() -> asked.containsKey("/upload_query_v2") && screen.findViewById(R.id.head_progress).getVisibility() == View.GONE);

            Thread.sleep(600); // the create button ignores a second tap within 500 ms
            name.setText("DiDi fans");
            create.performClick();
            // A name containing DiDi is refused on the device: the toast shows and no
            // sensitive-word request is made.
            assertTrue("no toast for a name with DiDi", toasted(screen, R.string.chat_comm_set_0017));
            assertNull(asked.get("/api/contracts/api/group/getSensitiveWordForText"));

            Thread.sleep(600);
            name.setText("Chess club");
            create.performClick();
            // The screen finishes once the group has been created.
            await(screen::isFinishing);
            assertEquals("param=Chess club&", asked.get("/api/contracts/api/group/getSensitiveWordForText"));
            String sent = asked.get("/api/contracts/api/group/createGroupAPP");
            assertNotNull("the group was not created", sent);
            // Both avatar fields must begin with the minor CDN address, the returned FileName and
            // the MediaID followed by an underscore.
            assertTrue(sent, sent.contains("groupName=Chess club") && sent.contains("groupOwnerUserId=1001")
                    && sent.contains("groupAvatar=http://cdn.minor/headshot/g/g5_") && sent.contains("groupBigAvatar=http://cdn.minor/headshot/g/g5_"));
            // The group from the create reply, id 5005, must be in the local database.
            GroupChatDB group = LitePal.where("ids = ?", "5005").findFirst(GroupChatDB.class);
            assertNotNull("the new group is not stored", group);
            assertEquals("Chess club", group.getGroupName());
            // Creation goes on to the invite screen for the new group.
            Intent invite = shadowOf(screen).getNextStartedActivity();
            assertEquals(InviteIntoGroupActivity.class.getName(), invite.getComponent().getClassName());
            assertEquals("5005", invite.getStringExtra("groupId"));
        } finally {
            // The taps here went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
            Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            // The access token is cleared as well as the other stored settings.
            SpUtil.setAccessToken("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void paidGroupSendsTheChosenAreaCodes() throws Exception {
        StandInServer server = StandIn.start();
        // Creates the account alice on the server and logs the app in as her.
        StandInUsers.logIn(server, server.accounts.create("alice", "a1"));
        try {
            FreeGroupLimitBean limit = new FreeGroupLimitBean();
            limit.setGroupCapacity(200);
            // The pay extra opens the screen in paid mode, which loads the area list for
            // selection.
            CreateGroupChatActivity screen = Robolectric.buildActivity(CreateGroupChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    CreateGroupChatActivity.class).putExtra("FreeGroupLimitBean", limit).putExtra("pay", true)).setup().get();
            // Waits until the screen's area list holds three entries.
            await(() -> screen.getMlist().size() == 3);
            screen.findViewById(R.id.ll_select_country).performClick();
            ListView areas = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
            areas.performItemClick(null, 0, 0); // United States
            // Picking the country loads its cities into the same dialog; the wait ends when the
            // first city code is US-NY.
            await(() -> "US-NY".equals(screen.getCountryList().get(0).getCode()));
            // The same list view is reused, so position 0 now picks the city.
            areas.performItemClick(null, 0, 0); // New York
            // The avatar path is set directly, so no upload is needed for this test.
            screen.setTempPath("http://cdn.minor/headshot/g/a.png");
            ((EditText) screen.findViewById(R.id.et_create_chat_group_name)).setText("Chess club");
            screen.findViewById(R.id.tv_create_chat_group).performClick();
            // A paid create starts a screen carrying an orderBean extra; its order id is used to
            // look up the request the server received.
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            OrderBean order = (OrderBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("orderBean");
            JsonObject sent = server.contacts.groups.order(order.getOrderId()).getAsJsonObject("body");
            // The city is sent as its full code and the country as its own code.
            assertEquals("US-NY", sent.get("city").getAsString());
            assertEquals("US", sent.get("country").getAsString());
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    @Test
    public void labelListIsRestoredAfterRotation() {
        // An empty limit bean is enough here, since only the label dialog is used.
        ActivityController<CreateGroupChatActivity> controller = Robolectric.buildActivity(CreateGroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGroupChatActivity.class).putExtra("FreeGroupLimitBean", new FreeGroupLimitBean())).setup();
        controller.get().findViewById(R.id.ll_select_labels).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the dialog is found by its tag in the new activity's fragment manager;
        // its root view is the RecyclerView.
        controller.recreate();
        Fragment labels = controller.get().getSupportFragmentManager().findFragmentByTag("ChooseGroupLabelsDialog");
        assertEquals(10, ((RecyclerView) labels.getView()).getAdapter().getItemCount());
    }

    @Test
    public void newUserIsOfferedTheCreateScreen() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        StandInUsers.logIn(server, alice);
        try {
            // The group list's "create group" entry (TaskUtil opens the list with no extras).
            GroupChatListActivity groups = Robolectric.buildActivity(GroupChatListActivity.class).setup().get();
            // Called directly, in place of the user tapping the create entry.
            groups.checkFreeGroupLimit();
            await(() -> shadowOf(groups).peekNextStartedActivity() != null);
            Intent create = shadowOf(groups).getNextStartedActivity();
            assertNotNull("no screen was opened", create);
            assertEquals(CreateGroupChatActivity.class.getName(), create.getComponent().getClassName());
            // A new account owns no groups, so the limit passed on reports 0.
            assertEquals(0, ((FreeGroupLimitBean) create.getSerializableExtra("FreeGroupLimitBean")).getGroupNowNum());
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
