package com.valsalio.didi.main.login;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.valsalio.didi.main.register.CreateKeyActivity;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Log in with an e-mail code (A4), from the login screen's quick-login link: a user without a messaging key goes on to create one (A7). */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginActivityTest {

    @Test
    public void emailCodeLoginLeadsToKeyCreation() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            String data = path.endsWith("/api/user/send/emailV1") ? "{}"
                    : path.endsWith("/api/user/login/validcode") ? "{\"accessToken\":\"AT9\",\"userId\":\"u77\"}"
                    : path.endsWith("/api/user/home/page/info") ? "{\"id\":\"u77\",\"inviteCode\":\"Q7\",\"nickName\":\"bob\",\"rsaPub\":\"\",\"googleAuthStatus\":0}"
                    : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        ActivityController<LoginActivity> login = null;
        ActivityController<QuickLoginActivity> quick = null;
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup();
            login.get().findViewById(R.id.tv_quick_login).performClick();
            Intent open = shadowOf(login.get()).getNextStartedActivity();
            assertNotNull("the quick-login link opened nothing", open);
            assertEquals(QuickLoginActivity.class.getName(), open.getComponent().getClassName());

            quick = Robolectric.buildActivity(QuickLoginActivity.class, open).setup();
            QuickLoginActivity screen = quick.get();
            EditText email = screen.findViewById(R.id.et_email);
            email.setText("bob.example.com");
            screen.findViewById(R.id.btn_get_verification_code).performClick();
            assertTrue("an address without @ was not refused", ShadowToast.showedCustomToast(screen.getString(R.string.login_register_0005), R.id.tvShowToast));
            assertFalse(asked.containsKey("/api/user/send/emailV1"));

            email.setText("bob@example.com");
            screen.findViewById(R.id.btn_get_verification_code).performClick();
            for (int i = 0; i < 200 && !asked.containsKey("/api/user/send/emailV1"); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            String sendCode = asked.get("/api/user/send/emailV1");
            assertNotNull("no code was asked for", sendCode);
            assertTrue(sendCode, sendCode.contains("email=bob@example.com") && sendCode.contains("templateCode=user_7"));

            ((EditText) screen.findViewById(R.id.et_email_ver_code)).setText("123456");
            screen.findViewById(R.id.btn_login_or_register).performClick();
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(screen).getNextStartedActivity();
            }
            String sent = asked.get("/api/user/login/validcode");
            assertNotNull("the login request never arrived", sent);
            assertTrue(sent, sent.contains("userName=bob@example.com") && sent.contains("validCode=123456") && sent.contains("validCodeType=email"));
            assertNotNull("no screen opened after login", next);
            assertEquals(CreateKeyActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("AT9", SpUtil.getAccessToken());
            assertEquals("Q7", SpUtil.readUserBean().getInviteCode());
            assertTrue(screen.isFinishing());
        } finally {
            if (quick != null) quick.destroy();
            if (login != null) login.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.setAccessToken("");
            SpUtil.setLastLoginUserAccount("");
            SpUtil.clearUserInfoBean();
        }
    }
}
