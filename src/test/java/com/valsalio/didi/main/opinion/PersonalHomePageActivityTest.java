/*
 * Opens user 2002's home page as signed-in user 1001 against a local HTTP server. The server
 * recognises four endpoints by path suffix and answers any other path with a 404 body. It records
 * each path's query string. The test polls the main looper until the fans count, the badges and
 * the post list are all filled. It then checks which user id each request carried and what the
 * header and adapter show. The finally block restores the shared settings.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/** A user's home page: their posts, follow counts and latest badges are fetched for the user the caller names and shown. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomePageActivityTest {

    @Test
    public void homePageShowsPostsCountsAndBadges() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text "null", so a request with no
            // query fails the contains checks instead of throwing.
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // Matched by suffix, so any prefix in front of these paths gets the same reply; the
            // user-info reply is served but never asserted on.
            String data = path.endsWith("perspective/user/focusCount") ? "{\"attention\":\"12\",\"beAttention\":\"1234\"}"
                    : path.endsWith("user/userMedal/getLatest3Medal") ? "[{\"seriesType\":\"VIP\",\"medalValue\":\"2\"},{\"seriesType\":\"HD_1\",\"medalValue\":\"1\"}]"
                    : path.endsWith("perspective/newInvitation/pageIndex") ? "{\"rows\":[{\"userId\":\"2002\",\"userNickName\":\"bob\",\"content\":\"first post\",\"invitationType\":0}]}"
                    : path.endsWith("contracts/api/user/info") ? "{\"userNickName\":\"bob\",\"inviteCode\":\"B22\"}" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            // As PersonalHomePageActivity.start puts it.
            Intent open = new Intent().putExtra("friendId", "2002").putExtra("userId", "2002").putExtra("extra_user_id", "2002");
            PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class, open).setup().get();
            TextView fans = page.headView.findViewById(R.id.my_fans);
            ViewGroup badges = page.headView.findViewById(R.id.ll_container);
            // Up to 250 rounds of 20 ms (about 5 s), ending once all three parts are filled.
            for (int i = 0; i < 250 && (fans.length() == 0 || badges.getChildCount() == 0 || page.personalHomePageAdapter.getData().isEmpty()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue(asked.get("/api/perspective/newInvitation/pageIndex"), asked.get("/api/perspective/newInvitation/pageIndex").contains("userInfoId=2002"));
            assertTrue(asked.get("/api/perspective/user/focusCount").contains("sysUserId=2002"));
            assertTrue(asked.get("/api/user/userMedal/getLatest3Medal").contains("userId=2002"));
            // Worked example: beAttention "1234" is shown as "1.2k", while attention "12" is shown
            // as is.
            assertEquals("1.2k", fans.getText().toString());
            assertEquals("12", ((TextView) page.headView.findViewById(R.id.my_follow)).getText().toString());
            // Two medals in the reply give two badge views, and the no-badge text is then hidden.
            assertEquals(2, badges.getChildCount());
            assertEquals(View.GONE, page.headView.findViewById(R.id.tv_no_badge).getVisibility());
            assertEquals(1, page.personalHomePageAdapter.getData().size());
            assertEquals("first post", page.personalHomePageAdapter.getData().get(0).getContent());
            // One post is in the adapter, so the empty view stays hidden.
            assertEquals(View.GONE, page.emptyView.getVisibility());
        } finally {
            server.stop(0);
            // A fixed scheme prefix is written back rather than a saved copy.
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setUserId("");
            RetrofitClient.get().reset();
        }
    }
}
