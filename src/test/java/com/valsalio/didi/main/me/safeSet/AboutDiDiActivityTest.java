/*
 * Runs the about screen against a local HTTP server that records each path with its query. The
 * server answers the version lookup with a non-forced upgrade and every other path with an error
 * body. The test waits until the update button is enabled and the latest-version label is gone,
 * then checks the query that was sent. It finally follows the update prompt's positive button to a
 * view intent for the download link. The base URL and client are restored in finally.
 */
package com.valsalio.didi.main.me.safeSet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** About / check for updates: the newest version is asked for, the update button wakes, and its prompt opens the download. */
@RunWith(RobolectricTestRunner.class)
public class AboutDiDiActivityTest {

    @Test
    public void newVersionIsOfferedAndOpensTheDownload() throws Exception {
        // The map is concurrent because server threads write to it while the test thread reads.
        // String.valueOf stores a missing query as the text "null", so the contains check below
        // fails with that text instead of a NullPointerException.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // Only the version path is matched, by suffix; the lookup below uses the full path
            // with the /api prefix.
            byte[] body = (path.endsWith("base/sys/version/get/category")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"forceUpgrade\":0,\"download\":\"http://127.0.0.1/didi.apk\",\"upgradeDesc\":\"fixes\",\"versionCode\":\"1.17.0\"}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            AboutDiDiActivity screen = Robolectric.buildActivity(AboutDiDiActivity.class).setup().get();
            View update = screen.findViewById(R.id.btn_checkout_upload);
            View latest = screen.findViewById(R.id.tv_latest_version);
            // Both conditions must hold before the loop stops: the button is enabled and the label
            // is GONE. Each round sleeps 20 ms for the network threads, then advances the main
            // looper 20 ms, for up to 200 rounds or about 4 s.
            for (int i = 0; i < 200 && (!update.isEnabled() || latest.getVisibility() != View.GONE); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertTrue("the update button stayed off", update.isEnabled());
            String query = asked.get("/api/base/sys/version/get/category");
            // The check only requires that category=didi_gg and a currentVersion key are present;
            // the version value itself is not checked.
            assertTrue(query, query.contains("category=didi_gg") && query.contains("currentVersion="));
            assertEquals(View.GONE, latest.getVisibility());

            update.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            // The prompt's message must be the upgradeDesc text, and its title must end with the
            // versionCode 1.17.0 from the reply.
            assertEquals("fixes", shadowOf(prompt).getMessage().toString());
            assertTrue(shadowOf(prompt).getTitle().toString().endsWith("1.17.0"));
            // The positive button must start an ACTION_VIEW intent whose data is the reply's
            // download link.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("http://127.0.0.1/didi.apk", open.getDataString());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }
}
