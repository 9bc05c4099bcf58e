/*
 * Drives the opinion tab's news page end to end against a local test server. One account logs in
 * and a second account publishes an article through the API, then the launcher runs and hands off
 * to the home screen, whose opinion tab is touched. The test checks that three head cards appear,
 * that a horizontal recommendation row comes in as the fourth child with two items, and that
 * tapping the first card opens a detail screen showing the expected writer name. The finally block
 * destroys the screens, resets the call and socket singletons, logs out and stops the server.
 */
package com.valsalio.didi.main.opinion.fragments;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.main.LauncherActivity;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.fragments.NewOpinionFragment;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.main.opinion.InformationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;

/**
 * The news tab against the server stand-in, from the start: its first page lists the category's news and, after the
 * first three, the recommendation row with bob's article and bob, whom alice doesn't follow; a news item opens with its
 * writer's name.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    @Test
    public void newsTabRecommendsAndOpensANewsItem() throws Exception {
        StandInServer server = StandIn.start();
        ActivityController<LauncherActivity> launcher = null;
        ActivityController<MainActivity> home = null;
        try {
            Account alice = server.accounts.create("alice", "pw");
            StandInUsers.logIn(server, alice);
            Account bob = server.accounts.create("bob", "pw");
            // The article is published before any screen starts, so the recommendation row already
            // has content by an account other than the logged-in one when the news page first
            // loads.
            StandInUsers.call(server, bob, "perspective/invitation/addInvitation", null, "invitationType", "1", "title", "Rates in 2026",
                    "content", "Why rates stay high", "articleContent", "<p>Rates stay high.</p>");

            launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
            // Advancing the paused main looper by two seconds runs launcher work posted with a
            // delay in that window, so the launcher has started its next activity, whose intent is
            // then handed to buildActivity.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            MainActivity main = home.get();
            main.findViewById(R.id.tab_opinion).performClick();
            ShadowLooper.idleMainLooper();
            NewOpinionFragment opinion = null;
            // If several NewOpinionFragment instances are attached, the last one wins; if none is,
            // opinion stays null and requireView below throws a NullPointerException.
            for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewOpinionFragment) opinion = (NewOpinionFragment) f;
            // the first page: the first category's news
            RecyclerView news = opinion.requireView().findViewById(R.id.recyclerView);
            await(() -> news.getChildCount() == 3);
            // the list shows the three head cards; scrolling past them brings in the recommendation row
            news.scrollBy(0, news.getChildAt(2).getBottom() - news.getHeight() + 1);
            assertEquals(4, news.getChildCount());
            // The fourth child is cast straight to RecyclerView, so the recommendation row is
            // itself a nested horizontal list rather than a card wrapping one.
            RecyclerView bar = (RecyclerView) news.getChildAt(3);
            assertEquals(2, bar.getAdapter().getItemCount());
            assertEquals("bob", ((TextView) bar.getChildAt(0).findViewById(R.id.name)).getText().toString());
            assertEquals("Rates in 2026", ((TextView) bar.getChildAt(0).findViewById(R.id.title)).getText().toString());
            // Scrolling by a full width brings the second item on screen; after that scroll, child
            // index 0 may no longer be adapter position 0, so the item is looked up by adapter
            // position.
            bar.scrollBy(bar.getWidth(), 0);
            assertEquals("bob", ((TextView) bar.getLayoutManager().findViewByPosition(1).findViewById(R.id.name)).getText().toString());

            news.getChildAt(0).performClick();
            ActivityController<InformationDetailActivity> reader = Robolectric.buildActivity(InformationDetailActivity.class,
                    StandInUsers.started(main, InformationDetailActivity.class)).setup();
            assertEquals("数字经济", ((TextView) reader.get().headView.findViewById(R.id.name)).getText().toString());
            reader.pause().stop().destroy();
        } finally {
            if (home != null) home.pause().stop().destroy();
            if (launcher != null) launcher.pause().stop().destroy();
            // The call and socket objects are process-wide singletons that outlive the activity,
            // so they are cleared here to keep their state out of later tests in the same JVM.
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            JWebSocketManager.getInstance().clearSocket();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
