/*
 * Opens the home screen on the Di+ tab against a local test server with a logged-in account, in
 * three tests. Each test uses try/finally to destroy the activity, log out and stop the server.
 * The first checks the two game lists' item counts and the joined-count text; the second, on a
 * 1080x1920 pixel configuration, scrolls each list's first row into view and checks the whole row
 * is visible; the third calls the web view's JavaScript bridge and checks that a token reply is
 * produced for the first page loaded but not after navigating to another site.
 */
package com.valsalio.didi.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.Account;
import server.StandInServer;

/**
 * The v1 games tab of Di+ against the server stand-in: it reads the game config of the app's language and shows
 * the configured games, and the counts of who joined (bob signed in and mined).
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @Test
    public void gamesTabShowsTheGameList() throws Exception {
        StandInServer server = StandIn.start();
        ActivityController<MainActivity> home = null;
        try {
            StandInUsers.logIn(server, server.accounts.create("alice", "pw"));
            Account bob = server.accounts.create("bob", "pw");
            // The second account signs in through the API before the screen starts, so the joined
            // count read below already includes it.
            StandInUsers.call(server, bob, "user/sign/in", null);
            home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumpFragment", 4)).setup();
            MainActivity main = home.get();
            // All three conditions must hold together: the list exists, its adapter has items, and
            // the count text is non-empty, since these load at different times.
            StandInUsers.await(() -> main.findViewById(R.id.rv_game_new_online) != null
                    && ((RecyclerView) main.findViewById(R.id.rv_game_new_online)).getAdapter().getItemCount() > 0
                    && ((TextView) main.findViewById(R.id.tv_mining_people_num)).length() > 0);
            // the stand-in's games (standin.games: Dice, Coin flip) in each section
            assertEquals("the new games are not shown", 2, ((RecyclerView) main.findViewById(R.id.rv_game_new_online)).getAdapter().getItemCount());
            assertEquals(2, ((RecyclerView) main.findViewById(R.id.rv_never_tired_playing)).getAdapter().getItemCount());
            // The expected text carries a trailing space, exactly as the view shows it.
            assertEquals("1 ", ((TextView) main.findViewById(R.id.tv_mining_people_num)).getText().toString());
        } finally {
            if (home != null) home.destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    /** On a 1080x1920 phone the Di+ tab's game page shows both game lists' rows (the page scrolls to them). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gamePageShowsTheListsRowsInTheTab() throws Exception {
        StandInServer server = StandIn.start();
        ActivityController<MainActivity> home = null;
        try {
            StandInUsers.logIn(server, server.accounts.create("alice", "pw"));
            home = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = home.get();
            main.findViewById(R.id.tab_di_add).performClick();
            StandInUsers.await(() -> main.findViewById(R.id.rv_never_tired_playing) != null
                    && ((RecyclerView) main.findViewById(R.id.rv_never_tired_playing)).getChildCount() > 0
                    && ((RecyclerView) main.findViewById(R.id.rv_game_new_online)).getChildCount() > 0);
            for (int id : new int[]{R.id.rv_game_new_online, R.id.rv_never_tired_playing}) {
                String name = main.getResources().getResourceEntryName(id);
                View row = ((RecyclerView) main.findViewById(id)).getChildAt(0);
                assertNotNull(name + " lays out no row", row);
                // Passing true asks the enclosing scrolling parents to jump to the row without
                // animation, and the idle lets that scroll take effect before the rectangle is
                // measured.
                row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                Rect shown = new Rect();
                // getGlobalVisibleRect is false when no part of the row is visible; a visible
                // height equal to the row height means nothing is clipped, and the height check
                // rules out an empty row that would match trivially.
                assertTrue(name + "'s first row is not shown",
                        row.getHeight() > 0 && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            }
        } finally {
            if (home != null) home.destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }

    /** The game page shown in the tab gets the token through the bridge; a page of another site it goes on to does not. */
    @Test
    public void bridgeGivesTheTokenOnlyToTheGamesOwnPages() throws Exception {
        StandInServer server = StandIn.start();
        ActivityController<MainActivity> home = null;
        try {
            StandInUsers.logIn(server, server.accounts.create("alice", "pw"));
            home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumpFragment", 4)).setup();
            MainActivity main = home.get();
            // A non-null URL means the tab's web page has started loading, so the bridge is in
            // place.
            StandInUsers.await(() -> main.findViewById(R.id.web_view) != null && ((X5WebView) main.findViewById(R.id.web_view)).getUrl() != null);
            X5WebView web = main.findViewById(R.id.web_view);
            Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
            // The bridge's type isn't visible here, so postMessage is found and called by
            // reflection, with setAccessible in case the class is not public.
            java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            // The reply is delivered as evaluated JavaScript, so the last script must contain the
            // stored access token.
            post.invoke(bridge, "{\"method\":\"getToken\",\"callbackId\":1}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains(SpUtil.getAccessToken()));
            // After loading a page on another host, a request with callbackId 2 must produce no
            // script that mentions that id.
            web.loadUrl("https://www.example.com/news");
            post.invoke(bridge, "{\"method\":\"getToken\",\"callbackId\":2}");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the token went to another site", shadowOf(web).getLastEvaluatedJavascript().contains("\"callbackId\":2"));
        } finally {
            if (home != null) home.destroy();
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
