/*
 * Stands in for the program's server: VIP goods, purchase and renewal; lucky (pretty) ID numbers, listed by rank,
 * searched and bought; a user's badges (user/getVipGoods, user/purchase, user/getPrettyCode..., user/userMedal/...).
 * A purchase is an order that account/payAccountByEncryp pays. Settings: standin.vip, standin.luckyPrices (README).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WalletVip {
    static final long DAY = 86_400_000L;

    private final StandInServer server;
    private final Wallet wallet;
    /** VIP goods: days to price in USDT. */
    private final Map<Integer, BigDecimal> goods = new LinkedHashMap<>();
    /** Lucky number prices in USDT by rank (1, 2, 3 = 5, 6, 7 digits). */
    private final List<BigDecimal> luckyPrices = new ArrayList<>();
    /** Badge levels that the program reported (updateUserMedal): user to series to level. */
    private final Map<String, Map<String, Integer>> reported = new ConcurrentHashMap<>();

    WalletVip(StandInServer server, Wallet wallet) {
        this.server = server;
        this.wallet = wallet;
        for (String g : System.getProperty("standin.vip", "30:10,90:27,365:100").split(",")) {
            String[] f = g.trim().split(":");
            goods.put(Integer.parseInt(f[0]), new BigDecimal(f[1]));
        }
        for (String p : System.getProperty("standin.luckyPrices", "1000,100,10").split(",")) luckyPrices.add(new BigDecimal(p.trim()));

        server.route("user/getInsParamByCode", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("value", System.getProperty("standin." + call.need("code"), "false"));
            o.addProperty("currency", "");
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        });
        server.route("user/getVipGoods", call -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, BigDecimal> g : goods.entrySet()) list.add(good(g.getKey(), g.getValue()));
            return list;
        });
        server.route("user/getPrettyCodeParam", call -> {
            JsonArray list = new JsonArray();
            for (BigDecimal p : luckyPrices) {
                JsonObject o = new JsonObject();
                o.addProperty("value", Wallet.plain(p));
                o.addProperty("currency", "USDT");
                list.add(o);
            }
            return list;
        });
        // Nine free numbers of a rank, picked at random from the rank's patterns (rank 1: 5 same digits; 2: AAABBB; 3: ABBBBBB).
        server.route("user/getPrettyCodeByRankV2", call -> {
            int rank = Math.max(1, Math.min(3, Wallet.intParam(call, "prettyCodeRank", 1)));
            List<String> free = new ArrayList<>();
            for (int a = 1; a <= 9; a++) {
                for (int b = 0; b <= 9; b++) {
                    if (rank == 1 && b > 0) break;
                    if (rank > 1 && b == a) continue;
                    String code = rank == 1 ? String.valueOf(a).repeat(5) : rank == 2 ? String.valueOf(a).repeat(3) + String.valueOf(b).repeat(3)
                            : a + String.valueOf(b).repeat(6);
                    if (server.accounts.find(code) == null) free.add(code);
                }
            }
            Collections.shuffle(free);
            JsonArray list = new JsonArray();
            for (String code : free.subList(0, Math.min(9, free.size()))) list.add(number(code));
            return list;
        });
        server.route("user/getPrettyCodeByCodeV2", call -> {
            String code = call.need("prettyCode").trim();
            JsonArray list = new JsonArray();
            if (lucky(code)) list.add(number(code));
            return list;
        });
        // A purchase order: purchaseType "1" VIP (goodsId a VIP good), else a lucky number (goodsId the number).
        server.route("user/purchase", call -> {
            Account buyer = call.user();
            String goodsId = call.need("goodsId");
            Wallet.Order order;
            if ("1".equals(call.param("purchaseType"))) {
                int days = Integer.parseInt(goodsId.replaceAll("\\D", "").isEmpty() ? "0" : goodsId.replaceAll("\\D", ""));
                BigDecimal price = goods.get(days);
                if (price == null) throw new StandInServer.Fail("isv.goods_not_exist", "No such VIP good");
                order = wallet.order(buyer.id, "VIP", "VIP0001", wallet.coin("USDT"), price, (payer, o, body) -> {
                    wallet.change(payer.id, Wallet.FUNDING, wallet.coin("USDT"), price.negate(), Wallet.PURCHASE, "VIP", "", days + " days");
                    long now = System.currentTimeMillis(), until = payer.info.has("vipExpireTime") ? payer.info.get("vipExpireTime").getAsLong() : 0;
                    payer.info.addProperty("vipType", 1);
                    payer.info.addProperty("vipExpireTime", Math.max(now, until) + days * DAY);
                    return payer.info.get("vipExpireTime").getAsLong();
                });
            } else {
                if (!lucky(goodsId)) throw new StandInServer.Fail("isv.pretty_code_sold", "This number is taken");
                BigDecimal price = luckyPrices.get(goodsId.length() - 5);
                order = wallet.order(buyer.id, "PRETTY", "PC0001", wallet.coin("USDT"), price, (payer, o, body) -> {
                    if (!lucky(goodsId)) throw new StandInServer.Fail("isv.pretty_code_sold", "This number is taken");
                    wallet.change(payer.id, Wallet.FUNDING, wallet.coin("USDT"), price.negate(), Wallet.PURCHASE, "Lucky ID", "", goodsId);
                    payer.info.addProperty("inviteCode", goodsId);
                    payer.info.addProperty("inviteCodeType", 1);
                    return goodsId;
                });
            }
            JsonObject body = new JsonObject();
            body.addProperty("purchaseType", call.param("purchaseType"));
            return wallet.orderAnswer(order, body);
        });
        // Badges: computed from what the user did (transfers, red packets, OTC trades, VIP) and what the program reported.
        server.route("user/userMedal/getUserMedalByUserId", call -> {
            String userId = call.param("userId") == null ? call.userId : call.param("userId");
            Map<String, Integer> medals = medals(userId);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> m : medals.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", userId);
                o.addProperty("seriesType", m.getKey());
                o.addProperty("medalValue", String.valueOf(m.getValue()));
                o.addProperty("experienceValue", m.getValue());
                o.addProperty("singleMedalNum", m.getValue());
                list.add(o);
            }
            JsonObject answer = new JsonObject();
            answer.add("userMedalList", list);
            answer.addProperty("userMedalNum", medalNum(userId));
            answer.addProperty("userId", userId);
            answer.addProperty("helloDidi", String.valueOf(medals.get("HD_1")));
            answer.addProperty("didiTalent", server.blog.growth.talent(userId));
            answer.addProperty("playTalent", server.blog.growth.play(userId));
            answer.addProperty("businessTalent", String.valueOf(medals.get("BT_1")));
            answer.addProperty("socialTalent", String.valueOf(medals.get("ST_4")));
            answer.addProperty("updatedOn", String.valueOf(System.currentTimeMillis()));
            return answer;
        });
        server.route("user/userMedal/getLatest3Medal", call -> {
            String userId = call.param("userId") == null ? call.userId : call.param("userId");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> m : medals(userId).entrySet()) {
                if (m.getValue() == 0 || list.size() == 3) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userId", userId);
                o.addProperty("medalId", m.getKey() + "_" + m.getValue());
                o.addProperty("seriesType", m.getKey());
                o.addProperty("medalValue", String.valueOf(m.getValue()));
                o.addProperty("medalType", m.getKey().substring(0, 2));
                o.addProperty("latestVersion", "1");
                list.add(o);
            }
            return list;
        });
        server.route("user/userMedal/updateUserMedal", call -> {
            int level = Integer.parseInt(call.need("medalValue"));
            reported.computeIfAbsent(call.userId, k -> new ConcurrentHashMap<>()).merge(call.need("seriesType"), level, Math::max);
            return true;
        });
    }

    private JsonObject good(int days, BigDecimal price) {
        JsonObject o = new JsonObject();
        o.addProperty("vipGoodId", "VIP" + days);
        o.addProperty("name", days + " days");
        o.addProperty("nameEn", days + " days");
        o.addProperty("describe", "VIP for " + days + " days");
        o.addProperty("describeEn", "VIP for " + days + " days");
        o.addProperty("price", Wallet.plain(price));
        o.addProperty("originalPrice", Wallet.plain(price));
        o.addProperty("symbol", "USDT");
        o.addProperty("currency", "USDT");
        o.addProperty("validityTime", days);
        return o;
    }

    /** A number of 5 to 7 digits (no leading 0) that no one has yet. */
    private boolean lucky(String code) {
        return code.matches("[1-9][0-9]{4,6}") && server.accounts.find(code) == null;
    }

    private JsonObject number(String code) {
        BigDecimal price = luckyPrices.get(code.length() - 5);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("prettyCodeId", code);
        o.addProperty("name", code);
        o.addProperty("rank", code.length() - 4);
        o.addProperty("price", price.intValue());
        o.addProperty("originalPrice", price.intValue());
        o.addProperty("currency", "USDT");
        o.addProperty("symbol", "USDT");
        o.addProperty("status", 0);
        o.addProperty("userId", "");
        o.addProperty("createdOn", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** The badges earned (a level above 0): userMedalNum, here and in the user info (Accounts, Contacts). */
    public int medalNum(String userId) {
        int earned = 0;
        for (int level : medals(userId).values()) if (level > 0) earned++;
        return earned;
    }

    /** Levels (0 not earned, up to 5) by series: BT_1 transfers sent, BT_2 red packets sent, BT_3 OTC trades, HD_1 VIP. */
    private Map<String, Integer> medals(String userId) {
        int transfers = 0, packets = 0, trades = 0;
        for (Wallet.Record r : wallet.records) {
            if (!r.userId.equals(userId) || !"1".equals(r.paymentType)) continue;
            if (Wallet.TRANSFER.equals(r.type)) transfers++;
            if (Wallet.RED_PACKET.equals(r.type)) packets++;
            if (Wallet.EXCHANGE.equals(r.type)) trades++;
        }
        Account a = server.accounts.get(userId);
        Map<String, Integer> levels = new LinkedHashMap<>();
        Map<String, Integer> told = reported.getOrDefault(userId, Collections.emptyMap());
        levels.put("ST_4", told.getOrDefault("ST_4", 0));
        levels.put("BT_1", Math.min(5, transfers));
        levels.put("BT_2", Math.min(5, packets));
        levels.put("BT_3", Math.min(5, trades));
        levels.put("HD_1", a != null && "1".equals(a.get("vipType")) ? 1 : 0);
        for (Map.Entry<String, Integer> t : told.entrySet()) levels.merge(t.getKey(), t.getValue(), Math::max);
        return levels;
    }
}
