package com.valsalio.didi.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Deep link (C7): a didi:// group link from outside opens the home screen, which looks the group up by its code and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void groupLinkOpensTheGroupPage() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            byte[] body = (path.endsWith("/api/contracts/api/group/queryGroupByCode")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"8008\",\"groupCode\":\"GC77\"}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1301");
        UserBean me = new UserBean();
        me.setId("1301");
        me.setInviteCode("ME1301");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("didi://open?path=1&url=" + Uri.encode("i=ABC1&g=GC77")));
            ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
            assertNotNull("no screen takes the link", handler);
            assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

            home = Robolectric.buildActivity(MainActivity.class, link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name)).setup();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(home.get()).getNextStartedActivity();
            }
            assertEquals("groupCode=GC77", asked.get("/api/contracts/api/group/queryGroupByCode"));
            assertNotNull("the link opened nothing", next);
            assertEquals(GroupChatDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("8008", next.getStringExtra("groupId"));
            assertEquals("GC77", next.getStringExtra("groupCode"));
        } finally {
            if (home != null) home.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
