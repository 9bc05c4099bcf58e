package com.valsalio.didi.main;

import static com.valsalio.didi.StandInUsers.await;
import static com.valsalio.didi.StandInUsers.started;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.OpenedRedPacketActivity;
import com.valsalio.didi.main.im.RedPacketBoardcastActivity;
import com.valsalio.didi.main.im.RedPacketOpenActivity;
import com.valsalio.didi.main.im.RedPacketRainActivity;
import com.valsalio.didi.main.im.fragments.OpenRedPacketFragment;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.Md5Util;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import server.Account;
import server.StandInServer;
import server.Wallet;

/**
 * Deep link: a didi:// group link from outside opens the home screen, which looks the group up by its code and opens its page.
 * A site-wide red packet sent by another user opens over the home screen and pays out the receiver's share.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void groupLinkOpensTheGroupPage() throws Exception {
        // Requests are recorded on the server's threads and read on the test thread, hence the
        // concurrent map.
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // String.valueOf stores a missing query as "null", since ConcurrentHashMap rejects
            // null values.
            asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
            // Only the group lookup gets data: id 8008 and code GC77. Every other path gets an
            // error body, still under HTTP status 200.
            byte[] body = (path.endsWith("/api/contracts/api/group/queryGroupByCode")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"8008\",\"groupCode\":\"GC77\"}}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The URL prefixes are static and shared by later tests, so the old values are kept and
        // put back in finally.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // Rebuilds the shared client after the base URL changes, and again in finally after it is
        // cleared.
        RetrofitClient.get().reset();
        SpUtil.setUserId("1301");
        UserBean me = new UserBean();
        me.setId("1301");
        me.setInviteCode("ME1301");
        // A stored user with an invite code is the state the launcher sends to the home screen.
        SpUtil.writeUserBean(me);
        ActivityController<MainActivity> home = null;
        try {
            // The inner query is encoded so its & and = stay inside the single url parameter. Its
            // g=GC77 is the code the lookup must ask for.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("didi://open?path=1&url=" + Uri.encode("i=ABC1&g=GC77")));
            // Resolves through the manifest's intent filters, proving the didi scheme is handled
            // by MainActivity.
            ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
            assertNotNull("no screen takes the link", handler);
            assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

            home = Robolectric.buildActivity(MainActivity.class, link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name)).setup();
            Intent next = null;
            // Up to 200 rounds of a 25 ms sleep plus 25 ms of looper time, about five seconds in
            // all. The sleep lets the real HTTP call finish off the main thread, and idling runs
            // the callbacks it posts.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(home.get()).getNextStartedActivity();
            }
            // The request must carry exactly the code taken from the link.
            assertEquals("groupCode=GC77", asked.get("/api/contracts/api/group/queryGroupByCode"));
            assertNotNull("the link opened nothing", next);
            assertEquals(GroupChatDetailActivity.class.getName(), next.getComponent().getClassName());
            // The group id comes from the server's answer, not from the link.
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


    @Test
    public void linkWithAWordForItsPathStillOpensTheHomeScreen() {
        SpUtil.setUserId("1301");
        ActivityController<MainActivity> home = null;
        try {
            // Path is a word rather than a number. The test only requires that the screen does not
            // finish itself.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("didi://open?path=group&url=" + Uri.encode("i=ABC1&g=GC77")));
            home = Robolectric.buildActivity(MainActivity.class, link).setup();
            assertFalse(home.get().isFinishing());
        } finally {
            if (home != null) home.destroy();
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void homeScreenOpenedAgainAfterTheFirstClosedListensToTheScreenOnce() {
        SpUtil.setUserId("1301");
        ActivityController<MainActivity> second = null;
        try {
            // The first home screen is created and destroyed, so its receiver must be gone. Two
            // receivers at the check would mean it was never unregistered.
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            second = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).size());
        } finally {
            if (second != null) second.destroy();
            SpUtil.clearUserInfoBean();
        }
    }

    @Test
    public void siteWidePacketOfAnotherUserOpensOnTheHomeScreen() throws Exception {
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "a1"), bob = server.accounts.create("bob", "b1");
        // Bob's fund password matches the MD5 that his send call sends below.
        bob.fundPassword = Md5Util.md5Decode("123456");
        StandInUsers.logIn(server, alice);
        // With these values and the logged-in user, the launcher's next intent is the home screen,
        // built at 265 from that intent.
        SpUtil.setFirstTimeLogin(false);
        SpUtil.setRegisterTab(0);
        try {
            Robolectric.buildActivity(LauncherActivity.class).setup();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The socket is started directly, and cleared in finally.
            JWebSocketManager.getInstance().initSocketClient();
            // The program's first sync is done (it stamps the contacts' time), so the packet comes live.
            await(() -> !TextUtils.isEmpty(SpUtil.getFdsTime()));

            // Bob sends a site-wide packet of 4 USDT in 2 shares, by his own call.
            JsonObject sent = StandInUsers.call(server, bob, "redpacket/redpacket/sendFullSiteRedPacket", "{\"password\":\""
                    + Md5Util.md5Decode("123456") + "\",\"sendCount\":\"2\",\"greetings\":\"for everyone\",\"sendType\":\"1\","
                    + "\"currencies\":[{\"currencyType\":\"USDT\",\"receiveAmount\":\"4\"}]}");
            // The call's full response is the failure message if the code is not "200".
            assertEquals(sent.toString(), "200", sent.get("code").getAsString());

            // It opens over Alice's home screen; its time has come, so the rain follows at once.
            RedPacketBoardcastActivity board = Robolectric.buildActivity(RedPacketBoardcastActivity.class,
                    started(home, RedPacketBoardcastActivity.class)).setup().get();
            // Frames are held for the rest of the flow and released in finally, so later tests
            // still get frames.
            ShadowChoreographer.setPaused(true);
            RedPacketRainActivity rain = Robolectric.buildActivity(RedPacketRainActivity.class, started(board, RedPacketRainActivity.class)).setup().get();
            // The rain's first content child holds the falling packet views. The wait ends when
            // one has been added.
            ViewGroup sky = (ViewGroup) ((ViewGroup) rain.findViewById(android.R.id.content)).getChildAt(0);
            await(() -> sky.getChildCount() > 0);
            sky.getChildAt(0).performClick();
            RedPacketOpenActivity open = Robolectric.buildActivity(RedPacketOpenActivity.class, started(rain, RedPacketOpenActivity.class)).setup().get();
            // The packet's page is the fragment in fr_container, and its open control is clicked.
            OpenRedPacketFragment packet = (OpenRedPacketFragment) open.getSupportFragmentManager().findFragmentById(R.id.fr_container);
            packet.requireView().findViewById(R.id.layoutOpen).performClick();
            // started checks that the opened-packet screen followed.
            started(open, OpenedRedPacketActivity.class);
            // The 1000 subtracted is taken as Alice's funding USDT before the packet. A balance of
            // 1001.5, for example, gives a share of 1.5.
            BigDecimal share = server.wallet.balance(alice.id, Wallet.FUNDING, "USDT").subtract(new BigDecimal("1000"));
            // Four USDT in two shares makes one share positive and below the whole 4.
            assertTrue("Alice got " + share, share.signum() > 0 && share.compareTo(new BigDecimal("4")) < 0);
        } finally {
            ShadowChoreographer.setPaused(false);
            JWebSocketManager.getInstance().clearSocket();
            StandIn.stop(server);
            StandInUsers.logOut();
        }
    }
}
