/*
 * Runs NewMyBadgesActivity against a local HttpServer that answers the medal list and the
 * home-page info with fixed JSON, and answers every other path with a 404 body. Setting
 * HttpUrl.HTTPS_M, the base URL in SpUtil and resetting RetrofitClient points the app at that
 * server. The test then polls the main looper until the count text and the earned list are filled
 * in. It checks the query that was sent, how the medals were split between the two lists, and the
 * intent that a tap on an earned row starts. The finally block puts every global setting back, so
 * later tests in the same JVM do not call a stopped server.
 */
package com.valsalio.didi.main.badges;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** My badges: my medals are asked for by my user id, split into earned and not yet earned, and a tap opens the badge's card. */
@RunWith(RobolectricTestRunner.class)
public class NewMyBadgesActivityTest {

    @Test
    public void medalsAreSplitAndOpenTheirCard() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port; getAddress().getPort() reads the chosen port
        // back when the base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the last query for each path is kept; String.valueOf turns a missing query into
            // the text "null" rather than storing a null value.
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // The medal list holds two entries: ST with medalValue "0" and VIP with medalValue
            // "2". The assertions expect ST in the not-yet-earned list and VIP in the earned list.
            byte[] body = (path.endsWith("user/userMedal/getUserMedalByUserId")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"userMedalNum\":1,\"userMedalList\":["
                    + "{\"seriesType\":\"ST\",\"medalValue\":\"0\",\"experienceValue\":5},{\"seriesType\":\"VIP\",\"medalValue\":\"2\",\"experienceValue\":30,\"singleMedalNum\":3}]}}"
                    : path.endsWith("user/home/page/info")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"1001\",\"nickName\":\"alice\",\"headImg\":\"\",\"inviteCode\":\"A77\",\"userMedalNum\":1}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The headers go out with the exact body length before the body is written, and close
            // then ends the exchange.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Both address settings change before RetrofitClient is reset, so the client that is built
        // next uses the local server.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            NewMyBadgesActivity screen = Robolectric.buildActivity(NewMyBadgesActivity.class).setup().get();
            RecyclerView earned = screen.findViewById(R.id.has_get_badges_list);
            TextView count = screen.findViewById(R.id.tv_userMedalNum);
            // Each round sleeps 20 ms so the network threads can run, then runs 20 ms of queued
            // main-looper work. With at most 200 rounds, the wait ends after about four seconds of
            // real time even if the screen never fills in.
            for (int i = 0; i < 200 && (earned.getAdapter() == null || !"1".contentEquals(count.getText())); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The recorded path starts with "/api/", which the app puts in front of the endpoint
            // path.
            String query = asked.get("/api/user/userMedal/getUserMedalByUserId");
            assertNotNull("the medals were not asked for", query);
            assertTrue(query, query.contains("userId=1001"));
            assertEquals("1", count.getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_has_get).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_no_get).getVisibility());
            assertEquals(1, earned.getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) screen.findViewById(R.id.no_get_badges_list)).getAdapter().getItemCount());

            // A RecyclerView creates its rows only during a layout pass. The list is measured at
            // exactly 1080 wide and at most 1920 high, then laid out, so that getChildAt(0)
            // returns the first earned row.
            earned.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            earned.layout(0, 0, 1080, earned.getMeasuredHeight());
            earned.getChildAt(0).performClick();
            // getNextStartedActivity removes and returns the intent that the shadow recorded when
            // the click tried to start a screen.
            Intent card = shadowOf(screen).getNextStartedActivity();
            assertEquals(BadgeBoardcastActivity.class.getName(), card.getComponent().getClassName());
            assertEquals("2", card.getStringExtra("medalValue"));
            assertEquals("VIP", card.getStringExtra("seriesType"));
            assertEquals(30, card.getIntExtra("experienceValue", 0));
        } finally {
            // Stopping the server with delay 0 closes it at once; the lines after it reset the URL
            // prefix, the base URL, the user id, the cached user bean and the client.
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setUserId("");
            SpUtil.mUserBean = null;
            RetrofitClient.get().reset();
        }
    }
}
