/*
 * Tests the owner's group management screen and the editor screens it opens. The local server
 * answers only setGroupBase with success and records each such call's decoded query in order. Each
 * child screen is built by Robolectric from the intent the management screen started. Its result
 * code and data are handed back with receiveResult, the way the system would deliver them to the
 * caller. Group rows are saved in LitePal first so the screens can read the name, type and
 * permission flags from them. Assertions check the requests, the stored row and the text shown.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The owner renames the group and changes its permissions from the management screen; each change goes to setGroupBase. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatManageActivityTest {

    /**
     * Polls up to 200 rounds, each sleeping 25 ms and then running 100 ms of main-looper time. It
     * returns silently if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void ownerRenamesAndDescribesTheGroupAndMutesIt() throws Exception {
        // A copy-on-write list, because the server thread appends while the test thread reads and
        // compares.
        List<String> sets = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only setGroupBase calls are recorded, so the exact list comparisons see nothing
            // else. URLDecoder turns encoded spaces back into spaces, giving "id=5007&groupName=Go
            // masters".
            if (path.endsWith("group/setGroupBase")) sets.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = (path.endsWith("group/setGroupBase") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        // The stored flags (forbiddenWordsStatus 0, sendRedpacketStatus 1) are what the permission
        // screen is expected to show as off and on.
        GroupChatDB group = new GroupChatDB();
        group.setIds("5007");
        group.setUserId("1001");
        group.setGroupName("Go club");
        group.setGroupType(1);
        group.setPeople("8");
        group.setForbiddenWordsStatus(0);
        group.setSendRedpacketStatus(1);
        group.save();
        try {
            GroupChatManageActivity manage = Robolectric.buildActivity(GroupChatManageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatManageActivity.class).putExtra("groupId", "5007").putExtra("type", 1)).setup().get();
            TextView name = manage.findViewById(R.id.tv_group_chat_manage_name);
            assertEquals("Go club", name.getText().toString());
            manage.findViewById(R.id.ll_group_chat_manage_name).performClick();
            // The edit screen is started for result. Its intent is kept so the result can later be
            // handed back against it.
            Intent edit = shadowOf(manage).getNextStartedActivityForResult().intent;
            ChangeGroupChatNameActivity rename = Robolectric.buildActivity(ChangeGroupChatNameActivity.class, edit).setup().get();
            EditText field = rename.findViewById(R.id.et_group_name_or_sign);
            // The editor opens filled with the stored name "Go club".
            assertEquals("Go club", field.getText().toString());
            // A name containing "DiDi" must be refused with a toast. The exact list below shows
            // that the refused name sent no request.
            field.setText("DiDi Go");
            rename.findViewById(R.id.tv_title_right).performClick();
            assertTrue("no toast for DiDi in the name", ShadowToast.showedCustomToast(rename.getString(R.string.chat_comm_set_0017), R.id.tvShowToast));
            // The leading and trailing spaces are expected to be gone from both the request and
            // the stored name.
            field.setText(" Go masters ");
            rename.findViewById(R.id.tv_title_right).performClick();
            await(rename::isFinishing);
            // Exactly one request: the refused attempt sent nothing, and the accepted name arrived
            // trimmed.
            assertEquals("[id=5007&groupName=Go masters]", sets.toString());
            assertEquals("Go masters", LitePal.where("ids = ?", "5007").findFirst(GroupChatDB.class).getGroupName());
            // The editor is expected to finish with result code 400. That code is then passed to
            // the management screen, which has to show the new name.
            assertEquals(400, shadowOf(rename).getResultCode());
            shadowOf(manage).receiveResult(edit, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
            assertEquals("Go masters", name.getText().toString());

            // The list is emptied so the next exact comparison sees only the profile request.
            sets.clear();
            // The same editor class is opened from the profile row, and this time it must send
            // groupProfile instead of groupName.
            manage.findViewById(R.id.ll_group_chat_manage_content).performClick();
            Intent about = shadowOf(manage).getNextStartedActivityForResult().intent;
            ChangeGroupChatNameActivity describe = Robolectric.buildActivity(ChangeGroupChatNameActivity.class, about).setup().get();
            ((EditText) describe.findViewById(R.id.et_group_name_or_sign)).setText("Weekly games");
            describe.findViewById(R.id.tv_title_right).performClick();
            await(describe::isFinishing);
            assertEquals("[id=5007&groupProfile=Weekly games]", sets.toString());
            assertEquals("Weekly games", LitePal.where("ids = ?", "5007").findFirst(GroupChatDB.class).getGroupProfile());
            shadowOf(manage).receiveResult(about, shadowOf(describe).getResultCode(), shadowOf(describe).getResultIntent());
            // The new profile is expected in tv_group_chat_setting_sign once the result is handed
            // back.
            assertEquals("Weekly games", ((TextView) manage.findViewById(R.id.tv_group_chat_setting_sign)).getText().toString());

            sets.clear();
            manage.findViewById(R.id.ll_group_chat_manage_permisson).performClick();
            // Unlike the editors, the permission screen is started with a plain startActivity, so
            // no result is handed back.
            Intent next = shadowOf(manage).getNextStartedActivity();
            GroupChatPermissionActivity permissions = Robolectric.buildActivity(GroupChatPermissionActivity.class, next).setup().get();
            assertFalse(((android.widget.ToggleButton) permissions.findViewById(R.id.tb_silent)).isChecked());
            assertTrue(((android.widget.ToggleButton) permissions.findViewById(R.id.tb_send_red_packet)).isChecked());
            // The toggles are set from the stored flags when the screen opens, and that setup must
            // not send any request.
            assertTrue("opening the screen sent changes: " + sets, sets.isEmpty());
            permissions.findViewById(R.id.tb_silent).performClick();
            permissions.findViewById(R.id.tb_send_red_packet).performClick();
            // Each tap flips one toggle and must send one request: silent 0 becomes 1, and red
            // packet 1 becomes 0. contains is used, so either arrival order passes.
            await(() -> sets.size() >= 2);
            assertTrue(sets.toString(), sets.contains("id=5007&forbiddenWordsStatus=1") && sets.contains("id=5007&sendRedpacketStatus=0"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** Join rules: the owner makes joining need approval and lets members invite; each choice goes to setGroupBase and the management screen shows the new rule. */
    @Test
    public void ownerSetsTheJoinRules() throws Exception {
        // Holds every controller built here so the finally block can destroy them.
        List<ActivityController<?>> screens = new ArrayList<>();
        List<String> sets = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("group/setGroupBase")) sets.add(URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = (path.endsWith("group/setGroupBase") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}"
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
        // No addCheck or inviteAuth is set on this row. The first assertion expects the rule text
        // that goes with those defaults.
        GroupChatDB group = new GroupChatDB();
        group.setIds("5011");
        group.setUserId("1001");
        group.setGroupName("Chess club");
        group.setGroupType(1);
        group.setPeople("6");
        group.save();
        try {
            GroupChatManageActivity manage = keep(screens, Robolectric.buildActivity(GroupChatManageActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatManageActivity.class).putExtra("groupId", "5011").putExtra("type", 1)).setup());
            TextView rule = manage.findViewById(R.id.tv_group_add_status);
            assertEquals(manage.getString(R.string.chat_comm_manage_0003), rule.getText().toString());
            manage.findViewById(R.id.ll_group_chat_setting_add_status).performClick();
            Intent open = shadowOf(manage).getNextStartedActivityForResult().intent;
            // The join rule row must open GroupCheckActivity for a result.
            assertEquals(GroupCheckActivity.class.getName(), open.getComponent().getClassName());

            GroupCheckActivity check = keep(screens, Robolectric.buildActivity(GroupCheckActivity.class, open).setup());
            // Tapping option 2 and option 5 must send addCheck=1 and inviteAuth=1. The size check
            // of exactly 2 shows each tap sends one request.
            check.findViewById(R.id.ll_select_2).performClick();
            check.findViewById(R.id.ll_select_5).performClick();
            await(() -> sets.size() >= 2);
            assertTrue(sets.toString(), sets.size() == 2 && sets.contains("id=5011&addCheck=1") && sets.contains("id=5011&inviteAuth=1"));
            // The right title button must finish the screen with result code 403. Handing that
            // result back must switch the rule text to chat_comm_manage_0005.
            check.findViewById(R.id.tv_title_right).performClick();
            assertTrue(check.isFinishing());
            assertEquals(403, shadowOf(check).getResultCode());
            shadowOf(manage).receiveResult(open, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
            assertEquals(manage.getString(R.string.chat_comm_manage_0005), rule.getText().toString());
        } finally {
            // keep inserts at the front, so screens are destroyed newest first, the check screen
            // before the management screen.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            // Deletes the group row this test saved, after the other settings are reset.
            LitePal.deleteAll(GroupChatDB.class, "ids = ?", "5011");
        }
    }

    /**
     * Puts the controller at the front of the list for teardown and returns the activity it built.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
