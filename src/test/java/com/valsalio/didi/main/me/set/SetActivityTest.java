package com.valsalio.didi.main.me.set;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Log out (A10): the settings screen opened from the drawer sends user/logout/APP; the stored user is dropped and the start screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Test
    public void logoutClearsTheUserAndOpensTheStartScreen() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = (path.endsWith("/api/user/logout/APP") ? "{\"code\":\"200\",\"error\":false,\"data\":true}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        SpUtil.setAccessToken("AT5");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("alice");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class);
        try {
            MainActivity main = home.setup().get();
            main.findViewById(R.id.set).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(DrawerSetActivity.class.getName(), open.getComponent().getClassName());
            SetActivity set = Robolectric.buildActivity(DrawerSetActivity.class, open).setup().get();
            set.findViewById(R.id.btn_logout).performClick();
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                next = shadowOf(main).getNextStartedActivity();
            }
            assertTrue(asked.keySet().toString(), asked.containsKey("/api/user/logout/APP"));
            assertTrue(set.isFinishing());
            assertNotNull("no start screen after logging out", next);
            assertEquals(RegisterAccountActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(main.isFinishing());
            assertEquals("", SpUtil.getUserId());
            assertEquals("", SpUtil.getAccessToken());
            UserBean left = SpUtil.readUserBean();
            assertTrue("the user is still stored", left == null || left.getNickName() == null);
        } finally {
            home.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = "https://mobile.";
            HttpUrl.HTTPS_VARTC = "https://vcrtc.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
