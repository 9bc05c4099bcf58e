/*
 * Covers two ways into the authenticator binding screens, against a local HTTP server that records
 * each path's decoded form body. The first test holds every server reply on a latch so the copy
 * button can be pressed before the secret arrives. It then lets the refresh reply through and
 * enters a six-digit code. It checks the bind request, the toast, the stored user flag and the
 * result codes passed back. The second test enters from the registration screens, where the code
 * screen is started plainly with from=register and, after binding, starts the deal password
 * screen. Shared state is restored in finally.
 */
package com.valsalio.didi.main.me.safeSet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Bind Google Authenticator, as SafeSetActivity opens it and as the registration flow does: the secret from user/google/refresh, copy refused before it loads, the 6-digit code to user/google/bind. */
@RunWith(RobolectricTestRunner.class)
public class GoogleVerActivityTest {

    @Test
    public void secretLoadsThenTheCodeBindsTheAuthenticator() throws Exception {
        // The map is keyed by path, so only the latest body per path is kept. It is concurrent
        // because server threads write to it.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Every request waits here until countDown, bounded at 5 s, so the refresh reply cannot
        // arrive before the copy click below. Finally counts down again so a failed test leaves no
        // server thread waiting.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            // Refresh returns a secret key and QR URL, bind returns true, and any other path gets
            // an error body.
            String data = path.endsWith("/api/user/google/refresh") ? "{\"secretKey\":\"JBFHX9CSUMMI2IFV\",\"qrUrl\":\"otpauth://totp/didi?secret=JBFHX9CSUMMI2IFV\"}"
                    : path.endsWith("/api/user/google/bind") ? "true" : null;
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
        // An empty user is stored so reads of the stored user have one. The bind step later sets
        // its authenticator status.
        SpUtil.writeUserBean(new UserBean());
        try {
            GoogleVerActivity ver = Robolectric.buildActivity(GoogleVerActivity.class).setup().get();
            TextView secret = ver.findViewById(R.id.tv_google_qr_code);
            // While the reply is still held, the secret view is empty, so copying must be refused
            // with the secret_no_empty toast.
            ver.findViewById(R.id.tv_copy_google_code).performClick();
            assertEquals(ver.getString(R.string.secret_no_empty), toast());
            release.countDown();
            // After the release, the loop polls in 20 ms steps, for up to about 4 s, until the
            // secret text fills.
            for (int i = 0; i < 200 && secret.getText().length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            assertEquals("JBFHX9CSUMMI2IFV", secret.getText().toString());
            assertTrue(ver.findViewById(R.id.btn_next).isEnabled());
            ver.findViewById(R.id.btn_next).performClick();
            // Here the code screen is started for a result, unlike the registration path below.
            Intent next = shadowOf(ver).getNextStartedActivityForResult().intent;
            assertEquals(InputGoogleVerCodeActivity.class.getName(), next.getComponent().getClassName());

            InputGoogleVerCodeActivity input = Robolectric.buildActivity(InputGoogleVerCodeActivity.class, next).setup().get();
            // Clearing earlier toasts makes toast() read only what the code screen shows.
            ShadowToast.reset();
            ((EditText) input.findViewById(R.id.et_pwd)).setText("123456");
            for (int i = 0; i < 200 && !input.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The decoded bind body must be exactly googleValidCode=123456. The toast must be
            // Universal_0130, and the stored user's authenticator status must be 1.
            assertEquals("googleValidCode=123456", asked.get("/api/user/google/bind"));
            assertEquals(input.getString(R.string.Universal_0130), toast());
            assertEquals(1, SpUtil.readUserBean().getGoogleAuthStatus());
            assertEquals(InputGoogleVerCodeActivity.INPUT_GOOGLE_VER_CODE_RESULT_CODE, shadowOf(input).getResultCode());
            // The code screen's result is relayed with no data. The binding screen must then set
            // result 300 and finish.
            shadowOf(ver).receiveResult(next, shadowOf(input).getResultCode(), null);
            assertEquals(300, shadowOf(ver).getResultCode());
            assertTrue(ver.isFinishing());
        } finally {
            release.countDown();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void registrationFlowCarriesFromOnToTheDealPasswordStep() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // No latch is used here, and every path except refresh answers with data true, so each
            // screen in the chain gets a success reply.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            byte[] body = ("{\"code\":\"200\",\"error\":false,\"data\":" + (path.endsWith("/api/user/google/refresh")
                    ? "{\"secretKey\":\"KRUGS4ZANFZSAYJA\",\"qrUrl\":\"otpauth://totp/didi?secret=KRUGS4ZANFZSAYJA\"}" : "true") + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.writeUserBean(new UserBean());
        try {
            com.valsalio.didi.main.register.CompleteGoogleActivity complete =
                    Robolectric.buildActivity(com.valsalio.didi.main.register.CompleteGoogleActivity.class).setup().get();
            complete.findViewById(R.id.ll_bind_google).performClick();
            // Each screen is built from the intent the previous one started, so extras flow along
            // the chain as the screens set them.
            GoogleBeforeVerActivity before = Robolectric.buildActivity(GoogleBeforeVerActivity.class, shadowOf(complete).getNextStartedActivity()).setup().get();
            before.findViewById(R.id.btn_next).performClick();
            GoogleVerActivity ver = Robolectric.buildActivity(GoogleVerActivity.class, shadowOf(before).getNextStartedActivity()).setup().get();
            // Waits up to about 4 s for the next button to become enabled before pressing it.
            for (int i = 0; i < 200 && !ver.findViewById(R.id.btn_next).isEnabled(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            ver.findViewById(R.id.btn_next).performClick();
            // Here the code screen is started plainly, and its intent must carry from=register.
            Intent next = shadowOf(ver).getNextStartedActivity();
            assertEquals("register", next.getStringExtra("from"));
            InputGoogleVerCodeActivity input = Robolectric.buildActivity(InputGoogleVerCodeActivity.class, next).setup().get();
            ((EditText) input.findViewById(R.id.et_pwd)).setText("654321");
            Intent after = null;
            // Polls for up to about 4 s until the code screen starts its next activity. That
            // activity must be CompleteDealPwdActivity, and the bind body googleValidCode=654321
            // must have been sent.
            for (int i = 0; i < 200 && after == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                after = shadowOf(input).getNextStartedActivity();
            }
            assertEquals("googleValidCode=654321", asked.get("/api/user/google/bind"));
            assertNotNull("no next step after binding", after);
            assertEquals(com.valsalio.didi.main.register.CompleteDealPwdActivity.class.getName(), after.getComponent().getClassName());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Idles the main looper so a posted toast is shown. It then reads the text from the custom
     * layout's tvShowToast view, not from the toast itself.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }
}
