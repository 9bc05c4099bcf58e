package com.valsalio.didi.main.personal;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The v1 games tab of Di+ (K3): online, it reads the game list of the app's language and shows its games. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @Test
    public void gamesTabShowsTheGameList() throws Exception {
        Set<String> asked = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            String reply = path.startsWith("/game/") && path.endsWith("/config.json")
                    ? "{\"newOnline\":{\"games\":[{\"name\":\"Darts\",\"url\":\"http://127.0.0.1/darts\"},{\"name\":\"Chess\",\"url\":\"\"}]},"
                    + "\"neverBoring\":{\"games\":[{\"name\":\"Snake\",\"description\":\"eat\",\"url\":\"http://127.0.0.1/snake\"}]}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC, oldGame = HttpUrl.DI_GAME_URL;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        HttpUrl.DI_GAME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/game/";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1501");
        UserBean me = new UserBean();
        me.setId("1501");
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        try {
            home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("jumpFragment", 4)).setup();
            RecyclerView newOnline = null, neverBoring = null;
            for (int i = 0; i < 200 && (newOnline == null || newOnline.getAdapter().getItemCount() == 0); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                newOnline = home.get().findViewById(R.id.rv_game_new_online);
                neverBoring = home.get().findViewById(R.id.rv_never_tired_playing);
            }
            assertTrue(asked.toString(), asked.contains("/game/en-us/config.json"));
            assertEquals("the new games are not shown", 2, newOnline.getAdapter().getItemCount());
            assertEquals(1, neverBoring.getAdapter().getItemCount());
        } finally {
            if (home != null) home.destroy();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            HttpUrl.DI_GAME_URL = oldGame;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
