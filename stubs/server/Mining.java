/*
 * Stands in for the program's server: the legacy daily sign-in, tasks, power levels, mining, collecting and
 * stealing coins. Signing in gives power (the day's reward of the streak table, setting standin.signRewards) and a
 * coin block of that many hundredths of the first coin, in its scale; the owner collects a block into the wallet, a
 * friend may steal a third of it once. A block is ripe ("1") until collected ("2"), with no code (a block with a code
 * is a task link that the program opens through TaskUtil); tasks carry the task codes TaskUtil routes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Mining {
    private final StandInServer server;
    private final int[] rewards;
    /** Days each user signed in. */
    private final Map<String, List<LocalDate>> signs = new ConcurrentHashMap<>();
    /** Power from tasks other than signing in (the share task), per user. */
    private final Map<String, Integer> taskPower = new ConcurrentHashMap<>();
    /** Task codes done per user (share tasks, the strategy page). */
    private final Map<String, Set<String>> done = new ConcurrentHashMap<>();
    /** Coin blocks as RewardBean reads them, with their "stolenBy" users. */
    final List<JsonObject> blocks = new CopyOnWriteArrayList<>();
    /** Steal records as NewDevContentBean.RowsBean reads them, with the "targetId" they were taken from. */
    private final List<JsonObject> steals = new CopyOnWriteArrayList<>();

    Mining(StandInServer server) {
        this.server = server;
        String[] table = System.getProperty("standin.signRewards", "1,2,3,4,5,6,7").split(",");
        rewards = new int[table.length];
        for (int i = 0; i < table.length; i++) rewards[i] = Integer.parseInt(table[i].trim());
        server.route("comm/sign/reward", call -> rewards);
        server.route("user/sign/info", call -> {
            JsonObject info = new JsonObject();
            info.addProperty("signStatus", signs(call.userId).contains(LocalDate.now()));
            info.addProperty("keepSign", String.valueOf(streak(call.userId)));
            return info;
        });
        server.route("user/sign/in", call -> {
            if (signs(call.userId).contains(LocalDate.now())) throw new StandInServer.Fail("isv.already_sign", "Already signed in today");
            signs(call.userId).add(LocalDate.now());
            int day = streak(call.userId);
            int reward = rewards[Math.min(day, rewards.length) - 1];
            Wallet.Coin coin = server.wallet.coins.values().iterator().next();
            JsonObject block = new JsonObject();
            block.addProperty("id", Ids.next());
            block.addProperty("userId", call.userId);
            block.addProperty("code", "");
            block.addProperty("currencyCode", coin.name);
            block.addProperty("currencyQuantity", new BigDecimal(reward).movePointLeft(2).setScale(coin.scale).toPlainString());
            block.addProperty("status", "1");
            block.addProperty("generateTime", String.valueOf(System.currentTimeMillis()));
            block.add("stolenBy", new JsonArray());
            blocks.add(block);
            JsonObject answer = new JsonObject();
            answer.addProperty("keepSign", day);
            answer.addProperty("reward", reward);
            return answer;
        });
        // Task codes as TaskUtil routes them: 1001 mining, 1012 a group, 1003 inviting, 2001 sharing (MinerActivity's share).
        server.route("comm/task/daily/list", call -> tasks(call.userId, "1001", "1012"));
        server.route("comm/task/growth/list", call -> tasks(call.userId, "1003"));
        server.route("comm/task/recommended/list", call -> tasks(call.userId, "2001"));
        server.route("comm/v2/task/view/strategy", call -> done(call.userId).add(call.need("code")));
        server.route("comm/task/share", call -> {
            if (done(call.userId).add(call.need("code"))) taskPower.merge(call.userId, 5, Integer::sum);
            return null;
        });
        server.route("comm/power/upinfo", call -> {
            int power = power(call.userId);
            JsonObject level = new JsonObject();
            level.addProperty("userPower", power);
            level.addProperty("userLevel", power / 100);
            level.addProperty("userLevelName", "V" + power / 100);
            level.addProperty("upPower", (power / 100 + 1) * 100);
            level.addProperty("upLevelName", "V" + (power / 100 + 1));
            return level;
        });
        server.route("user/invite/qrcode", call -> {
            Account me = call.user();
            JsonObject code = new JsonObject();
            code.addProperty("userId", me.id);
            code.addProperty("nickName", me.get("nickName"));
            code.addProperty("headImg", me.get("headImg"));
            code.addProperty("inviteCode", me.get("inviteCode"));
            code.addProperty("referrerId", me.get("inviterId") == null ? "0" : me.get("inviterId"));
            code.addProperty("userLevel", String.valueOf(power(me.id) / 100));
            code.addProperty("levelName", "V" + power(me.id) / 100);
            int n = 0;
            for (Account a : server.accounts.all()) if (me.id.equals(a.get("inviterId"))) n++;
            code.addProperty("inviteNum", String.valueOf(n));
            code.addProperty("url", "http://127.0.0.1:" + server.port() + "/#/s/" + me.get("inviteCode"));
            return code;
        });
        server.route("user/invite/bind", call -> {
            Account me = call.user();
            Account inviter = server.accounts.find(call.need("inviteCode"));
            if (inviter == null || inviter == me) throw new StandInServer.Fail("isv.invite_code_error", "Invite code not found");
            if (me.get("inviterId") != null) throw new StandInServer.Fail("isv.invite_bound", "An invite code is bound already");
            me.info.addProperty("inviterId", inviter.id);
            return null;
        });
        mining();
    }

    private void mining() {
        server.route("comm/send/power", call -> {
            String owner = call.param("targetId") == null || call.param("targetId").isEmpty() ? call.userId : call.param("targetId");
            JsonArray open = new JsonArray();
            for (JsonObject b : blocks) if (owner.equals(b.get("userId").getAsString()) && "1".equals(b.get("status").getAsString())) open.add(b);
            return open;
        });
        server.route("comm/area/takecurrency", call -> {
            JsonObject b = block(call.need("bId"));
            if (!call.userId.equals(b.get("userId").getAsString())) throw new StandInServer.Fail("isv.not_your_block", "Not your coins");
            return take(call.userId, b, new BigDecimal(b.get("currencyQuantity").getAsString()), true);
        });
        server.route("comm/area/stealcurrency", call -> {
            JsonObject b = block(call.need("bId"));
            JsonArray thieves = b.getAsJsonArray("stolenBy");
            if (call.userId.equals(b.get("userId").getAsString()) || thieves.contains(new com.google.gson.JsonPrimitive(call.userId))) {
                throw new StandInServer.Fail("isv.steal_limit", "Can't take these coins");
            }
            thieves.add(call.userId);
            BigDecimal amount = new BigDecimal(b.get("currencyQuantity").getAsString());
            BigDecimal part = amount.divide(new BigDecimal(3), amount.scale(), RoundingMode.DOWN);
            JsonObject record = new JsonObject();
            record.addProperty("targetId", b.get("userId").getAsString());
            record.addProperty("userName", call.user().get("nickName"));
            record.addProperty("userHead", call.user().get("headImg"));
            record.addProperty("quantity", part.toPlainString());
            record.addProperty("currencyCode", b.get("currencyCode").getAsString());
            record.addProperty("createdOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            steals.add(0, record);
            b.addProperty("currencyQuantity", amount.subtract(part).toPlainString());
            return take(call.userId, b, part, false);
        });
        server.route("comm/steal/flow", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject s : steals) if (s.get("targetId").getAsString().equals(call.need("targetId"))) rows.add(s);
            JsonObject page = new JsonObject();
            page.add("rows", rows);
            page.addProperty("totalPage", "1");
            return page;
        });
        server.route("comm/power/rank/friends", call -> {
            List<Account> people = new ArrayList<>();
            for (String id : server.contacts.friendIds(call.userId)) if (server.accounts.get(id) != null) people.add(server.accounts.get(id));
            people.add(call.user());
            people.sort((x, y) -> power(y.id) - power(x.id));
            JsonArray rows = new JsonArray();
            for (Account a : people) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", a.id);
                row.addProperty("nickName", a.get("nickName"));
                row.addProperty("headImg", a.get("headImg"));
                row.addProperty("userLevel", power(a.id) / 100);
                row.addProperty("levelName", "V" + power(a.id) / 100);
                row.addProperty("power", String.valueOf(power(a.id)));
                boolean open = false;
                for (JsonObject b : blocks) open |= a.id.equals(b.get("userId").getAsString()) && "1".equals(b.get("status").getAsString());
                row.addProperty("steals", open && !a.id.equals(call.userId));
                rows.add(row);
            }
            JsonObject rank = new JsonObject();
            rank.add("rows", rows);
            return rank;
        });
        StandInServer.Route mined = call -> {
            JsonArray list = new JsonArray();
            for (String coin : server.wallet.coins.keySet()) {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonObject b : blocks) {
                    if (call.userId.equals(b.get("userId").getAsString()) && coin.equals(b.get("currencyCode").getAsString())
                            && "2".equals(b.get("status").getAsString())) total = total.add(new BigDecimal(b.get("currencyQuantity").getAsString()));
                }
                JsonObject row = new JsonObject();
                row.addProperty("currency", coin);
                row.addProperty("profit", total.toPlainString());
                row.addProperty("amount", total.toPlainString());
                list.add(row);
            }
            return list;
        };
        server.route("comm/v2/mining/status", mined);
        server.route("comm/capital/statistics", mined);
        server.route("comm/block/currency/unclaimed", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : blocks) {
                if (!call.userId.equals(b.get("userId").getAsString()) || !"1".equals(b.get("status").getAsString())) continue;
                JsonObject row = new JsonObject();
                row.addProperty("id", b.get("id").getAsString());
                row.addProperty("title", b.get("code").getAsString());
                row.addProperty("currency", b.get("currencyCode").getAsString());
                row.addProperty("totalAmount", b.get("currencyQuantity").getAsString());
                row.addProperty("receivedAmount", "0");
                row.addProperty("totalQty", 1);
                row.addProperty("receivedQty", 0);
                list.add(row);
            }
            return list;
        });
    }

    /** Credits the coins to the user's wallet; the owner's collect closes the block. */
    private JsonObject take(String userId, JsonObject block, BigDecimal amount, boolean close) throws StandInServer.Fail {
        if (!"1".equals(block.get("status").getAsString())) throw new StandInServer.Fail("isv.block_taken", "Already collected");
        server.wallet.change(userId, Wallet.FUNDING, server.wallet.coin(block.get("currencyCode").getAsString()), amount, Wallet.DEPOSIT, "Mining", "",
                "mining " + block.get("id").getAsString());
        if (close) block.addProperty("status", "2");
        JsonObject answer = new JsonObject();
        answer.addProperty("quantity", amount.toPlainString());
        answer.addProperty("inviteCode", server.accounts.get(userId).get("inviteCode"));
        return answer;
    }

    private JsonObject block(String id) throws StandInServer.Fail {
        for (JsonObject b : blocks) if (b.get("id").getAsString().equals(id)) return b;
        throw new StandInServer.Fail("isv.block_not_exist", "No such coins");
    }

    private JsonArray tasks(String userId, String... codes) {
        JsonArray list = new JsonArray();
        for (String code : codes) {
            JsonObject task = new JsonObject();
            task.addProperty("code", code);
            task.addProperty("taskName", code);
            task.addProperty("power", "1001".equals(code) ? rewards[0] : 5);
            task.addProperty("currency", server.wallet.coins.keySet().iterator().next());
            task.addProperty("currencyIcon", "");
            task.addProperty("amount", "0");
            boolean finished;
            switch (code) {
                case "1001": finished = signs(userId).contains(LocalDate.now()); break;
                case "1003":
                    finished = false;
                    for (Account a : server.accounts.all()) finished |= userId.equals(a.get("inviterId"));
                    break;
                default: finished = done(userId).contains(code);
            }
            task.addProperty("finished", finished);
            list.add(task);
        }
        return list;
    }

    private int power(String userId) {
        int power = taskPower.getOrDefault(userId, 0);
        List<LocalDate> days = signs(userId);
        for (int i = 0; i < days.size(); i++) power += rewards[Math.min(i, rewards.length - 1)];
        return power;
    }

    /** Days signed in a row, up to today or yesterday. */
    private int streak(String userId) {
        List<LocalDate> days = signs(userId);
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private List<LocalDate> signs(String userId) {
        return signs.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    private Set<String> done(String userId) {
        return done.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }
}
