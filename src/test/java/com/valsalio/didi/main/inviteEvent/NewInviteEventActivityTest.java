/*
 * Tests the invite event screens three ways. The first serves event info, level rules and the
 * user's reward from a local HTTP server, delaying the reward until the rules were requested. It
 * checks the shown reward, invite count, next level and pool, then that the rule and rank rows
 * start their screens. The other two run against StandInServer: invitees registered with given
 * ages drive the day and week rank lists, and the share page is reached from a task id and from
 * the invite jump. Each test resets the HTTP settings and stored data it changed.
 */
package com.valsalio.didi.main.inviteEvent;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.help.ActivityInfoHelper;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.JumpInviteActivityUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.TaskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import server.Account;
import server.StandInServer;

/**
 * Invite event: activity info, level rules and my reward are fetched; the next level for my invite count, my reward and the pool are shown, and the rule/rank rows open their screens.
 * The rank screen against the server stand-in: its day and week switches show each period's inviters. The share page of
 * the event's share stage opens from its task and from its link and shows my invite QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewInviteEventActivityTest {

    @Test
    public void eventShowsMyLevelRewardAndPool() throws Exception {
        Set<String> asked = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a reward handler sleeping below does
        // not block the rules request it waits for.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // My reward is answered after the rules, as the level it shows is picked from them.
            for (int i = 0; i < 100 && path.endsWith("/reward") && !asked.contains("/api/activity/invite/11001/rule"); i++) {
                try { Thread.sleep(20); } catch (InterruptedException e) { break; }
            }
            if (path.endsWith("/reward")) try { Thread.sleep(300); } catch (InterruptedException ignored) { }
            // Picks the data by path suffix; null leads to the error envelope below. A path is
            // recorded only after any delay.
            String data = path.endsWith("activity/invite/info") ? "{\"startTime\":\"1765000000000\",\"endTime\":\"1767000000000\",\"currency\":\"USDT\",\"bonusPondRemain\":\"1234.56\"}"
                    : path.endsWith("/rule") ? "[{\"endNum\":\"5\",\"inviteMoney\":\"10\"},{\"endNum\":\"20\",\"inviteMoney\":\"150\"}]"
                    : path.endsWith("/reward") ? "{\"inviteSize\":\"7\",\"reward\":\"12.34\",\"currency\":\"USDT\"}" : null;
            asked.add(path);
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The old prefix is not saved here; finally sets HTTPS_M to a fixed value.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setNickName("alice");
        me.setInviteCode("A77");
        SpUtil.writeUserBean(me);
        try {
            NewInviteEventActivity screen = Robolectric.buildActivity(NewInviteEventActivity.class).setup().get();
            TextView rewards = screen.findViewById(R.id.tv_cumulative_rewards);
            TextView level = screen.findViewById(R.id.tv_how_many_people);
            TextView time = screen.findViewById(R.id.tv_activity_time);
            // Polls at most 250 × 20 ms = 5 s until the time and reward are filled and the next
            // level mentions 150.
            for (int i = 0; i < 250 && !(time.length() > 0 && rewards.length() > 0 && level.getText().toString().contains("150")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // Reward 12.34 is shown with one decimal and the currency appended without a space:
            // 12.3USDT.
            assertEquals("12.3USDT", rewards.getText().toString());
            assertTrue(((TextView) screen.findViewById(R.id.tv_invite_people_num)).getText().toString().contains("7"));
            String next = level.getText().toString();
            // With 7 invites the first rule, ending at 5, is passed. The next level is therefore
            // the second rule, 20 people for 150, and the level text carries no currency.
            assertTrue(next, next.contains(" 20 ") && next.contains("150") && !next.contains("USDT"));
            assertTrue(time.length() > 0);
            assertEquals(6, ((RecyclerView) screen.findViewById(R.id.rv_reward_surplus)).getAdapter().getItemCount());

            // getNextStartedActivity removes the intent it returns, so the second check sees only
            // the rank screen.
            screen.findViewById(R.id.tv_rule).performClick();
            assertEquals(NewInviteEventRulesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            screen.findViewById(R.id.tv_rank).performClick();
            assertEquals(NewInviteEventRankListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            // The stored event info and the cached user bean are both cleared along with the URL
            // settings.
            SpUtil.writeNewRedoubleInfoBean(null);
            SpUtil.mUserBean = null;
            RetrofitClient.get().reset();
        }
    }

    /**
     * Builds the row through getView without a recycled view and reads its name text.
     */
    private static String rankName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void rankSwitchesBetweenDayAndWeek() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        // Dave registered with Bob's code today; Carol and Erin with Alice's, yesterday.
        StandInUsers.invited(server, bob, 0, "dave");
        // 86_400_000 ms is 24 × 60 × 60 × 1000, one day, so the first account's two invitees date
        // from yesterday.
        StandInUsers.invited(server, alice, 86_400_000L, "carol", "erin");
        // Yesterday is in this week (from Monday) unless today is Monday.
        boolean inWeek = LocalDate.now().getDayOfWeek() != DayOfWeek.MONDAY;
        StandInUsers.logIn(server, alice);
        ActivityController<NewInviteEventRankListActivity> rank = null;
        try {
            // As the event screen's rank row opens it: no extras; the first page shows the week.
            rank = Robolectric.buildActivity(NewInviteEventRankListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewInviteEventRankListActivity.class)).setup();
            NewInviteEventRankListActivity screen = rank.get();
            NewInviteRankListFragment page = (NewInviteRankListFragment) screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof NewInviteRankListFragment && "WEEK".equals(f.requireArguments().getString("type"))).findFirst().get();
            ListView list = page.requireView().findViewById(R.id.listView);
            // Inside the week both inviters appear. On a Monday only the inviter with today's
            // invitee does.
            int week = inWeek ? 2 : 1;
            StandInUsers.await(() -> list.getAdapter().getCount() == week);
            assertEquals(week, list.getAdapter().getCount());

            screen.findViewById(R.id.day).performClick();
            // The day list holds only the inviter of today's invitee. Names are shown with **
            // appended, as in "bob**".
            StandInUsers.await(() -> list.getAdapter().getCount() == 1 && "bob**".equals(rankName(list, 0)));
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("bob**", rankName(list, 0));

            screen.findViewById(R.id.week).performClick();
            // Back on the week, two invitees put the first account ahead of the second's one. On a
            // Monday only the second account remains.
            StandInUsers.await(() -> list.getAdapter().getCount() == week && (inWeek ? "alice**" : "bob**").equals(rankName(list, 0)));
            assertEquals(week, list.getAdapter().getCount());
            assertEquals(inWeek ? "alice**" : "bob**", rankName(list, 0));
        } finally {
            // The rank screen is taken through pause, stop and destroy in lifecycle order.
            if (rank != null) rank.pause().stop().destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    @Test
    public void taskAndLinkOpenTheSharePageWithTheInviteQr() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw");
        StandInUsers.logIn(server, alice);
        try {
            ActivityInfoHelper.Companion.getActivityInfo(null); // the event, fetched and stored by the program
            // Polls up to 250 × 20 ms = 5 s, running the main looper, until the fetched event is
            // stored.
            for (int i = 0; i < 250 && SpUtil.readNewRedoubleInfoBean() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A plain Activity serves as the caller; each of the two jumps below records a start
            // on it.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            TaskUtil.newJumpActivity(caller, "TR105");
            Intent fromTask = StandInUsers.started(caller, NewInviteEventShareActivity2.class);
            JumpInviteActivityUtil.INSTANCE.jump(caller);
            // The intents captured from the task and from the jump are opened in turn. Each share
            // screen must show a QR drawable and the account's nickname.
            for (Intent open : new Intent[]{fromTask, StandInUsers.started(caller, NewInviteEventShareActivity2.class)}) {
                ActivityController<NewInviteEventShareActivity2> share = Robolectric.buildActivity(NewInviteEventShareActivity2.class, open).setup();
                assertNotNull("no invite QR code", ((ImageView) share.get().findViewById(R.id.iv_invitation_qr)).getDrawable());
                assertEquals("alice", ((TextView) share.get().findViewById(R.id.tv_user_name)).getText().toString());
                // Each share screen is destroyed before the next one is built.
                share.pause().stop().destroy();
            }
        } finally {
            // The stored event fetched through getActivityInfo is cleared before logging out.
            SpUtil.writeNewRedoubleInfoBean(null);
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
