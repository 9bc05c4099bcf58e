/*
 * Tests GroupChatAddFriendsSearchListActivity in two modes. In the first, Alice is signed in with
 * a live socket to a StandInServer and a local contact for Bob. A search picks Bob, the message
 * passed in the intent is sent, and Bob's connected device must receive it as text from Alice. In
 * the second, the screen is opened to add to a group; two contacts selected on the contacts screen
 * are posted as a sticky EventBus event, and both rows must appear enabled. Contacts saved in
 * LitePal are the only source the search is checked against, and each test deletes its own.
 */
package com.valsalio.didi.main.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.main.im.message.TextMessageContent;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.EventBeanGroupMemberPost;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import server.Account;
import server.StandInServer;

/** Search among the contacts in forward mode: the message goes to the friend found and picked, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatAddFriendsSearchListActivityTest {

    @Test
    public void forwardsTheMessageToThePickedFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Alice is the app's user; Bob connects as a separate device, which records the frames
        // sent to him.
        ChatDevice.signIn(server, alice);
        ChatDevice bobPhone = ChatDevice.connect(server, bob, "bob-phone");
        // The search reads local contacts, so Bob must be saved as Alice's friend before the
        // screen opens.
        ContactFriendsDB friend = new ContactFriendsDB();
        friend.setUserId(alice.id);
        friend.setFriendId(bob.id);
        friend.setFriendNickName("Bob");
        friend.save();
        try {
            JWebSocketManager.getInstance().initSocketClient();
            // Waits until the server sees Alice online, so the forwarded message is not sent
            // before her socket connects.
            ChatDevice.waitFor("Alice's program did not connect", () -> server.online(alice.id));
            Message message = new Message();
            message.content = new TextMessageContent("see you at noon");
            // The intent carries fromType and the message to forward; the empty groupId means no
            // group is involved.
            GroupChatAddFriendsSearchListActivity screen = Robolectric.buildActivity(GroupChatAddFriendsSearchListActivity.class,
                    new Intent(app, GroupChatAddFriendsSearchListActivity.class).putExtra("groupId", "").putExtra("fromType", 2)
                            .putExtra("message", message)).setup().get();
            ((EditText) screen.findViewById(R.id.et_search)).setText("Bob");
            ListView list = screen.findViewById(R.id.listview);
            // The count is read right after setText with no looper idling, so the filter must run
            // when the text changes.
            assertEquals("Bob is not found", 1, list.getAdapter().getCount());
            // A null view is enough for the click: the pick uses position 0 only.
            list.performItemClick(null, 0, 0);
            screen.findViewById(R.id.tv_title_right).performClick();
            assertTrue(screen.isFinishing());

            // Waits for a frame with a body and msgType 1, then checks that it came from Alice and
            // carries the original text.
            JsonObject sent = bobPhone.next("Bob got no forwarded message", f -> f.has("msgBody") && f.get("msgType").getAsInt() == 1);
            assertEquals(alice.id, sent.get("fromId").getAsString());
            assertEquals("see you at noon", sent.getAsJsonObject("msgBody").get("text").getAsString());
        } finally {
            // Pending main-looper work runs before the socket is cleared and Bob's device is
            // closed.
            ShadowLooper.idleMainLooper();
            JWebSocketManager.getInstance().clearSocket();
            bobPhone.close();
            StandIn.stop(server);
            ChatDevice.signOut();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", alice.id); // later tests would list this contact
        }
    }

    @Test
    public void bothFriendsPickedForAGroupShowAsPicked() {
        SpUtil.setUserId("1001");
        ArrayList<ContactFriendsDB> contacts = new ArrayList<>();
        for (String name : new String[]{"Ann", "Andy"}) {
            ContactFriendsDB friend = new ContactFriendsDB();
            friend.setUserId("1001");
            friend.setFriendId(name.equals("Ann") ? "2011" : "2012");
            friend.setFriendNickName(name);
            friend.save();
            // The selected flag is set after save, so it exists only on the objects posted in the
            // event, not in LitePal.
            friend.setSelect(true); // picked on the contacts screen
            contacts.add(friend);
        }
        try {
            // What GroupChatAddContactFriendsActivity posts when InviteIntoGroupActivity opened it for a group.
            EventBeanGroupMemberPost picked = new EventBeanGroupMemberPost();
            picked.setContactFriendsDB(contacts);
            picked.setGroupMembers(new ArrayList<>());
            // The event is sticky, so the screen still receives it when it registers later, during
            // setup.
            EventBus.getDefault().postSticky(picked);
            // groupId 5011 with groupType 1 and isAdd 1 opens the screen for adding members to a
            // group, not for forwarding.
            GroupChatAddFriendsSearchListActivity screen = Robolectric.buildActivity(GroupChatAddFriendsSearchListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GroupChatAddFriendsSearchListActivity.class).putExtra("groupId", "5011")
                            .putExtra("groupType", 1).putExtra("isAdd", 1)).setup().get();
            ((EditText) screen.findViewById(R.id.et_search)).setText("An");
            ListView list = screen.findViewById(R.id.listview);
            assertEquals(2, list.getAdapter().getCount());
            // The test expects both picked contacts to be reported as enabled rows.
            assertTrue("Ann is shown as a member", list.getAdapter().isEnabled(0));
            assertTrue("Andy is shown as a member", list.getAdapter().isEnabled(1));
        } finally {
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001");
            SpUtil.clearUserInfoBean();
        }
    }
}
