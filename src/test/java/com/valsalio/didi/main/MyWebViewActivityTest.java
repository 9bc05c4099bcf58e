/*
 * Opens MyWebViewActivity for game G1 with the url, web_game and newGameToken extras, then calls
 * the page's JavaScript bridge by reflection. It checks that a getToken answer carrying the access
 * token is evaluated in the WebView. After the WebView loads another site, answers to getToken and
 * getUserInfo must no longer be evaluated.
 */
package com.valsalio.didi.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.main.game.GameWebGetTokenBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import server.StandInServer;

/** The web page screen, opened for a game as the PK screen opens it, and the bridge the page calls. */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewActivityTest {

    /** The game page gets the token through the bridge; a page of another site it goes on to gets neither token nor profile. */
    @Test
    public void bridgeGivesTheTokenOnlyToThePageOpened() throws Exception {
        StandInServer server = StandIn.start();
        try {
            StandInUsers.logIn(server, server.accounts.create("alice", "pw"));
            MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class)
                            .putExtra("url", "https://game-service.example/api/game2/page/G1").putExtra("web_game", true)
                            .putExtra("newGameToken", new GameWebGetTokenBean("G1", "o1", "1", 0L))).setup().get();
            WebView web = page.findViewById(R.id.web_view);
            // The bridge is the object registered under nativeBridge. postMessage is called by
            // reflection, as page script would call it.
            Object bridge = shadowOf(web).getJavascriptInterface("nativeBridge");
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            // A JSON request naming the bridge method and a callback id, which the answer must
            // echo.
            post.invoke(bridge, "{\"method\":\"getToken\",\"callbackId\":1}");
            // Answers are posted to the main looper, so it is idled before the evaluated script is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains(SpUtil.getAccessToken()));
            // Moves the WebView to a page on a different host from the one it was opened with.
            web.loadUrl("https://www.example.com/news");
            post.invoke(bridge, "{\"method\":\"getToken\",\"callbackId\":2}");
            post.invoke(bridge, "{\"method\":\"getUserInfo\",\"callbackId\":3}");
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(web).getLastEvaluatedJavascript();
            // The last evaluated script must not answer callback 2 or 3. The same string also
            // serves as the failure message.
            assertFalse("the token or profile went to another site", last.contains("\"callbackId\":2") || last.contains("\"callbackId\":3"));
        } finally {
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
