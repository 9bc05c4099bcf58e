/*
 * Stands in for the program's server: dApps (the stand-in's own short list, setting standin.dapps as
 * category:name pairs, or category:name:dappType with 2 for the games entry, each with a plain page it serves at
 * dapp/<code>), the HTML5 game config of the games tab (game/<language code>/config.json, en-us, zh-cn, ..., with the
 * stand-in's own games in each of its sections, setting standin.games), the games tab's bet calls, and the invite
 * event, invite history and leaderboards, computed from who registered with whose invite code (and when: the boards
 * and the daily reward honour the period, the talent board the region too). The banners hold the program's own
 * entries (mining, tasks, the invite event).
 * Settings: standin.inviteReward (reward per invite, default 10) in the first coin of standin.coins, and the event's
 * pool standin.invitePool (default 10000).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

public class Growth {
    private final StandInServer server;
    private final List<JsonObject> dapps = new ArrayList<>();
    private final String[] games;
    /** Bets placed on the games tab, by order number. */
    private final Map<String, JsonObject> bets = new ConcurrentHashMap<>();
    /** When the invite event started: the stand-in's start. */
    private final long started = System.currentTimeMillis();
    /** The talent board's regions (regionCode) of the countries the stand-in knows (AccountsCommon). */
    private static final Map<String, String> REGIONS = Map.of("US", "NORTH_AMERICA", "CN", "ASIA", "DE", "EUROPE", "GB", "EUROPE");

    Growth(StandInServer server) {
        this.server = server;
        String[] list = System.getProperty("standin.dapps", "FINANCE:Swap,FINANCE:Savings,OTHER:Games:2,OTHER:Puzzle,OTHER:Quiz").split(",");
        for (int i = 0; i < list.length; i++) {
            String[] pair = list[i].split(":", 3);
            JsonObject dapp = new JsonObject();
            dapp.addProperty("id", String.valueOf(i + 1));
            dapp.addProperty("code", "D" + (i + 1));
            dapp.addProperty("category", pair[0]);
            dapp.addProperty("name", pair[1]);
            dapp.addProperty("dappSynopsis", pair[1] + " on the stand-in");
            dapp.addProperty("dappDesc", pair[1] + " on the stand-in");
            dapp.addProperty("developer", "stand-in");
            dapp.addProperty("dappType", pair.length > 2 ? Integer.parseInt(pair[2]) : 1);
            dapp.addProperty("appletsStatus", 1);
            dapp.addProperty("sort", i + 1);
            dapps.add(dapp);
        }
        games = System.getProperty("standin.games", "Dice,Coin flip").split(",");
        server.route("base/dapp/list", call -> {
            JsonArray answer = new JsonArray();
            for (JsonObject dapp : dapps) {
                if (call.need("category").equals(dapp.get("category").getAsString())) answer.add(linked(dapp));
            }
            return answer;
        });
        server.route("base/dapp/detail", call -> {
            for (JsonObject dapp : dapps) if (dapp.get("code").getAsString().equals(call.need("code"))) return linked(dapp);
            throw new StandInServer.Fail("isv.dapp_not_exist", "no such dApp");
        });
        server.route("base/banner/list", call -> {
            JsonArray banners = new JsonArray();
            // The entries the program's banner handlers open: mining, the task centre, the invite event (didi://TR105).
            for (String[] entry : new String[][]{{"Mining", "app:miner"}, {"Tasks", "app:mission"}, {"Invite event", "didi://TR105"}}) {
                JsonObject banner = new JsonObject();
                banner.addProperty("title", entry[0]);
                banner.addProperty("linkPath", entry[1]);
                banners.add(banner);
            }
            return banners;
        });
        for (JsonObject dapp : dapps) {
            String name = dapp.get("name").getAsString();
            server.openRoute("dapp/" + dapp.get("code").getAsString(), call -> page(name, name + " from the stand-in's dApp list."));
        }
        games();
        invites();
    }

    private void games() {
        // the program's language codes (ConstantLanguages), as GameFragment asks for the config
        for (String language : new String[]{"en-us", "zh-cn", "ko-kr", "ja-jp", "th-th", "vi-vn", "ru-ru", "fr-fr", "it-it", "pt-pt", "de-at", "ar-ae", "es-es"}) {
            server.openRoute("game/" + language + "/config.json", call -> {
                JsonObject section = new JsonObject();
                JsonArray list = new JsonArray();
                for (int i = 0; i < games.length; i++) {
                    JsonObject game = new JsonObject();
                    game.addProperty("name", games[i]);
                    game.addProperty("players", String.valueOf(bettors()));
                    game.addProperty("url", base() + "/game/play/" + (i + 1));
                    game.addProperty("description", games[i] + " on the stand-in");
                    list.add(game);
                }
                section.add("games", list);
                section.addProperty("amount", String.valueOf(bets.size()));
                section.addProperty("more", "");
                // the sections GameFragment.setGameData reads, each with its games
                JsonObject config = new JsonObject();
                for (String name : new String[]{"weekHot", "newOnline", "neverBoring"}) config.add(name, section);
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=UTF-8", config.toString());
            });
        }
        for (int i = 0; i < games.length; i++) {
            String name = games[i];
            server.openRoute("game/play/" + (i + 1), call -> page(name, "A stand-in page for the game " + name + "."));
        }
        server.route("comm/game/currency/list", call -> new ArrayList<>(server.wallet.coins.keySet()));
        server.route("comm/game/currency/amount", call -> server.wallet.balance(call.userId, Wallet.FUNDING, call.need("currency")).toPlainString());
        server.route("comm/game/order", call -> {
            String orderNo = call.need("orderNo");
            if (bets.containsKey(orderNo)) throw new StandInServer.Fail("isv.order_exist", "order already placed");
            server.wallet.change(call.userId, Wallet.FUNDING, server.wallet.coin(call.need("currency")), Wallet.amount(call.need("amount")).negate(),
                    Wallet.PURCHASE, "Game", "", "game " + orderNo);
            JsonObject bet = new JsonObject();
            bet.addProperty("orderNo", orderNo);
            bet.addProperty("userId", call.userId);
            bet.addProperty("currency", call.param("currency"));
            bet.addProperty("amount", call.param("amount"));
            bets.put(orderNo, bet);
            return bet;
        });
        server.route("user/statistics/dynamic", call -> {
            JsonObject counts = new JsonObject();
            int invited = 0;
            for (Account a : server.accounts.all()) if (a.get("inviterId") != null) invited++;
            counts.addProperty("inviteSize", String.valueOf(invites(call.userId).size()));
            counts.addProperty("beInvitedSize", String.valueOf(invited));
            counts.addProperty("joinGameSize", String.valueOf(bettors()));
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject bet : bets.values()) total = total.add(new BigDecimal(bet.get("amount").getAsString()));
            counts.addProperty("joinGameAmount", total.toPlainString());
            // the welfare is the mining (the tvMining* counts): who has coin blocks, and the coins they hold
            java.util.Set<String> miners = new java.util.HashSet<>();
            BigDecimal mined = BigDecimal.ZERO;
            for (JsonObject block : server.blog.mining.blocks) {
                miners.add(block.get("userId").getAsString());
                mined = mined.add(new BigDecimal(block.get("currencyQuantity").getAsString()));
            }
            counts.addProperty("joinWelfareSize", String.valueOf(miners.size()));
            counts.addProperty("joinWelfareAmount", mined.toPlainString());
            counts.addProperty("articleSize", String.valueOf(server.blog.count(false)));
            counts.addProperty("longArticleSize", String.valueOf(server.blog.count(true)));
            return counts;
        });
    }

    private void invites() {
        StandInServer.Route event = call -> {
            JsonObject info = new JsonObject();
            info.addProperty("activityId", "11001");
            info.addProperty("activityCode", "11001");
            info.addProperty("currency", coin());
            info.addProperty("reward", reward().toPlainString());
            info.addProperty("originalReward", reward().toPlainString());
            info.addProperty("isExpire", "4"); // the stage whose task and link open the share page (JumpInviteActivityUtil)
            info.addProperty("startTime", String.valueOf(started));
            info.addProperty("endTime", String.valueOf(started + 30L * 86_400_000L));
            int invited = 0;
            for (Account a : server.accounts.all()) if (a.get("inviterId") != null) invited++;
            BigDecimal pool = new BigDecimal(System.getProperty("standin.invitePool", "10000"));
            info.addProperty("bonusPond", pool.toPlainString());
            info.addProperty("bonusPondRemain", pool.subtract(reward().multiply(new BigDecimal(invited))).toPlainString());
            info.addProperty("url", base() + "/#/s/" + server.accounts.get(call.userId).get("inviteCode"));
            return info;
        };
        server.route("activity/invite/info", event);
        server.route("activity/invite/11001/info", event);
        // The event's reward counts all my invites; the daily one (period DAY) today's.
        Function<String, StandInServer.Route> reward = period -> call -> {
            List<Account> mine = invites(call.userId, start(period, 0), Long.MAX_VALUE);
            JsonObject total = new JsonObject();
            total.addProperty("inviteSize", mine.size());
            total.addProperty("reward", reward().multiply(new BigDecimal(mine.size())).toPlainString());
            total.addProperty("total", total.get("reward").getAsString());
            total.addProperty("currency", coin());
            JsonArray rows = new JsonArray();
            for (Account a : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("id", a.id);
                row.addProperty("beInviteUserId", a.id);
                row.addProperty("beInviteNick", a.get("nickName") == null ? "" : a.get("nickName"));
                row.addProperty("beInviteHeadImg", a.get("headImg") == null ? "" : a.get("headImg"));
                row.addProperty("amount", reward().toPlainString());
                row.addProperty("activityAmount", reward().toPlainString());
                row.addProperty("currency", coin());
                row.addProperty("status", 1);
                row.addProperty("registerTime", a.info.get("registerTime").getAsLong());
                rows.add(row);
            }
            total.add("rows", rows);
            return total;
        };
        server.route("activity/invite/11001/reward", reward.apply(null));
        server.route("activity/invite/11001/reward/list", reward.apply(null));
        server.route("activity/invite/daily/reward", reward.apply("DAY"));
        server.route("activity/invite/daily/reward/list", reward.apply("DAY"));
        server.route("activity/invite/11001/rule", call -> {
            JsonArray rules = new JsonArray();
            for (int n : new int[]{1, 5, 10}) {
                JsonObject rule = new JsonObject();
                rule.addProperty("endNum", String.valueOf(n));
                rule.addProperty("inviteMoney", reward().multiply(new BigDecimal(n)).toPlainString());
                rules.add(rule);
            }
            return rules;
        });
        server.route("activity/rank/invite/list", call -> {
            long from = start(call.param("period"), 0), to = start(call.param("period"), -1);
            JsonArray rank = new JsonArray();
            for (Account a : ranked(from, to, null)) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", rank.size() + 1);
                row.addProperty("userId", a.id);
                row.addProperty("nickName", a.get("nickName"));
                row.addProperty("headImg", a.get("headImg") == null ? "" : a.get("headImg"));
                row.addProperty("inviteNum", invites(a.id, from, to).size());
                row.addProperty("inviteAmount", reward().multiply(new BigDecimal(invites(a.id, from, to).size())).toPlainString());
                rank.add(row);
            }
            return rank;
        });
        server.route("activity/rank/talent/list", call -> {
            String period = call.param("period"), region = call.param("regionCode");
            long from = start(period, 0), to = start(period, -1);
            List<Account> before = ranked(start(period, 1), from, region);
            JsonObject talent = new JsonObject();
            JsonArray list = new JsonArray();
            for (Account a : ranked(from, to, region)) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", list.size() + 1);
                row.addProperty("userId", Long.parseLong(a.id));
                row.addProperty("nickName", a.get("nickName"));
                row.addProperty("headImg", a.get("headImg") == null ? "" : a.get("headImg"));
                row.addProperty("userLevel", a.info.has("userRank") ? a.info.get("userRank").getAsString() : "0");
                // Places gained since the period before (0 for one not ranked then).
                int changes = before.contains(a) ? before.indexOf(a) - list.size() : 0;
                row.addProperty("changes", changes);
                row.addProperty("changesNum", Math.abs(changes));
                row.addProperty("period", period);
                row.addProperty("amount", reward().multiply(new BigDecimal(invites(a.id, from, to).size())).toPlainString());
                list.add(row);
            }
            talent.add("talentList", list);
            talent.addProperty("countDown", String.valueOf(to == Long.MAX_VALUE ? 0 : (to - System.currentTimeMillis()) / 1000));
            return talent;
        });
    }

    /** The talent badges (didiTalent): a level for each talent board period (day, week, month), the user's invites in it, up to 5. */
    String talent(String userId) {
        StringBuilder levels = new StringBuilder();
        for (String period : new String[]{"DAY", "WEEK", "MONTH"}) levels.append(Math.min(5, invites(userId, start(period, 0), Long.MAX_VALUE).size()));
        return levels.toString();
    }

    /** The play badges (playTalent): one level, the user's bets on the games tab, up to 5. */
    String play(String userId) {
        int placed = 0;
        for (JsonObject bet : bets.values()) if (userId.equals(bet.get("userId").getAsString())) placed++;
        return String.valueOf(Math.min(5, placed));
    }

    /** The accounts that registered with this user's invite code. */
    private List<Account> invites(String userId) {
        return invites(userId, 0, Long.MAX_VALUE);
    }

    /** Those of them that registered from one time (ms) up to another. */
    private List<Account> invites(String userId, long from, long to) {
        List<Account> mine = new ArrayList<>();
        for (Account a : server.accounts.all()) {
            if (userId != null && userId.equals(a.get("inviterId")) && a.info.get("registerTime").getAsLong() >= from
                    && a.info.get("registerTime").getAsLong() < to) mine.add(a);
        }
        return mine;
    }

    /** Accounts with invites in that time, most first; of one region (by the country of their area or mobile) unless GLOBAL or none. */
    private List<Account> ranked(long from, long to, String region) {
        List<Account> list = new ArrayList<>();
        for (Account a : server.accounts.all()) {
            String country = a.get("areaCountryCode") != null ? a.get("areaCountryCode") : a.get("countryCode");
            boolean there = region == null || "GLOBAL".equals(region) || country != null && region.equals(REGIONS.get(country));
            if (there && !invites(a.id, from, to).isEmpty()) list.add(a);
        }
        list.sort((x, y) -> invites(y.id, from, to).size() - invites(x.id, from, to).size());
        return list;
    }

    /** When the period (DAY, WEEK from Monday, MONTH; any other: all time) began, periods back (-1: when the current one ends), in ms. */
    private static long start(String period, int back) {
        LocalDate today = LocalDate.now();
        LocalDate day = "DAY".equals(period) ? today.minusDays(back) : "WEEK".equals(period) ? today.with(DayOfWeek.MONDAY).minusWeeks(back)
                : "MONTH".equals(period) ? today.withDayOfMonth(1).minusMonths(back) : null;
        return day != null ? day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : back < 0 ? Long.MAX_VALUE : 0;
    }

    private int bettors() {
        java.util.Set<String> users = new java.util.HashSet<>();
        for (JsonObject bet : bets.values()) users.add(bet.get("userId").getAsString());
        return users.size();
    }

    private JsonObject linked(JsonObject dapp) {
        JsonObject copy = dapp.deepCopy();
        copy.addProperty("linkPath", base() + "/dapp/" + dapp.get("code").getAsString());
        copy.addProperty("homePageLink", copy.get("linkPath").getAsString());
        return copy;
    }

    private String base() {
        return "http://127.0.0.1:" + server.port();
    }

    private String coin() {
        return server.wallet.coins.keySet().iterator().next();
    }

    private static BigDecimal reward() {
        return new BigDecimal(System.getProperty("standin.inviteReward", "10"));
    }

    static NanoHTTPD.Response page(String title, String text) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=UTF-8",
                "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
