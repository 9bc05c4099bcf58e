/*
 * Tests logging out from two entry points, and the limit on key-upload retries, against a local
 * HTTP server. The server records each request body by path and counts setKeys calls. Only
 * user/logout/APP succeeds; every other path gets an error reply, and that error is what makes the
 * key upload fail. signedIn stores user 1001 with a token and a user bean, then builds
 * MainActivity before each test, and reset tears all of it down again. assertSignedOut is shared
 * by both logout tests: it polls for the next started activity, then checks the logout request,
 * the start screen, the finished home screen and the cleared stored login.
 */
package com.valsalio.didi.main.me.set;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.register.RegisterAccountActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.DrawerItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Log out: from the settings screen or the drawer's confirmed row, user/logout/APP is sent, the stored user is dropped and the start screen opens. A failed key upload is retried a few times, not endlessly. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * The server's handler thread writes these while the test thread reads them, hence a
     * concurrent map and an atomic counter.
     */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private final AtomicInteger keyUploads = new AtomicInteger();
    private HttpServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void signedIn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Records the request body, not the query, per path; a repeated path keeps only its
            // latest body.
            asked.put(path, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // Uploads are counted separately because the map only shows that the path was hit, not
            // how often.
            if (path.endsWith("/api/signal/api/keys/setKeys")) keyUploads.incrementAndGet();
            // Every reply uses HTTP status 200; failure is signalled only by code 404 and error
            // true inside the JSON.
            byte[] body = (path.endsWith("/api/user/logout/APP") ? "{\"code\":\"200\",\"error\":false,\"data\":true}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        // HTTPS_VARTC is switched to plain http as well as HTTPS_M; reset restores both to their
        // https prefixes.
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        // This user id, access token and user bean make up the signed-in state that
        // assertSignedOut later expects to be empty.
        SpUtil.setUserId("1001");
        SpUtil.setAccessToken("AT5");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setNickName("alice");
        SpUtil.writeUserBean(me);
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void reset() {
        // The activity is destroyed before the server stops, and both happen before the global
        // settings are restored.
        home.destroy();
        server.stop(0);
        HttpUrl.HTTPS_M = "https://mobile.";
        HttpUrl.HTTPS_VARTC = "https://vcrtc.";
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.clearUserInfoBean();
    }

    private void assertSignedOut() throws InterruptedException {
        Intent next = null;
        // Polls up to 300 rounds of 20 ms (about 6 s) for a started activity, because the logout
        // reply arrives off the main thread. getNextStartedActivity consumes the intent it
        // returns.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            next = shadowOf(home.get()).getNextStartedActivity();
        }
        assertTrue(asked.keySet().toString(), asked.containsKey("/api/user/logout/APP"));
        assertNotNull("no start screen after logging out", next);
        assertEquals(RegisterAccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertEquals("", SpUtil.getUserId());
        assertEquals("", SpUtil.getAccessToken());
        UserBean left = SpUtil.readUserBean();
        // Accepts either no stored bean or one without a nickname, so the test passes whether
        // clearing removes the bean or leaves an empty one.
        assertTrue("the user is still stored", left == null || left.getNickName() == null);
    }

    @Test
    public void logoutFromTheSettingsScreen() throws Exception {
        home.get().findViewById(R.id.set).performClick();
        // The intent started by the home screen is captured and used to build the settings
        // activity, so that activity gets the same extras a real launch would.
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(DrawerSetActivity.class.getName(), open.getComponent().getClassName());
        // DrawerSetActivity is held as a SetActivity, so the logout button and KEY_RETRIES checked
        // here come from that base class.
        SetActivity set = Robolectric.buildActivity(DrawerSetActivity.class, open).setup().get();
        set.findViewById(R.id.btn_logout).performClick();
        assertSignedOut();
        // Logging out must finish the settings screen as well as the home screen checked in
        // assertSignedOut.
        assertTrue(set.isFinishing());
    }

    @Test
    public void failedKeyUploadIsNotRepeatedEndlessly() throws Exception {
        SetActivity set = Robolectric.buildActivity(DrawerSetActivity.class).setup().get();
        // Tapping this row starts a key upload to setKeys, which the server always answers with
        // its error reply.
        set.findViewById(R.id.inside_test_rl).performClick(); // the server answers the upload with an error
        // Waits a fixed 100 rounds of 20 ms (about 2 s) rather than polling a condition, because
        // the check is that uploads have stopped.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The expected count is the first attempt plus KEY_RETRIES retries; with KEY_RETRIES of 3,
        // for example, the server would count 4 uploads.
        assertEquals(1 + SetActivity.KEY_RETRIES, keyUploads.get());
    }

    @Test
    public void logoutFromTheDrawerAfterConfirming() throws Exception {
        // The closed drawer's list gets no height in the home screen's layout: give it room for its rows.
        View list = home.get().findViewById(R.id.drawer_recyclerView);
        // Measuring at exactly 600 by 3000 pixels and laying out gives the list room to create its
        // rows, so the text search below can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        ArrayList<View> rows = new ArrayList<>();
        // The text may match a child such as a label inside the row. The loop below therefore
        // climbs parents until it reaches the DrawerItemView that takes the click.
        list.findViewsWithText(rows, home.get().getString(R.string.personal_0018), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no log-out row in the drawer", !rows.isEmpty());
        View row = rows.get(0);
        while (!(row instanceof DrawerItemView)) row = (View) row.getParent();
        row.performClick();
        // Clicking the row only shows a confirmation dialog, so no logout request may have been
        // sent at this point.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(asked.keySet().toString(), !asked.containsKey("/api/user/logout/APP"));
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by the platform's OK text inside the dialog's decor view;
        // clicking it sends the logout.
        confirm.getWindow().getDecorView().findViewsWithText(ok, home.get().getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertSignedOut();
    }
}
