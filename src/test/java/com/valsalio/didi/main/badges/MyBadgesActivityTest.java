/*
 * Opens MyBadgesActivity with no extras, then OtherBadgesActivity for Bob. It waits in each for a
 * talent row built from the two accounts' invites, which are set up on the server before Alice
 * logs in. The RxJava io scheduler is wrapped so that server answers arrive only after the first
 * screen's setup, and the wrapper is removed in finally.
 */
package com.valsalio.didi.main.badges;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.model.ListBadgesTypeBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/** My badges and another user's against the server stand-in: the talent row holds the talent badges their invites earned. */
@RunWith(RobolectricTestRunner.class)
public class MyBadgesActivityTest {

    @Test
    public void myAndAnotherUsersBadgesShowTheTalentRow() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Carol registered with Alice's code today, Dave with Bob's.
        StandInUsers.invited(server, alice, 0, "carol");
        // Bob also invites someone today, so the second screen's talent row depends on Bob's own
        // invites.
        StandInUsers.invited(server, bob, 0, "dave");
        StandInUsers.logIn(server, alice);
        ActivityController<MyBadgesActivity> mine = null;
        ActivityController<OtherBadgesActivity> his = null;
        try {
            // As the badges entry of the "me" grid opens it (no extras), with its answers coming after its first frame as on a
            // device (the tabs it adds on the answer get their pages at once). The talent tab is the second page.
            CountDownLatch drawn = new CountDownLatch(1);
            // Every io task waits on the latch for up to ten seconds before running. Requests made
            // during setup therefore answer only after countDown at 612, after the first frame.
            RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(call -> io.scheduleDirect(() -> {
                try {
                    drawn.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                call.run();
            })));
            mine = Robolectric.buildActivity(MyBadgesActivity.class).setup();
            drawn.countDown();
            MyBadgesActivity my = mine.get();
            MyBadgesFragment[] talent = new MyBadgesFragment[1];
            // The fragment is found by the pager tag "android:switcher:" + pager id + ":" +
            // position, with position 1 as the second page. The wait ends when its adapter holds 3
            // groups.
            StandInUsers.await(() -> (talent[0] = (MyBadgesFragment) my.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.contentViewPager + ":1")) != null
                    && talent[0].getMyBadgesAdapter() != null && talent[0].getMyBadgesAdapter().getItemCount() == 3);
            List<ListBadgesTypeBean> groups = talent[0].getMyBadgesAdapter().getData();
            assertEquals(3, groups.size());
            // The first badge of the first group uses the bg_badges background.
            assertEquals(R.drawable.bg_badges, groups.get(0).getListBadgesBeans().get(0).getItemBackGroundId());

            // The extras are those another user's profile passes: id, nickname, invite code, head
            // image and medal count.
            his = Robolectric.buildActivity(OtherBadgesActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherBadgesActivity.class)
                    .putExtra("userId", bob.id).putExtra("nickname", "bob").putExtra("inviteCode", bob.get("inviteCode"))
                    .putExtra("headImag", "").putExtra("userMedalNum", 1)).setup();
            RecyclerView list = his.get().findViewById(R.id.my_badges_list);
            MyBadgesAdapter adapter = (MyBadgesAdapter) list.getAdapter();
            // The wait ends once a group named DiDi_talent has arrived in the list.
            StandInUsers.await(() -> adapter.getData().stream().anyMatch(g -> g.getNameStringId() == R.string.DiDi_talent));
            ListBadgesTypeBean row = adapter.getData().stream().filter(g -> g.getNameStringId() == R.string.DiDi_talent).findFirst().orElse(null);
            // A missing row counts as 0, so the assertion reports a count instead of throwing.
            assertEquals("Bob's talent row", 3, row == null ? 0 : row.getListBadgesBeans().size());
        } finally {
            // Puts back the default io scheduler, so later tests do not wait on the latch.
            RxJavaPlugins.setIoSchedulerHandler(null);
            if (mine != null) mine.pause().stop().destroy();
            if (his != null) his.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
