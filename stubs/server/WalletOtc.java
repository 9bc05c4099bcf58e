/*
 * Stands in for the program's server: OTC exchange orders (otc/...). The starter sells payAmount of one coin for
 * getAmount of another to a friend (type 1) or a group (type 2); paying the order puts the sold coins in escrow; the
 * other side takes (all of it for a friend, a part for a group member) and pays, and both sides get their coins; the
 * starter can refund what is left. Times come from the program's list (otc_init_time: 15 to 120 minutes).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletOtc {
    static final int[] MINUTES = {15, 30, 45, 60, 90, 120};

    /** One order; status 0 not yet paid, 1 open, 2 done, 3 refunded. */
    public static class Otc {
        public final String id = Ids.next();
        public String starterId, receiveId, receiverName = "", receiverAvatar = "";
        public int type, timeLimit = 1, status;
        public Wallet.Coin payCoin, getCoin;
        public BigDecimal payAmount, getAmount, minAmount, reside;
        public long opened;
        public final List<String[]> trades = new ArrayList<>();

        long end() {
            return opened + MINUTES[Math.max(0, Math.min(MINUTES.length - 1, timeLimit - 1))] * 60_000L;
        }
    }

    private final StandInServer server;
    private final Wallet wallet;
    public final Map<String, Otc> orders = new ConcurrentHashMap<>();

    WalletOtc(StandInServer server, Wallet wallet) {
        this.server = server;
        this.wallet = wallet;
        server.route("otc/now", call -> new JsonObject());
        server.route("otc/isCheckTrading", call -> {
            for (Otc o : orders.values()) {
                if (o.starterId.equals(call.userId) && o.receiveId.equals(call.param("receivedId")) && open(o)) return false;
            }
            return true;
        });
        server.route("otc/open", call -> {
            Otc o = new Otc();
            o.starterId = call.userId;
            o.type = Wallet.intParam(call, "type", 1);
            o.receiveId = call.need("receiveId");
            o.receiverName = call.param("receiverNickName") == null ? "" : call.param("receiverNickName");
            o.receiverAvatar = call.param("receiverAvatar") == null ? "" : call.param("receiverAvatar");
            o.payCoin = wallet.coin(call.need("saleCurrency"));
            o.getCoin = wallet.coin(call.need("buyCurrency"));
            if (o.payCoin == o.getCoin) throw new StandInServer.Fail("isv.param_error", "Two different coins are needed");
            o.payAmount = Wallet.amount(call.need("saleAmount")).setScale(o.payCoin.scale, RoundingMode.DOWN);
            o.getAmount = Wallet.amount(call.need("buyAmount")).setScale(o.getCoin.scale, RoundingMode.DOWN);
            if (o.payAmount.signum() <= 0 || o.getAmount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amounts must be above 0");
            o.minAmount = o.type == 1 ? o.payAmount : Wallet.amount(call.param("minAmount") == null ? "0" : call.param("minAmount"));
            o.timeLimit = Wallet.intParam(call, "timeLimit", 1);
            o.reside = o.payAmount;
            orders.put(o.id, o);
            Wallet.Order pay = wallet.order(call.userId, "OTC", "OTC0001", o.payCoin, o.payAmount, (payer, order, body) -> {
                wallet.change(payer.id, Wallet.FUNDING, o.payCoin, o.payAmount.negate(), Wallet.EXCHANGE, "OTC order", o.receiverName, "");
                o.status = 1;
                o.opened = System.currentTimeMillis();
                announce(o);
                return o.id;
            });
            pay.wrongPassword = "010310";
            return wallet.orderAnswer(pay, payBody(o, o.payCoin, o.payAmount, call.userId));
        });
        server.route("otc/list", call -> {
            boolean mine = Wallet.intParam(call, "type", 1) == 1;
            String peer = call.param("perOrGroupId"), kind = call.param("transferType"), state = call.param("state");
            List<Otc> list = new ArrayList<>();
            int count = 0;
            for (Otc o : orders.values()) {
                if (o.status == 0) continue;
                boolean toMe = canTake(o, call.userId);
                if (toMe && open(o)) count++;
                if (mine ? !o.starterId.equals(call.userId) : !toMe) continue;
                if (kind != null && !kind.isBlank() && !"0".equals(kind) && !kind.equals(String.valueOf(o.type))) continue; // "0": all kinds
                if (peer != null && !peer.isBlank() && !peer.equals(o.receiveId) && !peer.equals(o.starterId)) continue;
                if (state != null && !state.isBlank() && !state.equals(String.valueOf(status(o)))) continue;
                list.add(o);
            }
            list.sort((a, b) -> Long.compare(b.opened, a.opened));
            JsonArray rows = new JsonArray();
            for (Otc o : list) {
                JsonObject r = new JsonObject();
                r.addProperty("orderId", o.id);
                r.addProperty("type", o.type);
                r.addProperty("status", status(o));
                r.addProperty("payAmount", Wallet.plain(o.payAmount));
                r.addProperty("payCurrency", o.payCoin.name);
                r.addProperty("getAmount", Wallet.plain(o.getAmount));
                r.addProperty("getCurrency", o.getCoin.name);
                r.addProperty("progress", progress(o));
                r.addProperty("countDown", String.valueOf(countDown(o)));
                r.addProperty("entTime", String.valueOf(o.end()));
                Account starter = server.accounts.get(o.starterId);
                r.addProperty("receiverNickName", mine ? o.receiverName : wallet.nameOf(o.starterId));
                r.addProperty("receiverAvatar", mine ? o.receiverAvatar : starter == null ? "" : starter.get("headImg"));
                rows.add(r);
            }
            JsonObject answer = new JsonObject();
            answer.add("orderListBos", Wallet.rowsPage(rows, call));
            answer.addProperty("count", count);
            return answer;
        });
        server.route("otc/detail", call -> {
            Otc o = otc(call.need("orderId"));
            Account starter = server.accounts.get(o.starterId);
            JsonObject d = new JsonObject();
            d.addProperty("payCurrencyScale", o.payCoin.scale);
            d.addProperty("getCurrencyScale", o.getCoin.scale);
            d.addProperty("userId", o.starterId);
            d.addProperty("nickName", wallet.nameOf(o.starterId));
            d.addProperty("avatar", starter == null ? "" : starter.get("headImg"));
            d.addProperty("receiveId", o.receiveId);
            d.addProperty("status", status(o));
            boolean joined = false;
            for (String[] t : o.trades) joined |= t[0].equals(call.userId);
            d.addProperty("isJoin", joined ? 1 : 0);
            d.addProperty("payAmount", Wallet.plain(o.payAmount));
            d.addProperty("payCurrency", o.payCoin.name);
            d.addProperty("payResideAmount", Wallet.plain(o.reside));
            d.addProperty("getAmount", Wallet.plain(o.getAmount));
            d.addProperty("getCurrency", o.getCoin.name);
            d.addProperty("minAmount", Wallet.plain(o.minAmount));
            d.addProperty("progress", progress(o));
            d.addProperty("countDown", String.valueOf(countDown(o)));
            d.addProperty("timeLimit", String.valueOf(o.timeLimit));
            return d;
        });
        server.route("otc/record", call -> {
            Otc o = otc(call.need("orderId"));
            JsonArray rows = new JsonArray();
            for (int i = o.trades.size() - 1; i >= 0; i--) {
                String[] t = o.trades.get(i);
                Account taker = server.accounts.get(t[0]);
                JsonObject r = new JsonObject();
                r.addProperty("avatar", taker == null ? "" : taker.get("headImg"));
                r.addProperty("nickName", wallet.nameOf(t[0]));
                r.addProperty("payAmount", t[1]);
                r.addProperty("payCurrency", o.getCoin.name);
                r.addProperty("getAmount", t[2]);
                r.addProperty("getCurrency", o.payCoin.name);
                r.addProperty("time", t[3]);
                rows.add(r);
            }
            return Wallet.rowsPage(rows, call);
        });
        // What the taker pays (in the coin the starter wants) and gets for it; a friend's order is taken whole.
        server.route("otc/getAmount", call -> {
            Otc o = otc(call.need("orderId"));
            BigDecimal[] q = quote(o, Wallet.amount(call.need("payAmount")));
            JsonObject a = new JsonObject();
            a.addProperty("payAmount", Wallet.plain(q[0]));
            a.addProperty("getAmount", Wallet.plain(q[1]));
            return a;
        });
        server.route("otc/trade", call -> {
            Otc o = otc(call.need("orderId"));
            if (!open(o)) throw new StandInServer.Fail("isv.otc_closed", "This order is closed");
            if (!canTake(o, call.userId)) throw new StandInServer.Fail("isv.otc_not_yours", "This order is not for you");
            BigDecimal[] q = quote(o, Wallet.amount(call.need("payAmount")));
            if (q[0].signum() <= 0 || q[1].signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amount must be above 0");
            Wallet.Order pay = wallet.order(call.userId, "OTC", "OTC0002V1", o.getCoin, q[0], (payer, order, body) -> {
                BigDecimal[] now = quote(o, q[0]);
                if (!open(o) || now[1].compareTo(q[1]) != 0) throw new StandInServer.Fail("isv.otc_closed", "This order has changed");
                wallet.change(payer.id, Wallet.FUNDING, o.getCoin, q[0].negate(), Wallet.EXCHANGE, "OTC trade", wallet.nameOf(o.starterId), "");
                wallet.change(o.starterId, Wallet.FUNDING, o.getCoin, q[0], Wallet.EXCHANGE, "OTC trade", wallet.nameOf(payer.id), "");
                wallet.change(payer.id, Wallet.FUNDING, o.payCoin, q[1], Wallet.EXCHANGE, "OTC trade", wallet.nameOf(o.starterId), "");
                o.reside = o.reside.subtract(q[1]);
                o.trades.add(new String[]{payer.id, Wallet.plain(q[0]), Wallet.plain(q[1]), String.valueOf(System.currentTimeMillis())});
                if (o.reside.signum() == 0) o.status = 2;
                return o.id;
            });
            pay.wrongPassword = "010310";
            JsonObject body = payBody(o, o.getCoin, q[0], call.userId);
            body.addProperty("sellFee", "0");
            body.addProperty("transactionAmount", Wallet.plain(q[1]));
            body.addProperty("transactionCurrency", o.payCoin.name);
            body.addProperty("transactionFee", "0");
            body.addProperty("transactionUserId", o.starterId);
            JsonObject answer = wallet.orderAnswer(pay, body);
            answer.addProperty("sign", Ids.token());
            return answer;
        });
        // The starter takes back what is left; the program pays this order without asking for the password.
        server.route("otc/refund", call -> {
            Otc o = otc(call.need("ordersId"));
            if (!o.starterId.equals(call.userId)) throw new StandInServer.Fail("isv.otc_not_yours", "Not your order");
            if (o.status != 1 || o.reside.signum() == 0) throw new StandInServer.Fail("isv.otc_closed", "Nothing to refund");
            Wallet.Order back = wallet.order(call.userId, "OTC", "OTC0003", o.payCoin, BigDecimal.ZERO, (payer, order, body) -> {
                if (o.status != 1) throw new StandInServer.Fail("isv.otc_closed", "Nothing to refund");
                wallet.change(o.starterId, Wallet.FUNDING, o.payCoin, o.reside, Wallet.EXCHANGE, "OTC refund", "", "");
                o.status = 3;
                return o.id;
            });
            back.needsPassword = false;
            return wallet.orderAnswer(back, payBody(o, o.payCoin, o.reside, call.userId));
        });
    }

    private Otc otc(String id) throws StandInServer.Fail {
        Otc o = orders.get(id);
        if (o == null) throw new StandInServer.Fail("isv.otc_not_exist", "No such order");
        return o;
    }

    private static JsonObject payBody(Otc o, Wallet.Coin coin, BigDecimal amount, String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("exchangeId", o.id);
        body.addProperty("sellUserId", userId);
        body.addProperty("sellCurrency", coin.name);
        body.addProperty("sellAmount", Wallet.plain(amount));
        return body;
    }

    private boolean open(Otc o) {
        return o.status == 1 && System.currentTimeMillis() < o.end() && o.reside.signum() > 0;
    }

    /** As the lists show it: 1 while it can be taken, 2 done; a refunded or timed-out order counts as ended (3). */
    private int status(Otc o) {
        return o.status == 1 && !open(o) ? 3 : o.status;
    }

    private long countDown(Otc o) {
        return o.status == 1 ? Math.max(0, o.end() - System.currentTimeMillis()) : 0;
    }

    private static String progress(Otc o) {
        return Wallet.plain(BigDecimal.ONE.subtract(o.reside.divide(o.payAmount, 4, RoundingMode.DOWN)));
    }

    /** The friend the order is for, or a member of its group; not its starter. */
    private boolean canTake(Otc o, String userId) {
        if (o.starterId.equals(userId)) return false;
        return o.type == 1 ? o.receiveId.equals(userId) : wallet.groupMembers(o.receiveId).contains(userId);
    }

    /** {what the taker pays (get coin), what the taker gets (pay coin)} for an offered payment, within what is left. */
    private static BigDecimal[] quote(Otc o, BigDecimal offered) {
        BigDecimal most = o.reside.multiply(o.getAmount).divide(o.payAmount, o.getCoin.scale, RoundingMode.UP);
        BigDecimal pay = o.type == 1 || offered.compareTo(most) >= 0 ? most : offered.setScale(o.getCoin.scale, RoundingMode.DOWN);
        BigDecimal get = pay.compareTo(most) == 0 ? o.reside
                : pay.multiply(o.payAmount).divide(o.getAmount, o.payCoin.scale, RoundingMode.DOWN).min(o.reside);
        return new BigDecimal[]{pay, get};
    }

    /** The chat message of a newly opened order, to the friend or the group (and the starter). */
    private void announce(Otc o) {
        JsonObject map = new JsonObject();
        map.addProperty("conversionId", Integer.parseInt(o.id));
        JsonObject currency = new JsonObject();
        currency.addProperty("empty", false);
        JsonArray list = new JsonArray();
        for (Object[] c : new Object[][]{{o.payCoin, o.payAmount}, {o.getCoin, o.getAmount}}) {
            JsonObject e = new JsonObject();
            e.addProperty("currency", ((Wallet.Coin) c[0]).name);
            e.addProperty("num", Wallet.plain((BigDecimal) c[1]));
            list.add(e);
        }
        currency.add("list", list);
        map.add("currency", currency);
        JsonObject timer = new JsonObject(), entry = new JsonObject(), countDown = new JsonObject();
        entry.addProperty("end", String.valueOf(o.end()));
        entry.addProperty("orderId", o.id);
        entry.addProperty("startUserId", o.starterId);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        timer.addProperty("count", String.valueOf(countDown(o)));
        timer.add("list", entries);
        countDown.addProperty("empty", false);
        countDown.add("map", timer);
        map.add("countDown", countDown);
        JsonObject finished = new JsonObject();
        finished.addProperty("empty", true);
        finished.add("list", new JsonArray());
        map.add("isFinises", finished);
        JsonObject msg = new JsonObject();
        msg.add("map", map);
        List<String> to = new ArrayList<>(o.type == 1 ? List.of(o.receiveId) : wallet.groupMembers(o.receiveId));
        to.add(o.starterId);
        wallet.message(o.starterId, o.receiveId, o.type == 1 ? 1 : 2, 31, 0, msg, to);
    }
}
