/*
 * Drives FriendsInfoActivity under Robolectric against the server that StandIn.start() returns,
 * with Alice logged in through StandInUsers. Each test first builds its accounts and contacts on
 * that server, then logs in and opens one profile screen at a time. Before asserting, it polls
 * with StandInUsers.await until the screen's asynchronous load has written the expected text. The
 * first test builds its profile intents with profileOf; the second reaches the profile by clicking
 * the add-friend icon on BlogUserDetailActivity and replaying the intent that click started. Each
 * finally block destroys any screen still open, logs out and stops the server.
 */
package com.valsalio.didi.main.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.opinion.BlogUserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Account;
import server.StandInServer;

/**
 * A group member's profile, opened from the group, against the server stand-in: the member's name and remarks; a profile
 * opened with no group (a blog writer's page) shows the name, invite code and the friend's or stranger's button.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsInfoActivityTest {

    @Test
    public void groupMembersProfileShowsNameAndRemarks() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw"), carol = server.accounts.create("carol", "pw");
        // Only Bob gets a remark, "Bobby"; Carol is left unconnected to Alice, and the second half
        // of the test relies on that.
        server.contacts.befriend(alice.id, bob.id, "Bobby");
        StandInUsers.logIn(server, alice);
        // Declared outside the try so the finally block can destroy a screen left open by a failed
        // assertion; it is set back to null after each clean teardown so no screen is destroyed
        // twice.
        ActivityController<FriendsInfoActivity> profile = null;
        try {
            // Bob has no nickname in Alice's group; Alice, its owner (type 1), opens his profile from it.
            String groupId = StandInUsers.group(server, alice, "Chess club", bob, carol);
            profile = Robolectric.buildActivity(FriendsInfoActivity.class, profileOf(bob, groupId)).setup();
            FriendsInfoActivity screen = profile.get();
            TextView name = screen.findViewById(R.id.tv_friend_name), remark = screen.findViewById(R.id.tv_friend_name_remark);
            // The remark is filled in asynchronously, so the test waits for it to end with "Bobby"
            // before checking the name and both labels.
            StandInUsers.await(() -> remark.getText().toString().endsWith("Bobby"));
            assertEquals("bob", name.getText().toString());
            // The remark line is the book_friend_0002 string, a colon and the remark; the
            // group-nickname line below ends in a bare colon because Bob has no nickname in the
            // group.
            assertEquals(screen.getString(R.string.book_friend_0002) + ":Bobby", remark.getText().toString());
            assertEquals(screen.getString(R.string.book_friend_0003) + ":", ((TextView) screen.findViewById(R.id.tv_group_name_remark)).getText().toString());
            profile.pause().stop().destroy();
            profile = null;

            // Carol is no friend of Alice's: no remark at all, her name.
            profile = Robolectric.buildActivity(FriendsInfoActivity.class, profileOf(carol, groupId)).setup();
            TextView carolsName = profile.get().findViewById(R.id.tv_friend_name);
            // Carol's name is awaited on its own, since no remark arrives to signal that her
            // profile has loaded.
            StandInUsers.await(() -> "carol".equals(carolsName.getText().toString()));
            assertEquals("carol", carolsName.getText().toString());
        } finally {
            if (profile != null) profile.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    @Test
    public void profileWithoutGroupFromBlogWriterShowsNameAndButton() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw"), carol = server.accounts.create("carol", "pw");
        // Bob is befriended with a null remark, so the name check below compares against
        // server.contacts.name rather than a literal.
        server.contacts.befriend(alice.id, bob.id, null);
        StandInUsers.logIn(server, alice);
        ActivityController<BlogUserDetailActivity> page = null;
        ActivityController<FriendsInfoActivity> profile = null;
        try {
            // Alice opens a writer's page and taps its add-friend icon: the profile opens with no group. Bob is her
            // friend (send a message), Carol is not (add her).
            for (Account writer : new Account[]{bob, carol}) {
                page = Robolectric.buildActivity(BlogUserDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogUserDetailActivity.class)
                        .putExtra("extra_user_id", writer.id)).setup();
                View add = page.get().findViewById(R.id.iv_add_friend);
                // The click waits until the icon turns visible, which the test takes as the sign
                // that the writer's page has loaded.
                StandInUsers.await(() -> add.getVisibility() == View.VISIBLE);
                add.performClick();
                // The intent the click started is replayed into a new controller, so the profile
                // gets exactly the extras BlogUserDetailActivity passes, with no group id.
                profile = Robolectric.buildActivity(FriendsInfoActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup();
                FriendsInfoActivity screen = profile.get();
                TextView send = screen.findViewById(R.id.tv_friend_sendmsg);
                String button = screen.getString(writer == bob ? R.string.book_friend_0013 : R.string.book_friend_0012);
                StandInUsers.await(() -> button.contentEquals(send.getText()));
                assertEquals(button, send.getText().toString());
                assertEquals(server.contacts.name(writer.id), ((TextView) screen.findViewById(R.id.tv_friend_name)).getText().toString());
                // The id line shows the writer's inviteCode attribute after "ID:", not the account
                // id.
                assertEquals("ID:" + writer.get("inviteCode"), ((TextView) screen.findViewById(R.id.tv_friend_id)).getText().toString());
                // The delete button is expected only for a friend: visible for Bob, GONE for
                // Carol.
                assertEquals(writer == bob ? View.VISIBLE : View.GONE, screen.findViewById(R.id.tv_friend_delete).getVisibility());
                profile.pause().stop().destroy();
                page.pause().stop().destroy();
                // Both are cleared after a clean teardown so the finally block does not destroy
                // them a second time.
                profile = null;
                page = null;
            }
        } finally {
            if (profile != null) profile.pause().stop().destroy();
            if (page != null) page.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    /**
     * Puts the member's id under friendId, id and userId, and adds the group id with groupType and
     * type both 1, the values the first test's comment gives for a profile opened by the group's
     * owner.
     */
    private static Intent profileOf(Account member, String groupId) {
        return new Intent(RuntimeEnvironment.getApplication(), FriendsInfoActivity.class).putExtra("friendId", member.id).putExtra("id", member.id)
                .putExtra("userId", member.id).putExtra("groupId", groupId).putExtra("groupType", 1).putExtra("type", 1);
    }
}
