/*
 * Checks that an incoming one-to-one audio call opens the call screen in its ringing state and
 * that declining closes it. A local HTTP server answers every request the app makes, and the app's
 * static URL fields and preferences point at it. The test then logs in user 1001, starts
 * MainActivity so the calling layer exists, and feeds AvChatManager a call from user 2002. It
 * checks the screen MainActivity starts, then builds that screen and presses hang-up. The finally
 * block restores every static field and preference it changed and tears down the shared calling
 * instance.
 */
package com.valsalio.didi.avchat.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.avchat.model.CallUser;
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
import java.time.Duration;
import java.util.ArrayList;

/** Incoming call: a received 1:1 audio call (as the call listener hands it on) opens the call screen in its answer/decline state for the caller; declining closes it. */
@RunWith(RobolectricTestRunner.class)
public class AudioCallActivityTest {

    @Test
    public void incomingCallRingsAndCanBeDeclined() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is stored.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets HTTP 200 with a body whose own code is "404" and whose error flag is
        // true, so each request finishes without real data; requests are not inspected.
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Both fields are static and outlive this test, so they are saved here and put back in the
        // finally block.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // Matches the first CallUser in the call's user list, so that entry is the local side.
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        me.setUserId("1001");
        me.setNickName("alice");
        SpUtil.writeUserBean(me);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            AvChatManager calls = AvChatManager.Companion.getInstance();
            // Setting up MainActivity must have created the TRTCCalling instance; without it the
            // call below has no engine to act on.
            assertNotNull("nothing set up the calling layer", calls.getMTRTCCalling());
            // What the call listener hands on when the engine reports Bob's incoming offer (CallEventListener.onReceiveCall).
            CallUser self = new CallUser();
            self.userId = "1001";
            CallUser bob = new CallUser();
            bob.userId = "2002";
            bob.userName = "Bob";
            ArrayList<CallUser> pair = new ArrayList<>();
            pair.add(self);
            pair.add(bob);
            // The arguments are a call id, the inviter "2002", an empty value and the list of both
            // parties. The screen is expected to be for the inviter, not for the local user 1001.
            calls.onReceiveAudioCall("call-7", "2002", "", pair);
            // Advances the main looper clock by 300 ms, so work that was posted or delayed runs
            // before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent ring = shadowOf(home).getNextStartedActivity();
            assertNotNull("the incoming call opened no screen", ring);
            assertEquals(AudioCallActivity.class.getName(), ring.getComponent().getClassName());
            // The extra carries the other party (2002), not the local entry that comes first in
            // the list.
            assertEquals("2002", ((CallUser) ring.getSerializableExtra(AudioCallActivity.PARAM_BEINGCALL_USER)).userId);

            // Built from the same intent, so the screen reads the extras checked above.
            AudioCallActivity screen = Robolectric.buildActivity(AudioCallActivity.class, ring).setup().get();
            assertEquals("Bob", ((TextView) screen.findViewById(R.id.title)).getText().toString());
            // A visible ll_dialing with ll_mute gone is the answer/decline layout that shows
            // before a call is answered.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dialing).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.ll_mute).getVisibility());
            assertTrue(calls.isCalling());

            screen.findViewById(R.id.ll_hangup).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The decline goes to the call engine (which ends its call by its own event); the screen closes at once.
            assertTrue("the call screen stayed open after declining", screen.isFinishing());
        } finally {
            // Destroying the shared engine and clearing the manager's reference lets the next
            // test's MainActivity build a fresh one.
            TRTCCalling.destroySharedInstance();
            AvChatManager.Companion.getInstance().setMTRTCCalling(null);
            // Delay 0 stops the server at once.
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            SpUtil.clearUserInfoBean();
        }
    }
}
