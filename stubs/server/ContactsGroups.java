/* Stands in for the program's server: groups and discussion groups (contracts/api/group/..., groupExpand/..., hot/group/...). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import fi.iki.elonen.NanoHTTPD;

public class ContactsGroups {
    /** Group fields that setGroupBase may change (the rest are the stand-in's). */
    private static final String[] SETTABLE = {"groupName", "groupProfile", "groupAvatar", "groupBigAvatar", "city", "country",
            "groupStatus", "groupTab", "saveTime", "addCheck", "inviteAuth", "memberLevelStatus", "screenshotsReminderStatus",
            "forbiddenWordsStatus", "memberSingleChatStatus", "sendPicturesStatus", "sendConnectionStatus", "copyMessagesStauts",
            "sendRedpacketStatus"};
    /** Member fields that updateGroupPersonalInfo may change. */
    private static final String[] PERSONAL = {"memberNotes", "authStatus", "forbiddenWordsStatus", "stickyStatus", "muteNotifications"};

    private static final Set<String> TEXT = new HashSet<>(Arrays.asList("groupName", "groupProfile", "groupAvatar", "groupBigAvatar",
            "city", "country", "memberNotes"));

    private final StandInServer server;
    private final Contacts contacts;
    /** Group id to the group (GroupDataBean / GroupInfoModel field names). */
    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    /** Group id to member user id to the member (GroupMembersBean field names; authStatus 1 owner, 2 admin, 3 member). */
    private final Map<String, Map<String, JsonObject>> members = new ConcurrentHashMap<>();
    /** Group id to its announcements, newest last (GroupChatNewsBean field names). */
    private final Map<String, List<JsonObject>> announcements = new ConcurrentHashMap<>();
    /** Announcement pictures by id: {content type, bytes}. */
    private final Map<String, Object[]> pictures = new ConcurrentHashMap<>();
    /** Orders for paid groups and capacity: order id to {userId, kind, body, paid, groupId}. */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** The group table's version (gtn), raised on each change. */
    private final AtomicLong version = new AtomicLong(1);

    ContactsGroups(StandInServer server, Contacts contacts) {
        this.server = server;
        this.contacts = contacts;

        server.route("contracts/api/group/createGroupAPP", this::create);
        server.route("contracts/api/group/discussionUpgradeGroup", call -> {
            JsonObject group = owned(call, call.need("id"));
            for (String field : new String[]{"groupName", "groupStatus", "city", "country", "groupAvatar", "groupTab", "groupBigAvatar"}) {
                if (call.param(field) != null) set(group, field, call.param(field));
            }
            group.addProperty("groupType", 1);
            group.addProperty("maxPeople", capacity());
            changed(group, call.userId);
            return result(group, call.userId);
        });
        server.route("contracts/api/group/getSensitiveWordForText", call -> {
            String text = String.valueOf(call.param("param")).toLowerCase();
            for (String word : System.getProperty("standin.sensitiveWords", "fraud,scam").split(",")) {
                if (!word.trim().isEmpty() && text.contains(word.trim().toLowerCase())) {
                    throw new StandInServer.Fail("isv.sensitive_word", "The text contains a blocked word: " + word.trim());
                }
            }
            return new JsonObject();
        });
        server.route("contracts/api/group/queryGroupList", call -> {
            JsonObject lists = new JsonObject();
            JsonArray join = new JsonArray(), own = new JsonArray(), manage = new JsonArray();
            for (String groupId : groupsOf(call.userId)) {
                JsonObject row = groups.get(groupId).deepCopy();
                int auth = authStatus(groupId, call.userId);
                (auth == 1 ? own : auth == 2 ? manage : join).add(row);
            }
            lists.add("joinList", join);
            lists.add("ownerList", own);
            lists.add("manageList", manage);
            return lists;
        });
        server.route("contracts/api/group/inner/queryGroupMembers", call -> memberList(group(call.need("gId")).get("id").getAsString()));
        server.route("contracts/api/group/queryPersonalOfGroup", call -> {
            String groupId = call.need("gId");
            String who = call.param("queryUserId");
            return personal(group(groupId), who == null || who.isEmpty() ? call.userId : who);
        });
        server.route("contracts/api/group/queryGroupByGroupId", call -> personal(group(call.need("groupId")), call.userId));
        server.route("contracts/api/group/updateGroupPersonalInfo", this::personalInfo);
        server.route("contracts/api/group/setGroupBase", call -> {
            JsonObject group = group(call.need("id"));
            if (authStatus(id(group), call.userId) > 2) throw new StandInServer.Fail("isv.no_permission", "only the owner or an admin may change the group");
            String before = Contacts.str(group, "forbiddenWordsStatus");
            for (String field : SETTABLE) {
                if (call.param(field) != null) set(group, field, call.param(field));
            }
            changed(group, call.userId);
            String after = Contacts.str(group, "forbiddenWordsStatus");
            if (call.param("forbiddenWordsStatus") != null && !after.equals(before)) {
                // 328 mutes everyone, 326 lifts it (MessageContentTypeManager)
                pushToMembers(group, groupFrame(group, "1".equals(after) ? 328 : 326, call.userId, users(group, call.userId)));
            }
            return new JsonObject();
        });
        server.route("contracts/api/group/removeGroupMember", call -> {
            JsonObject group = group(call.need("gId"));
            String who = call.need("beQuitUserId");
            if (authStatus(id(group), call.userId) > 2 && !who.equals(call.userId)) {
                throw new StandInServer.Fail("isv.no_permission", "only the owner or an admin may remove members");
            }
            remove(group, who, call.userId, contacts.bots.isBot(who) ? 392 : isGroup(group) ? 312 : 384);
            return new JsonObject();
        });
        server.route("contracts/api/group/quitGroup", call -> {
            JsonObject group = group(call.need("gId"));
            if (authStatus(id(group), call.userId) == 1) {
                // the owner leaving hands the group to the longest member, or ends it when none is left
                String next = null;
                for (String m : members(id(group)).keySet()) if (!m.equals(call.userId) && !contacts.bots.isBot(m) && next == null) next = m;
                if (next == null) {
                    release(group, call.userId);
                    return new JsonObject();
                }
                members(id(group)).get(next).addProperty("authStatus", 1);
                group.addProperty("groupOwnerUserId", next);
            }
            remove(group, call.userId, call.userId, isGroup(group) ? 309 : 382);
            return new JsonObject();
        });
        server.route("contracts/api/group/releaseGroup", call -> {
            JsonObject group = group(call.need("gId"));
            if (authStatus(id(group), call.userId) != 1) throw new StandInServer.Fail("isv.no_permission", "only the owner may dissolve the group");
            release(group, call.userId);
            return new JsonObject();
        });
        // A JSON list of {userId, groupId, name}, or {userIds: "a,b,c", groupId}: the users join the group at once
        // (4/303, or 381 in a discussion group); {userIds} with no group of the caller's (the 1:1 chat's "add
        // members") makes a discussion group of them (4/380, and its fields 4/409).
        server.route("contracts/api/group/batchInviteAddGroup", call -> {
            Map<String, List<String>> byGroup = new LinkedHashMap<>();
            if (call.param("userIds") != null) {
                List<String> ids = new ArrayList<>();
                for (String id : call.param("userIds").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
                String groupId = call.param("groupId");
                if (groupId == null || !groups.containsKey(groupId) || !members(groupId).containsKey(call.userId)) {
                    if (!ids.contains(call.userId)) ids.add(0, call.userId);
                    StringBuilder name = new StringBuilder();
                    for (int i = 0; i < ids.size() && i < 3; i++) name.append(i > 0 ? "、" : "").append(contacts.name(ids.get(i)));
                    JsonObject group = newGroup(call.userId, name.toString(), 0);
                    add(group, ids, call.userId, 380);
                    changed(group, call.userId);
                    return result(group, call.userId);
                }
                byGroup.put(groupId, ids);
            } else {
                for (JsonElement e : Contacts.array(call)) {
                    JsonObject invite = e.getAsJsonObject();
                    byGroup.computeIfAbsent(Contacts.str(invite, "groupId"), k -> new ArrayList<>()).add(Contacts.str(invite, "userId"));
                }
            }
            for (Map.Entry<String, List<String>> e : byGroup.entrySet()) {
                JsonObject group = group(e.getKey());
                if (!members(id(group)).containsKey(call.userId)) throw new StandInServer.Fail("isv.no_permission", "not a member of the group");
                add(group, e.getValue(), call.userId, isGroup(group) ? 303 : 381);
            }
            return new JsonObject();
        });
        server.route("contracts/api/group/queryGroupByPara", call -> {
            String param = call.need("param").trim().toLowerCase();
            JsonArray found = new JsonArray();
            for (JsonObject group : groups.values()) {
                if (!isGroup(group)) continue;
                if (!Contacts.str(group, "groupName").toLowerCase().contains(param) && !param.equalsIgnoreCase(Contacts.str(group, "groupCode"))) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", id(group));
                row.addProperty("groupCode", Contacts.str(group, "groupCode"));
                row.addProperty("isFriend", members(id(group)).containsKey(call.userId));
                found.add(row);
            }
            return found;
        });
        server.route("contracts/api/group/queryGroupByCode", call -> {
            String code = call.need("groupCode").trim();
            for (JsonObject group : groups.values()) {
                if (code.equalsIgnoreCase(Contacts.str(group, "groupCode"))) {
                    JsonObject found = new JsonObject();
                    found.addProperty("id", id(group));
                    found.addProperty("groupCode", Contacts.str(group, "groupCode"));
                    return found;
                }
            }
            throw new StandInServer.Fail("isv.group_not_exist", "No group has this code");
        });
        server.route("contracts/api/group/addGroupByQr", call -> {
            JsonObject group = group(call.need("groupId"));
            if (members(id(group)).containsKey(call.userId)) return new JsonObject();
            if (!"0".equals(Contacts.str(group, "addCheck"))) throw new StandInServer.Fail("isv.group_need_check", "The group admits members by application");
            if (members(id(group)).size() >= group.get("maxPeople").getAsInt()) throw new StandInServer.Fail("isv.group_full", "The group is full");
            List<String> me = new ArrayList<>();
            me.add(call.userId);
            add(group, me, call.userId, 303);
            return new JsonObject();
        });
        // A JSON list of {userId, groupId, content}: applications the owner and admins see and answer (4/401).
        server.route("contracts/api/group/sendApply", call -> {
            for (JsonElement e : Contacts.array(call)) {
                JsonObject asked = e.getAsJsonObject();
                JsonObject group = group(Contacts.str(asked, "groupId"));
                String who = Contacts.str(asked, "userId") == null ? call.userId : Contacts.str(asked, "userId");
                JsonObject apply = new JsonObject();
                apply.addProperty("id", Long.parseLong(Ids.next()));
                apply.addProperty("applyType", 1);
                apply.addProperty("userId", who);
                apply.addProperty("friendId", Contacts.str(group, "groupOwnerUserId"));
                apply.addProperty("userNickName", contacts.name(who));
                apply.addProperty("userHeadImg", contacts.icon(who));
                apply.addProperty("groupId", id(group));
                apply.addProperty("groupName", Contacts.str(group, "groupName"));
                apply.addProperty("groupImg", Contacts.str(group, "groupAvatar"));
                apply.addProperty("content", Contacts.str(asked, "content"));
                apply.addProperty("channelCode", Contacts.str(asked, "channelCode"));
                apply.addProperty("inviteUserId", call.userId);
                apply.addProperty("applyStatus", -1);
                long now = System.currentTimeMillis();
                apply.addProperty("applyTime", String.valueOf(now));
                apply.addProperty("applyTimeStamp", now);
                contacts.applies.add(apply);
                JsonArray rows = new JsonArray();
                rows.add(apply);
                for (String reviewer : members(id(group)).keySet()) {
                    if (!canReview(id(group), reviewer)) continue;
                    JsonObject frame = Contacts.frame(4, 401, who, id(group), 2, Contacts.str(group, "groupName"), Contacts.str(group, "groupAvatar"));
                    frame.getAsJsonObject("msgBody").addProperty("text", rows.toString());
                    server.push(reviewer, frame);
                }
            }
            return new JsonObject();
        });
        // status 1 admits the applicant (4/303), 0 refuses; applyUserId is the application's id or the applicant's user id.
        server.route("contracts/api/group/groupApplyMemberDeal", call -> {
            JsonObject group = group(call.need("groupId"));
            if (!canReview(id(group), call.userId)) throw new StandInServer.Fail("isv.no_permission", "only the owner or an admin may answer");
            String asked = call.need("applyUserId");
            JsonObject apply = null;
            for (JsonObject a : contacts.applies) {
                if (a.get("applyType").getAsInt() == 1 && id(group).equals(Contacts.str(a, "groupId"))
                        && (asked.equals(Contacts.str(a, "id")) || asked.equals(Contacts.str(a, "userId")))) apply = a;
            }
            String who = apply != null ? Contacts.str(apply, "userId") : asked;
            boolean admit = "1".equals(call.param("status"));
            if (apply != null) apply.addProperty("applyStatus", admit ? 0 : 1);
            if (admit && !members(id(group)).containsKey(who)) {
                List<String> list = new ArrayList<>();
                list.add(who);
                if (contacts.bots.isBot(who)) addBot(id(group), who, call.userId);
                else add(group, list, call.userId, 303);
            }
            return new JsonObject();
        });
        // Applications waiting in the groups the caller owns or manages (NewCenterAddGroupBean: the group's fields).
        server.route("contracts/api/group/joinMemList", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : contacts.applies) {
                if (a.get("applyType").getAsInt() == 1 && a.get("applyStatus").getAsInt() == -1 && canReview(Contacts.str(a, "groupId"), call.userId)) {
                    JsonObject row = groups.get(Contacts.str(a, "groupId")).deepCopy();
                    row.addProperty("groupNum", row.get("people").getAsString());
                    row.addProperty("maxPeople", row.get("maxPeople").getAsString());
                    rows.add(row);
                }
            }
            return rows;
        });
        server.route("contracts/api/group/groupAnnouce", call -> {
            JsonObject group = group(call.need("groupId"));
            if (authStatus(id(group), call.userId) > 2) throw new StandInServer.Fail("isv.no_permission", "only the owner or an admin may post");
            String content = call.need("content");
            JsonObject news = new JsonObject();
            news.addProperty("nickName", call.param("nickName") != null ? call.param("nickName") : contacts.name(call.userId));
            String image = null;
            for (Map.Entry<String, byte[]> part : call.files.entrySet()) {
                if (part.getValue().length == 0) continue;
                String id = Ids.next(), type = URLConnection.guessContentTypeFromName(call.params.getOrDefault(part.getKey(), ""));
                pictures.put(id, new Object[]{type == null ? "application/octet-stream" : type, part.getValue()});
                image = "http://127.0.0.1:" + server.port() + "/api/contracts/api/group/annouceImage?id=" + id;
            }
            news.addProperty("imgUrl", image);
            news.addProperty("content", content);
            news.addProperty("updatedOn", String.valueOf(System.currentTimeMillis()));
            news.addProperty("countRead", "0");
            announcements.computeIfAbsent(id(group), k -> new CopyOnWriteArrayList<>()).add(news);
            // the announcement reaches the members as a group text message from the poster
            JsonObject frame = Contacts.frame(1, 0, call.userId, id(group), 2, Contacts.str(group, "groupName"), Contacts.str(group, "groupAvatar"));
            frame.getAsJsonObject("msgBody").addProperty("text", content);
            frame.getAsJsonObject("refMsgBody").addProperty("fromName", contacts.name(call.userId));
            pushToMembers(group, frame);
            return new JsonObject();
        });
        // An announcement's picture, for the program's image loader (which sends no token).
        server.openRoute("contracts/api/group/annouceImage", call -> {
            Object[] picture = pictures.get(call.need("id"));
            if (picture == null) throw new StandInServer.Fail("404", "no such picture");
            byte[] bytes = (byte[]) picture[1];
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, (String) picture[0], new ByteArrayInputStream(bytes), bytes.length);
        });
        server.route("contracts/api/group/queryGroupAnnouce", call -> {
            String groupId = id(group(call.need("gId")));
            JsonArray list = new JsonArray();
            List<JsonObject> posted = announcements.getOrDefault(groupId, new ArrayList<>());
            for (int i = posted.size() - 1; i >= 0; i--) {
                JsonObject news = posted.get(i);
                news.addProperty("countRead", String.valueOf(Integer.parseInt(news.get("countRead").getAsString()) + 1));
                list.add(news);
            }
            return list;
        });
        server.route("contracts/api/group/queryCurrencyList", call -> {
            JsonArray list = new JsonArray();
            for (String coin : System.getProperty("standin.coins", "USDT,BTC,ETH").split(",")) {
                JsonObject row = new JsonObject();
                row.addProperty("currency", coin.trim());
                list.add(row);
            }
            return list;
        });
        server.route("contracts/api/group/queryGroupPackage", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : packages().values()) list.add(p);
            return list;
        });
        // The package's price is paid from the wallet with the fund password (010310 wrong, 010307 short), then its capacity is applied.
        server.route("contracts/api/group/upgradeGroup", call -> {
            JsonObject group = owned(call, call.need("groupId"));
            JsonObject p = packages().get(call.need("afterPackageId"));
            if (p == null) throw new StandInServer.Fail("isv.param_error", "no such package");
            server.wallet.checkFundPassword(call.user(), call.need("password"), "010310");
            Wallet.Coin coin = server.wallet.coin(Contacts.str(p, "currency"));
            BigDecimal price = new BigDecimal(Contacts.str(p, "amount"));
            if (server.wallet.balance(call.userId, Wallet.FUNDING, coin.name).compareTo(price) < 0) throw new StandInServer.Fail("010307", "Insufficient balance");
            server.wallet.change(call.userId, Wallet.FUNDING, coin, price.negate(), Wallet.PURCHASE, "Group upgrade", "", Contacts.str(group, "groupName"));
            group.addProperty("maxPeople", p.get("number").getAsInt());
            group.addProperty("groupPackageId", p.get("id").getAsString());
            group.addProperty("groupLevel", p.get("id").getAsString());
            changed(group, call.userId);
            return new JsonObject();
        });
        server.route("contracts/api/hot/group/getGroupMessageList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject group : hot()) list.add(personal(group, call.userId));
            return list;
        });
        server.route("contracts/api/hot/group/getGroupByTab", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject group : hot()) {
                JsonObject row = group.deepCopy();
                row.addProperty("groupNum", row.get("people").getAsString());
                row.addProperty("maxPeople", row.get("maxPeople").getAsString());
                list.add(row);
            }
            return list;
        });
        // HotGroupBean: the keys "1" to "10" are the group labels (groupTab), each answered (empty where no group has it).
        server.route("contracts/api/hot/group/getGroupHotByTab", call -> {
            JsonObject byTab = new JsonObject();
            for (int tab = 1; tab <= 10; tab++) byTab.add(String.valueOf(tab), new JsonArray());
            for (JsonObject group : hot()) {
                String tab = group.get("groupTab").getAsString();
                if (!byTab.has(tab)) byTab.add(tab, new JsonArray());
                byTab.getAsJsonArray(tab).add(personal(group, call.userId));
            }
            return byTab;
        });
        server.route("contracts/api/impeach/viewLimitGroupByUserId", call -> new JsonObject());
        server.route("contracts/api/impeach/viewGroupDeal", call -> new JsonObject());
        server.route("contracts/api/groupExpand/viewUserExceedWarn", call -> new JsonObject());
        server.route("contracts/api/groupExpand/closeUserExceedWarnNew", call -> new JsonObject());
        // FreeGroupLimitBean: groupNowNum is the number of groups the user owns (the program compares it with groupLimit).
        server.route("contracts/api/groupExpand/checkFreeGroupLimit", call -> {
            int limit = Integer.getInteger("standin.freeGroups", 3);
            int owned = 0;
            for (String groupId : groupsOf(call.userId)) {
                if (isGroup(groups.get(groupId)) && authStatus(groupId, call.userId) == 1) owned++;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("groupLimit", limit);
            bean.addProperty("groupNowNum", owned);
            bean.addProperty("groupCapacity", capacity());
            bean.addProperty("userRank", 0);
            return bean;
        });
        server.route("contracts/api/groupExpand/listExpandRule", call -> {
            JsonObject rule = new JsonObject();
            rule.addProperty("baseGroupNumber", capacity());
            rule.add("listCost", costs(BigDecimal.ONE));
            rule.add("listBuyCost", costs(BigDecimal.ONE));
            rule.add("listUpdateCost", costs(BigDecimal.ONE));
            JsonArray rules = new JsonArray();
            JsonObject level = new JsonObject();
            level.addProperty("id", "1");
            level.addProperty("groupCapacity", capacity());
            level.addProperty("userLevel", "0");
            level.addProperty("groupCount", Integer.getInteger("standin.freeGroups", 3));
            rules.add(level);
            rule.add("listRule", rules);
            rule.add("listDiscount", new JsonArray());
            return rule;
        });
        for (String kind : new String[]{"addChargeGroup", "addGroupAndExpand", "upgradeGroup", "upgradeGroupFree"}) {
            server.route("contracts/api/groupExpand/" + kind, call -> order(call, kind));
        }
        server.route("contracts/api/groupExpand/expandGroup", call -> order(call, "expandGroup"));
        // PayVipBodyBean for the wallet's payment of the order (payBody.sourceId is the order id).
        server.route("contracts/api/groupExpand/createOrder", call -> {
            JsonObject order = orders.get(call.need("id"));
            if (order == null || !call.userId.equals(Contacts.str(order, "userId"))) throw new StandInServer.Fail("isv.order_not_exist", "order not found");
            String coin = call.param("payCoinType") != null ? call.param("payCoinType") : coin();
            order.addProperty("currency", coin);
            order.addProperty("businessType", call.param("businessType"));
            if (call.param("groupName") != null) order.getAsJsonObject("body").addProperty("groupName", call.param("groupName"));
            JsonObject pay = new JsonObject();
            pay.addProperty("businessCode", Contacts.str(order, "orderId"));
            pay.addProperty("bizType", "GROUP_EXPAND");
            JsonObject body = new JsonObject();
            body.addProperty("currency", coin);
            body.addProperty("price", Contacts.str(order, "amount"));
            body.addProperty("amount", Contacts.str(order, "amount"));
            body.addProperty("orderExpireTime", String.valueOf(System.currentTimeMillis() + 900_000L));
            body.addProperty("sourceId", Contacts.str(order, "orderId"));
            body.addProperty("purchaseType", call.param("businessType"));
            pay.add("payBody", body);
            return pay;
        });
        // After the payment: the group made or changed by the order (SuccessResultBean).
        server.route("contracts/api/groupExpand/viewGroupInfoByOrderId", call -> {
            JsonObject order = orders.get(call.need("orderId"));
            if (order == null) throw new StandInServer.Fail("isv.order_not_exist", "order not found");
            if (!order.get("paid").getAsBoolean()) throw new StandInServer.Fail("isv.order_not_paid", "The order is not paid");
            return result(groups.get(Contacts.str(order, "groupId")), Contacts.str(order, "userId"));
        });
    }

    // ---------------------------------------------------------------- what other areas may ask

    /** The group's member ids (people and bots), in joining order; empty for an unknown group. */
    public List<String> memberIds(String groupId) {
        return new ArrayList<>(members(groupId).keySet());
    }

    /** The ids of the groups (and discussion groups) the user is in. */
    public List<String> groupsOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Map<String, JsonObject>> e : members.entrySet()) {
            if (e.getValue().containsKey(userId) && groups.containsKey(e.getKey())) ids.add(e.getKey());
        }
        return ids;
    }

    /** The group (GroupInfoModel field names), or null. */
    public JsonObject info(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** The group's members as contracts/api/group/inner/queryGroupMembers answers them (GroupMembersBean). */
    public JsonArray memberList(String groupId) {
        JsonArray list = new JsonArray();
        for (JsonObject m : members(groupId).values()) list.add(member(m));
        return list;
    }

    /** The user's role in the group: 1 owner, 2 admin, 3 member, 0 not in it. */
    public int authStatus(String groupId, String userId) {
        JsonObject m = members(groupId).get(userId);
        return m == null ? 0 : m.get("authStatus").getAsInt();
    }

    /** The user's nickname in the group (memberNotes), or "" (the program keeps it as a String). */
    public String memberNotes(String groupId, String userId) {
        String notes = Contacts.str(members(groupId).get(userId), "memberNotes");
        return notes == null ? "" : notes;
    }

    /** An order of groupExpand/... as stored ({orderId, userId, kind, amount, currency, paid, groupId}), or null. */
    public JsonObject order(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    /**
     * Applies a paid order (for the wallet's payment, whose payBody.sourceId is the order id): makes the paid group,
     * or raises the group's capacity. False when there is no such unpaid order.
     */
    public synchronized boolean orderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null || order.get("paid").getAsBoolean()) return false;
        String userId = Contacts.str(order, "userId");
        JsonObject body = order.getAsJsonObject("body");
        int maxPeople = order.get("maxPeople").getAsInt();
        String kind = Contacts.str(order, "kind");
        JsonObject group;
        if (kind.startsWith("add")) {
            group = newGroup(userId, Contacts.str(body, "groupName"), 1);
            for (String field : new String[]{"groupStatus", "city", "country", "groupAvatar", "groupTab", "groupBigAvatar"}) {
                if (Contacts.str(body, field) != null) set(group, field, Contacts.str(body, field));
            }
            group.addProperty("maxPeople", maxPeople);
            List<String> owner = new ArrayList<>();
            owner.add(userId);
            add(group, owner, userId, 301);
        } else {
            group = groups.get(Contacts.str(body, kind.equals("expandGroup") ? "groupId" : "id"));
            if (group == null) return false;
            if (kind.startsWith("upgrade")) {
                group.addProperty("groupType", 1);
                for (String field : new String[]{"groupName", "groupStatus", "city", "country", "groupAvatar", "groupTab"}) {
                    if (Contacts.str(body, field) != null) set(group, field, Contacts.str(body, field));
                }
            }
            group.addProperty("maxPeople", maxPeople);
            changed(group, userId);
        }
        order.addProperty("groupId", id(group));
        order.addProperty("paid", true);
        return true;
    }

    // ---------------------------------------------------------------- group changes

    /** contracts/api/group/createGroupAPP: a group (groupType 1, the caller owner) or a discussion group (groupType 0 with groupUserId). */
    private Object create(Call call) throws StandInServer.Fail {
        boolean discussion = "0".equals(call.param("groupType"));
        String name = call.need("groupName");
        if (!discussion) {
            int limit = Integer.getInteger("standin.freeGroups", 3);
            int owned = 0;
            for (String groupId : groupsOf(call.userId)) {
                if (isGroup(groups.get(groupId)) && authStatus(groupId, call.userId) == 1) owned++;
            }
            if (owned >= limit) throw new StandInServer.Fail("isv.group_limit", "No free group is left; buy one more");
        }
        JsonObject group = newGroup(call.userId, name, discussion ? 0 : 1);
        for (String field : new String[]{"groupStatus", "city", "country", "groupAvatar", "groupTab", "groupBigAvatar"}) {
            if (call.param(field) != null) set(group, field, call.param(field));
        }
        List<String> joined = new ArrayList<>();
        joined.add(call.userId);
        if (discussion) {
            for (String id : String.valueOf(call.param("groupUserId")).split(",")) {
                if (!id.trim().isEmpty() && !joined.contains(id.trim()) && server.accounts.get(id.trim()) != null) joined.add(id.trim());
            }
        }
        add(group, joined, call.userId, discussion ? 380 : 301);
        return result(group, call.userId);
    }

    private JsonObject newGroup(String ownerId, String name, int type) {
        String id = Ids.next();
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("groupId", id);
        group.addProperty("groupName", name);
        group.addProperty("groupCode", String.valueOf(Long.parseLong(id) * 31 % 9_000_000 + 1_000_000));
        group.addProperty("groupType", type);
        group.addProperty("groupStatus", 1);
        group.addProperty("groupOwnerUserId", ownerId);
        group.addProperty("createUserUid", ownerId);
        group.addProperty("groupProfile", "");
        group.addProperty("groupAvatar", "");
        group.addProperty("groupBigAvatar", "");
        group.addProperty("city", "");
        group.addProperty("country", "");
        group.addProperty("groupTab", 1);
        for (String field : new String[]{"addCheck", "inviteAuth", "screenshotsReminderStatus", "forbiddenWordsStatus", "memberSingleChatStatus",
                "sendPicturesStatus", "sendConnectionStatus", "copyMessagesStauts", "sendRedpacketStatus", "additionalMemberStatus",
                "memberLevelStatus", "saveTime", "userType", "t"}) {
            group.addProperty(field, 0);
        }
        group.addProperty("maxPeople", capacity());
        group.addProperty("people", "0");
        group.addProperty("groupLevel", "0");
        group.addProperty("groupPackageId", "0");
        group.addProperty("inGroup", 1);
        String now = String.valueOf(System.currentTimeMillis());
        group.addProperty("createdOn", now);
        group.addProperty("createTime", now);
        group.addProperty("updatedOn", now);
        group.addProperty("latestVersion", String.valueOf(version.incrementAndGet()));
        groups.put(id, group);
        return group;
    }

    /** Adds users to the group and tells the members (the given fromType: 301 made, 380 discussion made, 303/381 joined). */
    private void add(JsonObject group, List<String> userIds, String by, int fromType) {
        Map<String, JsonObject> list = members(id(group));
        List<String> added = new ArrayList<>();
        for (String userId : userIds) {
            if (userId == null || list.containsKey(userId)) continue;
            list.put(userId, newMember(group, userId, userId.equals(Contacts.str(group, "groupOwnerUserId")) ? 1 : 3, by));
            added.add(userId);
        }
        if (added.isEmpty()) return;
        group.addProperty("people", String.valueOf(list.size()));
        version.incrementAndGet();
        pushToMembers(group, groupFrame(group, fromType, by, users(group, added.toArray(new String[0]))));
    }

    /** The bot joins the group (4/391 to the members). */
    void addBot(String groupId, String botId, String by) throws StandInServer.Fail {
        JsonObject group = group(groupId);
        if (!members(groupId).containsKey(by)) throw new StandInServer.Fail("isv.no_permission", "not a member of the group");
        if (members(groupId).containsKey(botId)) throw new StandInServer.Fail("isv.robot_in_group", "The group already has this bot");
        members(groupId).put(botId, newMember(group, botId, 3, by));
        members(groupId).get(botId).addProperty("userType", "8"); // a bot (UserConfig.USER_TYPE_ROBOT)
        group.addProperty("people", String.valueOf(members(groupId).size()));
        pushToMembers(group, groupFrame(group, 391, by, users(group, botId)));
    }

    private void remove(JsonObject group, String who, String by, int fromType) throws StandInServer.Fail {
        if (!members(id(group)).containsKey(who)) throw new StandInServer.Fail("isv.not_member", "not a member of the group");
        JsonObject frame = groupFrame(group, fromType, by, users(group, who));
        pushToMembers(group, frame);
        members(id(group)).remove(who);
        group.addProperty("people", String.valueOf(members(id(group)).size()));
        changed(group, null);
    }

    /** Ends the group: every member is told (4/313, or 383 for a discussion group) and it is gone. */
    private void release(JsonObject group, String by) {
        pushToMembers(group, groupFrame(group, isGroup(group) ? 313 : 383, by, users(group, by)));
        groups.remove(id(group));
        members.remove(id(group));
        announcements.remove(id(group));
        version.incrementAndGet();
    }

    private Object personalInfo(Call call) throws StandInServer.Fail {
        JsonObject group = group(call.need("groupId"));
        String who = call.param("userId") == null || call.param("userId").isEmpty() ? call.userId : call.param("userId");
        JsonObject m = members(id(group)).get(who);
        if (m == null) throw new StandInServer.Fail("isv.not_member", "not a member of the group");
        boolean forOther = !who.equals(call.userId);
        if (forOther && authStatus(id(group), call.userId) > 2) throw new StandInServer.Fail("isv.no_permission", "only the owner or an admin may change members");
        String auth = call.param("authStatus");
        if (auth != null && authStatus(id(group), call.userId) != 1) throw new StandInServer.Fail("isv.no_permission", "only the owner may name admins");
        if ("2".equals(auth) && !"2".equals(Contacts.str(m, "authStatus"))) {
            int admins = 0;
            for (JsonObject other : members(id(group)).values()) if (other.get("authStatus").getAsInt() == 2) admins++;
            if (admins >= Integer.getInteger("standin.groupAdmins", 5)) throw new StandInServer.Fail("isv.admin_limit", "The group has as many admins as it may");
        }
        String muted = call.param("forbiddenWordsStatus");
        for (String field : PERSONAL) {
            if (call.param(field) != null) set(m, field, call.param(field));
        }
        if (muted != null) m.addProperty("mutedStatus", Integer.parseInt(muted));
        if (auth != null) pushToMembers(group, groupFrame(group, "2".equals(auth) ? 361 : 363, call.userId, users(group, who)));
        if (muted != null) pushToMembers(group, groupFrame(group, "1".equals(muted) ? 330 : 333, call.userId, users(group, who)));
        if (call.param("memberNotes") != null) pushToMembers(group, groupFrame(group, 408, call.userId, users(group, who)));
        return personal(group, who);
    }

    /** The order of a paid group or capacity (OrderBean: orderId and the cost in each coin). */
    private Object order(Call call, String kind) throws StandInServer.Fail {
        JsonObject body = call.body.deepCopy();
        int maxPeople = body.has("maxPeople") ? body.get("maxPeople").getAsInt() : capacity();
        int extra;
        if (kind.equals("expandGroup")) {
            JsonObject group = owned(call, Contacts.str(body, "groupId"));
            extra = Math.max(0, maxPeople); // the program sends the seats added (GoUpGroupActivity.expandGroup)
            maxPeople = group.get("maxPeople").getAsInt() + extra;
        } else {
            if (kind.startsWith("upgrade")) owned(call, Contacts.str(body, "id"));
            extra = Math.max(0, maxPeople - capacity());
        }
        BigDecimal price = new BigDecimal(System.getProperty("standin.groupSeatPrice", "0.1"));
        BigDecimal amount = price.multiply(BigDecimal.valueOf(extra));
        if (kind.equals("addChargeGroup") || kind.equals("upgradeGroup")) {
            amount = amount.add(new BigDecimal(System.getProperty("standin.groupPrice", "10")));
        }
        String orderId = Ids.next();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", call.userId);
        order.addProperty("kind", kind);
        order.addProperty("maxPeople", maxPeople);
        order.addProperty("amount", amount.toPlainString());
        order.addProperty("currency", coin());
        order.addProperty("paid", false);
        order.add("body", body);
        orders.put(orderId, order);
        JsonObject bean = new JsonObject();
        bean.addProperty("orderId", orderId);
        bean.add("listCost", costs(amount));
        return bean;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, JsonObject> members(String groupId) {
        return members.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
    }

    boolean canReview(String groupId, String userId) {
        int auth = authStatus(groupId, userId);
        return auth == 1 || auth == 2;
    }

    private JsonObject group(String id) throws StandInServer.Fail {
        JsonObject group = id == null ? null : groups.get(id);
        if (group == null) throw new StandInServer.Fail("isv.group_not_exist", "The group does not exist");
        return group;
    }

    private JsonObject owned(Call call, String id) throws StandInServer.Fail {
        JsonObject group = group(id);
        if (authStatus(id, call.userId) != 1) throw new StandInServer.Fail("isv.no_permission", "only the owner may do this");
        return group;
    }

    private static String id(JsonObject group) {
        return group.get("id").getAsString();
    }

    private static boolean isGroup(JsonObject group) {
        return group.get("groupType").getAsInt() == 1;
    }

    /** Stores a sent value: text for the text fields, else the number it names (an empty value is left out). */
    private static void set(JsonObject o, String field, String value) {
        if (TEXT.contains(field)) {
            o.addProperty(field, value);
            return;
        }
        try {
            o.addProperty(field, Long.parseLong(value.trim()));
        } catch (NumberFormatException notNumber) {
            if (!value.trim().isEmpty()) o.addProperty(field, value);
        }
    }

    private int capacity() {
        return Integer.getInteger("standin.groupCapacity", 200);
    }

    private String coin() {
        return System.getProperty("standin.groupCoin", "USDT");
    }

    private JsonArray costs(BigDecimal amount) {
        JsonArray list = new JsonArray();
        JsonObject cost = new JsonObject();
        cost.addProperty("id", "1");
        cost.addProperty("currency", coin());
        cost.addProperty("buyAmount", System.getProperty("standin.groupPrice", "10"));
        cost.addProperty("expandAmount", System.getProperty("standin.groupSeatPrice", "0.1"));
        cost.addProperty("totalAmount", amount.toPlainString());
        cost.addProperty("isDefault", 1);
        cost.addProperty("scale", 2);
        list.add(cost);
        return list;
    }

    /** Group packages, setting standin.groupPackages: "capacity:coin:amount" separated by ",". */
    private Map<String, JsonObject> packages() {
        Map<String, JsonObject> list = new LinkedHashMap<>();
        String[] specs = System.getProperty("standin.groupPackages", "500:USDT:10,1000:USDT:20").split(",");
        for (int i = 0; i < specs.length; i++) {
            String[] p = specs[i].split(":");
            JsonObject bean = new JsonObject();
            bean.addProperty("id", String.valueOf(i + 1));
            bean.addProperty("number", Integer.parseInt(p[0].trim()));
            bean.addProperty("currency", p.length > 1 ? p[1].trim() : coin());
            bean.addProperty("amount", p.length > 2 ? p[2].trim() : "0");
            list.put(String.valueOf(i + 1), bean);
        }
        return list;
    }

    /** Groups by size, the largest first, as the hot lists show them (groups only, no discussion groups). */
    private List<JsonObject> hot() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject group : groups.values()) if (isGroup(group)) list.add(group);
        list.sort((a, b) -> Integer.parseInt(b.get("people").getAsString()) - Integer.parseInt(a.get("people").getAsString()));
        return list;
    }

    private JsonObject newMember(JsonObject group, String userId, int authStatus, String by) {
        JsonObject m = new JsonObject();
        m.addProperty("id", userId);
        m.addProperty("userId", userId);
        m.addProperty("groupId", id(group));
        m.addProperty("authStatus", authStatus);
        m.addProperty("memberLeval", authStatus);
        m.addProperty("memberNotes", (String) null);
        m.addProperty("forbiddenWordsStatus", 0);
        m.addProperty("mutedStatus", 0);
        m.addProperty("stickyStatus", 0);
        m.addProperty("muteNotifications", 0);
        m.addProperty("additionalStatus", 0);
        m.addProperty("userType", "0");
        m.addProperty("beInviteUserId", by);
        m.addProperty("joinTime", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    /** A member with its current name and avatar (GroupMembersBean / GroupMemberInfoModel). */
    private JsonObject member(JsonObject m) {
        JsonObject row = m.deepCopy();
        String userId = Contacts.str(m, "userId");
        row.addProperty("nickName", contacts.name(userId));
        row.addProperty("userHeadImg", contacts.icon(userId));
        Account account = server.accounts.get(userId);
        row.addProperty("inviteCode", account == null ? null : account.get("inviteCode"));
        row.addProperty("t", 0);
        return row;
    }

    /** The group as the caller sees it (GroupDataBean): the group's fields, then the caller's membership. */
    private JsonObject personal(JsonObject group, String userId) {
        JsonObject bean = group.deepCopy();
        bean.addProperty("groupForbiddenWordsStatus", group.get("forbiddenWordsStatus").getAsInt());
        bean.addProperty("groupNum", group.get("people").getAsString());
        JsonObject m = members(id(group)).get(userId);
        bean.addProperty("inGroup", m == null ? 0 : 1);
        bean.addProperty("hasGroup", true);
        if (m != null) {
            for (Map.Entry<String, JsonElement> e : member(m).entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("forbiddenWordsStatus")) bean.add(e.getKey(), e.getValue());
            }
            bean.add("memberForbiddenWordsStatus", m.get("forbiddenWordsStatus"));
            if (m.get("forbiddenWordsStatus").getAsInt() == 1) bean.addProperty("forbiddenWordsStatus", 1);
        }
        return bean;
    }

    /** SuccessResultBean: the group, its members and their permissions, with the group table's version. */
    private JsonObject result(JsonObject group, String userId) {
        JsonObject result = new JsonObject();
        result.addProperty("gtn", String.valueOf(version.get()));
        result.addProperty("gtmn", String.valueOf(version.get()));
        result.addProperty("gtmcn", String.valueOf(version.get()));
        result.addProperty("groupId", id(group));
        JsonArray base = new JsonArray();
        JsonObject info = group.deepCopy();
        info.addProperty("inGroup", members(id(group)).containsKey(userId) ? 1 : 0);
        base.add(info);
        result.add("groupBase", base);
        JsonArray people = new JsonArray(), auth = new JsonArray();
        for (JsonObject m : members(id(group)).values()) {
            people.add(member(m));
            JsonObject p = new JsonObject();
            for (String field : new String[]{"additionalStatus", "forbiddenWordsStatus", "groupId", "muteNotifications", "mutedStatus", "stickyStatus", "userId"}) {
                p.add(field, m.get(field));
            }
            p.addProperty("memberLeval", m.get("authStatus").getAsString());
            p.addProperty("userLevel", "0");
            p.addProperty("t", 0);
            auth.add(p);
        }
        result.add("groupMember", people);
        result.add("memberAuth", auth);
        return result;
    }

    /** The group changed: the members are told its new fields (4/409). */
    private void changed(JsonObject group, String by) {
        group.addProperty("updatedOn", String.valueOf(System.currentTimeMillis()));
        group.addProperty("latestVersion", String.valueOf(version.incrementAndGet()));
        if (by == null) return;
        JsonObject frame = groupFrame(group, 409, by, new JsonArray());
        JsonArray dt = new JsonArray();
        dt.add(group.deepCopy());
        frame.getAsJsonObject("refMsgBody").add("dt", dt);
        frame.getAsJsonObject("refMsgBody").addProperty("gtn", String.valueOf(version.get()));
        pushToMembers(group, frame);
    }

    private JsonArray users(JsonObject group, String... userIds) {
        JsonArray users = new JsonArray();
        for (String userId : userIds) {
            JsonObject u = new JsonObject();
            u.addProperty("id", userId);
            u.addProperty("userId", userId);
            u.addProperty("groupId", id(group));
            u.addProperty("name", contacts.name(userId));
            u.addProperty("nickName", contacts.name(userId));
            u.addProperty("userNickName", contacts.name(userId));
            u.addProperty("userHeadImg", contacts.icon(userId));
            u.addProperty("authStatus", authStatus(id(group), userId));
            users.add(u);
        }
        return users;
    }

    private JsonObject groupFrame(JsonObject group, int fromType, String by, JsonArray users) {
        JsonObject frame = Contacts.frame(4, fromType, by, id(group), 2, Contacts.str(group, "groupName"), Contacts.str(group, "groupAvatar"));
        JsonObject ref = frame.getAsJsonObject("refMsgBody");
        ref.addProperty("fromName", contacts.name(by));
        ref.addProperty("fromIcon", contacts.icon(by));
        ref.add("users", users);
        ref.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return frame;
    }

    private void pushToMembers(JsonObject group, JsonObject frame) {
        for (String member : members(id(group)).keySet()) {
            if (!contacts.bots.isBot(member)) server.push(member, frame);
        }
    }
}
