/*
 * Two tests drive the blog editor against a local HTTP server that keeps the last raw body per
 * path. The first taps post with an empty box and expects a toast, then posts padded text and
 * checks the multipart fields, the result and that the screen finishes. The second picks a
 * generated PNG through the album dialog and waits for it to upload through the file server's
 * settings and query calls. It then backs out, restores the draft in a new editor and checks the
 * posted picture URL. Both finally blocks zero the static double-tap guard and restore the shared
 * settings.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.lqr.imagepicker.bean.ImageItem;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.opinion.adapter.PostBlogPicAdapter;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Post a blog: the editor (opened by task 2008 with no extras) refuses empty text and sends a text post. */
@RunWith(RobolectricTestRunner.class)
public class PostBlogActivityTest {

    @Test
    public void emptyTextIsRefusedAndTextIsPosted() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Only the add call succeeds, with data "p9"; every other path gets a 404 body.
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
            // The first tap is made while the text box is still empty.
            screen.findViewById(R.id.iv_title_right).performClick();
            // Runs pending main-looper work before the latest toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.opinions_0017),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString());

            ((EditText) screen.findViewById(R.id.post_content)).setText("  my first post ");
            screen.findViewById(R.id.iv_title_right).performClick();
            // Up to 300 rounds of 25 ms (about 7.5 s), ending once the editor finishes.
            for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String post = asked.get("/api/perspective/newInvitation/addInvitation");
            assertNotNull("the post was not sent", post);
            // Each value is matched between the part's header blank line and its closing CRLF: the
            // trimmed text, poster 1001 and two fixed codes.
            assertTrue(post, post.contains("name=\"content\"") && post.contains("\r\n\r\nmy first post\r\n")
                    && post.contains("\r\n\r\n1001\r\n") && post.contains("\r\n\r\n6009-001\r\n") && post.contains("\r\n\r\n6013-0001\r\n"));
            // A plain text post carries no articleId part.
            assertFalse(post, post.contains("name=\"articleId\""));
            assertTrue("the editor stayed open after posting", screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            server.stop(0);
            // The post button's double-tap guard keeps the time of the last post in a static.
            Field lastClick = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Writing 0 makes the next test's first post tap count as a fresh click instead of a
            // double tap.
            lastClick.setLong(null, 0L);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** A picked picture is uploaded to the file server; leaving keeps text and picture as a draft, which the next editor restores and posts. */
    @Test
    public void uploadedPictureSurvivesTheDraftAndIsPosted() throws Exception {
        // A 400 by 300 RGB PNG is written to the app cache so the picker result points at a real
        // file.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blog.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Kept raw for the log; a decoded copy is used only to echo MediaInfo back.
            String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            asked.put(path, raw);
            // The file server already holds a file of the asked sizes: it answers with the request's own MediaInfo.
            String info = URLDecoder.decode(raw, "UTF-8").replaceAll("(?s).*MediaInfo=([^&]*).*", "$1").replace("\"", "\\\"");
            // Settings give a main and a minor bucket, each with its own proxy; the query reply
            // gives media id m8 and file name figure/d/. Every other path gets code 200 with null
            // data. The URL checked at the end joins the minor proxy, the file name and the media
            // id.
            String reply = path.equals("/SDKSettings")
                    ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":\"us-east-1\",\"minor\":{\"region\":\"r-minor\","
                    + "\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\",\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : path.equals("/upload_query_v2")
                    ? "{\"Status\":1,\"MediaID\":\"m8\",\"FileName\":\"figure/d/\",\"MediaType\":\"image\",\"ServerType\":2,\"MediaInfoStr\":\"" + info + "\"}"
                    : "{\"code\":\"200\",\"error\":false,\"data\":null}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        // The upload host's scheme is switched too, so those calls also reach the local server.
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            // Storage permission is granted up front, so picking from the album does not stop to
            // ask.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PostBlogActivity screen = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.post_content)).setText("with picture");
            screen.findViewById(R.id.iv_post_photo).performClick();
            ArrayList<View> album = new ArrayList<>();
            // The album button is found by its text in the latest dialog; get(0) throws if no view
            // carries that text.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, screen.getString(R.string.Universal_0194), View.FIND_VIEWS_WITH_TEXT);
            album.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ImageItem picked = new ImageItem();
            picked.path = image.getPath();
            // Answers the activity started by the album tap with OK and one item holding the
            // generated file's path.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(picked))));
            // The draft keeps the picture once the main thread has marked it uploaded (uploadType 1); its URL is set before that, from the upload's thread.
            for (int i = 0; i < 400 && screen.adapter.getList().stream().anyMatch(picture -> picture.getUploadType() == PostBlogPicAdapter.STATUS_UPLOADING); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            // The picture is neither still sending nor marked as failed.
            assertFalse("the picture was not uploaded", screen.adapter.isSendPic() || screen.adapter.isSendErrorPic());
            // Back is pressed with both the text and the uploaded picture in place.
            screen.onBackPressed();

            PostBlogActivity again = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
            ArrayList<View> restore = new ArrayList<>();
            // The new editor offers the draft in a dialog; its button is found by text, and get(0)
            // throws if the dialog has none.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(restore, again.getString(R.string.Universal_0062), View.FIND_VIEWS_WITH_TEXT);
            restore.get(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            again.findViewById(R.id.iv_title_right).performClick();
            // Up to 300 rounds of 25 ms, ending once the restored editor finishes posting.
            for (int i = 0; i < 300 && !again.isFinishing(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String post = asked.get("/api/perspective/newInvitation/addInvitation");
            assertNotNull("the post was not sent", post);
            // The picUrls part must hold a url made of the minor proxy, file name and media id,
            // followed by any non-quote characters.
            assertTrue(post, post.contains("\r\n\r\nwith picture\r\n") && post.matches("(?s).*name=\"picUrls\".*\"url\":\"http://cdn\\.minor/figure/d/m8[^\"]*\".*"));
        } finally {
            server.stop(0);
            // The post button's double-tap guard keeps the time of the last post in a static.
            Field lastClick = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            HttpUrl.HTTPS_M = "https://mobile.";
            // Both scheme prefixes are put back as fixed values rather than saved copies.
            HttpUrl.HTTPS_VARTC = "https://vcrtc.";
            SpUtil.setNDBaseUrl("");
            // The access token is emptied here as well, along with the other stored settings.
            SpUtil.setAccessToken("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
