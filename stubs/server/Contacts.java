/* Stands in for the program's server: contacts, friends, friend requests, search and reports (contracts/api/...); groups in ContactsGroups, bots in ContactsBots. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Contacts {
    private final StandInServer server;
    /** Friends: user id to friend id to that user's row for the friend (friendNotes, createdOn). */
    private final Map<String, Map<String, JsonObject>> friends = new ConcurrentHashMap<>();
    /** Friend requests (applyType 0) and group applications (applyType 1), as model/RowsBean reads them. */
    final List<JsonObject> applies = new CopyOnWriteArrayList<>();
    /** Reports sent (contracts/api/impeach/addImpeach), as the program sent them. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    public final ContactsGroups groups;
    public final ContactsBots bots;

    Contacts(StandInServer server) {
        this.server = server;
        bots = new ContactsBots(server, this);
        groups = new ContactsGroups(server, this);

        server.route("contracts/api/user/queryByCode", this::search);
        server.route("contracts/api/user/info", this::info);
        server.route("contracts/api/user/queryAddressBook", call -> {
            JsonArray found = new JsonArray();
            for (String mobile : String.valueOf(call.param("mobiles")).split(",")) {
                Account account = mobile.trim().isEmpty() ? null : server.accounts.find(mobile.trim());
                if (account == null || account.id.equals(call.userId)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", account.id);
                row.addProperty("mobile", mobile.trim());
                row.addProperty("nickName", account.get("nickName"));
                row.addProperty("headImg", account.get("headImg"));
                row.addProperty("isFriend", areFriends(call.userId, account.id));
                found.add(row);
            }
            return found;
        });
        server.route("contracts/api/friends/list", call -> {
            JsonObject list = new JsonObject();
            list.add("rows", friendList(call.userId));
            list.addProperty("pageNo", 1);
            return list;
        });
        server.route("contracts/api/friends/updateNotes", call -> {
            JsonObject row = friendsOf(call.userId).get(call.need("friendId"));
            if (row == null) throw new StandInServer.Fail("isv.not_friend", "not a friend");
            row.addProperty("friendNotes", call.param("friendNotes"));
            return new JsonObject();
        });
        server.route("contracts/api/friends/delete", call -> {
            String friendId = call.need("friendId");
            friendsOf(call.userId).remove(friendId);
            friendsOf(friendId).remove(call.userId);
            JsonObject frame = frame(4, 211, call.userId, friendId, 1, name(call.userId), icon(call.userId));
            server.push(friendId, frame);
            return new JsonObject();
        });
        server.route("contracts/api/friendsapply/add", this::request);
        server.route("contracts/api/friendsapply/list", call -> {
            JsonArray rows = new JsonArray();
            for (int i = applies.size() - 1; i >= 0; i--) {
                JsonObject apply = applies.get(i);
                boolean mine = call.userId.equals(str(apply, "friendId")) || call.userId.equals(str(apply, "userId"));
                if (apply.get("applyType").getAsInt() == 0 ? mine : groups.canReview(str(apply, "groupId"), call.userId)) {
                    rows.add(apply);
                }
            }
            JsonObject list = new JsonObject();
            list.add("rows", rows);
            list.addProperty("pageNo", 1);
            return list;
        });
        server.route("contracts/api/friendsapply/updateSimple", this::answer);
        server.route("contracts/api/imimpeachtype/list", call -> {
            JsonArray rows = new JsonArray();
            String[] types = System.getProperty("standin.reportTypes", "Spam,Fraud,Abuse,Other").split(",");
            for (int i = 0; i < types.length; i++) {
                JsonObject type = new JsonObject();
                type.addProperty("id", String.valueOf(i + 1));
                type.addProperty("content", types[i].trim());
                rows.add(type);
            }
            JsonObject list = new JsonObject();
            list.add("rows", rows);
            return list;
        });
        server.route("contracts/api/impeach/addImpeach", call -> {
            JsonObject report = call.body.deepCopy();
            report.addProperty("id", Ids.next());
            report.addProperty("reporterId", call.userId);
            report.addProperty("createdOn", System.currentTimeMillis());
            reports.add(report);
            JsonObject answer = new JsonObject();
            answer.add("rows", new JsonArray());
            return answer;
        });
    }

    // ---------------------------------------------------------------- what other areas may ask

    public boolean areFriends(String a, String b) {
        return a != null && b != null && friendsOf(a).containsKey(b) && friendsOf(b).containsKey(a);
    }

    /** The user's friend ids. */
    public List<String> friendIds(String userId) {
        return new ArrayList<>(friendsOf(userId).keySet());
    }

    /** The user's remark for the friend (friendNotes), or null. */
    public String friendNotes(String userId, String friendId) {
        return str(friendsOf(userId).get(friendId), "friendNotes");
    }

    /** The user's friends as contracts/api/friends/list answers them (FriendsLsitBean.RowsBean). */
    public JsonArray friendList(String userId) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonObject> e : friendsOf(userId).entrySet()) {
            JsonObject row = e.getValue().deepCopy();
            row.addProperty("friendNickName", name(e.getKey()));
            row.addProperty("friendHeadImg", icon(e.getKey()));
            row.addProperty("userNickName", name(e.getKey()));
            row.addProperty("nickName", name(e.getKey()));
            row.addProperty("userHeadImg", icon(e.getKey()));
            Account friend = server.accounts.get(e.getKey());
            row.addProperty("inviteCode", friend == null ? null : friend.get("inviteCode"));
            row.addProperty("friendType", bots.isBot(e.getKey()) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    /** Makes the two users friends (both lists); no frame. */
    public void befriend(String a, String b, String notesOfAForB) {
        long now = System.currentTimeMillis();
        friendsOf(a).put(b, friendRow(a, b, notesOfAForB, now));
        friendsOf(b).computeIfAbsent(a, k -> friendRow(b, a, null, now));
    }

    /** The nickname of a user or bot (null when unknown). */
    public String name(String id) {
        Account account = server.accounts.get(id);
        if (account != null) return account.get("nickName") != null ? account.get("nickName") : account.get("userName");
        JsonObject bot = bots.bot(id);
        return bot == null ? null : str(bot, "nickName");
    }

    /** The avatar of a user or bot (null when none). */
    public String icon(String id) {
        Account account = server.accounts.get(id);
        if (account != null) return account.get("headImg");
        JsonObject bot = bots.bot(id);
        return bot == null ? null : str(bot, "headImg");
    }

    // ---------------------------------------------------------------- routes

    private Object search(Call call) throws StandInServer.Fail {
        String code = call.need("code").trim();
        JsonArray found = new JsonArray();
        for (Account account : server.accounts.all()) {
            boolean match = false;
            for (String field : new String[]{"id", "inviteCode", "userName", "nickName", "email", "mobile"}) {
                match |= code.equalsIgnoreCase(account.get(field));
            }
            if (!match) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", account.id);
            row.addProperty("userNickName", name(account.id));
            row.addProperty("inviteCode", account.get("inviteCode"));
            row.addProperty("isFriend", areFriends(call.userId, account.id));
            found.add(row);
        }
        return found;
    }

    private Object info(Call call) throws StandInServer.Fail {
        String id = call.need("id");
        Account account = server.accounts.get(id);
        if (account == null) {
            JsonObject bot = bots.bot(id);
            if (bot == null) throw new StandInServer.Fail("isv.user_not_exist", "user not found");
            JsonObject info = new JsonObject();
            info.addProperty("id", id);
            info.addProperty("userNickName", str(bot, "nickName"));
            info.addProperty("userHeadImg", str(bot, "headImg"));
            info.addProperty("inviteCode", str(bot, "inviteCode"));
            info.addProperty("personalSign", str(bot, "robotAbouttext"));
            info.addProperty("isFriend", areFriends(call.userId, id));
            info.addProperty("friendType", "1");
            return info;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", account.id);
        info.addProperty("inviteCode", account.get("inviteCode"));
        info.addProperty("userNickName", name(account.id));
        info.addProperty("userHeadImg", account.get("headImg"));
        info.addProperty("mobile", account.get("mobile"));
        info.addProperty("personalSign", account.get("personalSign"));
        String open = account.get("friendApplyStatus");
        info.addProperty("friendApplyStatus", open == null ? "1" : open);
        info.addProperty("isFriend", areFriends(call.userId, account.id));
        info.addProperty("level", account.get("level"));
        info.addProperty("userRank", account.info.has("userRank") ? account.info.get("userRank").getAsInt() : 0);
        info.addProperty("vipType", account.info.has("vipType") ? account.info.get("vipType").getAsInt() : 0);
        info.addProperty("vipExpireTime", account.get("vipExpireTime"));
        info.addProperty("userMedalNum", server.wallet.vip.medalNum(account.id));
        info.addProperty("friendType", "0");
        String notes = friendNotes(call.userId, account.id);
        info.addProperty("friendNotes", notes == null ? "" : notes); // "" without a remark: the program keeps it as a String
        String groupId = call.param("groupId");
        info.addProperty("memberNotes", groupId != null && !groupId.isEmpty() ? groups.memberNotes(groupId, account.id) : ""); // "" without a group, as friendNotes
        return info;
    }

    /** contracts/api/friendsapply/add: a friend request, shown in the other user's new-friends list and pushed (4/212). */
    private Object request(Call call) throws StandInServer.Fail {
        String friendId = call.need("friendId");
        Account friend = server.accounts.get(friendId);
        if (friend == null) throw new StandInServer.Fail("isv.user_not_exist", "user not found");
        if (areFriends(call.userId, friendId)) throw new StandInServer.Fail("isv.already_friend", "already friends");
        JsonObject apply = null;
        for (JsonObject a : applies) {
            if (a.get("applyType").getAsInt() == 0 && call.userId.equals(str(a, "userId")) && friendId.equals(str(a, "friendId"))) apply = a;
        }
        if (apply == null) {
            apply = new JsonObject();
            apply.addProperty("id", Long.parseLong(Ids.next()));
            apply.addProperty("applyType", 0);
            applies.add(apply);
        }
        apply.addProperty("userId", call.userId);
        apply.addProperty("friendId", friendId);
        apply.addProperty("userNickName", name(call.userId));
        apply.addProperty("userHeadImg", icon(call.userId));
        apply.addProperty("friendNickName", name(friendId));
        apply.addProperty("friendHeadImg", icon(friendId));
        apply.addProperty("content", call.param("content"));
        apply.addProperty("friendNotes", call.param("friendNotes"));
        apply.addProperty("applyStatus", -1);
        long now = System.currentTimeMillis();
        apply.addProperty("applyTime", String.valueOf(now));
        apply.addProperty("applyTimeStamp", now);
        JsonObject frame = frame(4, 212, call.userId, friendId, 1, name(call.userId), icon(call.userId));
        frame.getAsJsonObject("msgBody").addProperty("text", rows(apply).toString());
        server.push(friendId, frame);
        return new JsonObject();
    }

    /** contracts/api/friendsapply/updateSimple: applyStatus 1 accepts (both become friends), 0 refuses. */
    private Object answer(Call call) throws StandInServer.Fail {
        String id = call.need("id");
        JsonObject apply = null;
        for (JsonObject a : applies) if (id.equals(str(a, "id"))) apply = a;
        if (apply == null) throw new StandInServer.Fail("isv.apply_not_exist", "request not found");
        String applicant = str(apply, "userId");
        String target = str(apply, "friendId");
        if (!call.userId.equals(target)) throw new StandInServer.Fail("isv.no_permission", "not your request");
        boolean accept = "1".equals(call.param("applyStatus"));
        // The list shows 0 as accepted and 1 as refused (NewFriendAdapter).
        apply.addProperty("applyStatus", accept ? 0 : 1);
        if (accept) {
            String notes = call.param("friendNotes");
            befriend(target, applicant, notes == null || notes.isEmpty() ? null : notes);
            String askedNotes = str(apply, "friendNotes");
            friendsOf(applicant).get(target).addProperty("friendNotes", askedNotes == null || askedNotes.isEmpty() ? null : askedNotes);
            JsonObject frame = frame(4, 222, target, applicant, 1, name(target), icon(target));
            frame.getAsJsonObject("msgBody").addProperty("text", rows(apply).toString());
            server.push(applicant, frame);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, JsonObject> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    private JsonObject friendRow(String userId, String friendId, String notes, long now) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Ids.next());
        row.addProperty("userId", userId);
        row.addProperty("friendId", friendId);
        row.addProperty("friendNotes", notes);
        row.addProperty("createdOn", String.valueOf(now));
        row.addProperty("topFlag", 0);
        row.addProperty("noNoticeFlag", 0);
        return row;
    }

    private static JsonArray rows(JsonObject row) {
        JsonArray rows = new JsonArray();
        rows.add(row);
        return rows;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A JSON array body (the program sends lists as the raw body). */
    static JsonArray array(Call call) throws StandInServer.Fail {
        try {
            return JsonParser.parseString(call.raw).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new StandInServer.Fail("isv.param_error", "a list is required");
        }
    }

    /**
     * A chat-socket frame as the program's processors read it (model/MessageResponse): msgType, fromType, the
     * sender, the target (a user for targetType 1, a group for 2) and empty msgBody/refMsgBody to fill in.
     */
    static JsonObject frame(int msgType, int fromType, String fromId, String targetId, int targetType, String targetName, String targetIcon) {
        long now = System.currentTimeMillis();
        JsonObject frame = new JsonObject();
        frame.addProperty("msgId", Long.parseLong(Ids.next()));
        frame.addProperty("reqId", Ids.token());
        frame.addProperty("msgType", msgType);
        frame.addProperty("fromType", fromType);
        frame.addProperty("fromId", Long.parseLong(fromId));
        frame.addProperty("targetId", Long.parseLong(targetId));
        frame.addProperty("targetType", targetType);
        frame.addProperty("targetName", targetName);
        frame.addProperty("targetIcon", targetIcon);
        frame.addProperty("uniqueCode", targetType == 2 ? "GROUP@" + targetId : fromId + "@" + targetId);
        frame.addProperty("timestamp", now);
        frame.addProperty("msgOrder", now);
        frame.add("msgBody", new JsonObject());
        frame.add("refMsgBody", new JsonObject());
        return frame;
    }
}
