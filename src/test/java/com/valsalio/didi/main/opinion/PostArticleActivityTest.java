/*
 * Drives the article editor against a local HTTP server that returns two topic labels and accepts
 * the add call, keeping each path's last raw body. The test waits for the topics, lays the list
 * out so its rows exist, and picks the first topic. It taps post with no title and expects a toast
 * and an open screen. It then fills title, source, summary and the rich editor's HTML and taps
 * post again. waitFor polls for each step, field pulls single parts out of the multipart form, and
 * keep records controllers so the finally block can destroy them.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import jp.wasabeef.richeditor.RichEditor;

/** Long-form article (nothing in the program starts this screen): an untitled article is refused; a filled one with a chosen topic is posted. */
@RunWith(RobolectricTestRunner.class)
public class PostArticleActivityTest {

    /**
     * Up to 200 rounds: each sleeps 25 ms so server threads can answer and advances the main
     * looper 25 ms so their callbacks run. It returns quietly on timeout and leaves the failure to
     * the asserts that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** The value of one multipart field of the posted form. */
    private static String field(String form, String name) {
        // The closing quote in the search keeps a name from matching a longer one. The value
        // starts after the blank line that ends the part's headers and runs to the next CRLF plus
        // dashes. Example: 'name="a"\r\n\r\nxyz\r\n--' gives "xyz". Only the first part with that
        // name is read.
        int at = form.indexOf("name=\"" + name + "\"");
        // An absent field gives null, which the assertEquals calls report as a mismatch.
        if (at < 0) return null;
        int start = form.indexOf("\r\n\r\n", at) + 4;
        return form.substring(start, form.indexOf("\r\n--", start));
    }

    @Test
    public void untitledArticleIsRefusedAndFilledOneIsPosted() throws Exception {
        // Controllers are collected so the finally block destroys every screen that was built,
        // even after a failed assertion.
        List<ActivityController<?>> screens = new ArrayList<>();
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stored raw, not URL-decoded, because the add call is a multipart form read by field.
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            String data = path.endsWith("/api/perspective/label/allLabelInfo")
                    ? "[{\"id\":\"t1\",\"labelContent\":\"Tech\"},{\"id\":\"t2\",\"labelContent\":\"Markets\"}]"
                    : path.endsWith("/api/perspective/invitation/addInvitation") ? "{}" : null;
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
        // The stored user bean is set to id 1001 as well; the poster field checked below is
        // expected to be 1001.
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            PostArticleActivity screen = keep(screens, Robolectric.buildActivity(PostArticleActivity.class).setup());
            RecyclerView topics = screen.findViewById(R.id.tag_list);
            waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 2);
            // Measured and laid out by hand at 1080 by 1000, so the list creates rows and
            // getChildAt(0) returns the first topic's row.
            topics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            topics.layout(0, 0, 1080, 1000);
            // The first topic is t1, "Tech", which the form checks below expect.
            topics.getChildAt(0).findViewById(R.id.tv_title).performClick();

            screen.findViewById(R.id.iv_title_right).performClick();
            // Matches both the toast text and the text view id inside the custom toast layout.
            assertTrue("no toast for the missing title", ShadowToast.showedCustomToast(screen.getString(R.string.post_article_tips_title), R.id.tvShowToast));
            assertFalse(screen.isFinishing());

            ((EditText) screen.findViewById(R.id.et_article_title)).setText("Rates in 2026");
            ((EditText) screen.findViewById(R.id.et_article_from)).setText("Desk notes");
            ((EditText) screen.findViewById(R.id.et_article_content)).setText("Why rates stay high");
            // The editor's page reports what is typed into it through this callback address.
            RichEditor editor = screen.findViewById(R.id.article_editor);
            // URLEncoder writes a space as '+', so each '+' is swapped for %20, the percent form
            // of a space.
            shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode("<p>Rates stay high.</p>", "UTF-8").replace("+", "%20"));
            screen.findViewById(R.id.iv_title_right).performClick();
            // Finishing is the sign that the post succeeded; waitFor gives up after about 5 s.
            waitFor(screen::isFinishing);

            String form = asked.get("/api/perspective/invitation/addInvitation");
            assertNotNull("the article was not posted", form);
            assertEquals("Rates in 2026", field(form, "title"));
            assertEquals("Desk notes", field(form, "invitationSource"));
            assertEquals("Why rates stay high", field(form, "content"));
            assertEquals("<p>Rates stay high.</p>", field(form, "articleContent"));
            assertEquals("t1", field(form, "invitationLabelIds"));
            assertEquals("Tech", field(form, "invitationLabelNames"));
            assertEquals("6009-001", field(form, "limitsOfAuthority"));
            assertEquals("1001", field(form, "poster"));
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            // keep inserts at index 0, so screens are destroyed newest first.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Records the controller at the front of the list and returns its activity.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
