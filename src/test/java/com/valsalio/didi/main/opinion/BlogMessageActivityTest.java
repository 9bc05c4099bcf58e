/*
 * Checks the blog notification screen against a local JDK HttpServer that answers only the
 * notice-flag and likes-list routes, and gives every other path an error envelope. The server
 * stores each raw request body by path. The test waits for the flags to set the three dots, then
 * taps "likes": that hides the like dot and starts the likes list. It then builds that list from
 * the started intent and checks the request's page field and the single row. Last, it taps the
 * liker's name and checks the personal home page intent. Static client settings are restored in
 * finally.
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

/** Blog notifications: the unread dots follow the server's flags, "likes" opens the list of who liked my posts, and a liker's name opens their home page. */
@RunWith(RobolectricTestRunner.class)
public class BlogMessageActivityTest {

    @Test
    public void dotsAndLikesOpenTheLikersPage() throws Exception {
        // Raw bodies, not decoded; the check below only needs "pageNum=1", which has no encoded
        // characters.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // The flags answer is pointFlag false, commentFlag true and sharedFlag true. The
            // assertions below expect a true flag to hide its dot and a false one to leave it
            // showing.
            byte[] body = (path.endsWith("perspective/user/findNoticeFlag")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"pointFlag\":false,\"commentFlag\":true,\"sharedFlag\":true}}"
                    : path.endsWith("perspective/userLiked/pointMeList")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"pageNo\":1,\"rows\":[{\"pointUserId\":\"2002\",\"pointNickname\":\"bob\",\"pointHeadImg\":\"\",\"pointTime\":\"5\",\"pointTimeType\":\"min\","
                    + "\"sendInvUserId\":\"1001\",\"sendInvUserNickname\":\"alice\",\"invitationContent\":\"hello square\"}]}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // Status 200 even for the error envelope; the app reads the "code" field.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            BlogMessageActivity messages = Robolectric.buildActivity(BlogMessageActivity.class).setup().get();
            View likeDot = messages.findViewById(R.id.iv_like_dot);
            View commentDot = messages.findViewById(R.id.iv_comment_dot);
            // The answer sets the dots on the main thread after the request reached the server: wait for it, not for the request.
            for (int i = 0; i < 200 && commentDot.getVisibility() != View.GONE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // pointFlag false leaves the like dot showing.
            assertEquals(View.VISIBLE, likeDot.getVisibility());
            assertEquals(View.GONE, commentDot.getVisibility());
            assertEquals(View.GONE, messages.findViewById(R.id.iv_share_dot).getVisibility());

            messages.findViewById(R.id.ll_like).performClick();
            // The tap hides the like dot at once, before any answer from the server.
            assertEquals(View.GONE, likeDot.getVisibility());
            Intent open = shadowOf(messages).getNextStartedActivity();
            assertEquals(LikeMyListActivity.class.getName(), open.getComponent().getClassName());

            LikeMyListActivity likes = Robolectric.buildActivity(LikeMyListActivity.class, open).setup().get();
            RecyclerView list = likes.findViewById(R.id.my_comment_list);
            // The rows arrive asynchronously, so the loop waits until the adapter exists and holds
            // at least one row.
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String form = asked.get("/api/perspective/userLiked/pointMeList");
            assertNotNull("the likes were not asked for", form);
            // This route's page field is pageNum, not pageNumber as in other requests.
            assertTrue(form, form.contains("pageNum=1"));
            assertEquals(1, list.getAdapter().getItemCount());
            // Measures the list exactly 1080 wide and at most 1920 tall, then lays it out, so that
            // getChildAt(0) returns a bound row.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            TextView name = list.getChildAt(0).findViewById(R.id.tv_comment_name);
            assertEquals("bob", name.getText().toString());
            name.performClick();
            Intent page = shadowOf(likes).getNextStartedActivity();
            assertEquals(PersonalHomePageActivity.class.getName(), page.getComponent().getClassName());
            // The home page gets the liker's pointUserId, 2002, from the row, not the post owner's
            // 1001.
            assertEquals("2002", page.getStringExtra("extra_user_id"));
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }
}
