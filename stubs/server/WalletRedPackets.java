/*
 * Stands in for the program's server: red packets (redpacket/..., comm/red/envelopes/...): group packets (lucky, normal,
 * targeted; now or delayed) and site-wide ones, paid from the sender's wallet; each member opens a packet once and gets
 * a share; who got what; my history. The chat message that carries a packet is sent to the group's members.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WalletRedPackets {
    /** How long a packet can be opened; what is left then goes back to the sender. */
    static final long LIFETIME = 24 * 3_600_000L;

    /** One packet: its shares per coin (a site-wide packet has several coins), and who opened it. */
    public static class Packet {
        public final String id = Ids.next();
        public final long sent = System.currentTimeMillis();
        public String senderId, groupId = "", type, greetings = "";
        public int count;
        public long opens;
        public boolean fullSite, refunded;
        public Set<String> exclusive = new LinkedHashSet<>();
        /** Coin to the shares not yet taken (in the order they are handed out), and to the total sent. */
        public final Map<String, List<BigDecimal>> shares = new LinkedHashMap<>();
        public final Map<String, BigDecimal> totals = new LinkedHashMap<>();
        /** Opener to coin to the amount got, in the order of opening; the time of each opening. */
        public final Map<String, Map<String, BigDecimal>> got = new LinkedHashMap<>();
        public final Map<String, Long> gotAt = new LinkedHashMap<>();
    }

    private final StandInServer server;
    private final Wallet wallet;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Packet> packets = new ConcurrentHashMap<>();

    WalletRedPackets(StandInServer server, Wallet wallet) {
        this.server = server;
        this.wallet = wallet;
        server.route("comm/red/envelopes/support/currency", call -> {
            JsonArray list = new JsonArray();
            for (Wallet.Coin c : wallet.coins.values()) {
                JsonObject info = wallet.coinInfo(c, call.userId), o = new JsonObject();
                o.addProperty("currency", c.name);
                o.addProperty("enable", true);
                o.addProperty("min", info.get("redEnvelopeMinVol").getAsString());
                o.addProperty("max", info.get("redEnvelopeMaxVol").getAsString());
                o.addProperty("currencyIcon", "");
                o.addProperty("scale", c.scale);
                list.add(o);
            }
            return list;
        });
        server.route("comm/red/envelopes/redStackMin", call -> {
            JsonArray list = new JsonArray();
            for (Wallet.Coin c : wallet.coins.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("currency", c.name);
                o.addProperty("redEnvelopeMinVol", wallet.coinInfo(c, call.userId).get("redEnvelopeMinVol").getAsString());
                list.add(o);
            }
            return list;
        });
        // The accounts a packet can be paid from: the wallet (funding) account.
        server.route("account/getTransferAmountList/didi", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("accountName", "Wallet");
            o.addProperty("accountType", 1);
            o.addProperty("amount", Wallet.plain(wallet.balance(call.userId, Wallet.FUNDING, wallet.coin(call.need("currency")).name)));
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        server.route("redpacket/redpacket/time", call -> String.valueOf(System.currentTimeMillis()));
        server.route("redpacket/redpacket/sendRedpacketEncrypt", call -> sendGroup(call.user(), order(call)));
        server.route("redpacket/redpacket/sendRedpacket", call -> {
            JsonObject order = new JsonObject();
            for (Map.Entry<String, String> e : call.params.entrySet()) order.addProperty(e.getKey(), e.getValue());
            return sendGroup(call.user(), order);
        });
        server.route("redpacket/redpacket/sendFullSiteRedPacketEncryp", call -> sendFullSite(call.user(), order(call)));
        server.route("redpacket/redpacket/sendFullSiteRedPacket", call -> sendFullSite(call.user(), call.body));
        server.route("redpacket/redpacket/chkRedpacket", call -> {
            Packet p = packet(call);
            JsonObject o = new JsonObject();
            o.addProperty("userId", call.userId);
            o.addProperty("redPacketId", p.id);
            o.addProperty("redPacketStatus", status(p, call.userId));
            o.addProperty("userName", wallet.nameOf(p.senderId));
            Account sender = server.accounts.get(p.senderId);
            o.addProperty("userImg", sender == null ? "" : sender.get("headImg"));
            return o;
        });
        server.route("redpacket/redpacket/receivceRedpacket", call -> {
            Packet p = packet(call);
            open(p, call.userId);
            JsonObject record = record(p, call.userId);
            // What the opener reads: received now (or before), or why not.
            String status = status(p, call.userId);
            record.addProperty("redPacketStatus", "isOK".equals(status) ? "isReceived" : status);
            return record;
        });
        server.route("redpacket/record/receivceRecord", call -> record(packet(call), call.userId));
        server.route("redpacket/record/myRedPacketRecord", call -> {
            JsonArray rows = new JsonArray();
            List<Packet> all = new ArrayList<>(packets.values());
            all.sort((a, b) -> Long.compare(b.sent, a.sent));
            for (Packet p : all) {
                if (p.senderId.equals(call.userId)) {
                    for (Map.Entry<String, BigDecimal> t : p.totals.entrySet()) rows.add(historyRow(p, t.getKey(), t.getValue(), 1, p.sent));
                }
                Map<String, BigDecimal> mine = p.got.get(call.userId);
                if (mine != null) {
                    for (Map.Entry<String, BigDecimal> g : mine.entrySet()) rows.add(historyRow(p, g.getKey(), g.getValue(), 0, p.gotAt.get(call.userId)));
                }
            }
            JsonObject o = new JsonObject();
            o.add("rows", rows);
            return o;
        });
    }

    /** The packet order as the program encrypts it (SendRedPacketBodyBean), or as it is when sent plain. */
    private JsonObject order(Call call) throws Exception {
        if (!call.body.has("encryptedData")) return call.body;
        return JsonParser.parseString(wallet.decrypt(call.body.get("encryptedData").getAsString())).getAsJsonObject();
    }

    private Packet packet(Call call) throws StandInServer.Fail {
        Packet p = packets.get(call.need("redPacketId"));
        if (p == null) throw new StandInServer.Fail("isv.redpacket_not_exist", "No such red packet");
        refundIfExpired(p);
        return p;
    }

    /** A group packet (LUCKY split at random, ORDINARY the amount per packet, EXCLUSIVE for the listed members). */
    private synchronized Object sendGroup(Account sender, JsonObject order) throws StandInServer.Fail {
        wallet.checkFundPassword(sender, Wallet.text(order, "password"), "010310");
        Wallet.Coin coin = wallet.coin(Wallet.text(order, "currencyType"));
        String type = Wallet.text(order, "redPacketType");
        int count = Integer.parseInt(Wallet.text(order, "sendCount").isEmpty() ? "1" : Wallet.text(order, "sendCount"));
        BigDecimal amount = Wallet.amount(Wallet.text(order, "amount")).setScale(coin.scale, RoundingMode.DOWN);
        if (count < 1 || amount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amount and count must be above 0");
        BigDecimal total = "ORDINARY".equals(type) ? amount.multiply(BigDecimal.valueOf(count)) : amount;
        if (total.compareTo(Wallet.unit(coin).multiply(BigDecimal.valueOf(count))) < 0) {
            throw new StandInServer.Fail("red_com_0018", "Each packet needs at least " + Wallet.plain(Wallet.unit(coin)));
        }
        Packet p = new Packet();
        p.senderId = sender.id;
        p.groupId = Wallet.text(order, "groupId");
        p.type = type.isEmpty() ? "LUCKY" : type;
        p.count = count;
        p.greetings = Wallet.text(order, "greetings");
        for (String id : Wallet.text(order, "exclusiveLists").split(",")) if (!id.isBlank()) p.exclusive.add(id.trim());
        p.opens = p.sent + ("2".equals(Wallet.text(order, "sendType")) ? Long.parseLong(Wallet.text(order, "delayTime")) * 60_000L : 0);
        wallet.change(sender.id, Wallet.FUNDING, coin, total.negate(), Wallet.RED_PACKET, "Red packet", "", p.greetings);
        p.totals.put(coin.name, total);
        p.shares.put(coin.name, "LUCKY".equals(p.type) ? split(total, count, coin) : even(total, count, coin));
        packets.put(p.id, p);
        JsonObject msg = new JsonObject();
        msg.addProperty("moneyId", p.id);
        msg.addProperty("remark", p.greetings);
        msg.addProperty("delayTime", String.valueOf(Math.max(0, (p.opens - p.sent) / 60_000L)));
        Set<String> to = new LinkedHashSet<>(wallet.groupMembers(p.groupId));
        to.add(sender.id);
        wallet.message(sender.id, p.groupId, 2, 7, p.opens > p.sent ? 378 : 0, msg, to);
        return p.id;
    }

    /** A site-wide packet: one or more coins, each split at random among sendCount openers; the message reaches every user. */
    private synchronized Object sendFullSite(Account sender, JsonObject order) throws StandInServer.Fail {
        wallet.checkFundPassword(sender, Wallet.text(order, "password"), "010310");
        int count = Integer.parseInt(Wallet.text(order, "sendCount").isEmpty() ? "1" : Wallet.text(order, "sendCount"));
        if (count < 1) throw new StandInServer.Fail("red_com_0030", "At least one packet");
        Packet p = new Packet();
        p.senderId = sender.id;
        p.type = "LUCKY";
        p.fullSite = true;
        p.count = count;
        p.greetings = Wallet.text(order, "greetings");
        p.opens = p.sent + ("2".equals(Wallet.text(order, "sendType")) ? Long.parseLong(Wallet.text(order, "delayTime")) * 60_000L : 0);
        JsonElement currencies = order.get("currencies");
        JsonArray list = currencies == null || currencies.isJsonNull() ? new JsonArray()
                : currencies.isJsonArray() ? currencies.getAsJsonArray() : JsonParser.parseString(currencies.getAsString()).getAsJsonArray();
        Map<Wallet.Coin, BigDecimal> paid = new LinkedHashMap<>();
        for (JsonElement e : list) {
            Wallet.Coin coin = wallet.coin(Wallet.text(e.getAsJsonObject(), "currencyType"));
            BigDecimal total = Wallet.amount(Wallet.text(e.getAsJsonObject(), "receiveAmount")).setScale(coin.scale, RoundingMode.DOWN);
            if (total.compareTo(Wallet.unit(coin).multiply(BigDecimal.valueOf(count))) < 0) {
                throw new StandInServer.Fail("red_com_0018", "Each packet needs at least " + Wallet.plain(Wallet.unit(coin)));
            }
            if (wallet.balance(sender.id, Wallet.FUNDING, coin.name).compareTo(total) < 0) throw Wallet.noBalance();
            paid.put(coin, total);
        }
        if (paid.isEmpty()) throw new StandInServer.Fail("isv.param_error", "No coin");
        for (Map.Entry<Wallet.Coin, BigDecimal> e : paid.entrySet()) {
            wallet.change(sender.id, Wallet.FUNDING, e.getKey(), e.getValue().negate(), Wallet.RED_PACKET, "Red packet", "", p.greetings);
            p.totals.put(e.getKey().name, e.getValue());
            p.shares.put(e.getKey().name, split(e.getValue(), count, e.getKey()));
        }
        packets.put(p.id, p);
        JsonObject msg = new JsonObject();
        msg.addProperty("moneyId", p.id);
        msg.addProperty("remark", p.greetings);
        // The time it opens (ms), as the countdown screen and the history sync read a site-wide packet's delayTime.
        msg.addProperty("delayTime", String.valueOf(p.opens));
        List<String> everyone = new ArrayList<>();
        for (Account a : server.accounts.all()) everyone.add(a.id);
        wallet.message(sender.id, sender.id, 1, 7, p.opens > p.sent ? 375 : 374, msg, everyone);
        return p.id;
    }

    /** isOK (can be opened), isReceived (this user has opened it), notExclusive, isEnd (all taken) or isExpired. */
    private String status(Packet p, String userId) {
        if (p.got.containsKey(userId)) return "isReceived";
        if (!p.exclusive.isEmpty() && !p.exclusive.contains(userId)) return "notExclusive";
        if (p.got.size() >= p.count) return "isEnd";
        if (System.currentTimeMillis() > p.sent + LIFETIME) return "isExpired";
        return "isOK";
    }

    /** Hands the user the next share of each coin, once; only members of the packet's group may open it. */
    private synchronized void open(Packet p, String userId) throws StandInServer.Fail {
        if (!"isOK".equals(status(p, userId))) return;
        if (!p.fullSite && !p.groupId.isEmpty() && !wallet.groupMembers(p.groupId).contains(userId) && !p.senderId.equals(userId)) {
            throw new StandInServer.Fail("isv.not_group_member", "Not a member of this group");
        }
        if (System.currentTimeMillis() < p.opens) throw new StandInServer.Fail("isv.redpacket_not_start", "This red packet opens later");
        Map<String, BigDecimal> mine = new LinkedHashMap<>();
        for (Map.Entry<String, List<BigDecimal>> e : p.shares.entrySet()) {
            BigDecimal share = e.getValue().remove(0);
            wallet.change(userId, Wallet.FUNDING, wallet.coin(e.getKey()), share, Wallet.RED_PACKET, "Red packet", wallet.nameOf(p.senderId), p.greetings);
            mine.put(e.getKey(), share);
        }
        p.got.put(userId, mine);
        p.gotAt.put(userId, System.currentTimeMillis());
    }

    private synchronized void refundIfExpired(Packet p) throws StandInServer.Fail {
        if (p.refunded || System.currentTimeMillis() <= p.sent + LIFETIME) return;
        p.refunded = true;
        for (Map.Entry<String, List<BigDecimal>> e : p.shares.entrySet()) {
            BigDecimal left = BigDecimal.ZERO;
            for (BigDecimal s : e.getValue()) left = left.add(s);
            if (left.signum() > 0) wallet.change(p.senderId, Wallet.FUNDING, wallet.coin(e.getKey()), left, Wallet.RED_PACKET, "Red packet refund", "", p.greetings);
        }
    }

    /** The packet as RedPacketRecord reads it, with what this user got and who got what (the luckiest marked). */
    private JsonObject record(Packet p, String userId) throws StandInServer.Fail {
        String first = p.totals.keySet().iterator().next();
        Wallet.Coin coin = wallet.coin(first);
        Account sender = server.accounts.get(p.senderId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("redPacketId", p.id);
        o.addProperty("userId", userId);
        o.addProperty("sendUserId", p.senderId);
        o.addProperty("sendUserName", wallet.nameOf(p.senderId));
        o.addProperty("sendUserImg", sender == null ? "" : sender.get("headImg"));
        o.addProperty("currencyType", first);
        o.addProperty("symbol", first);
        o.addProperty("scale", coin.scale);
        o.addProperty("greetings", p.greetings);
        o.addProperty("redPacketType", p.type);
        o.addProperty("redPacketStatus", status(p, userId));
        o.addProperty("amount", Wallet.plain(p.totals.get(first)));
        Map<String, BigDecimal> mine = p.got.get(userId);
        o.addProperty("receiveAmount", mine == null ? "" : Wallet.plain(mine.get(first)));
        o.addProperty("sendCount", p.count);
        o.addProperty("receivceCount", p.got.size());
        o.addProperty("pageNumber", 1);
        o.addProperty("pageSize", p.count);
        o.addProperty("vipType", sender == null || sender.get("vipType") == null ? "0" : sender.get("vipType"));
        o.addProperty("inviteCodeType", sender == null || sender.get("inviteCodeType") == null ? "0" : sender.get("inviteCodeType"));
        o.addProperty("userRank", sender == null || sender.get("userRank") == null ? "0" : sender.get("userRank"));
        String luckiest = null;
        if ("LUCKY".equals(p.type) && p.got.size() >= p.count) {
            for (Map.Entry<String, Map<String, BigDecimal>> g : p.got.entrySet()) {
                if (luckiest == null || g.getValue().get(first).compareTo(p.got.get(luckiest).get(first)) > 0) luckiest = g.getKey();
            }
        }
        JsonArray who = new JsonArray();
        for (Map.Entry<String, Map<String, BigDecimal>> g : p.got.entrySet()) {
            Account a = server.accounts.get(g.getKey());
            JsonObject r = new JsonObject();
            r.addProperty("id", p.id + "-" + g.getKey());
            r.addProperty("receiveUserId", g.getKey());
            r.addProperty("receiveUserName", wallet.nameOf(g.getKey()));
            r.addProperty("receiveUserImg", a == null ? "" : a.get("headImg"));
            r.addProperty("receiveAmount", Wallet.plain(g.getValue().get(first)));
            r.addProperty("currencyType", first);
            r.addProperty("currencySymbol", first);
            r.addProperty("scale", coin.scale);
            r.addProperty("receiveTime", String.valueOf(p.gotAt.get(g.getKey())));
            r.addProperty("isLuck", g.getKey().equals(luckiest) ? 1 : 0);
            who.add(r);
        }
        o.add("receivceBOs", who);
        JsonArray coins = new JsonArray();
        for (Map.Entry<String, BigDecimal> t : p.totals.entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("currencyType", t.getKey());
            c.addProperty("currencyName", t.getKey());
            c.addProperty("symbol", t.getKey());
            c.addProperty("scale", wallet.coin(t.getKey()).scale);
            c.addProperty("receiveAmount", mine == null ? "0" : Wallet.plain(mine.get(t.getKey())));
            c.addProperty("minAmount", Wallet.plain(Wallet.unit(wallet.coin(t.getKey()))));
            c.addProperty("maxAmount", Wallet.plain(t.getValue()));
            coins.add(c);
        }
        o.add("currencyBOList", coins);
        return o;
    }

    /** One row of my red packet history: sent (transactionStatus 1) or received (0). */
    private JsonObject historyRow(Packet p, String coin, BigDecimal amount, int sent, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("sendUserName", wallet.nameOf(p.senderId));
        o.addProperty("transactionStatus", sent);
        o.addProperty("amount", Wallet.plain(amount));
        o.addProperty("symbol", coin);
        o.addProperty("transactionTime", String.valueOf(time));
        o.addProperty("redPacketType", p.type);
        return o;
    }

    /** A lucky split: count random shares of at least one unit each, adding up to the total. */
    private List<BigDecimal> split(BigDecimal total, int count, Wallet.Coin coin) {
        long units = total.movePointRight(coin.scale).longValueExact(), left = units - count;
        List<BigDecimal> shares = new ArrayList<>();
        for (int i = count; i > 1; i--) {
            long extra = left == 0 ? 0 : (long) (random.nextDouble() * Math.min(left, 2 * left / i + 1));
            extra = Math.min(extra, left);
            shares.add(BigDecimal.valueOf(1 + extra).movePointLeft(coin.scale));
            left -= extra;
        }
        shares.add(BigDecimal.valueOf(1 + left).movePointLeft(coin.scale));
        return shares;
    }

    /** Even shares; the last one takes what the division leaves. */
    private static List<BigDecimal> even(BigDecimal total, int count, Wallet.Coin coin) {
        BigDecimal each = total.divide(BigDecimal.valueOf(count), coin.scale, RoundingMode.DOWN);
        List<BigDecimal> shares = new ArrayList<>();
        for (int i = 1; i < count; i++) shares.add(each);
        shares.add(total.subtract(each.multiply(BigDecimal.valueOf(count - 1))));
        return shares;
    }
}
