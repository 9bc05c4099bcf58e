/*
 * Signs in through the login screen against a local HttpServer. The server answers four paths
 * (login, personal penalty view, home page info and key upload) and returns a "404" envelope for
 * any other path. LoginActivity is reached through the register screen's link. The presenter is
 * then called directly with the credentials and a token, and the test polls until an activity
 * starts. The checks cover the form fields sent, the stored token and user, and the opening of
 * MainActivity. Finally restores the static URL settings, rebuilds the client and drops the cached
 * user bean.
 */
package com.valsalio.didi.main.login;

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
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Login (area A): the login screen sends the credentials, stores the user from the answers and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Now plus one day (86,400,000 ms), so the login answer carries an expiry time in the
        // future.
        String expires = String.valueOf(System.currentTimeMillis() + 86_400_000L);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the body is kept, since the login sends form fields; decoding undoes the URL
            // encoding so the contains-checks below match plain text.
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // The login answer and the home info both name u42; the home info also supplies the
            // invite code checked later.
            String data = path.endsWith("/api/user/login/accountV1")
                    ? "{\"accessToken\":\"AT1\",\"authToken\":\"AU1\",\"refreshToken\":\"RT1\",\"expiresAt\":\"" + expires + "\",\"userId\":\"u42\"}"
                    : path.endsWith("/api/contracts/api/impeach/viewPersonalDeal") ? "{\"impeachInfo\":[]}"
                    : path.endsWith("/api/user/home/page/info") ? "{\"id\":\"u42\",\"inviteCode\":\"ABC123\",\"nickName\":\"alice\"}"
                    : path.endsWith("/api/signal/api/keys/setKeys") ? "{\"deviceEq\":true,\"devices\":[]}" : null;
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
        try {
            RegisterAccountActivity start = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
            // The register screen's login link is the way into LoginActivity, and its intent is
            // reused to build the login screen.
            start.findViewById(R.id.ll_to_login).performClick();
            Intent open = shadowOf(start).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());

            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
            ((EditText) screen.findViewById(R.id.et_email)).setText("alice01");
            ((EditText) screen.findViewById(R.id.et_pwd)).setText("secret1");
            // The login button first runs reCAPTCHA (Play services, absent under Robolectric); this is
            // the call its callback makes with the token.
            screen.getPresenter().sendData(((EditText) screen.findViewById(R.id.et_email)).getText().toString(),
                    ((EditText) screen.findViewById(R.id.et_pwd)).getText().toString(), "", "", "", "tok-1");
            Intent next = null;
            // Polls up to 300 times at 25 ms each (about 7.5 s), letting the several requests run
            // in turn until MainActivity is started.
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(screen).getNextStartedActivity();
            }

            String login = asked.get("/api/user/login/accountV1");
            assertNotNull("the login request never arrived", login);
            // The password is sent as Md5Util.md5Decode of the typed text, so the assertion
            // computes the expected value the same way.
            assertTrue(login, login.contains("loginName=alice01") && login.contains("password=" + Md5Util.md5Decode("secret1"))
                    && login.contains("recaptchaToken=tok-1") && login.contains("clientType=android"));
            assertNotNull("no screen opened after login", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The access token comes from the login answer; the user id and the invite code come
            // from the stored user.
            assertEquals("AT1", SpUtil.getAccessToken());
            assertEquals("u42", SpUtil.getUserId());
            assertEquals("ABC123", SpUtil.readUserBean().getInviteCode());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // mUserBean is a static cache, and nulling it keeps this user from leaking into later
            // tests.
            SpUtil.mUserBean = null;
        }
    }
}
