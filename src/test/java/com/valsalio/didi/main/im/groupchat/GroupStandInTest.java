/*
 * Tests group features against a StandInServer with real accounts. The cases are posting an
 * announcement with a picture, the settings and members screens for a discussion group received
 * through the socket sync, and an owner dissolving a group so another member loses it. Each test
 * starts the server, creates alice and bob and logs alice in before building screens, then stops
 * the server and logs out in finally. The sync test also clears the socket client before that.
 * Server state is read back through StandInUsers.call, often as bob, and app state through
 * LitePal.
 */
package com.valsalio.didi.main.im.groupchat;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lqr.imagepicker.bean.ImageItem;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.model.event.EventGroupMember;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.Account;
import server.StandInServer;

/** Groups on the server stand-in: an announcement, a synced discussion group's upgrade entry, the members list, dissolving. */
@RunWith(RobolectricTestRunner.class)
public class GroupStandInTest {

    /**
     * Calls the group list endpoint as the given user and joins the owner, manager and joined
     * lists. A size of 0 therefore means the user is in no group in any role.
     */
    private static JsonArray groupsOf(StandInServer server, Account user) throws Exception {
        JsonObject lists = StandInUsers.call(server, user, "contracts/api/group/queryGroupList", null).getAsJsonObject("data");
        JsonArray all = new JsonArray();
        for (String list : new String[]{"ownerList", "manageList", "joinList"}) all.addAll(lists.getAsJsonArray(list));
        return all;
    }

    private static View withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The names the members list shows (the screen refills its list from a work thread: a changing list answers none). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        try {
            // The adapter and its count are read again on every round. If the list is replaced
            // midway, the loop stops early or throws, and a throw empties the result instead of
            // returning a partial list.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                names.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_user_name)).getText().toString());
            }
        } catch (IndexOutOfBoundsException changing) {
            names.clear();
        }
        return names;
    }

    @Test
    public void announcementReachesTheMembersList() throws Exception {
        // Writes a blank 200x100 PNG to the cache directory to serve as the picked picture. Its
        // width is checked again after it is downloaded.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "news.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            String groupId = StandInUsers.group(server, alice, "Chess club", bob);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SendGroupChatNewsActivity screen = Robolectric.buildActivity(SendGroupChatNewsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SendGroupChatNewsActivity.class).putExtra("groupId", groupId)).setup().get();
            ((EditText) screen.findViewById(R.id.et_send_message)).setText("Meeting on Friday");
            screen.findViewById(R.id.iv_add_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ArrayList<View> album = new ArrayList<>();
            // Finds the album option by its text and clicks its parent view.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, screen.getString(R.string.Universal_0194), View.FIND_VIEWS_WITH_TEXT);
            ((View) album.get(0).getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ImageItem picked = new ImageItem();
            picked.path = image.getPath();
            // Answers the activity that the album choice started, returning one ImageItem under
            // extra_result_items as if the user had picked the file.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(picked))));
            screen.findViewById(R.id.tv_title_right).performClick();
            await(screen::isFinishing);

            // Reads the announcements as bob, passing the group id as gId, to show they reach a
            // member other than the poster.
            JsonArray news = StandInUsers.call(server, bob, "contracts/api/group/queryGroupAnnouce", null, "gId", groupId).getAsJsonArray("data");
            assertEquals("Bob reads no announcement", 1, news.size());
            JsonObject posted = news.get(0).getAsJsonObject();
            assertEquals("Meeting on Friday", posted.get("content").getAsString());
            assertEquals("alice", posted.get("nickName").getAsString());
            // Bob's device loads the picture from the URL answered, as an image loader does (no token).
            BufferedImage shown = ImageIO.read(new java.net.URL(posted.get("imgUrl").getAsString()));
            assertNotNull("the picture is not served", shown);
            assertEquals(200, shown.getWidth());
        } finally {
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    @Test
    public void syncedDiscussionGroupShowsTheUpgradeAndTheMembers() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            // groupType 0 creates a discussion group with bob as the other member, and the new id
            // comes back in data.groupId.
            String groupId = StandInUsers.call(server, alice, "contracts/api/group/createGroupAPP", null, "groupName", "Weekend",
                    "groupType", "0", "groupUserId", bob.id).getAsJsonObject("data").get("groupId").getAsString();
            // Starting the socket client is what brings the group into LitePal. The wait needs
            // both the group row and a member row for each of alice and bob.
            JWebSocketManager.getInstance().initSocketClient();
            await(() -> LitePal.where("ids = ?", groupId).count(GroupChatDB.class) > 0
                    && LitePal.where("groupId = ? and ids in (?, ?)", groupId, alice.id, bob.id).count(GroupMemberDB.class) == 2);
            assertEquals("the sync stored no discussion group", 0, LitePal.where("ids = ?", groupId).findFirst(GroupChatDB.class).getGroupType());
            GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", groupId)).setup().get();
            // The upgrade entry must be visible for this discussion group.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_group_chat_disup).getVisibility());
            // The settings screen wrote its members' sort text back; the members list still shows their names.
            screen.findViewById(R.id.ll_group_chat_setting_group_num).performClick();
            GroupChatContactFriendsListActivity members = Robolectric.buildActivity(GroupChatContactFriendsListActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView list = members.findViewById(R.id.listview);
            await(() -> names(list).contains("bob"));
            // Both names must be shown, in the order alice then bob.
            assertEquals(List.of("alice", "bob"), names(list));
        } finally {
            JWebSocketManager.getInstance().clearSocket();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    @Test
    public void ownerDissolvesTheGroupForEveryone() throws Exception {
        // An array so the socket opened inside try is still reachable, and can be closed, in
        // finally.
        StandInUsers.Socket[] bobSocket = new StandInUsers.Socket[1];
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            String groupId = StandInUsers.group(server, alice, "Chess club", bob);
            assertEquals(1, groupsOf(server, bob).size());
            // Bob's socket is opened before dissolving so that the push can reach it.
            bobSocket[0] = StandInUsers.socket(server, bob);
            GroupChatSettingActivity screen = Robolectric.buildActivity(GroupChatSettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class).putExtra("groupId", groupId)).setup().get();
            String code = server.contacts.groups.info(groupId).get("groupCode").getAsString();
            // Waits until the id label ends with the server's group code, so the screen has loaded
            // the group before the delete button is used.
            await(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_group_chat_setting_id)).getText().toString().endsWith(code));
            screen.findViewById(R.id.tv_group_chat_delete).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            // For the owner the delete button must prompt to dissolve rather than to leave.
            assertTrue("no dissolve prompt", withText(confirm, screen.getString(R.string.chat_comm_set_0005)) != null);
            withText(confirm, screen.getString(android.R.string.ok)).performClick();
            await(() -> LitePal.where("ids = ?", groupId).count(GroupChatDB.class) == 0);

            assertEquals("the group is still stored", 0, LitePal.where("ids = ?", groupId).count(GroupChatDB.class));
            assertEquals("Bob still sees the group", 0, groupsOf(server, bob).size());
            assertEquals(0, groupsOf(server, alice).size());
            // A message must arrive on Bob's socket, and its targetId must be the dissolved
            // group's id.
            JsonObject pushed = bobSocket[0].next(4, 313);
            assertNotNull("Bob's socket was not told", pushed);
            assertEquals(Long.parseLong(groupId), pushed.get("targetId").getAsLong());
        } finally {
            if (bobSocket[0] != null) bobSocket[0].close();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
