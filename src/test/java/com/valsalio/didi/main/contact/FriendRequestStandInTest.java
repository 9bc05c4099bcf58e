/*
 * Runs friend requests against a StandInServer that StandIn.start begins, with accounts the test
 * creates. StandInUsers.logIn makes one account the app's user; StandInUsers.call sends API calls
 * as any account, and StandInUsers.socket listens for another account's pushed frames. The first
 * test drives search, profile and request screens in the app and checks the result on the server
 * and on Bob's socket. The second sends Bob's request through the API, accepts it in the app, then
 * checks both friend lists on the server. It also checks that the contact sync run when the socket
 * connects keeps the local remark. Each test stops the server and logs out in finally.
 */
package com.valsalio.didi.main.contact;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.TotalVersionDB;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.model.RowsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Account;
import server.StandInServer;

/** Friends on the server stand-in: the logged-in user finds another and asks; a request from another is accepted, and the remark survives the contact sync. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestStandInTest {

    /**
     * Calls the path as the given account with query pairs given as alternating names and values.
     * It fails with the whole answer as the message unless code is "200", and returns data.rows.
     */
    private static JsonArray rows(StandInServer server, Account user, String path, String... query) throws Exception {
        JsonObject answer = StandInUsers.call(server, user, path, null, query);
        assertEquals(answer.toString(), "200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data").getAsJsonArray("rows");
    }

    @Test
    public void foundUserSeesTheRequest() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        // Alice is the app's user. Bob's socket is opened before the request is sent, so the frame
        // pushed to him is caught.
        StandInUsers.logIn(server, alice);
        StandInUsers.Socket bobSocket = StandInUsers.socket(server, bob);
        try {
            SearchAddFriendsActivity search = Robolectric.buildActivity(SearchAddFriendsActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_msg_search)).setText(bob.get("inviteCode"));
            search.findViewById(R.id.tv_msg_commit).performClick();
            ListView list = search.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("the stand-in found no one", 1, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent profile = shadowOf(search).getNextStartedActivity();
            // The profile is opened for the user id the search returned.
            assertEquals(bob.id, profile.getStringExtra("extra_user_id"));

            PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class, profile).setup().get();
            Button add = home.findViewById(R.id.btn_add_friend);
            String addText = home.getString(R.string.book_friend_0012);
            // The button is pressed only once it shows the add-friend text and is enabled, which
            // means the profile has finished loading the relation.
            await(() -> addText.contentEquals(add.getText()) && add.isEnabled());
            add.performClick();
            AddContactFriendsActivity request = Robolectric.buildActivity(AddContactFriendsActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ((EditText) request.findViewById(R.id.et_set_remark)).setText("Bobby");
            request.findViewById(R.id.tv_title_right).performClick();
            await(request::isFinishing);

            // The request is read back as Bob, from his own request list.
            JsonArray asked = rows(server, bob, "contracts/api/friendsapply/list", "friendId", bob.id);
            assertEquals("the request is not in Bob's list", 1, asked.size());
            JsonObject row = asked.get(0).getAsJsonObject();
            assertEquals(alice.id, row.get("userId").getAsString());
            // The new request is still pending (-1), and its content ends with the sender's name,
            // "alice".
            assertEquals(-1, row.get("applyStatus").getAsInt());
            assertTrue(row.get("content").getAsString().endsWith("alice"));
            // Waits for a frame on Bob's socket matching the two arguments given to next; its
            // fromId must be Alice's id as a number.
            JsonObject pushed = bobSocket.next(4, 212);
            assertNotNull("Bob's socket got no request", pushed);
            assertEquals(Long.parseLong(alice.id), pushed.get("fromId").getAsLong());
        } finally {
            // Bob's socket is closed before the server stops, and logOut clears the app's user
            // afterwards.
            bobSocket.close();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }

    @Test
    public void acceptedRequestMakesBothFriends() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1");
        Account bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        try {
            // Bob's request carries "Ally" as his own remark for Alice; it is checked later in his
            // friend list.
            JsonObject sent = StandInUsers.call(server, bob, "contracts/api/friendsapply/add", null,
                    "userId", bob.id, "friendId", alice.id, "content", "Hi, I am Bob", "applyStatus", "-1", "friendNotes", "Ally");
            assertEquals(sent.toString(), "200", sent.get("code").getAsString());

            AddNewFriendsActivity requests = Robolectric.buildActivity(AddNewFriendsActivity.class).setup().get();
            ListView list = requests.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("Bob's request is not listed", 1, list.getAdapter().getCount());
            // The name shown is the account name "bob", as the server returns it.
            assertEquals("bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_friend_name)).getText().toString());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            await(() -> shadowOf(requests).peekNextStartedActivity() != null);
            PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class,
                    shadowOf(requests).getNextStartedActivity()).setup().get();
            await(() -> ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString().contains("bob"));
            home.findViewById(R.id.btn_add_friend).performClick();
            AddfriendsPassActivity accept = Robolectric.buildActivity(AddfriendsPassActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ((EditText) accept.findViewById(R.id.et_set_remark)).setText("Bobby");
            accept.findViewById(R.id.tv_title_right).performClick();
            await(accept::isFinishing);

            // Accepting writes Bob into Alice's local contacts.
            ContactFriendsDB friend = LitePal.where("friendId = ?", bob.id).findFirst(ContactFriendsDB.class);
            assertNotNull("Bob is not in Alice's contacts", friend);
            // Alice's remark, "Bobby", is stored on her side and Bob's "Ally" on his, so each side
            // keeps its own notes.
            JsonArray mine = rows(server, alice, "contracts/api/friends/list", "userId", alice.id);
            assertEquals(1, mine.size());
            assertEquals(bob.id, mine.get(0).getAsJsonObject().get("friendId").getAsString());
            assertEquals("Bobby", mine.get(0).getAsJsonObject().get("friendNotes").getAsString());
            JsonArray his = rows(server, bob, "contracts/api/friends/list", "userId", bob.id);
            assertEquals(1, his.size());
            assertEquals(alice.id, his.get(0).getAsJsonObject().get("friendId").getAsString());
            assertEquals("Ally", his.get(0).getAsJsonObject().get("friendNotes").getAsString());

            // The contact sync when Alice's program connects keeps her remark for Bob.
            JWebSocketManager.getInstance().initSocketClient();
            // A TotalVersionDB row for Alice with a non-null utn is taken as the sign that the
            // sync has run.
            await(() -> LitePal.where("userId = ? and utn is not null", alice.id).count(TotalVersionDB.class) > 0);
            assertEquals("Bobby", LitePal.where("friendId = ?", bob.id).findFirst(ContactFriendsDB.class).getFriendNotes());
        } finally {
            // The app's socket is cleared before the server stops; the local contacts and all
            // stored requests are then removed for later tests.
            JWebSocketManager.getInstance().clearSocket();
            StandIn.stop(server);
            StandInUsers.logOut();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", alice.id);
            LitePal.deleteAll(RowsBean.class);
        }
    }
}
