/*
 * Walks identity verification from the security screen through the level-1 form, against a local
 * HTTP server that records every request. The server scripts replies for identity details, image
 * upload, step 1 and home info. Two blank 300×200 PNGs in the cache directory are returned as the
 * activity results for the front and back card views. After submit, the recorded step-1 form body
 * must carry the typed fields and both upload paths. The result relayed back to the security
 * screen must then change the level-1 state text. Every screen is destroyed, and the base URL,
 * client and stored user are reset in finally.
 */
package com.valsalio.didi.main.me.safeSet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Identity levels: level 2 is refused before level 1; level 1 takes name, ID number and both card photos, uploads them and submits step 1, and the security screen then shows it under review. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivity1Test {

    /**
     * Polls for up to 200 rounds of 25 ms, sleeping so the network threads can run and then
     * advancing the paused main looper. It returns silently on timeout, so each caller asserts
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @Test
    public void firstLevelIsSubmittedWithBothCardPhotos() throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>();
        File front = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card_front.png");
        File back = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card_back.png");
        // A new TYPE_INT_RGB image starts all black, so each file is a plain 300×200 picture
        // written by ImageIO on the desktop JVM.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", front);
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", back);
        // A copy-on-write list is used because server threads add to it while the test thread
        // streams over it.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // Each entry holds the path, raw query and decoded form body. Upload bodies are left
            // out of the entry.
            asked.add(path + "?" + ex.getRequestURI().getRawQuery() + " " + (path.endsWith("/upload/image") ? "" : URLDecoder.decode(body, "UTF-8")));
            // The count includes the request just added, so the first upload counts 1 and gets the
            // front path, and any later upload gets the back path. The front photo must therefore
            // upload first for the step-1 check to match.
            long uploads = asked.stream().filter(a -> a.startsWith("/api/base/upload/image")).count();
            // Unlisted paths get null, which selects the error body below.
            String data = path.endsWith("/api/user/identity/details") ? "{\"authLevel\":0,\"status\":0}"
                    : path.endsWith("/api/base/upload/image") ? "{\"path\":\"https://img.example/" + (uploads == 1 ? "front" : "back") + ".jpg\"}"
                    : path.endsWith("/api/user/identity/auth/step1") ? "{}"
                    : path.endsWith("/api/user/home/page/info") ? "{\"id\":\"1001\",\"authLevel\":0,\"authStatus\":1}" : null;
            byte[] reply = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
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
        // Write storage permission is granted so handling the picked photos is not stopped by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            SafeSetActivity safety = keep(screens, Robolectric.buildActivity(SafeSetActivity.class).setup());
            // Level 2 must be refused first: a custom toast shows first_primary_finish_auth in
            // tvShowToast, and no activity is started.
            safety.findViewById(R.id.ll_id_authenticated_2).performClick();
            assertTrue("no toast for level 2 before level 1", ShadowToast.showedCustomToast(safety.getString(R.string.first_primary_finish_auth), R.id.tvShowToast));
            assertNull(shadowOf(safety).getNextStartedActivity());
            safety.findViewById(R.id.ll_id_authenticated_1).performClick();
            // Level 1 is opened for a result, so its intent comes from the for-result queue and is
            // handed back later through receiveResult.
            Intent open = shadowOf(safety).getNextStartedActivityForResult().intent;
            assertEquals(AuthActivity1.class.getName(), open.getComponent().getClassName());

            AuthActivity1 auth = keep(screens, Robolectric.buildActivity(AuthActivity1.class, open).setup());
            TextView submit = auth.findViewById(R.id.btn_submit);
            // The form is filled only after the submit button shows the submit_audit text.
            waitFor(() -> auth.getString(R.string.submit_audit).contentEquals(submit.getText()));
            ((EditText) auth.findViewById(R.id.et_real_name)).setText("Alice Smith");
            ((EditText) auth.findViewById(R.id.et_id_number)).setText("X1234567");
            // The front photo goes to iv_card1 and the back to iv_card2. Each click is idled so
            // the started for-result activity is queued, and the file's Uri is then returned as
            // RESULT_OK data.
            for (File photo : new File[]{front, back}) {
                auth.findViewById(photo == front ? R.id.iv_card1 : R.id.iv_card2).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent camera = shadowOf(auth).getNextStartedActivityForResult().intent;
                shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            // With the name, the number and both photos set, the submit button must be enabled.
            assertTrue("submit stays disabled with the form filled", submit.isEnabled());
            submit.performClick();
            // The wait ends once the form starts finishing, after about 5 s at most.
            waitFor(auth::isFinishing);

            String step1 = asked.stream().filter(a -> a.startsWith("/api/user/identity/auth/step1")).findFirst().orElse(null);
            assertNotNull("step 1 was not submitted: " + asked, step1);
            // There must be exactly two uploads, one per photo. Step 1 must carry certType 1, the
            // typed name and number, the front and back paths in upload order, and the
            // Universal_0347 string as the country code.
            assertEquals(2, asked.stream().filter(a -> a.startsWith("/api/base/upload/image")).count());
            assertTrue(step1, step1.contains("certType=1") && step1.contains("certName=Alice Smith") && step1.contains("certNo=X1234567")
                    && step1.contains("front=https://img.example/front.jpg") && step1.contains("back=https://img.example/back.jpg")
                    && step1.contains("countryCode=" + auth.getString(R.string.Universal_0347)));
            assertEquals(SafeSetActivity.AUTH_ID_LEVEL_RESULT_CODE, shadowOf(auth).getResultCode());

            // The form's result code and intent are passed to the security screen as its activity
            // result. The level-1 state text must then become Universal_0083.
            shadowOf(safety).receiveResult(open, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            TextView level1 = safety.findViewById(R.id.tv_id_authenticated_1_state);
            waitFor(() -> safety.getString(R.string.Universal_0083).contentEquals(level1.getText()));
            assertEquals(safety.getString(R.string.Universal_0083), level1.getText().toString());
        } finally {
            // Controllers are held newest first, so the form is destroyed before the security
            // screen.
            for (ActivityController<?> screen : screens) screen.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Inserting at the front keeps finally's destroy order newest-first, and the built activity is
     * returned to the caller.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }
}
