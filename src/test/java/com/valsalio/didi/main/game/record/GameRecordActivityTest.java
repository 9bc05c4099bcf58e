/*
 * Drives the challenge tab of the game-record screen under Robolectric in two scenarios. The first
 * sends HTTPS through a proxy port that has no listener, so the refresh request fails, then polls
 * the ClassicsHeader's text until it reads "Refresh completed". The second serves game2/record
 * pages from a StandIn server, records every pageNo it is asked for, and refuses the first request
 * for page 2. Both set a user id before building the activity and clear it in a finally block,
 * along with the proxy properties, the Retrofit client and the server.
 */
package com.valsalio.didi.main.game.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/**
 * Game records: a pull-to-refresh whose request fails (the game server cannot be reached) ends the refresh; a load-more
 * that the server refuses asks for the same page again the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRecordActivityTest {

    @Test
    public void failedRefreshEndsTheRefresh() throws Exception {
        // The game server is reached through a proxy on a port where nothing listens.
        int closed;
        // Binding port 0 lets the OS choose a free port, and closing the socket at once leaves
        // nothing listening there, so proxied connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        ActivityController<GameRecordActivity> screen = null;
        try {
            screen = Robolectric.buildActivity(GameRecordActivity.class).setup();
            // Runs the work posted during setup, so the tab fragments exist before the search
            // below.
            shadowOf(Looper.getMainLooper()).idle();
            SmartRefreshLayout refresh = null;
            for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                // Keeps the fragment whose tabTag argument is TAB_CHALLENGE; if several match, the
                // last one wins.
                if (f instanceof GameRecordFragment && f.requireArguments().getInt("tabTag") == GameRecordFragment.TAB_CHALLENGE) {
                    refresh = f.requireView().findViewById(R.id.refresh_layout);
                }
            }
            assertNotNull("no challenge tab", refresh);
            refresh.autoRefresh();
            // Polls at most 200 times, each with 25 ms of real sleep and 25 ms of looper time,
            // about 5 s in all; the sleep gives the failing request time off the main thread, and
            // idleFor runs the callbacks it posts.
            for (int i = 0; i < 200 && !headerText(refresh).equals("Refresh completed"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("Refresh completed", headerText(refresh));
        } finally {
            // screen stays null if setup throws, so only a built activity is destroyed.
            if (screen != null) screen.destroy();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            RetrofitClient.get().reset();
            SpUtil.setUserId("");
        }
    }

    @Test
    public void refusedLoadMoreAsksForTheSamePageAgain() throws Exception {
        StandInServer server = StandIn.start();
        List<Integer> asked = new CopyOnWriteArrayList<>();
        server.openRoute("game2/record", call -> {
            // A missing or non-numeric pageNo throws from parseInt.
            int no = Integer.parseInt(call.param("pageNo"));
            asked.add(no);
            // Refuses page 2 only on its first request. After asked=[2], indexOf(2)=0 equals
            // size-1=0, so it fails; after asked=[2,2], 0 differs from 1, so it is served.
            if (no == 2 && asked.indexOf(2) == asked.size() - 1) throw new StandInServer.Fail("500", "busy");
            JsonObject row = new JsonObject();
            row.addProperty("gameName", "game " + no);
            row.addProperty("time", "1700000000000");
            JsonArray rows = new JsonArray();
            rows.add(row);
            JsonObject page = new JsonObject();
            page.addProperty("pageNo", no);
            // totalPage 3 leaves pages beyond 2, so load-more is still allowed after page 2.
            page.addProperty("totalPage", 3);
            page.add("rows", rows);
            return page;
        });
        SpUtil.setUserId("1001");
        ActivityController<GameRecordActivity> screen = null;
        try {
            screen = Robolectric.buildActivity(GameRecordActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            GameRecordFragment tab = null;
            for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof GameRecordFragment && f.requireArguments().getInt("tabTag") == GameRecordFragment.TAB_CHALLENGE) {
                    tab = (GameRecordFragment) f;
                }
            }
            SmartRefreshLayout refresh = tab.requireView().findViewById(R.id.refresh_layout);
            RecyclerView list = tab.requireView().findViewById(R.id.rv_record);
            ChatDevice.waitFor("the first page was not shown", () -> list.getAdapter().getItemCount() == 1);
            // Drops the page-1 request, so the checks below count only load-more requests.
            asked.clear();
            // Page 2 is refused once, then the next load-more asks for it again.
            ChatDevice.waitFor("no load-more started", refresh::autoLoadMore);
            ChatDevice.waitFor("page 2 was not asked for", () -> asked.size() == 1);
            ChatDevice.waitFor("no second load-more started", refresh::autoLoadMore);
            ChatDevice.waitFor("page 2 was not shown", () -> list.getAdapter().getItemCount() == 2);
            // Two requests, both for page 2, show that the refusal did not move the page number
            // forward.
            assertEquals("[2, 2]", asked.toString());
        } finally {
            if (screen != null) screen.destroy();
            StandIn.stop(server);
            SpUtil.setUserId("");
        }
    }

    /** The line the pull-down header shows. */
    private static String headerText(SmartRefreshLayout refresh) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ClassicsHeader) {
                // Reads the header's second child as its status TextView.
                return ((TextView) ((ClassicsHeader) refresh.getChildAt(i)).getChildAt(1)).getText().toString();
            }
        }
        // Returning an empty string when no ClassicsHeader is found keeps the polling loop waiting
        // and makes the assertion fail.
        return "";
    }
}
