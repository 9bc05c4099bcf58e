/*
 * Checks what happens when a push notification is opened. OpenClickActivity reads the payload from
 * the intent's data or from the "JMessageExtra" extra. It starts MainActivity with CLEAR_TOP and
 * finishes. The first test keeps a MainActivity running, with a local server answering its
 * requests, and checks that its tab follows n_extras.type. The second test sends a payload with no
 * n_extras and checks the home screen still opens.
 */
package com.valsalio.didi.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

/** Notifications: opening a push brings the home screen to the front on the tab the push names. */
@RunWith(RobolectricTestRunner.class)
public class OpenClickActivityTest {

    @Test
    public void openedPushShowsTheHomeScreenOnItsTab() throws Exception {
        // Same fixed error body for every path as the home screen's requests need some answer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the home screen's requests
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Static fields saved for the finally block, since later tests share them.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Tab 0 is the default before any push.
            assertEquals(0, main.getCurrentTab());

            // a vendor channel hands the payload over as the intent's data: a friend push (type 2) opens the contacts tab
            Intent vendor = new Intent(app, OpenClickActivity.class)
                    .setData(Uri.parse("{\"rom_type\":1,\"n_extras\":{\"type\":\"2\"}}"));
            // The JSON travels as the Uri itself, not as a query or extra.
            OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class, vendor).setup().get();
            Intent next = shadowOf(click).getNextStartedActivity();
            assertNotNull("opening the push led nowhere", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // CLEAR_TOP brings an existing MainActivity forward by clearing what is above it,
            // rather than stacking a second one.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(click.isFinishing());
            // Type "2" gives tab 1 on the instance created earlier, even though the started intent
            // is never delivered to it here.
            assertEquals(1, main.getCurrentTab());

            // JPush itself passes it as the JMessageExtra extra: a chat push (type 1) opens the chats tab
            Intent jpush = new Intent(app, OpenClickActivity.class)
                    .putExtra("JMessageExtra", "{\"rom_type\":0,\"n_extras\":{\"type\":\"1\"}}");
            // Same activity class, now with rom_type 0 and the payload in the extra instead of the
            // data.
            click = Robolectric.buildActivity(OpenClickActivity.class, jpush).setup().get();
            assertEquals(MainActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
            // Type "1" moves the running home screen back to tab 0.
            assertEquals(0, main.getCurrentTab());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * No server or logged-in user is set up; only the started intent and finishing are checked,
     * not MainActivity itself.
     */
    @Test
    public void pushWithoutExtrasStillOpensTheHomeScreen() {
        // a vendor payload that carries only the channel, no n_extras: the home screen opens on its default tab
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), OpenClickActivity.class)
                .setData(Uri.parse("{\"rom_type\":1}"));
        OpenClickActivity click = Robolectric.buildActivity(OpenClickActivity.class, bare).setup().get();
        // With n_extras missing, a MainActivity start is still recorded.
        Intent next = shadowOf(click).getNextStartedActivity();
        assertNotNull("opening the push led nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(click.isFinishing());
    }
}
