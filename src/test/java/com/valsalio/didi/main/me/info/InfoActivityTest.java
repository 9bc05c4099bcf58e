/*
 * Drives the avatar change on the info screen under Robolectric. A 400x300 PNG is written to the
 * cache, picked through the sheet's album entry and fed back as the activity result. A loopback
 * server answers SDKSettings with main and minor bucket settings, upload_query_v2 with media m7
 * under headshot/d/, and every other path with a success envelope. The test waits for the set/icon
 * request and checks the upload query, both icon URLs and the stored head image.
 */
package com.valsalio.didi.main.me.info;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/** Avatar (my info): the picked image goes to the file server through UGCPublishBroker, and its URL is set as the head icon. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void pickedAvatarIsPublishedAndSetAsHeadIcon() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Body and query are decoded together, joined by &, so one string per path can be
            // searched for fields from either.
            asked.put(path, URLDecoder.decode(raw + "&" + ex.getRequestURI().getRawQuery(), "UTF-8"));
            // The file server already holds a file of the asked sizes: it answers with the request's own MediaInfo.
            String info = raw.replaceAll(".*MediaInfo=([^&]*).*", "$1");
            String reply = path.equals("/SDKSettings")
                    ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":\"us-east-1\",\"minor\":{\"region\":\"r-minor\","
                    + "\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\",\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : path.equals("/upload_query_v2")
                    ? "{\"Status\":1,\"MediaID\":\"m7\",\"FileName\":\"headshot/d/\",\"MediaType\":\"image\",\"ServerType\":2,\"MediaInfoStr\":\"" + info + "\"}"
                    : "{\"code\":\"200\",\"error\":false,\"data\":{\"accessToken\":\"AT2\"}}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        // HTTPS_VARTC is switched to plain HTTP as well, and put back in finally with the others.
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.writeUserBean(new UserBean());
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            InfoActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
            screen.findViewById(R.id.ll_change_head_img).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ArrayList<View> album = new ArrayList<>();
            // Finds the sheet's entry by its Universal_0194 text and taps the first match.
            sheet.getWindow().getDecorView().findViewsWithText(album, screen.getString(R.string.Universal_0194), View.FIND_VIEWS_WITH_TEXT);
            album.get(0).performClick();
            // Runs the posted work so that the picker request is started before the result is fed
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            // Answers that started request with RESULT_OK and the PNG's file URI as the picked
            // image.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));

            String icon = null;
            // Polls up to 400 rounds of 25 ms for the set/icon request, sleeping for the network
            // thread and advancing the main looper each round.
            for (int i = 0; i < 400 && icon == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                icon = asked.get("/api/user/set/icon");
            }
            String apply = asked.get("/upload_query_v2");
            assertNotNull("the file server was not asked", apply);
            // BucketName is b-minor, taken from the minor block of the SDKSettings answer.
            assertTrue(apply, apply.contains("BucketName=b-minor") && apply.contains("ServerType=2") && apply.contains("MediaType=image")
                    && apply.contains("FileName=headshot/"));
            // Cropped to 1:1 (300x300): a small copy 200 high and the big one at full scale, small first.
            assertNotNull("the head icon was not set", icon);
            assertTrue(icon, icon.contains("icon=http://cdn.minor/headshot/d/m7_200x200.jpg") && icon.contains("iconBig=http://cdn.minor/headshot/d/m7_300x300.jpg"));
            // The stored head image is the small copy.
            assertEquals("http://cdn.minor/headshot/d/m7_200x200.jpg", SpUtil.readUserBean().getHeadImg());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            HttpUrl.HTTPS_VARTC = "https://vcrtc.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setAccessToken("");
            RetrofitClient.get().reset();
            // Drops the user object cached in the static field.
            SpUtil.mUserBean = null;
        }
    }
}
