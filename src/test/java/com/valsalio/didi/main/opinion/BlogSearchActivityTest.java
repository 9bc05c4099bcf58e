/*
 * Drives the search screen under Robolectric against a local HTTP server that logs each request as
 * its path plus its decoded form body. The tests then count the user and post searches the screen
 * sends and check what it lists. serve starts the server, switches the scheme and base URL, and
 * signs in as user 1001. stop runs after each test: it destroys the screen, drains the main
 * looper, stops the server and puts those settings back. Requests are handled on the server's
 * threads, so the log is a CopyOnWriteArrayList that the test thread reads while it sleeps and
 * idles the main looper.
 */
package com.valsalio.didi.main.opinion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.opinion.fragments.SearchAllFragment;
import com.valsalio.didi.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Search: a search on the "all" page sends one user search and one post search, and lists what they find; an empty
 * box sends nothing; switching tabs searches the new tab; a search made before the users or posts page is set up is
 * sent once it is.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogSearchActivityTest {

    /**
     * Set by serve and stopped in stop, so each test must call serve before stop runs.
     */
    private HttpServer server;
    /**
     * Scheme prefix saved by serve before it is replaced, and written back in stop.
     */
    private String oldHttps;
    /**
     * Each test must assign this, because stop destroys it without a null check.
     */
    private ActivityController<BlogSearchActivity> screen;

    /** Starts a server that answers with {@code reply} and points the program at it, as user 1001. */
    private void serve(HttpHandler reply) throws IOException {
        // Port 0 lets the system pick a free port, which is read back with getAddress when the
        // base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", reply);
        server.start();
        // Saved first so stop can restore it; plain http is needed because HttpServer does not
        // speak TLS.
        oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
    }

    /**
     * Every reply goes out as HTTP 200 with a fixed-length JSON body; the app-level result is
     * carried by the body's code and error fields. close ends the exchange.
     */
    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    @After
    public void stop() {
        // The screen is destroyed and the looper drained before the server and settings go, so
        // work posted during destruction still runs against them.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        // HTTPS_M is static and the SpUtil values are stored settings, so both are reset to keep
        // later tests in the same process unaffected.
        HttpUrl.HTTPS_M = oldHttps;
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.setUserId("");
    }

    @Test
    public void oneSearchSendsOneRequest() throws Exception {
        // Each entry is "path body", and the filters below match on the path plus a space, so a
        // longer path with the same start is not counted.
        List<String> asked = new CopyOnWriteArrayList<>();
        serve(ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path + " " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // The two search paths get a payload; any other path gets code 404 with error true, so
            // an unexpected call is still logged but fails in the app.
            String data = path.equals("/api/perspective/user/vagueSearch")
                    ? "[{\"userId\":\"2552\",\"nickName\":\"erin\",\"headImg\":\"\"}]"
                    : path.equals("/api/esearch/invitation/esSearchByKeyword")
                    ? "{\"pageNo\":1,\"totalRow\":1,\"rows\":[{\"id\":\"p7\",\"userId\":\"2552\",\"userNickName\":\"erin\","
                    + "\"content\":\"erin's post\",\"postTime\":\"2026-12-14 09:00:00\",\"numberOfPoints\":1,\"isFocus\":0}]}" : null;
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            answer(ex, body);
        });
        screen = Robolectric.buildActivity(BlogSearchActivity.class);
        // setup takes the activity to resumed and visible; idle then runs the queued main-looper
        // work, such as fragment transactions, before the fragment list is read.
        BlogSearchActivity search = screen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The all-results page is found by type; if none is attached, all stays null and the
        // adapter lookups below throw.
        SearchAllFragment all = null;
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchAllFragment) all = (SearchAllFragment) f;
        }
        EditText box = search.findViewById(R.id.et_search);
        // A blank search goes first; if it sent anything, the later checks for exactly one search
        // of each kind would fail.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        box.setText("erin");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        BaseQuickAdapter<?, ?> users = (BaseQuickAdapter<?, ?>) ((RecyclerView) all.requireView().findViewById(R.id.user_list)).getAdapter();
        BaseQuickAdapter<?, ?> posts = (BaseQuickAdapter<?, ?>) ((RecyclerView) all.requireView().findViewById(R.id.square_list)).getAdapter();
        // Up to 400 rounds of 20 ms (about 8 s): the sleep gives the server threads time to
        // answer, and idle runs the callbacks they post. The loop stops once both lists have data.
        for (int i = 0; i < 400 && (users.getData().isEmpty() || posts.getData().isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("the found user is not listed", 1, users.getData().size());
        assertEquals("the found post is not listed", 1, posts.getData().size());
        // Time goes on (the refresh header's animations): nothing more is sent.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms move the looper clock on about 2 s, so delayed work would
            // have fired and any extra request would be logged.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> userSearches = asked.stream().filter(a -> a.startsWith("/api/perspective/user/vagueSearch ")).collect(java.util.stream.Collectors.toList());
        List<String> postSearches = asked.stream().filter(a -> a.startsWith("/api/esearch/invitation/esSearchByKeyword ")).collect(java.util.stream.Collectors.toList());
        assertEquals("user searches: " + userSearches, 1, userSearches.size());
        assertEquals("post searches: " + postSearches, 1, postSearches.size());
        // The body was URL-decoded when logged, so fields can be matched as plain key=value text.
        assertTrue(userSearches.get(0), userSearches.get(0).contains("nickName=erin") && userSearches.get(0).contains("pageNumber=1"));
        assertTrue(postSearches.get(0), postSearches.get(0).contains("keyword=erin"));

        // Switching to the users tab searches that tab: one more user search, no more post search.
        ((QMUITabSegment) search.findViewById(R.id.tabSegment)).selectTab(2);
        // Polls up to 200 rounds (about 4 s) until a second user search is logged.
        for (int i = 0; i < 200 && asked.stream().filter(a -> a.startsWith("/api/perspective/user/vagueSearch ")).count() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole log is the failure message, so a failing count shows every request sent.
        assertEquals(asked.toString(), 2, asked.stream().filter(a -> a.startsWith("/api/perspective/user/vagueSearch ")).count());
        assertEquals(asked.toString(), 1, asked.stream().filter(a -> a.startsWith("/api/esearch/invitation/esSearchByKeyword ")).count());
    }

    @Test
    public void searchBeforeThePageIsSetUpIsSent() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        serve(ex -> {
            asked.add(ex.getRequestURI().getPath() + " " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // Paths ending in vagueSearch get one user; every other path, the post search
            // included, gets an empty page.
            byte[] body = ("{\"code\":\"200\",\"error\":false,\"data\":" + (ex.getRequestURI().getPath().endsWith("vagueSearch")
                    ? "[{\"userId\":\"2552\",\"nickName\":\"erin\",\"headImg\":\"\"}]}" : "{\"pageNo\":1,\"rows\":[]}}")).getBytes(UTF_8);
            answer(ex, body);
        });
        // Only onCreate runs here, so the two searches below reach the fragments before start and
        // resume.
        screen = Robolectric.buildActivity(BlogSearchActivity.class).create();
        screen.get().searchUserFragment.search("erin");
        screen.get().searchSquareFragment.search("erin");
        screen.start().postCreate(null).resume().visible();
        // Waits for both searches, then a little longer: each is sent once.
        for (int i = 0, after = 0; i < 200 && after < 20; i++, after += asked.size() < 2 ? 0 : 1) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asked.toString(), 2, asked.size());
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/api/perspective/user/vagueSearch ")
                && a.contains("nickName=erin") && a.contains("pageNumber=1")));
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.startsWith("/api/esearch/invitation/esSearchByKeyword ")
                && a.contains("keyword=erin")));
    }
}
