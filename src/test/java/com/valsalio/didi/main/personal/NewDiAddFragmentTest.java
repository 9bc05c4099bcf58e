/*
 * Opens the talent leaderboard from the Di+ tab against a local HttpServer and switches its
 * period. The server logs each talent-list query and replies with one row whose name depends on
 * the period: WEEK gets one name, HISTORY another, and anything else a third; other paths get an
 * error envelope. The test saves three HttpUrl fields, points them and the base URL at the server,
 * and restores them in finally. After each switch, await polls shownName until the expected name
 * appears, then the query log and the countdown view's visibility are checked.
 */
package com.valsalio.didi.main.personal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.list.NewTalentActivity;
import com.valsalio.didi.main.list.NewTalentListFragment;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Talent leaderboard: opened from the Di+ tab, it shows the day's board and switches to the week's and to the history. */
@RunWith(RobolectricTestRunner.class)
public class NewDiAddFragmentTest {

    /**
     * Polls up to 200 times, 25 ms of real sleep plus 25 ms of looper time each, about 5 seconds;
     * it returns without failing, so the following assertions catch a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void talentBoardOpensAndSwitchesPeriod() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // getQuery returns null when there is no query; valueOf turns that into the text null
            // so the contains checks below still run.
            String query = String.valueOf(ex.getRequestURI().getQuery());
            String reply = "{\"code\":\"404\",\"error\":true}";
            if (path.endsWith("/api/activity/rank/talent/list")) {
                asked.add(query);
                // Any query without WEEK or HISTORY, the DAY request included, gets the default
                // name.
                String who = query.contains("period=WEEK") ? "Wendy" : query.contains("period=HISTORY") ? "Hank" : "Dora";
                reply = "{\"code\":\"200\",\"error\":false,\"data\":{\"countDown\":\"90\",\"talentList\":[{\"nickName\":\"" + who + "\",\"rank\":1,\"amount\":\"5\",\"userLevel\":\"3\",\"changes\":0}]}}";
            }
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The current values are saved so finally restores them exactly instead of writing fixed
        // constants.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC, oldGame = HttpUrl.DI_GAME_URL;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        // The game address is also pointed at this server, so the Di+ tab's web page is requested
        // locally and gets the error envelope.
        HttpUrl.DI_GAME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/game/";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1401");
        UserBean me = new UserBean();
        me.setId("1401");
        me.setNickName("Me");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        ActivityController<NewTalentActivity> board = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumpFragment", 4)).setup();
            // tv_no_on_the_list on the Di+ tab is the entry that starts the board.
            home.get().findViewById(R.id.tv_no_on_the_list).performClick();
            Intent open = shadowOf(home.get()).getNextStartedActivity();
            assertNotNull("the talent board entry opened nothing", open);
            assertEquals(NewTalentActivity.class.getName(), open.getComponent().getClassName());

            board = Robolectric.buildActivity(NewTalentActivity.class, open).setup();
            NewTalentActivity screen = board.get();
            await(() -> shownName(screen).equals("Dora"));
            // The board's first load asks for the global day list.
            assertTrue(asked.toString(), asked.contains("regionCode=GLOBAL&period=DAY"));

            screen.findViewById(R.id.week).performClick();
            await(() -> shownName(screen).equals("Wendy"));
            assertTrue(asked.toString(), asked.contains("regionCode=GLOBAL&period=WEEK"));
            assertEquals("Wendy", shownName(screen));
            // The countdown is visible for the week but INVISIBLE, keeping its space, for history.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.timerTextView).getVisibility());

            screen.findViewById(R.id.history).performClick();
            await(() -> shownName(screen).equals("Hank"));
            assertTrue(asked.toString(), asked.contains("regionCode=GLOBAL&period=HISTORY"));
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.timerTextView).getVisibility());
        } finally {
            // Screens are destroyed in reverse order of creation before the server stops.
            if (board != null) board.destroy();
            if (home != null) home.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            HttpUrl.DI_GAME_URL = oldGame;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** The name in the first row of the board's global page. */
    private static String shownName(NewTalentActivity screen) {
        // Idling first applies pending fragment transactions and delivered replies before the page
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment global = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewTalentListFragment && "GLOBAL".equals(f.requireArguments().getString("type"))).findFirst().orElse(null);
        if (global == null || global.getView() == null) return "";
        ListView list = global.requireView().findViewById(R.id.listView);
        if (list.getAdapter() == null || list.getAdapter().getCount() == 0) return "";
        // The adapter builds a fresh row for position 0, so the name can be read even when the
        // ListView has laid out no children.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
