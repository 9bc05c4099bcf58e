package com.valsalio.didi.view.dialog;

import static com.valsalio.didi.StandInUsers.await;
import static com.valsalio.didi.StandInUsers.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.main.im.groupchat.ChangeRemarkNameActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatReportActivity;
import com.valsalio.didi.main.me.assets.AssetsPayToAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import server.Account;
import server.StandInServer;

/** The user card that the blog screens open on a user: its action grid against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCardDialogTest {

    /**
     * Created fresh for each test by start; host is the activity every card is shown on and the
     * one checked for started screens.
     */
    private StandInServer server;
    private Account alice;
    private Account bob;
    private AppCompatActivity host;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        alice = server.accounts.create("alice", "a1");
        bob = server.accounts.create("bob", "b1");
        // From here on the program acts as alice, so every card is alice's view of bob.
        StandInUsers.logIn(server, alice);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        StandIn.stop(server);
        StandInUsers.logOut();
    }

    /** The card as shown, once the user's profile has loaded. */
    private UserCardDialog shown(UserCardDialog card) throws InterruptedException {
        card.show();
        // The assert after the wait repeats the condition, so the test still fails if the wait
        // ends without the profile having loaded.
        await(() -> bob.id.equals(card.getMData().getId()));
        assertEquals(bob.id, card.getMData().getId());
        return card;
    }

    private static void tap(UserCardDialog card, int label) {
        // Finds the entry by its shown text rather than by a fixed index, so the test does not
        // depend on the grid's order; a result of -1 means the label is not offered.
        int at = card.getIconNameMy().indexOf(card.getResources().getString(label));
        assertTrue(card.getResources().getString(label) + " is not offered", at >= 0);
        ((GridView) card.findViewById(R.id.user_card_gv)).performItemClick(null, at, 0);
    }

    @Test
    public void transferAndReportOpenTheirScreens() throws Exception {
        UserCardDialog card = shown(new UserCardDialog(host, bob.id, 3, 0, "", "", 2, 0, 3, "", false, new UserCardInfo()));
        tap(card, R.string.transfer_0001);
        Intent transfer = started(host, AssetsPayToAddressActivity.class);
        assertEquals(bob.get("inviteCode"), transfer.getStringExtra("share_card_invite_code"));

        tap(card, R.string.report_0001);
        Intent report = started(host, GroupChatReportActivity.class);
        // The report screen is opened with type "1" and bob's id as the one reported.
        assertEquals("1", report.getStringExtra("type"));
        assertEquals(bob.id, report.getStringExtra("othersId"));
    }

    @Test
    public void groupOwnerMakesAMemberAdminAndOpensTheGroupNote() throws Exception {
        String groupId = StandInUsers.group(server, alice, "walkers", bob);
        GroupMemberDB member = new GroupMemberDB();
        member.setUserId(alice.id);
        member.setGroupId(groupId);
        member.setIds(bob.id);
        member.setAuthStatus(3);
        member.save();
        UserCardDialog card = shown(new UserCardDialog(host, bob.id, 1, 0, "walkers", "", 2, 0, 1, groupId, false, new UserCardInfo(true)));

        tap(card, R.string.book_friend_0015);
        await(() -> server.contacts.groups.authStatus(groupId, bob.id) == 2);
        assertEquals("the member was not made an admin", 2, server.contacts.groups.authStatus(groupId, bob.id));

        tap(card, R.string.book_friend_0003);
        // The group-note tap must open the note screen for bob within this group.
        Intent note = started(host, ChangeRemarkNameActivity.class);
        assertEquals(bob.id, note.getStringExtra("friendId"));
        assertEquals(groupId, note.getStringExtra("groupId"));
    }

    /** The program's RxJava error handler drops what a subscriber throws, so the throw is collected here to be seen. */
    @Test
    public void profileWithNoBodyThrowsNothing() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        AtomicInteger asked = new AtomicInteger();
        // Counts requests to the user-info path and answers each one with null.
        server.route("contracts/api/user/info", call -> {
            asked.incrementAndGet();
            return null;
        });
        // Keeps the program's own handler so that finally can restore it, even when the test
        // fails, and later tests see the usual handler.
        Consumer<? super Throwable> programs = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            new UserCardDialog(host, bob.id, 3, 0, "", "", 2, 0, 3, "", false, new UserCardInfo()).show();
            await(() -> asked.get() > 0);
            // Gives the main looper 500 ms so that whatever the answer schedules there has run
            // before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            RxJavaPlugins.setErrorHandler(programs);
        }
        // Exactly one request: the card asked for the profile once.
        assertEquals(1, asked.get());
        // Comparing the list's text puts any collected throwable into the failure message.
        assertEquals("[]", thrown.toString());
    }
}
