package com.valsalio.didi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.GroupMemberPermissionDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.SuccessResultBean;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Account;
import server.StandInServer;

/** The users of a stand-in test: the program's logged-in user, and the other users' own HTTP calls to the stand-in. */
public final class StandInUsers {
    private StandInUsers() {
    }

    /** Stores the account's login in the program the way LoginPresenter does, with the user info it reads. */
    public static void logIn(StandInServer server, Account account) {
        JsonObject bean = server.accounts.login(account);
        SpUtil.setAccessToken(bean.get("accessToken").getAsString());
        SpUtil.setAuthToken(bean.get("authToken").getAsString());
        SpUtil.setRefreshToken(bean.get("refreshToken").getAsString());
        SpUtil.setExpiresAt(bean.get("expiresAt").getAsString());
        SpUtil.setUserId(account.id);
        UserBean me = new UserBean();
        me.setId(account.id);
        me.setUserId(account.id);
        me.setNickName(account.get("nickName"));
        me.setInviteCode(account.get("inviteCode"));
        SpUtil.writeUserBean(me);
    }

    /** Clears what logIn stored, the groups the program stored for the user, and the static state the screens leave. */
    public static void logOut() throws Exception {
        String me = SpUtil.getUserId();
        LitePal.deleteAll(GroupChatDB.class, "userId = ?", me);
        LitePal.deleteAll(GroupMemberDB.class, "userId = ?", me);
        LitePal.deleteAll(GroupMemberPermissionDB.class, "userId = ?", me);
        SpUtil.setAccessToken("");
        SpUtil.setAuthToken("");
        SpUtil.setRefreshToken("");
        SpUtil.setUserId("");
        SpUtil.clearUserInfoBean();
        ChatManager.Instance().getFriendListCache().clear();
        // The taps went through MyAppUtil's double-tap guard, whose last-tap time is static (wall clock).
        Field lastTap = MyAppUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
    }

    /** Another user's call, as that user's device sends it: query parameters, or a JSON body; the answer's envelope. */
    public static JsonObject call(StandInServer server, Account user, String path, String body, String... query) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            q.append(q.length() == 0 ? "?" : "&").append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path + q).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Authorization", server.accounts.login(user).get("accessToken").getAsString());
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write((body == null ? "" : body).getBytes(UTF_8));
        }
        try (java.io.InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    /**
     * A group made by its owner's own calls (groupType 1), with the members the owner adds; its id. When the owner is
     * the program's user, the program stores the stand-in's answer as it does on making a group (CreateGroupChatActivity).
     */
    public static String group(StandInServer server, Account owner, String name, Account... members) throws Exception {
        JsonObject made = call(server, owner, "contracts/api/group/createGroupAPP", null, "groupName", name, "groupStatus", "1",
                "groupOwnerUserId", owner.id, "city", "", "country", "", "groupAvatar", "", "groupTab", "1", "groupBigAvatar", "");
        String groupId = made.getAsJsonObject("data").get("groupId").getAsString();
        if (owner.id.equals(SpUtil.getUserId())) {
            SuccessResultBean data = new Gson().fromJson(made.get("data"), SuccessResultBean.class);
            MessageDBDao dao = new MessageDBDao();
            dao.saveGroupInfo(owner.id, data.getGtn(), data.getGroupBase());
            dao.saveGroupMember(owner.id, null, data.getGroupMember());
            dao.saveGroupMemberPermission(owner.id, null, data.getMemberAuth());
        }
        StringBuilder list = new StringBuilder("[");
        for (Account member : members) {
            list.append(list.length() > 1 ? "," : "").append("{\"userId\":\"").append(member.id).append("\",\"groupId\":\"").append(groupId).append("\"}");
        }
        if (members.length > 0) call(server, owner, "contracts/api/group/batchInviteAddGroup", list.append("]").toString());
        return groupId;
    }

    /** Another user's open chat socket; the frames it receives are in frames. */
    public static final class Socket extends WebSocketClient {
        public final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

        Socket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            frames.add(JsonParser.parseString(message).getAsJsonObject());
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }

        /** The next frame of the given msgType and fromType within 10 s, or null. */
        public JsonObject next(int msgType, int fromType) throws InterruptedException {
            for (JsonObject frame; (frame = frames.poll(10, TimeUnit.SECONDS)) != null; ) {
                if (frame.get("msgType").getAsInt() == msgType && frame.get("fromType").getAsInt() == fromType) return frame;
            }
            return null;
        }
    }

    /** Opens the user's chat socket as the user's device does (/api/chat-socket with the auth token). */
    public static Socket socket(StandInServer server, Account user) throws Exception {
        Socket socket = new Socket(new URI("ws://127.0.0.1:" + server.port() + "/api/chat-socket?UDID=" + user.id + "&token="
                + server.accounts.login(user).get("authToken").getAsString()));
        socket.connectBlocking(10, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !server.online(user.id); i++) Thread.sleep(20);
        return socket;
    }

    /** New accounts that bind the inviter's invite code on their own devices (user/invite/bind), registered that long ago (ms). */
    public static Account[] invited(StandInServer server, Account inviter, long ago, String... names) throws Exception {
        Account[] invitees = new Account[names.length];
        for (int i = 0; i < names.length; i++) {
            invitees[i] = server.accounts.create(names[i], "pw");
            call(server, invitees[i], "user/invite/bind", null, "inviteCode", inviter.get("inviteCode"));
            invitees[i].info.addProperty("registerTime", System.currentTimeMillis() - ago);
        }
        return invitees;
    }

    /** The next screen started (from the activity or any other), waited for; it must be the given one. */
    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(screen.getSimpleName() + " did not open", next[0]);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The device reports this screen as the top task (the notification check of received messages reads it). */
    public static void onTop(String screen) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** Idles the main looper until done, at most about 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}
