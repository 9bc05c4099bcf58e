/*
 * Drives the Di+ screen against a local HTTP server that answers only the dApp-list path, with one
 * entry. It switches to the tab at index 0 and waits until a category=FINANCE list request has
 * been made and a row shows the entry's name. It then taps that name and checks that the web view
 * screen opens with the entry's home page link and loads it. The URL prefix, the stored base URL,
 * the user id and the Retrofit client are shared process state, so they are set before the screen
 * starts and put back in the finally block. RetrofitClient is reset after each change of the base
 * URL.
 */
package com.valsalio.didi.main.personal.di;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.diadd.DappFragemnt;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Open a dApp: Di+ (task TG101) lists the finance dApps and a tap opens the dApp's home page in the web view. */
@RunWith(RobolectricTestRunner.class)
public class DiAddFunctionActivityTest {

    @Test
    public void dappListOpensTheDappsPage() throws Exception {
        // Every dApp-list request is kept: the screen's first page (the games tab) asks for its own category too.
        Queue<String> asked = new ConcurrentLinkedQueue<>();
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() to build the base URL; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Path and decoded query are recorded together so the loop can look for the finance
            // category; a request with no query is recorded with the text "null" after the
            // question mark.
            asked.add(path + "?" + ex.getRequestURI().getQuery());
            // Any other path gets no data and falls through to a body with code 404 and error
            // true, while the HTTP status stays 200.
            String data = path.equals("/api/base/dapp/list")
                    ? "[{\"id\":\"d1\",\"name\":\"Swap\",\"dappSynopsis\":\"swap tokens\",\"dappType\":1,\"homePageLink\":\"https://swap.example/app\"}]" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            // The exact body length is sent, so the response has a fixed length; headers must go
            // out before the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The prefix becomes plain http because the local server has no TLS; the app joins it to
        // the host:port saved just below.
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            // The screen is not launched here: the intent the companion function starts is
            // captured from the caller, so whatever extras it sets for the argument 1 reach the
            // screen built next.
            DiAddFunctionActivity.Companion.startDiAddActivity(caller, 1);
            Intent open = shadowOf(caller).getNextStartedActivity();
            DiAddFunctionActivity screen = Robolectric.buildActivity(DiAddFunctionActivity.class, open).setup().get();
            // Running queued main-looper work lets the screen attach its fragments and pager
            // before the tab is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            TabLayout tabs = screen.findViewById(R.id.tab_center_add);
            // The loop below fails unless this click is followed by a category=FINANCE request.
            tabs.getTabAt(0).view.performClick();
            TextView name = null;
            // Up to 300 rounds of 25 ms real sleep plus 25 ms of looper time, about 7.5 s. The
            // sleep lets the network thread answer and the idle delivers the posted result on the
            // main looper. The loop ends only when both a row and the finance request have been
            // seen.
            for (int i = 0; i < 300 && (name == null || !asked.contains("/api/base/dapp/list?category=FINANCE")); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                // The finance tab's own list: the games tab's page holds a list of the same id.
                View page = dappPage(screen);
                // The page may not have its view yet; polling continues until it does.
                if (page == null) continue;
                RecyclerView list = page.findViewById(R.id.dapp_list_y);
                // The stand-in layouts leave the list no height on the page: it is given room here to lay out its rows.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1000);
                // Stays null while the adapter has no rows, which keeps the loop going.
                name = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.tv_dapp_name) : null;
            }
            // The failure message lists every recorded request, so a wrong category or path shows
            // up directly.
            assertTrue("no finance dApp list asked for: " + asked, asked.contains("/api/base/dapp/list?category=FINANCE"));
            assertNotNull("the dApp is not listed", name);
            assertEquals("Swap", name.getText().toString());

            name.performClick();
            // The started intent is captured, not launched; it is checked and then used to build
            // the web screen by hand.
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertNotNull("no page opened for the dApp", web);
            assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
            // The url extra must be the entry's homePageLink, unchanged.
            assertEquals("https://swap.example/app", web.getStringExtra("url"));
            MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, web).setup().get();
            // The shadow's last loaded URL shows that the web screen loaded the link it was given.
            assertEquals("https://swap.example/app", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        } finally {
            // A delay of 0 stops the server without waiting for exchanges in progress.
            server.stop(0);
            // Restores the prefix to this literal and clears the base URL, so later tests start
            // from these values.
            HttpUrl.HTTPS_M = "https://mobile.";
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /** The finance tab's page (DappFragemnt) inside the Di+ fragment's pager. */
    private static View dappPage(DiAddFunctionActivity screen) {
        // Walks every top-level fragment and then its child fragments, and returns the view of the
        // first DappFragemnt that has one. It returns null when none has a view yet, so the caller
        // keeps polling.
        for (Fragment outer : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment page : outer.getChildFragmentManager().getFragments()) {
                if (page instanceof DappFragemnt && page.getView() != null) return page.getView();
            }
        }
        return null;
    }
}
