/*
 * Stands in for the program's server: the chat socket's events (messages, acks, sync, call signalling), chat history,
 * chat settings, translation and the system accounts the program opens chats with. Signal keys: ChatKeys; the file
 * server and uploads: Files.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Chat {
    /** ChatManager's system accounts: super admin, business assistant (customer support), payment, activities. */
    private static final String[][] SYSTEM = {{"10000", "Admin"}, {"10001", "Customer support"},
            {"10002", "Payment assistant"}, {"10003", "Activity assistant"}};

    private final StandInServer server;
    private final AtomicLong lastMsgId = new AtomicLong();
    /** Every message by conversation ("u:<low id>@<high id>" or "g:<group id>"), oldest first, as delivered. */
    final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>();
    /** Frames held for each user until acknowledged (c.c.ack, c.c.gack, single.c.ack.av, s.c.sack); sent again at the next sync. */
    private final Map<String, List<JsonObject>> pending = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> pendingGroup = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> pendingCalls = new ConcurrentHashMap<>();
    /** Push tokens (chat.push.addToken) by user. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** Chat settings (contracts/api/usersession) by "<user>@<friend>". */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    Chat(StandInServer server) {
        this.server = server;
        for (String[] system : SYSTEM) {
            Account account = server.accounts.add(new Account(system[0]));
            account.info.addProperty("userId", system[0]);
            account.info.addProperty("userName", system[1]);
            account.info.addProperty("nickName", system[1]);
        }
        server.on("c.c.send", (from, f) -> from.sendText(send(from.userId, f).toString()));
        server.on("c.l.s.newsend", this::signalSend);
        server.on("c.l.s.avsend", this::callSend);
        server.on("c.c.ack", (from, f) -> acked(pending, from.userId, f.getAsJsonArray("md"), "msgId"));
        server.on("c.c.gack", (from, f) -> acked(pendingGroup, from.userId, f.getAsJsonArray("md"), "msgId"));
        server.on("single.c.ack.av", (from, f) -> acked(pendingCalls, from.userId, f.getAsJsonArray("msds"), "reqId"));
        // System messages (a site-wide red packet) are acknowledged by s.c.sack: mds of {md: msgId, et}.
        server.on("s.c.sack", (from, f) -> {
            JsonArray ids = new JsonArray();
            for (JsonElement m : f.getAsJsonArray("mds")) ids.add(m.getAsJsonObject().get("md"));
            acked(pending, from.userId, ids, "msgId");
        });
        for (String event : new String[]{"single.c.history", "c.c.single"}) {
            server.on(event, (from, f) -> {
                flush(from, pending.get(from.userId));
                List<JsonObject> calls = pendingCalls.get(from.userId);
                if (calls == null || calls.isEmpty()) return;
                JsonArray avData = new JsonArray();
                for (JsonObject call : calls) {
                    JsonObject record = new JsonObject();
                    record.add("pushTimestamp", call.get("pushTimestamp"));
                    record.add("timestamp", call.get("timestamp"));
                    record.add("msd", call.get("msd"));
                    record.add("md", call.get("md"));
                    record.add("reqid", call.get("reqId"));
                    avData.add(record);
                }
                JsonObject batch = new JsonObject();
                batch.addProperty("msgType", 53);
                batch.add("avData", avData);
                from.sendText(batch.toString());
            });
        }
        for (String event : new String[]{"g.c.gimsg", "chat.client.retrievedata"}) {
            server.on(event, (from, f) -> flush(from, pendingGroup.get(from.userId)));
        }
        server.on("chat.push.addToken", (from, f) -> pushTokens.put(from.userId, f.get("pushToken").getAsString()));
        // The sync chain after connecting: contacts (57), groups (55), members (48), members who left (46).
        server.on("g.c.fds", (from, f) -> {
            JsonArray rows = new JsonArray();
            for (String friend : friendIds(from.userId)) rows.add(friendRow(from.userId, friend));
            from.sendText(batch(57, f, "arrs", rows).toString());
        });
        server.on("g.c.gds", (from, f) -> {
            JsonArray rows = new JsonArray();
            for (String group : groupsOf(from.userId)) rows.add(groupRow(group));
            from.sendText(batch(55, f, "arrs", rows).toString());
        });
        server.on("g.c.gdns", (from, f) -> {
            JsonArray rows = new JsonArray();
            for (String group : groupsOf(from.userId)) rows.addAll(memberRows(group));
            from.sendText(batch(48, f, "arrs", rows).toString());
        });
        server.on("g.c.slmsg", (from, f) -> from.sendText(batch(46, f, "arrs", new JsonArray()).toString()));
        server.on("g.c.ldgm", (from, f) -> from.sendText(groupBatch(47, f, "memberList", "gtmn").toString()));
        server.on("g.c.gdmlqs", (from, f) -> {
            JsonObject answer = groupBatch(63, f, "quitList", "gdmlqs");
            answer.getAsJsonObject("data").add("quitList", new JsonArray());
            from.sendText(answer.toString());
        });

        // D1: history and the conversation list's last messages.
        server.route("chat/chat/rest/getLastMsgs", call -> {
            long after = Long.parseLong(call.need("lastTime"));
            JsonArray last = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : history.entrySet()) {
                if (!isIn(e.getKey(), call.userId) || e.getValue().isEmpty()) continue;
                JsonObject newest = e.getValue().get(e.getValue().size() - 1);
                if (newest.get("timestamp").getAsLong() > after) last.add(newest);
            }
            return last;
        });
        server.route("chat/chat/user/queryUserMsgs", call ->
                page("u:" + pair(call.need("fromId"), call.need("targetId")), call));
        server.route("chat/chat/group/queryGroupMsgs", call -> page("g:" + call.need("targetId"), call));
        server.route("chat/chat/rest/getMsgInfo", call -> {
            long id = Long.parseLong(call.need("msgId"));
            for (Map.Entry<String, List<JsonObject>> e : history.entrySet()) {
                if (!isIn(e.getKey(), call.userId)) continue;
                for (JsonObject m : e.getValue()) if (m.get("msgId").getAsLong() == id) return m;
            }
            throw new StandInServer.Fail("404", "no such message");
        });
        // The HTTP send the program keeps for reference: the same as c.c.send, answering the stored message.
        server.route("chat/chat/rest/send", call -> {
            JsonObject f = new JsonObject();
            for (String field : new String[]{"reqId", "targetId", "fromId"}) f.addProperty(field, call.need(field));
            for (String field : new String[]{"targetType", "fromType", "msgType"}) f.addProperty(field, Integer.parseInt(call.need(field)));
            for (String field : new String[]{"msgHeader", "msgBody", "refMsgBody"}) {
                String json = call.param(field);
                if (json != null && json.startsWith("{")) f.add(field, JsonParser.parseString(json));
            }
            JsonObject ack = send(call.userId, f);
            if (!"200".equals(ack.get("ack").getAsString())) throw new StandInServer.Fail("404", "no such target");
            List<JsonObject> conversation = history.get(key(call.userId, f));
            return conversation.get(conversation.size() - 1);
        });
        // D9: no translation engine here; the answer says which language was asked for and gives the text back.
        server.route("translation/translation/translationText", call -> "[" + call.need("to") + "] " + call.need("text"));
        // D10: a 1:1 chat's settings (pin, mute, auto-delete timer).
        server.route("contracts/api/usersession/list", call -> {
            JsonObject answer = new JsonObject();
            JsonArray rows = new JsonArray();
            rows.add(session(call.need("userId"), call.need("friendId")));
            answer.add("rows", rows);
            return answer;
        });
        StandInServer.Route update = call -> {
            JsonObject row = session(call.need("userId"), call.need("friendId"));
            for (String field : new String[]{"topFlag", "noNoticeFlag"}) {
                if (call.param(field) != null) row.addProperty(field, Integer.parseInt(call.param(field)));
            }
            if (call.param("msgExpireTime") != null) row.addProperty("msgExpireTime", call.param("msgExpireTime"));
            return null;
        };
        server.route("contracts/api/usersession/update", update);
        server.route("contracts/api/usersession/updateUserSession", update);
        new ChatKeys(server);
        new Files(server);
    }

    /** The members of a group (Contacts holds the groups). */
    public List<String> groupMembers(String groupId) {
        return server.contacts.groups.memberIds(groupId);
    }

    /** The groups a user is in. */
    public List<String> groupsOf(String userId) {
        return server.contacts.groups.groupsOf(userId);
    }

    /** A user's friends, for the contacts sync (g.c.fds). */
    public List<String> friendIds(String userId) {
        return server.contacts.friendIds(userId);
    }

    /** Stores and delivers a message sent by the user (c.c.send); answers the sender's ack (msgType 29). */
    JsonObject send(String fromId, JsonObject f) {
        int type = f.get("msgType").getAsInt();
        boolean group = f.get("targetType").getAsInt() == 2;
        String target = f.get("targetId").getAsString();
        long id = nextMsgId();
        JsonObject msg = f.deepCopy();
        msg.remove("event");
        msg.addProperty("fromId", Long.parseLong(fromId));
        msg.addProperty("targetId", Long.parseLong(target));
        msg.addProperty("msgId", id);
        msg.addProperty("msgOrder", id);
        msg.addProperty("timestamp", id);
        msg.addProperty("uniqueCode", group ? "GROUP@" + target : fromId + "@" + target);
        String key = key(fromId, f);
        boolean known = group ? !groupMembers(target).isEmpty() : server.accounts.get(target) != null || server.contacts.bots.isBot(target);
        if (known) {
            if (type == 24 && msg.has("msgBody")) recall(key, msg.getAsJsonObject("msgBody"));
            history.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(msg);
            if (group) {
                for (String member : groupMembers(target)) if (!member.equals(fromId)) deliver(pendingGroup, member, msg);
            } else {
                deliver(pending, target, msg);
            }
            if (type == 1) server.contacts.bots.answer(fromId, msg);
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("msgType", 29);
        ack.addProperty("oldMsgType", type);
        ack.addProperty("ack", known ? "200" : "404");
        ack.add("reqId", f.get("reqId"));
        ack.addProperty("fromId", Long.parseLong(fromId));
        ack.addProperty("targetId", Long.parseLong(target));
        ack.addProperty("targetType", group ? 2 : 1);
        ack.addProperty("msgId", id);
        ack.addProperty("msgOrder", id);
        ack.addProperty("timestamp", id);
        return ack;
    }

    /** A Signal-encrypted 1:1 message: each md goes to its user's device; the sender gets msgType 50. */
    private void signalSend(Socket from, JsonObject f) {
        long id = nextMsgId();
        String target = null;
        boolean known = false;
        for (JsonElement e : f.getAsJsonArray("mds")) {
            JsonObject md = e.getAsJsonObject();
            target = md.get("ud").getAsString();
            known |= server.accounts.get(target) != null;
            JsonObject msg = new JsonObject();
            msg.addProperty("msgId", id);
            msg.addProperty("msgOrder", id);
            msg.addProperty("timestamp", id);
            msg.add("reqId", f.get("reqId"));
            msg.addProperty("fromId", Long.parseLong(from.userId));
            msg.addProperty("targetId", Long.parseLong(target));
            msg.addProperty("targetType", 1);
            msg.addProperty("uniqueCode", from.userId + "@" + target);
            msg.add("md", md.get("md"));
            List<JsonObject> conversation = history.computeIfAbsent("u:" + pair(from.userId, target), k -> new CopyOnWriteArrayList<>());
            if (conversation.stream().noneMatch(m -> m.get("msgId").getAsLong() == id)) conversation.add(msg);
            pending.computeIfAbsent(target, k -> new CopyOnWriteArrayList<>()).add(msg);
            toDevice(target, md.has("et") ? md.get("et").getAsString() : null, msg, null);
        }
        JsonArray mine = f.getAsJsonArray("myMds");
        for (int i = 0; mine != null && i < mine.size(); i++) {
            JsonObject md = mine.get(i).getAsJsonObject();
            JsonObject msg = new JsonObject();
            msg.addProperty("msgId", id);
            msg.addProperty("timestamp", id);
            msg.add("reqId", f.get("reqId"));
            msg.add("md", md.get("md"));
            toDevice(from.userId, md.has("et") ? md.get("et").getAsString() : null, msg, from);
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("msgType", 50);
        ack.addProperty("ack", known ? "200" : "404");
        ack.add("reqId", f.get("reqId"));
        ack.addProperty("targetId", target == null ? 0 : Long.parseLong(target));
        ack.addProperty("timestamp", id);
        ack.addProperty("msgId", id);
        from.sendText(ack.toString());
    }

    /** Call signalling (c.l.s.avsend): passed on to each callee as msgType 51, or held for the callee's sync (53). */
    private void callSend(Socket from, JsonObject f) {
        for (JsonElement e : f.getAsJsonArray("mds")) {
            JsonObject md = e.getAsJsonObject();
            String callee = md.get("ud").getAsString();
            long id = nextMsgId();
            JsonObject msg = new JsonObject();
            msg.addProperty("msgType", 51);
            msg.addProperty("md", md.get("md").toString());
            msg.addProperty("msd", String.valueOf(id));
            msg.add("reqId", f.get("reqId"));
            msg.addProperty("timestamp", id);
            msg.addProperty("pushTimestamp", System.currentTimeMillis());
            msg.addProperty("fromId", Long.parseLong(from.userId));
            msg.addProperty("targetId", Long.parseLong(callee));
            if (f.has("fromType")) msg.add("fromType", f.get("fromType"));
            deliver(pendingCalls, callee, msg);
            JsonObject ack = new JsonObject();
            ack.addProperty("msgType", 50);
            ack.addProperty("ack", server.accounts.get(callee) != null ? "200" : "404");
            ack.add("reqId", f.get("reqId"));
            ack.addProperty("targetId", Long.parseLong(callee));
            ack.addProperty("timestamp", id);
            from.sendText(ack.toString());
        }
    }

    /** A recall (msgType 24) turns the recalled message (by msgBody's reqId or msgId) into a recall in the history. */
    private void recall(String key, JsonObject body) {
        for (JsonObject m : history.getOrDefault(key, Collections.emptyList())) {
            boolean same = body.has("reqId") && body.get("reqId").equals(m.get("reqId"))
                    || body.has("msgId") && !body.get("msgId").isJsonNull() && body.get("msgId").getAsString().equals(m.get("msgId").getAsString());
            if (same) {
                m.addProperty("oldMsgType", m.get("msgType").getAsInt());
                m.addProperty("msgType", 24);
            }
        }
    }

    /** A message that the server makes (a red packet, a transfer, an OTC order): to the user now, and again at the next sync. */
    public void deliver(String userId, JsonObject frame, boolean group) {
        deliver(group ? pendingGroup : pending, userId, frame);
    }

    private void deliver(Map<String, List<JsonObject>> held, String userId, JsonObject frame) {
        held.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(frame);
        server.push(userId, frame);
    }

    /** To the user's sockets opened from the device (UDID); to all of them when none matches. */
    private void toDevice(String userId, String udid, JsonObject frame, Socket except) {
        List<Socket> sockets = server.sockets.getOrDefault(userId, new CopyOnWriteArrayList<>());
        boolean matched = udid != null && sockets.stream().anyMatch(s -> udid.equals(s.udid) && s != except);
        for (Socket s : sockets) if (s != except && (!matched || udid.equals(s.udid))) s.sendText(frame.toString());
    }

    private void acked(Map<String, List<JsonObject>> held, String userId, JsonArray ids, String field) {
        List<JsonObject> list = held.get(userId);
        if (list == null || ids == null) return;
        for (JsonElement id : ids) list.removeIf(m -> m.get(field).getAsString().equals(id.getAsString()));
    }

    private static void flush(Socket to, List<JsonObject> held) {
        if (held != null) for (JsonObject frame : held) to.sendText(frame.toString());
    }

    private JsonArray page(String key, Call call) throws StandInServer.Fail {
        if (!isIn(key, call.userId)) throw new StandInServer.Fail("404", "not in this chat");
        long before = Long.parseLong(call.need("msgOrder"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : history.getOrDefault(key, Collections.emptyList())) {
            if (before <= 0 || m.get("msgOrder").getAsLong() < before) list.add(m);
        }
        list.sort(Comparator.comparingLong(m -> -m.get("msgOrder").getAsLong()));
        List<JsonObject> newest = list.subList(0, Math.min(30, list.size()));
        if (!"desc".equalsIgnoreCase(call.param("sort"))) Collections.reverse(newest);
        JsonArray answer = new JsonArray();
        for (JsonObject m : newest) answer.add(m);
        return answer;
    }

    private boolean isIn(String key, String userId) {
        if (key.startsWith("g:")) return groupMembers(key.substring(2)).contains(userId);
        String[] ids = key.substring(2).split("@");
        return ids[0].equals(userId) || ids[1].equals(userId);
    }

    private static String key(String fromId, JsonObject f) {
        return f.get("targetType").getAsInt() == 2 ? "g:" + f.get("targetId").getAsString()
                : "u:" + pair(fromId, f.get("targetId").getAsString());
    }

    private static String pair(String a, String b) {
        return Long.parseLong(a) < Long.parseLong(b) ? a + "@" + b : b + "@" + a;
    }

    /** Message ids are the milliseconds at which the stand-in took the message, made unique; also its order and time. */
    private long nextMsgId() {
        return lastMsgId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis()));
    }

    private JsonObject session(String userId, String friendId) {
        return sessions.computeIfAbsent(userId + "@" + friendId, k -> {
            JsonObject row = new JsonObject();
            row.addProperty("id", Ids.next());
            row.addProperty("topFlag", 0);
            row.addProperty("noNoticeFlag", 0);
            row.addProperty("msgExpireTime", "");
            return row;
        });
    }

    private static JsonObject batch(int msgType, JsonObject request, String listName, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.addProperty("batch", "1");
        data.addProperty("totalBatch", "1");
        data.addProperty("v", String.valueOf(System.currentTimeMillis()));
        data.addProperty("last", true);
        data.add(listName, rows);
        JsonObject answer = new JsonObject();
        answer.addProperty("msgType", msgType);
        answer.add("reqId", request.get("reqId"));
        answer.add("userId", request.get("userId"));
        answer.add("data", data);
        return answer;
    }

    private JsonObject groupBatch(int msgType, JsonObject request, String listName, String versionName) {
        String group = request.get("groupId").getAsString();
        JsonObject answer = batch(msgType, request, listName, memberRows(group));
        answer.addProperty("groupId", group);
        answer.getAsJsonObject("data").addProperty(versionName, String.valueOf(System.currentTimeMillis()));
        return answer;
    }

    private JsonObject friendRow(String userId, String friendId) {
        Account friend = server.accounts.get(friendId);
        JsonObject settings = session(userId, friendId);
        JsonObject row = new JsonObject();
        row.addProperty("friendId", friendId);
        for (String[] field : new String[][]{{"userName", "userName"}, {"userNickName", "nickName"}, {"userHeadImg", "headImg"},
                {"inviteCode", "inviteCode"}, {"email", "email"}, {"mobile", "mobile"}, {"personalSign", "personalSign"}}) {
            String value = friend == null ? null : friend.get(field[1]);
            row.addProperty(field[0], value == null ? "" : value);
        }
        String notes = server.contacts.friendNotes(userId, friendId);
        row.addProperty("friendNotes", notes == null ? "" : notes);
        row.addProperty("t", 1);
        row.addProperty("userType", 0);
        row.add("topFlag", settings.get("topFlag"));
        row.add("noNoticeFlag", settings.get("noNoticeFlag"));
        row.add("msgExpireTime", settings.get("msgExpireTime"));
        return row;
    }

    private JsonObject groupRow(String groupId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", groupId);
        JsonObject info = server.contacts.groups.info(groupId);
        row.addProperty("groupName", info == null || !info.has("groupName") ? "" : info.get("groupName").getAsString());
        row.addProperty("people", String.valueOf(groupMembers(groupId).size()));
        row.addProperty("t", 1);
        // The group's type (0 discussion group, 1 group), code and permission flags as it holds them
        // (forbiddenWordsStatus 1 mutes all).
        for (String field : new String[]{"groupType", "groupCode", "forbiddenWordsStatus", "sendConnectionStatus", "sendPicturesStatus",
                "sendRedpacketStatus", "copyMessagesStauts", "memberSingleChatStatus", "screenshotsReminderStatus"}) {
            row.add(field, info == null ? null : info.get(field));
        }
        return row;
    }

    private JsonArray memberRows(String groupId) {
        JsonArray rows = new JsonArray();
        List<String> members = groupMembers(groupId);
        for (String member : members) {
            Account account = server.accounts.get(member);
            JsonObject row = new JsonObject();
            row.addProperty("groupId", groupId);
            row.addProperty("userId", member);
            row.addProperty("nickName", account == null || account.get("nickName") == null ? member : account.get("nickName"));
            row.addProperty("userHeadImg", account == null || account.get("headImg") == null ? "" : account.get("headImg"));
            row.addProperty("authStatus", server.contacts.groups.authStatus(groupId, member));
            row.addProperty("userType", server.contacts.bots.isBot(member) ? "8" : "0");
            row.addProperty("t", 1);
            rows.add(row);
        }
        return rows;
    }
}
