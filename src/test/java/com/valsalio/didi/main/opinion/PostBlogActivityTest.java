package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Post a blog (I2): the editor (opened by task 2008 with no extras) refuses empty text and sends a text post. */
@RunWith(RobolectricTestRunner.class)
public class PostBlogActivityTest {

    @Test
    public void emptyTextIsRefusedAndTextIsPosted() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = (path.equals("/api/perspective/newInvitation/addInvitation")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":\"p9\"}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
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
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            PostBlogActivity screen = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
            screen.findViewById(R.id.iv_title_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.opinions_0017),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());

            ((EditText) screen.findViewById(R.id.post_content)).setText("  my first post ");
            screen.findViewById(R.id.iv_title_right).performClick();
            for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String post = asked.get("/api/perspective/newInvitation/addInvitation");
            assertNotNull("the post was not sent", post);
            assertTrue(post, post.contains("name=\"content\"") && post.contains("\r\n\r\nmy first post\r\n")
                    && post.contains("\r\n\r\n1001\r\n") && post.contains("\r\n\r\n6009-001\r\n") && post.contains("\r\n\r\n6013-0001\r\n"));
            assertFalse(post, post.contains("name=\"articleId\""));
            assertTrue("the editor stayed open after posting", screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
