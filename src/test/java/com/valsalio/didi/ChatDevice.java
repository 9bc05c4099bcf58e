package com.valsalio.didi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.Account;
import server.StandInServer;

/**
 * The other side of a chat test: another user's device on the server stand-in, a plain chat-socket client that sends
 * the frames the program's device sends. Also stores the program's own logged-in state the way LoginPresenter does.
 */
public final class ChatDevice extends WebSocketClient {
    public final Account account;
    private final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

    private ChatDevice(URI uri, Account account) {
        super(uri);
        this.account = account;
    }

    /** Logs the account in on the stand-in and opens its chat socket from device udid. */
    public static ChatDevice connect(StandInServer server, Account account, String udid) throws Exception {
        String token = server.accounts.login(account).get("authToken").getAsString();
        ChatDevice device = new ChatDevice(URI.create("ws://127.0.0.1:" + server.port() + "/api/chat-socket?UDID=" + udid
                + "&token=" + token), account);
        assertTrue("the device could not connect", device.connectBlocking(10, TimeUnit.SECONDS));
        return device;
    }

    /** The program is logged in as the account (tokens, user id and user bean as LoginPresenter stores them). */
    public static void signIn(StandInServer server, Account account) {
        JsonObject login = server.accounts.login(account);
        SpUtil.setAccessToken(login.get("accessToken").getAsString());
        SpUtil.setAuthToken(login.get("authToken").getAsString());
        SpUtil.setRefreshToken(login.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(login.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        UserBean me = new UserBean();
        me.setId(account.id);
        me.setUserId(account.id);
        me.setNickName(account.get("nickName"));
        SpUtil.writeUserBean(me);
    }

    public static void signOut() {
        SpUtil.setAccessToken("");
        SpUtil.setAuthToken("");
        SpUtil.setRefreshToken("");
        SpUtil.setExpiresAt("");
        SpUtil.setUserId("");
        SpUtil.clearUserInfoBean();
    }

    /** Waits up to 10 s for the condition, letting the program's main looper run meanwhile. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            met = done.getAsBoolean();
        }
        assertTrue(what, met);
    }

    /** Sends a text message as the program's sendNormalMsg does; answers its reqId. */
    public String sendText(String targetId, int targetType, String text) {
        String reqId = UUID.randomUUID().toString();
        JsonObject frame = new JsonObject();
        frame.addProperty("event", "c.c.send");
        frame.addProperty("fromId", account.id);
        frame.addProperty("reqId", reqId);
        frame.addProperty("msgType", 1);
        frame.addProperty("fromType", 0);
        frame.addProperty("targetId", targetId);
        frame.addProperty("targetType", targetType);
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        frame.add("msgBody", body);
        send(frame.toString());
        return reqId;
    }

    /** Sends a frame with only an event name (a sync request such as single.c.history or g.c.gimsg). */
    public void request(String event) {
        JsonObject frame = new JsonObject();
        frame.addProperty("event", event);
        send(frame.toString());
    }

    /** The next frame that matches, skipping the others; fails after 10 s. */
    public JsonObject next(String what, Predicate<JsonObject> match) throws InterruptedException {
        JsonObject f = within(10, match);
        assertNotNull(what, f);
        return f;
    }

    /** The next frame that matches within the given seconds, skipping the others; null if none came. */
    public JsonObject within(int seconds, Predicate<JsonObject> match) throws InterruptedException {
        for (int i = 0; i < seconds * 50; i++) {
            JsonObject f = frames.poll(20, TimeUnit.MILLISECONDS);
            if (f != null && match.test(f)) return f;
            ShadowLooper.idleMainLooper(); // the program's side may be waiting on its main looper
        }
        return null;
    }

    @Override public void onOpen(ServerHandshake handshake) { }
    @Override public void onMessage(String message) { frames.add(JsonParser.parseString(message).getAsJsonObject()); }
    @Override public void onClose(int code, String reason, boolean remote) { }
    @Override public void onError(Exception ex) { }
}
