/*
 * Stands in for the game server's staked 1-vs-1 challenges (PK mode, game2/..., reached through the tunnel). A request
 * id from game2/uuid names one order. A stake (mode 1) is a wallet order (businessCode GAME: GAME0001 posts it on the
 * game's list, GAME0002 challenges a posted one) that account/payAccountByEncryp pays; pay/notify then starts its game.
 * A single game (mode 0) starts at once. A started game is in progress (game2/continue) for standin.pkSeconds (300).
 * A posted stake stays on the list for others to challenge, except while a challenge of it is in progress. The web
 * game reports no scores here, so records and list entries carry no score or result.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GamesPk {
    /** One order: a single game (mode "0") or a stake (mode "1"), posted (topId null) or against the posted topId. */
    private static class Order {
        String id, userId, code, mode, topId, currency = "";
        BigDecimal amount = BigDecimal.ZERO;
        long started;
        Wallet.Order pay;
    }

    private final StandInServer server;
    private final Games games;
    /** Request ids handed out by game2/uuid, to their user; the order made for each. */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private final Map<String, Order> byRequest = new ConcurrentHashMap<>();
    private final List<Order> orders = new CopyOnWriteArrayList<>();
    private final long seconds = Long.getLong("standin.pkSeconds", 300);

    GamesPk(StandInServer server, Games games) {
        this.server = server;
        this.games = games;
        // the game's stake coins: each key of each object of data (the wallet's coins)
        server.route("game2/config/v2", call -> {
            game(call.need("code"));
            JsonArray coins = new JsonArray();
            for (String coin : server.wallet.coins.keySet()) {
                JsonObject one = new JsonObject();
                one.add(coin, new JsonObject());
                coins.add(one);
            }
            return coins;
        });
        server.route("game2/uuid", call -> {
            String id = Ids.next();
            requests.put(id, call.userId);
            return id;
        });
        server.route("game2/order", this::order);
        server.route("game2/pay/notify", call -> {
            Order o = null;
            for (Order k : orders) if (k.id.equals(call.need("orderId")) && k.userId.equals(call.userId)) o = k;
            if (o == null) throw new StandInServer.Fail("isv.order_not_exist", "No such order");
            if ("1".equals(call.need("payStatus"))) {
                if (o.pay == null || !o.pay.done) throw new StandInServer.Fail("isv.order_not_paid", "The order is not paid");
                if (o.started == 0) start(o);
            }
            return progress(o);
        });
        server.route("game2/continue", call -> running(call.userId) == null ? null : progress(running(call.userId)));
        server.route("game2/top/limit", call -> {
            for (Order o : orders) {
                if (o.userId.equals(call.userId) && o.code.equals(call.need("code")) && posted(o)) {
                    throw new StandInServer.Fail("210201", "Your stake is already on this game's list");
                }
            }
            return null;
        });
        server.route("game2/challenge/limit", call -> {
            if (open(call.need("topId")).userId.equals(call.userId)) throw new StandInServer.Fail("210203", "You can't challenge yourself");
            return running(call.userId) == null ? null : progress(running(call.userId));
        });
        server.route("game2/top", call -> {
            String coin = call.param("currency");
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : orders) {
                if (!o.code.equals(call.need("code")) || !posted(o) || challenged(o) || coin != null && !coin.isEmpty() && !coin.equals(o.currency)) continue;
                Account poster = server.accounts.get(o.userId);
                JsonObject row = new JsonObject();
                row.addProperty("userId", o.userId);
                row.addProperty("userIcon", poster.get("headImg"));
                row.addProperty("userName", server.wallet.nameOf(o.userId));
                row.addProperty("topId", o.id);
                row.addProperty("topUserId", call.userId);
                row.addProperty("topTime", System.currentTimeMillis() - o.started);
                row.addProperty("amount", Wallet.plain(o.amount));
                row.addProperty("currency", o.currency);
                row.addProperty("orderId", o.id);
                row.addProperty("playRecordId", o.id);
                rows.add(0, row);
            }
            return page(rows, call);
        });
        server.route("game2/mytop", call -> {
            List<JsonObject> list = new ArrayList<>();
            for (Order o : orders) {
                if (!o.userId.equals(call.userId) || !o.code.equals(call.need("code")) || !posted(o)) continue;
                JsonObject mine = new JsonObject();
                mine.addProperty("amount", Wallet.plain(o.amount));
                mine.addProperty("currency", o.currency);
                mine.addProperty("score", "");
                mine.addProperty("topTime", String.valueOf(o.started));
                mine.addProperty("topId", o.id);
                mine.addProperty("wins", "0");
                mine.add("reward", new JsonArray());
                list.add(0, mine);
            }
            return list;
        });
        // gameMode 0: my single games; pkType 1: my challenges, 2: the stakes I posted, 0: the challenges of my stakes
        server.route("game2/record", call -> {
            String type = call.param("pkType");
            List<JsonObject> rows = new ArrayList<>();
            for (Order o : orders) {
                Order top = o.topId == null ? null : find(o.topId);
                boolean mine = o.userId.equals(call.userId);
                boolean keep = "0".equals(call.param("gameMode")) ? mine && "0".equals(o.mode)
                        : "1".equals(type) ? mine && top != null
                        : "2".equals(type) ? mine && "1".equals(o.mode) && top == null
                        : top != null && top.userId.equals(call.userId);
                if (o.started == 0 || !keep) continue;
                JsonObject row = new JsonObject();
                row.addProperty("gameName", game(o.code).get("title").getAsString());
                row.addProperty("result", "");
                row.addProperty("score", "");
                row.addProperty("time", String.valueOf(o.started));
                row.addProperty("userName", top == null ? "" : server.wallet.nameOf(mine ? top.userId : o.userId));
                row.addProperty("status", 1);
                row.addProperty("winsNumber", 0);
                rows.add(0, row);
            }
            return page(rows, call);
        });
    }

    /** game2/order: the order of the request id (made once); a game in progress is answered as gameContinue. */
    private Object order(Call call) throws Exception {
        String requestId = call.need("requestId");
        if (!call.userId.equals(requests.get(requestId))) throw new StandInServer.Fail("isv.param_error", "Unknown requestId");
        JsonObject answer = new JsonObject();
        Order o = byRequest.get(requestId);
        if (o == null && running(call.userId) != null) {
            answer.add("gameContinue", progress(running(call.userId)));
            return answer;
        }
        if (o == null) {
            Order made = o = new Order();
            o.userId = call.userId;
            o.code = game(call.need("code")).get("code").getAsString();
            o.mode = call.need("mode");
            o.id = Ids.next();
            if ("1".equals(o.mode)) {
                String topId = call.param("topId");
                Order top = topId == null || topId.isEmpty() ? null : open(topId);
                if (top != null && top.userId.equals(call.userId)) throw new StandInServer.Fail("210203", "You can't challenge yourself");
                Wallet.Coin coin = server.wallet.coin(top != null ? top.currency : call.need("currency"));
                o.topId = top == null ? null : top.id;
                o.currency = coin.name;
                o.amount = top != null ? top.amount : Wallet.amount(call.need("amount"));
                if (o.amount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "The stake must be above 0");
                String bizType = top == null ? "GAME0001" : "GAME0002";
                o.pay = server.wallet.order(o.userId, "GAME", bizType, coin, o.amount, (payer, order, body) -> {
                    server.wallet.change(payer.id, Wallet.FUNDING, coin, made.amount.negate(), Wallet.PURCHASE, "Game", "", game(made.code).get("title").getAsString());
                    JsonObject result = new JsonObject();
                    result.addProperty("businessCode", "GAME");
                    result.addProperty("bizType", bizType);
                    result.addProperty("sourceId", made.id);
                    result.addProperty("status", "0");
                    return result;
                });
                o.pay.wrongPassword = "010310";
                o.id = o.pay.id;
            } else {
                start(o);
            }
            byRequest.put(requestId, o);
            orders.add(o);
        }
        answer.addProperty("orderId", o.id);
        answer.addProperty("orderExpireTime", seconds);
        answer.addProperty("orderExpireTimeId", requestId);
        return answer;
    }

    /** The game starts now; it counts as played (game2/often). */
    private void start(Order o) {
        o.started = System.currentTimeMillis();
        games.played(o.userId, o.code, Integer.parseInt(o.mode));
    }

    private JsonObject game(String code) throws StandInServer.Fail {
        for (JsonObject game : games.list) if (game.get("code").getAsString().equals(code)) return game;
        throw new StandInServer.Fail("isv.param_error", "No such game " + code);
    }

    private Order find(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** A paid stake on the game's list. */
    private static boolean posted(Order o) {
        return "1".equals(o.mode) && o.topId == null && o.started > 0;
    }

    private boolean inProgress(Order o) {
        return o.started > 0 && System.currentTimeMillis() < o.started + seconds * 1000;
    }

    private boolean challenged(Order top) {
        for (Order o : orders) if (top.id.equals(o.topId) && inProgress(o)) return true;
        return false;
    }

    /** A posted stake that can be challenged now; else 210202. */
    private Order open(String topId) throws StandInServer.Fail {
        Order top = find(topId);
        if (top == null || !posted(top) || challenged(top)) throw new StandInServer.Fail("210202", "This stake is not on the list now");
        return top;
    }

    private Order running(String userId) {
        Order last = null;
        for (Order o : orders) if (o.userId.equals(userId) && inProgress(o)) last = o;
        return last;
    }

    /** A game as ContinueChallengeBean and PaySuccessNotifyBean read it; times left in seconds. */
    private JsonObject progress(Order o) throws StandInServer.Fail {
        Order top = o.topId == null ? null : find(o.topId);
        long left = o.started == 0 ? seconds : Math.max(0, o.started / 1000 + seconds - System.currentTimeMillis() / 1000);
        JsonObject game = game(o.code);
        JsonObject p = new JsonObject();
        p.addProperty("orderId", o.id);
        p.addProperty("code", o.code);
        p.addProperty("mode", o.mode);
        p.addProperty("link", game.get("link").getAsString());
        p.addProperty("name", game.get("title").getAsString());
        p.addProperty("startExpireTime", left);
        p.addProperty("gameTime", left);
        p.addProperty("amount", Wallet.plain(o.amount));
        p.addProperty("commission", "0");
        p.addProperty("currency", o.currency);
        p.addProperty("score", "");
        p.addProperty("wins", "0");
        p.addProperty("topId", top == null ? o.id : top.id);
        p.addProperty("topTime", String.valueOf(top == null ? o.started : top.started));
        p.addProperty("topUserName", top == null ? "" : server.wallet.nameOf(top.userId));
        p.addProperty("topUserImg", top == null ? "" : server.accounts.get(top.userId).get("headImg"));
        p.addProperty("status", top == null ? "0" : "1");
        return p;
    }

    /** One page of rows (pageNo, pageSize from 1 and 10) as PkListBean and GameRecordBean read it. */
    private static JsonObject page(List<JsonObject> rows, Call call) {
        int no = Math.max(1, Integer.parseInt(call.param("pageNo") == null ? "1" : call.param("pageNo")));
        int size = Math.max(1, Integer.parseInt(call.param("pageSize") == null ? "10" : call.param("pageSize")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(Math.min(rows.size(), (no - 1) * size), Math.min(rows.size(), no * size))) list.add(row);
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        page.addProperty("totalRow", rows.size());
        page.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        page.add("rows", list);
        return page;
    }
}
