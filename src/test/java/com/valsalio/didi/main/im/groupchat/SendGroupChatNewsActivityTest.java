/*
 * Runs the group-announcement screen against a local JDK HttpServer on a free port. The server
 * records, for each request path, the decoded query and the body up to its first blank line, and
 * it answers with a success JSON only for the groupAnnouce path. Before each test the app's scheme
 * and base URL are pointed at that server and a user nicknamed Alice is saved; after each test
 * they are restored and cleared. Each test opens the screen for group 5005, may attach a picked
 * PNG, then calls send(), which types the text, taps send and pumps the main looper until the
 * screen finishes.
 */
package com.valsalio.didi.main.im.groupchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lqr.imagepicker.bean.ImageItem;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Post a group announcement: text and one picked picture go to groupAnnouce with the group and my nickname; the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SendGroupChatNewsActivityTest {

    /**
     * Keyed by request path, so a later request to the same path replaces the earlier record. It
     * is concurrent because the server's handler thread writes it while the test thread reads it.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private HttpServer server;
    private String oldHttps;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, and backlog 0 takes its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // The null + "" concatenation makes a request with no query record "null" instead of
            // throwing. The (?s) pattern drops everything from the first blank CRLF line on, so a
            // multipart body keeps only its boundary line and the first part's headers. For
            // example, "--b\r\nContent-Disposition: form-data; name=\"file\";
            // filename=\"n.png\"\r\n\r\n<bytes>" keeps everything up to the filename.
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8") + "|" + raw.replaceAll("(?s)\r\n\r\n.*", ""));
            // Every other path still gets HTTP 200, but with code "404" and error true in the
            // JSON.
            byte[] body = (path.endsWith("group/groupAnnouce") ? "{\"code\":\"200\",\"error\":false,\"data\":null}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The previous scheme is kept so stopServer can put it back.
        oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("Alice");
        // The saved nickname is what the tests expect to see as nickName=Alice in the query.
        SpUtil.writeUserBean(me);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        HttpUrl.HTTPS_M = oldHttps;
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.clearUserInfoBean();
    }

    /**
     * The groupId extra 5005 is the value both tests expect back as groupId=5005.
     */
    private static SendGroupChatNewsActivity open() {
        return Robolectric.buildActivity(SendGroupChatNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendGroupChatNewsActivity.class).putExtra("groupId", "5005")).setup().get();
    }

    /** Taps send and waits for the screen to close; gives what groupAnnouce got: its query, then the multipart body's first part headers. */
    private String send(SendGroupChatNewsActivity screen, String text) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_send_message)).setText(text);
        // The tap on tv_title_right is what sends the announcement.
        screen.findViewById(R.id.tv_title_right).performClick();
        // Each round waits 25 ms of real time for the server thread, then runs 100 ms of
        // main-looper time. At most 200 rounds gives about 5 s of wall clock.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The test fails here if the screen never starts finishing, even when a request did
        // arrive.
        assertTrue("not closed", screen.isFinishing());
        // The key includes the /api/contracts/api prefix. The result is null if no request reached
        // that path.
        return asked.get("/api/contracts/api/group/groupAnnouce");
    }

    @Test
    public void announcementWithPictureIsPosted() throws Exception {
        // Writes a blank 200×100 RGB PNG into the app's cache directory to act as the picked
        // picture.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        // Both storage permissions are granted before the photo button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SendGroupChatNewsActivity screen = open();
        // Tapping iv_add_photo shows a dialog, which the idle call lets appear.
        screen.findViewById(R.id.iv_add_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> album = new ArrayList<>();
        // Collects the dialog's views whose text is R.string.Universal_0194. The parent of the
        // first one is clicked, not the text view itself.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(album, screen.getString(R.string.Universal_0194), View.FIND_VIEWS_WITH_TEXT);
        ((View) album.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageItem picked = new ImageItem();
        picked.path = image.getPath();
        // Answers the activity the screen started for a result with RESULT_OK and a one-item list
        // under extra_result_items, holding the PNG's path.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(picked))));

        String sent = send(screen, "Meeting on Friday");
        assertNotNull("the announcement was not sent", sent);
        // The query must come first, then "|" and the first multipart part, which must be the file
        // part.
        assertTrue(sent, sent.startsWith("groupId=5005&content=Meeting on Friday&nickName=Alice|") && sent.contains("name=\"file\"; filename="));
        // The success toast uses the custom layout with tvShowToast.
        assertTrue(ShadowToast.showedCustomToast(screen.getString(R.string.Universal_0117), R.id.tvShowToast));
    }

    @Test
    public void announcementWithoutPictureIsPosted() throws Exception {
        // With no picture picked, only the query before "|" is checked.
        String sent = send(open(), "No meeting today");
        assertNotNull("the announcement was not sent", sent);
        assertTrue(sent, sent.startsWith("groupId=5005&content=No meeting today&nickName=Alice|"));
    }
}
