/*
 * Four Robolectric tests of the task centre, the mining screen and a friend's coin page. Three of
 * them use the local HttpServer made by serve, which records each request and answers canned JSON
 * per path. The support-chat test also runs a WebSocketServer to catch chat frames, and the last
 * test runs against a StandInServer with real accounts and a wallet. Each test points the static
 * HttpUrl prefixes and the SpUtil base URL at its server and resets RetrofitClient before building
 * screens. In finally it destroys the screens, stops the servers and clears the stored user, so no
 * state leaks into the next test. The waits pair short real sleeps with main-looper idling so
 * background replies reach the UI thread.
 */
package com.valsalio.didi.main.forgetPwd.bi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.forgetPwd.friendDetail.FriendDetailActivity;
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.view.WaterView;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import server.Account;
import server.StandInServer;

/**
 * The task centre: its support task (9001) opens the chat with the business assistant, and what is typed there goes
 * to the assistant on the chat socket; sign-in, tasks, mining: the task screen signs in, lists its task rows
 * and a row's button opens mining; a friend's coin bubbles show and part of one is stolen. Against the server stand-in:
 * the mining screen shows my invite code, and a friend's signed-in coins are drawn, stolen and listed on his page.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void supportTaskOpensTheAssistantChat() throws Exception {
        // Controllers opened through keep; finally destroys them, newest first, because keep
        // inserts at the front.
        List<ActivityController<?>> screens = new ArrayList<>();
        // Filled from the socket server's own threads: "open" on connect, then every text frame,
        // and read by the test thread with timed polls.
        BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        // Counted down in onStart, so the port is read only after the server is listening.
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { frames.add("open"); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
            @Override public void onMessage(WebSocket conn, String message) { frames.add(message); }
            @Override public void onError(WebSocket conn, Exception ex) { }
            @Override public void onStart() { started.countDown(); }
        };
        socket.start();
        assertTrue(started.await(10, TimeUnit.SECONDS));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Only the recommended list is answered, with one unfinished task coded 9001 worth 5
            // power; every other path gets the error envelope.
            byte[] body = (path.endsWith("/api/comm/task/recommended/list")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"code\":\"9001\",\"taskName\":\"Ask support\",\"power\":5,\"finished\":false}]}"
                    : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Saved here and restored in finally, unlike stopServing, which writes fixed literals
        // back.
        String oldWss = HttpUrl.WSS_M, oldHttps = HttpUrl.HTTPS_M;
        ActivityController<ConversationActivity> chatScreen = null;
        try {
            HttpUrl.WSS_M = "ws://";
            HttpUrl.HTTPS_M = "http://";
            // The chat client takes its address from these settings when it connects, so the base
            // URL names the socket port first and is switched to the HTTP server once connected.
            SpUtil.setNDBaseUrl("127.0.0.1:" + socket.getPort());
            // A signed-in user 1001 with a token and a stored UserBean is set up before the socket
            // connects.
            SpUtil.setUserId("1001");
            SpUtil.setAccessToken("token-1001");
            UserBean me = new UserBean();
            me.setId("1001");
            SpUtil.writeUserBean(me);
            JWebSocketManager.getInstance().initSocketClient();
            // Runs any connect work posted to the main thread; the poll below then waits up to 10
            // s for the server's "open" event.
            ShadowLooper.idleMainLooper();
            assertEquals("the client never connected", "open", frames.poll(10, TimeUnit.SECONDS));
            // The socket stays connected; the REST calls go to the HTTP server from here on.
            SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
            RetrofitClient.get().reset();

            TaskActivity tasks = keep(screens, Robolectric.buildActivity(TaskActivity.class).setup());
            TextView name = tasks.findViewById(R.id.tv_task_name);
            // Waits at most 200 × 25 ms, about 5 s, for the recommended task's name to reach the
            // screen.
            for (int i = 0; i < 200 && !"Ask support".contentEquals(name.getText()); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("Ask support", name.getText().toString());
            tasks.findViewById(R.id.tv_go_finish).performClick();
            // getNextStartedActivity removes the intent from the queue as it returns it.
            Intent open = shadowOf(tasks).getNextStartedActivity();
            assertNotNull("the support task opened nothing", open);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            Conversation assistant = open.getParcelableExtra("conversation");
            assertEquals(ChatManager.Instance().getBusinessAssistant(), assistant.targetId);
            assertEquals(Conversation.ConversationType.Single, assistant.type);

            chatScreen = Robolectric.buildActivity(ConversationActivity.class, open).setup();
            ((EditText) chatScreen.get().findViewById(R.id.editText)).setText("my deposit is missing");
            chatScreen.get().findViewById(R.id.sendButton).performClick();
            ShadowLooper.idleMainLooper(); // re-arms the send button's (static) tap guard for the tests that follow

            JsonObject sent = null;
            // Skips frames until one is a c.c.send frame with msgType 1, or until 10 s pass with
            // no frame. The contains check keeps "open" and other non-send frames from being
            // parsed as JSON.
            for (String frame; sent == null && (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                JsonObject f = frame.contains("\"c.c.send\"") ? JsonParser.parseString(frame).getAsJsonObject() : null;
                if (f != null && f.get("msgType").getAsInt() == 1) sent = f;
            }
            assertNotNull("nothing reached the assistant", sent);
            // The assistant id is compared as text, as the frame's targetId is read as a string.
            assertEquals(String.valueOf(ChatManager.Instance().getBusinessAssistant()), sent.get("targetId").getAsString());
            assertEquals("my deposit is missing", sent.getAsJsonObject("msgBody").get("text").getAsString());
        } finally {
            for (ActivityController<?> screen : screens) screen.destroy();
            if (chatScreen != null) chatScreen.destroy();
            LastMessageTable.getInstance(RuntimeEnvironment.getApplication()).deleteLast(ChatManager.Instance().getBusinessAssistant()); // later chat lists show only their own chats
            ShadowLooper.idleMainLooper();
            // The client socket is cleared before the server stops; stop waits up to 1000 ms for
            // connections to close.
            JWebSocketManager.getInstance().clearSocket();
            socket.stop(1000);
            server.stop(0);
            HttpUrl.WSS_M = oldWss;
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // Drops the stored user 1001 so later tests start signed out.
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Registers the controller for destruction in finally and returns its activity, so creating
     * and tracking a screen stay one step.
     */
    private static <T extends Activity> T keep(List<ActivityController<?>> screens, ActivityController<T> screen) {
        screens.add(0, screen);
        return screen.get();
    }


    /**
     * Same polling as the chat test's loop: at most 200 × 25 ms, about 5 s, returning quietly on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /**
     * Two task rows: an unfinished mining task 1001 and a finished task 1012. The test reads row
     * 0's title and button and row 1's finished mark, and both the daily and growth lists get
     * these rows.
     */
    private static final String TASKS = "[{\"code\":\"1001\",\"taskName\":\"Mine today\",\"power\":5,\"amount\":\"0\",\"currency\":\"USDT\",\"currencyIcon\":\"\",\"finished\":false},"
            + "{\"code\":\"1012\",\"taskName\":\"Create a group\",\"power\":0,\"amount\":\"1.5\",\"currency\":\"USDT\",\"currencyIcon\":\"\",\"finished\":true}]";

    /**
     * Answers the program's API on this machine: each asked path's query and body go into asked, and the reply is
     * {"code":"200","data":...} with what dataFor gives for the path, or a 404 answer where it gives null.
     */
    private static HttpServer serve(Map<String, String> asked, Function<String, String> dataFor) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL further
        // down.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Stored as "query|body"; a request with no query starts with "null", so startsWith on
            // the query part checks parameters sent in the URL.
            asked.put(path, ex.getRequestURI().getRawQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            String data = dataFor.apply(path);
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // The global address settings are changed here too, so serve must run before any screen is
        // built, and stopServing must undo them.
        server.start();
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        return server;
    }

    /**
     * Undoes serve and signs the user out; mUserBean is nulled as well, as clearing the stored
     * info alone may leave that static field set for the next test.
     */
    private static void stopServing(HttpServer server) {
        server.stop(0);
        HttpUrl.HTTPS_M = "https://mobile.";
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.clearUserInfoBean();
        SpUtil.mUserBean = null;
    }

    @Test
    public void signTasksMiningAndFriendsCoins() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Sign info says today is unsigned with a streak of "2", and signing answers keepSign 3.
        // The send/power answer gives user 2002 two ripe bubbles (status 1): 0.5 USDT and 0.01
        // ETH. A steal takes 0.2.
        HttpServer server = serve(asked, path -> path.equals("/api/comm/sign/reward") ? "[1,2,3,4,5,6,7]"
                    : path.equals("/api/user/sign/info") ? "{\"signStatus\":false,\"keepSign\":\"2\"}"
                    : path.equals("/api/user/sign/in") ? "{\"keepSign\":3,\"reward\":3}"
                    : path.equals("/api/comm/power/upinfo") ? "{\"userLevelName\":\"L1\",\"upLevelName\":\"L2\",\"userPower\":10,\"upPower\":40}"
                    : path.equals("/api/comm/task/daily/list") || path.equals("/api/comm/task/growth/list") ? TASKS
                    : path.equals("/api/comm/task/recommended/list") ? "[]"
                    : path.equals("/api/comm/send/power") ? "[{\"id\":\"b1\",\"userId\":\"2002\",\"currencyCode\":\"USDT\",\"currencyQuantity\":\"0.500000\",\"status\":\"1\"},"
                    + "{\"id\":\"b2\",\"userId\":\"2002\",\"currencyCode\":\"ETH\",\"currencyQuantity\":\"0.010000\",\"status\":\"1\"}]"
                    : path.equals("/api/comm/steal/flow") ? "{\"totalPage\":\"1\",\"rows\":[]}"
                    : path.equals("/api/comm/area/stealcurrency") ? "{\"quantity\":\"0.2\"}"
                    : null);
        // Stored user 1001, nicknamed Ann, is the one who signs in and steals.
        UserBean user = new UserBean();
        user.setId("1001");
        user.setNickName("Ann");
        SpUtil.writeUserBean(user);
        SpUtil.setUserId("1001");
        ActivityController<TaskActivity> tasks = null;
        ActivityController<FriendDetailActivity> friend = null;
        try {
            // The task screen as the home screen's task entry opens it: no extras.
            tasks = Robolectric.buildActivity(TaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)).setup();
            TaskActivity screen = tasks.get();
            ListView daily = screen.findViewById(R.id.lv_daily_tasks);
            // Waits until both task rows exist as child views, not just as adapter items.
            waitFor(() -> daily.getChildCount() >= 2);
            assertEquals("the daily task rows are not laid out", 2, daily.getChildCount());
            assertEquals("Mine today", ((TextView) daily.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(View.VISIBLE, daily.getChildAt(1).findViewById(R.id.tv_finished).getVisibility());

            // Sign in for today: the third day of the streak is signed.
            TextView sign = screen.findViewById(R.id.tv_daily_sign);
            // The click waits until the label shows the daily_sign text, so it acts on the state
            // built from the sign info reply.
            waitFor(() -> screen.getString(R.string.daily_sign).contentEquals(sign.getText()));
            sign.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The info reply said "2", so the sign-in request must carry keepSign=3, and the
            // dialog then shows day 3.
            assertTrue(asked.get("/api/user/sign/in"), asked.get("/api/user/sign/in").contains("keepSign=3"));
            assertEquals("3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_day)).getText().toString());
            // Closes the sign dialog before the task list is used again.
            ShadowDialog.getLatestDialog().findViewById(com.didi.message.R.id.iv_close).performClick();

            // The mining task's button opens the mining screen.
            daily.getChildAt(0).findViewById(R.id.btn_go_finish).performClick();
            Intent mining = shadowOf(screen).getNextStartedActivity();
            assertNotNull("the task button did nothing", mining);
            assertEquals(MinerActivity.class.getName(), mining.getComponent().getClassName());

            // A friend's detail page, with the extras the mining list passes: the coin bubbles show and one is stolen.
            Bundle extras = new Bundle();
            extras.putString("name", "Bob");
            extras.putString("userId", "2002");
            friend = Robolectric.buildActivity(FriendDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtras(extras)).setup();
            WaterView water = friend.get().findViewById(R.id.WaterView);
            waitFor(() -> water.getChildCount() >= 2);
            assertEquals("the coin bubbles do not show", 2, water.getChildCount());
            // The friend's userId extra must go out as targetId in the query part of the recorded
            // request.
            assertTrue(asked.get("/api/comm/send/power"), asked.get("/api/comm/send/power").startsWith("targetId=2002"));
            View bubble = null;
            // The bubble is found by its currency text rather than by its position in WaterView.
            for (int i = 0; i < water.getChildCount(); i++) {
                if ("USDT".contentEquals(((TextView) water.getChildAt(i).findViewById(R.id.tv_water_btc)).getText())) bubble = water.getChildAt(i);
            }
            assertNotNull(bubble);
            // "0.500000" from the server is shown with four decimals as 0.5000.
            assertEquals("0.5000", ((TextView) bubble.findViewById(R.id.tv_water_currency_count)).getText().toString());
            bubble.performClick();
            TextView left = bubble.findViewById(R.id.tv_water_currency_count);
            // After the 0.2 steal the bubble must show 0.5 − 0.2 = 0.3 as 0.3000.
            waitFor(() -> "0.3000".contentEquals(left.getText()));
            String steal = asked.get("/api/comm/area/stealcurrency");
            // The steal request names the clicked bubble b1 and its owner 2002.
            assertTrue(steal, steal.contains("bId=b1") && steal.contains("sourceUserId=2002"));
            assertEquals("what is left of the stolen coin", "0.3000", left.getText().toString());
        } finally {
            // Screens go through pause, stop and destroy before the server and global settings are
            // reset.
            if (friend != null) friend.pause().stop().destroy();
            if (tasks != null) tasks.pause().stop().destroy();
            stopServing(server);
        }
    }

    @Test
    public void friendsShortAmountRipeningCoinAndSecondlessRecordShow() throws Exception {
        // An ETH coin that ripens in 3 s, then a USDT coin whose amount is shorter than four decimals.
        HttpServer server = serve(new ConcurrentHashMap<>(), path -> path.equals("/api/comm/send/power") ? "[{\"id\":\"b1\",\"userId\":\"2002\",\"currencyCode\":\"ETH\",\"currencyQuantity\":\"0.020000\",\"status\":\"0\","
                    + "\"generateTime\":\"" + (System.currentTimeMillis() + 3000) + "\"},"
                    + "{\"id\":\"b2\",\"userId\":\"2002\",\"currencyCode\":\"USDT\",\"currencyQuantity\":\"0.5\",\"status\":\"1\"}]"
                    // A collected-coin record whose time has no seconds.
                    : path.equals("/api/comm/steal/flow") ? "{\"totalPage\":\"1\",\"rows\":[{\"userHead\":\"\",\"userName\":\"Ann\",\"quantity\":\"0.2\","
                    + "\"currencyCode\":\"USDT\",\"createdOn\":\"2020-03-15 10:20\"}]}"
                    : null);
        SpUtil.setUserId("1001");
        ActivityController<FriendDetailActivity> friend = null;
        try {
            Bundle extras = new Bundle();
            extras.putString("name", "Bob");
            extras.putString("userId", "2002");
            friend = Robolectric.buildActivity(FriendDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtras(extras)).setup();
            WaterView water = friend.get().findViewById(R.id.WaterView);
            waitFor(() -> water.getChildCount() >= 2);
            assertEquals("the coin bubbles do not show", 2, water.getChildCount());
            TextView ripening = water.getChildAt(0).findViewById(R.id.tv_water_currency_count);
            // The short amount is shown as sent, "0.5", without padding to four decimals.
            assertEquals("0.5", ((TextView) water.getChildAt(1).findViewById(R.id.tv_water_currency_count)).getText().toString());
            // The 5 s poll outlasts the 3 s until the ETH coin is ready, after which it must show
            // 0.020000 as 0.0200.
            waitFor(() -> "0.0200".contentEquals(ripening.getText()));
            assertEquals("the ripened coin shows its own amount", "0.0200", ripening.getText().toString());

            // The record row: its date label is drawn from the text, as the time has no seconds to match.
            ListView flow = friend.get().findViewById(R.id.lv_friend_new_devel);
            // Three adapter items: a header, the one record row and a footer.
            waitFor(() -> flow.getAdapter().getCount() == 3);
            assertEquals(3, flow.getAdapter().getCount());
            View row = flow.getAdapter().getView(1, null, flow);
            // "2020-03-15 10:20" is split into the date 03-15 and the time 10:20 shown below.
            assertEquals("03-15", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
            assertEquals("10:20", ((TextView) row.findViewById(com.didi.message.R.id.tv_time)).getText().toString());
            String text = ((TextView) row.findViewById(com.didi.message.R.id.tv_content)).getText().toString();
            // The row starts with the collector's name and ends with the amount at four decimals
            // and its currency: 0.2 becomes 0.2000 USDT.
            assertTrue(text, text.startsWith("Ann") && text.endsWith("0.2000 USDT"));
        } finally {
            if (friend != null) friend.pause().stop().destroy();
            stopServing(server);
        }
    }

    @Test
    public void friendsCoinsAreStolenAndListedOnTheStandIn() throws Exception {
        // Two real accounts are made on the StandInServer, and alice becomes the app's signed-in
        // user; bob is the friend whose coins are taken.
        StandInServer server = StandIn.start();
        Account alice = server.accounts.create("alice", "pw"), bob = server.accounts.create("bob", "pw");
        StandInUsers.logIn(server, alice);
        ActivityController<MinerActivity> miner = null;
        ActivityController<FriendDetailActivity> friend = null;
        try {
            // Bob signs in on his own device: the day's coins (0.01 USDT) ripen on his mining page.
            StandInUsers.call(server, bob, "user/sign/in", null);

            // The mining screen as TaskUtil opens it (no extras): my invite code (no inviter bound: referrerId "0").
            miner = Robolectric.buildActivity(MinerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MinerActivity.class)).setup();
            TextView code = miner.get().findViewById(com.didi.message.R.id.tv_invite_code);
            StandInUsers.await(() -> code.length() > 0);
            // The invite code shown must be the one the server holds for alice.
            assertEquals(alice.get("inviteCode"), code.getText().toString());

            // Bob's page with the extras the mining list passes: his bubble is drawn and a third of it is stolen.
            Bundle extras = new Bundle();
            extras.putString("name", "bob");
            extras.putString("userId", bob.id);
            friend = Robolectric.buildActivity(FriendDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FriendDetailActivity.class).putExtras(extras)).setup();
            WaterView water = friend.get().findViewById(R.id.WaterView);
            StandInUsers.await(() -> water.getChildCount() >= 1);
            // Bob's sign-in yields exactly one bubble, the day's 0.01 USDT.
            assertEquals("Bob's coin bubble is not drawn", 1, water.getChildCount());
            TextView left = water.getChildAt(0).findViewById(R.id.tv_water_currency_count);
            assertEquals("0.0100", left.getText().toString());
            water.getChildAt(0).performClick();
            // Taking a third of 0.0100 at four decimals removes 0.0033, leaving 0.0100 − 0.0033 =
            // 0.0067.
            StandInUsers.await(() -> "0.0067".contentEquals(left.getText()));
            assertEquals("what is left of Bob's coins", "0.0067", left.getText().toString());
            // compareTo ignores scale, so a balance stored as 1000.003300 still matches 1000.0033;
            // the 0.0033 taken must be credited to alice.
            assertEquals(0, new java.math.BigDecimal("1000.0033").compareTo(server.wallet.balance(alice.id, "1001", "USDT")));

            // The steal is listed on Bob's page (header, the row, footer).
            ListView flow = friend.get().findViewById(R.id.lv_friend_new_devel);
            StandInUsers.await(() -> flow.getAdapter().getCount() == 3);
            assertEquals(3, flow.getAdapter().getCount());
            View row = flow.getAdapter().getView(1, null, flow);
            String text = ((TextView) row.findViewById(com.didi.message.R.id.tv_content)).getText().toString();
            // The row names alice as the taker and ends with the 0.0033 USDT she took.
            assertTrue(text, text.startsWith("alice") && text.endsWith("0.0033 USDT"));
            // The time text must be five characters long, as "10:20" is in the previous test.
            assertEquals(5, ((TextView) row.findViewById(com.didi.message.R.id.tv_time)).getText().length());
        } finally {
            if (friend != null) friend.pause().stop().destroy();
            if (miner != null) miner.pause().stop().destroy();
            // alice is logged out before the server stops, so the app holds no session for the
            // next test.
            StandInUsers.logOut();
            StandIn.stop(server);
        }
    }
}
