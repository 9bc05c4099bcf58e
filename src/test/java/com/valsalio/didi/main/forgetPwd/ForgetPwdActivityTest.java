/*
 * Drives the mobile branch of the forgotten-password flow against a local HttpServer that records
 * each request and answers canned JSON for the four endpoints it uses. The test switches
 * ForgetPwdActivity to the mobile tab, requests a code, enters one and checks both requests. It
 * then builds InputNewPwdActivity from the intent the first screen started, submits a new password
 * and feeds that screen's result back to the first one. HTTPS_M, the base URL and the
 * RetrofitClient are pointed at the server before any screen is built and put back in finally, so
 * later tests see the defaults again.
 */
package com.valsalio.didi.main.forgetPwd;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Forgotten password, the full-screen variant (by mobile): code sent and checked, new password set, and both screens close. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * Polls at most 300 times, about 6 seconds, and returns quietly on timeout so the following
     * assertions report the failure. The sleep gives the background HTTP call time to finish, and
     * advancing the main looper runs the callback it posts back to the UI thread.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void mobileCodeCheckedThenPasswordResetClosesBothScreens() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 asks the system for a free port, which is read back when the base URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Body and raw query are joined with "&" before decoding, so form posts and query
            // strings are searched the same way; without a query the text ends in "&null". Only
            // the last request per path is kept.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8) + "&" + ex.getRequestURI().getRawQuery(), "UTF-8"));
            String data = path.endsWith("/api/user/mobile/countryList") ? "[{\"areaCode\":\"+65\",\"code\":\"SG\"}]"
                    : path.endsWith("/api/user/send/code/mobileV1") || path.endsWith("/api/user/check/validcodeV1") ? "true"
                    : path.endsWith("/api/user/pwd/resetV1") ? "{}" : null;
            // Unknown paths still get HTTP 200, but with an error envelope, so the app sees a
            // failed call rather than a broken connection.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The API address is built from this prefix plus the stored base URL; the reset makes
        // RetrofitClient rebuild with it instead of keeping a client cached for the old host.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        try {
            ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
            // Selects the mobile tab so the mobile number field and its code button are the ones
            // in use.
            screen.findViewById(R.id.tv_mobile_ver).performClick();
            ((EditText) screen.findViewById(R.id.cet_mobile)).setText("81234567");
            screen.findViewById(R.id.btn_get_mobile_ver_code).performClick();
            // The button runs reCAPTCHA (Play services, absent under Robolectric); this is the call its callback makes.
            screen.getPresenter().getVerCode("", "81234567", "65", "SG", "", "", "", "tok-m");
            await(() -> asked.containsKey("/api/user/send/code/mobileV1"));
            ((EditText) screen.findViewById(R.id.et_mobile_var_code)).setText("908070");
            screen.findViewById(R.id.btn_next2).performClick();
            await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
            // Peeked again because await may have timed out; a null then fails the assertNotNull
            // below with its message instead of throwing here.
            Intent next = shadowOf(screen).peekNextStartedActivityForResult() == null ? null : shadowOf(screen).peekNextStartedActivityForResult().intent;
            String sent = asked.get("/api/user/send/code/mobileV1");
            // The recorded text is the assertion message, so a failure shows exactly what was
            // sent.
            assertTrue(sent, sent.contains("mobile=81234567") && sent.contains("areaCode=65") && sent.contains("templateCode=user_8")
                    && sent.contains("recaptchaToken=tok-m"));
            String check = asked.get("/api/user/check/validcodeV1");
            assertTrue(String.valueOf(check), check != null && check.contains("loginName=81234567") && check.contains("validCodeType=mobile")
                    && check.contains("validCode=908070") && check.contains("templateCode=user_8"));
            assertNotNull("the new-password screen did not open", next);
            assertEquals(InputNewPwdActivity.class.getName(), next.getComponent().getClassName());

            // Built from the started intent, so the new-password screen gets whatever extras the
            // first screen put on it.
            InputNewPwdActivity input = Robolectric.buildActivity(InputNewPwdActivity.class, next).setup().get();
            ((EditText) input.findViewById(R.id.et_new_pwd)).setText("fresh123");
            ((EditText) input.findViewById(R.id.et_new_pwd1)).setText("fresh123");
            input.findViewById(R.id.btn_sure).performClick();
            await(input::isFinishing);
            String reset = asked.get("/api/user/pwd/resetV1");
            assertTrue(String.valueOf(reset), reset != null && reset.contains("userName=81234567") && reset.contains("validCodeType=mobile")
                    && reset.contains("validCode=908070") && reset.contains("password=" + Md5Util.md5Decode("fresh123")));
            assertEquals(110, shadowOf(input).getResultCode());
            // Hands the second screen's result code and intent to the first screen's result
            // handling, which must then finish it.
            shadowOf(screen).receiveResult(next, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
            assertTrue("the forgotten-password screen stayed open", screen.isFinishing());
        } finally {
            server.stop(0);
            // Restores the literal prefix, and the empty base URL below, rather than values saved
            // before the test.
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
        }
    }
}
