/*
 * Stands in for the program's server: the wallet (account/...): coins and rates, balances per account, records,
 * deposit addresses, withdrawals, transfers and the withdrawal address book, and the payments that the program
 * encrypts and signs (account/payAccountByEncryp). Red packets, OTC and VIP are in WalletRedPackets, WalletOtc and
 * WalletVip. Token contracts (setting standin.contracts) are kept apart from the coins: the coin search answers them for
 * currencyType "2". Settings: standin.coins, standin.contracts, standin.balance, standin.des3Key, standin.des3Iv (README).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Wallet {
    /** The funding ("Wallet") account, and the spot account of transfers between one's own accounts. */
    public static final String FUNDING = "1001", SPOT = "1004";
    /**
     * Record types (transactionType), as getTransferTypeList lists them and the record screens ask for them
     * (AssetsTransferRecordListActivity: "1" deposits, "2" sends and withdrawals, "4" transfers between one's own
     * accounts); "0" asks for all. What a friend sends arrives as a deposit.
     */
    public static final String DEPOSIT = "1", TRANSFER = "2", WITHDRAW = "2", EXCHANGE = "3", ACCOUNT_TRANSFER = "4", RED_PACKET = "5",
            PURCHASE = "6";
    static final String[][] TYPES = {{"0", "All"}, {DEPOSIT, "Deposit"}, {TRANSFER, "Send and withdrawal"}, {EXCHANGE, "Exchange"},
            {ACCOUNT_TRANSFER, "Account transfer"}, {RED_PACKET, "Red packet"}, {PURCHASE, "Purchase"}};

    /** One coin of the setting standin.coins: name, rate in USDT, decimal places and chains. */
    public static class Coin {
        public final String name;
        public final BigDecimal rate;
        public final int scale;
        public final List<String> chains;

        Coin(String name, BigDecimal rate, int scale, List<String> chains) {
            this.name = name;
            this.rate = rate;
            this.scale = scale;
            this.chains = chains;
        }
    }

    /** A move of money on one account, as the record screens show it. */
    public static class Record {
        public final String id = Ids.next();
        public final long time = System.currentTimeMillis();
        public String userId, coin, accountType = FUNDING, type, name, party = "", remark = "", address = "", linkType = "";
        public BigDecimal amount;
        /** "0" in, "1" out. */
        public String paymentType;
    }

    /** Pays one kind of order (bizType) for the caller, after the fund password was checked; returns the answer's data. */
    public interface Payment {
        Object pay(Account payer, JsonObject order, JsonObject payBody) throws StandInServer.Fail;
    }

    /** An order that a route made and that payAccountByEncryp pays (VIP, lucky number, OTC, ...): payBody.sourceId names it. */
    public static class Order {
        public final String id = Ids.next();
        public String userId, coin, bizType, businessCode, wrongPassword = "isv.fund_pwd_error";
        public BigDecimal amount = BigDecimal.ZERO;
        public Payment paid;
        /** False for an order the program pays without asking for the fund password (an OTC refund). */
        public boolean needsPassword = true, done;
    }

    final StandInServer server;
    public final Map<String, Coin> coins = new LinkedHashMap<>();
    /** Token contracts (setting standin.contracts, name:address), and each user's added ones. */
    private final Map<String, String> contracts = new LinkedHashMap<>();
    private final Map<String, Set<String>> myContracts = new ConcurrentHashMap<>();
    private final BigDecimal startBalance;
    private final byte[] desKey, desIv;
    /** user/accountType/coin to the amount held. */
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Set<String> funded = ConcurrentHashMap.newKeySet();
    public final List<Record> records = new CopyOnWriteArrayList<>();
    private final Map<String, Payment> payments = new ConcurrentHashMap<>();
    private final Map<String, String> wrongPassword = new ConcurrentHashMap<>();
    /** The code a short balance gets, where the paying screen handles another than isv.no_available_balance. */
    private final Map<String, String> shortOfMoney = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Each user's wallet coin list (add and remove coins); all coins until changed. */
    private final Map<String, Set<String>> myCoins = new ConcurrentHashMap<>();
    /** Deposit address to {userId, coin, chain}. */
    private final Map<String, String[]> depositAddresses = new ConcurrentHashMap<>();
    /** Withdrawal address book entries by id. */
    private final Map<String, JsonObject> addressBook = new ConcurrentHashMap<>();
    public final WalletRedPackets redPackets;
    public final WalletOtc otc;
    public final WalletVip vip;

    Wallet(StandInServer server) {
        this.server = server;
        for (String entry : System.getProperty("standin.coins", "USDT:1:4:TRC20/ERC20,BTC:60000:8,ETH:3000:8").split(",")) {
            String[] f = entry.trim().split(":");
            coins.put(f[0], new Coin(f[0], new BigDecimal(f.length > 1 ? f[1] : "1"), f.length > 2 ? Integer.parseInt(f[2]) : 8,
                    List.of((f.length > 3 ? f[3] : f[0]).split("/"))));
        }
        for (String entry : System.getProperty("standin.contracts", "DDT:0xdd00000000000000000000000000000000000001,GLD:0x9d00000000000000000000000000000000000002").split(",")) {
            contracts.put(entry.trim().split(":")[0], entry.trim().split(":")[1]);
        }
        startBalance = new BigDecimal(System.getProperty("standin.balance", "1000"));
        desKey = System.getProperty("standin.des3Key", "YOUR_DES3_KEY_24_BYTES__").getBytes(StandardCharsets.UTF_8);
        desIv = System.getProperty("standin.des3Iv", "YOUR_IV_").getBytes(StandardCharsets.UTF_8);

        server.route("account/payAccountByEncryp", this::payRoute);
        server.route("account/payAccount", this::payRoute);
        server.route("account/getBizId", call -> Ids.next());
        server.route("account/getBalanceForApp", call -> {
            JsonArray list = new JsonArray();
            for (Coin c : coinsAsked(call.param("currency"))) list.add(coinInfo(c, call.userId));
            return list;
        });
        server.route("account/getMyAssets", call -> {
            JsonArray list = new JsonArray();
            for (Coin c : myCoins(call.userId)) list.add(coinInfo(c, call.userId));
            return list;
        });
        server.route("comm/getAccountCapitalList", call -> new JsonArray()); // no mining accounts here
        server.route("account/getCurrencyExchangeRate", call -> {
            JsonArray list = new JsonArray();
            for (Coin c : coins.values()) {
                JsonObject rate = new JsonObject();
                rate.addProperty("from", "USDT");
                rate.addProperty("to", c.name);
                rate.addProperty("rate", plain(c.rate));
                list.add(rate);
            }
            return list;
        });
        server.route("base/commodity/icons/currency", call -> {
            JsonObject icons = new JsonObject();
            for (Coin c : coins.values()) icons.addProperty(c.name, ""); // no icon host here
            return icons;
        });
        // One coin's details; the coin lists (platform, my balances, search).
        server.route("account/getCurrencyInfo", call -> coinList(coinsAsked(call.param("currency")), call.userId));
        server.route("account/getPlatformCurrency", call -> coinList(search(call.param("currency")), call.userId));
        server.route("account/getMyBalanceList", call -> coinList(search(call.param("currency")), call.userId));
        server.route("account/getWithdralBalanceList", call -> coinList(coins.values(), call.userId));
        server.route("account/getRecommendList", call -> coinList(coins.values(), call.userId));
        server.route("account/getCurrency/didi", call -> coinInfo(coin(call.need("currency")), call.userId));
        server.route("account/getCurrencyForApp", call -> coinList(coinsAsked(call.param("currency")), call.userId));
        server.route("account/getCurrencyDiDiPageList", call -> page(coinList(search(call.param("currency")), call.userId), call));
        server.route("account/getMyBalnceAssets", call -> page(coinList(search(call.param("currency")), call.userId), call));
        server.route("account/getUserCurrencyCapitalDetail", call -> coinInfo(coin(call.need("currency")), call.userId));
        // TransferActivity reads {"balance": n}.
        server.route("account/getBalance", call -> {
            JsonObject o = new JsonObject();
            o.addProperty("balance", plain(balance(call.userId, call.param("accountType") == null ? FUNDING : call.param("accountType"), call.need("currency"))));
            return o;
        });
        // Add and remove coins of my wallet list.
        server.route("account/getCurrencyList", call -> {
            JsonArray list = new JsonArray();
            if ("2".equals(call.param("currencyType"))) {
                String text = call.param("currencySearch") == null ? "" : call.param("currencySearch").trim().toUpperCase();
                for (Map.Entry<String, String> t : contracts.entrySet()) {
                    if (!t.getKey().toUpperCase().contains(text) && !t.getValue().toUpperCase().contains(text)) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("currency", t.getKey());
                    o.addProperty("symbol", t.getKey());
                    o.addProperty("currencyName", t.getValue());
                    o.addProperty("isCurrencyFlag", myContracts(call.userId).contains(t.getKey()));
                    list.add(o);
                }
                return list;
            }
            Set<Coin> mine = new LinkedHashSet<>(myCoins(call.userId));
            for (Coin c : search(call.param("currencySearch"))) {
                JsonObject o = coinInfo(c, call.userId);
                o.addProperty("isCurrencyFlag", mine.contains(c));
                list.add(o);
            }
            return list;
        });
        server.route("account/addCurrency", call -> {
            Set<String> mine = "2".equals(call.param("currencyType")) ? myContracts(call.userId) : myCoinNames(call.userId);
            mine.add("2".equals(call.param("currencyType")) ? contract(call.need("currency")) : coin(call.need("currency")).name);
            return mine.size();
        });
        server.route("account/delCurrency", call -> {
            Set<String> mine = "2".equals(call.param("currencyType")) ? myContracts(call.userId) : myCoinNames(call.userId);
            mine.remove("2".equals(call.param("currencyType")) ? contract(call.need("currency")) : coin(call.need("currency")).name);
            return mine.size();
        });
        // Records.
        server.route("account/getTransferTypeList", call -> {
            JsonArray list = new JsonArray();
            for (String[] t : TYPES) {
                JsonObject o = new JsonObject();
                o.addProperty("transactionType", t[0]);
                o.addProperty("transactionName", t[1]);
                list.add(o);
            }
            return list;
        });
        server.route("account/getAppRecordPageList", call -> {
            JsonArray rows = new JsonArray();
            for (Record r : records(call.userId, call.param("currency"), call.param("paymentType"), call.param("transactionType"), null)) {
                rows.add(recordRow(r));
            }
            return rowsPage(rows, call);
        });
        server.route("account/getAppRecordDetail", call -> recordDetail(record(call)));
        server.route("account/getRecordStatus", call -> {
            record(call);
            return "NEW";
        });
        server.route("account/getAccCapitalWaterByCur", call -> waterRows(call, call.param("transactionType")));
        server.route("account/getAccCapitalWaterByType", call -> waterRows(call, call.param("transactionType")));
        server.route("account/getTransferFundRecordList", call -> waterRows(call, ACCOUNT_TRANSFER));
        server.route("account/transferRecord", call -> waterRows(call, ACCOUNT_TRANSFER));
        server.route("account/getAccCapitalWaterByCurDetail", call -> {
            Record r = record(call);
            JsonObject o = recordDetail(r);
            o.addProperty("waterId", r.id);
            o.addProperty("userId", r.userId);
            Account party = server.accounts.find(r.party);
            o.addProperty("nickName", party != null ? party.get("nickName") : r.party);
            o.addProperty("currency", r.coin);
            o.addProperty("type", "0".equals(r.paymentType) ? 1 : 2);
            o.addProperty("transactionType", r.type);
            o.addProperty("status", 2);
            o.addProperty("isAddressFlag", !r.address.isEmpty());
            o.addProperty("operatTime", String.valueOf(r.time));
            return o;
        });
        // Deposit: an address made per account, coin and chain.
        server.route("account/getRechargeAddress/didi", call -> {
            Coin c = coin(call.need("currency"));
            return depositAddress(call.userId, c, chain(c, call.param("linkType")));
        });
        server.route("account/getRechargeAddressList/didi", call -> {
            Coin c = coin(call.need("currency"));
            JsonArray list = new JsonArray();
            for (String chain : c.chains) {
                if (call.param("linkType") == null || call.param("linkType").isEmpty() || call.param("linkType").equals(chain)) {
                    list.add(depositAddress(call.userId, c, chain));
                }
            }
            return list;
        });
        // Withdrawal and pay a friend: what the address is.
        server.route("account/getAddressType", call -> {
            Coin c = coin(call.need("currency"));
            Account to = server.accounts.find(call.need("address"));
            JsonObject o = new JsonObject();
            o.addProperty("currencyCoinDecimal", c.scale);
            o.addProperty("balance", plain(balance(call.userId, FUNDING, c.name)));
            o.addProperty("bizId", Ids.next());
            o.addProperty("fee", "0");
            o.addProperty("minMinerFee", "0");
            o.addProperty("maxMinerFee", "0");
            o.addProperty("addressFlag", to != null);
            o.addProperty("feeBalance", plain(balance(call.userId, FUNDING, c.name)));
            o.addProperty("feeCurrency", c.name);
            o.addProperty("feeSymbol", c.name);
            o.addProperty("feeSwitch", "0");
            o.addProperty("exchangeAmount", "0");
            if (to != null) {
                o.addProperty("headImg", to.get("headImg"));
                o.addProperty("nickName", to.get("nickName"));
                o.addProperty("inviteCode", to.get("inviteCode"));
            }
            return o;
        });
        server.route("account/isBindWalletAddress", call -> {
            String address = call.need("address");
            for (JsonObject e : addressBook.values()) {
                if (call.userId.equals(e.get("userId").getAsString()) && address.equals(e.get("address").getAsString())) return true;
            }
            return false;
        });
        // The legacy withdrawal form (PickupActivity): password and amount as form fields.
        server.route("account/withdrawal/didi", call -> {
            Account me = call.user();
            checkFundPassword(me, call.need("accountPassword"), "isv.fund_pwd_error");
            JsonObject entry = addressBook.get(call.need("addressId"));
            if (entry == null) throw new StandInServer.Fail("isv.address_not_exist", "No such address");
            return withdraw(me, coin(call.need("currency")), amount(call.need("actualAmount")), entry.get("address").getAsString(),
                    entry.get("linkType").getAsString(), "");
        });
        server.route("account/getWithdrawAddressList", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : addressBookOf(call.userId, call.param("currency"))) {
                JsonObject o = new JsonObject();
                o.addProperty("addressId", Long.parseLong(e.get("addressId").getAsString()));
                o.addProperty("address", e.get("address").getAsString());
                o.addProperty("labelAddress", e.get("labelAddress").getAsString());
                list.add(o);
            }
            return list;
        });
        // The withdrawal address book.
        server.route("account/getWithdrawAddressBook", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject e : addressBookOf(call.userId, call.param("currency"))) rows.add(e);
            return rowsPage(rows, call);
        });
        server.route("account/addWithdrawAddressBook", call -> {
            JsonObject e = new JsonObject();
            e.addProperty("addressId", Ids.next());
            e.addProperty("userId", call.userId);
            saveAddress(e, call);
            addressBook.put(e.get("addressId").getAsString(), e);
            return e.get("addressId").getAsString();
        });
        server.route("account/updateWithdrawAddressBook", call -> {
            JsonObject e = myAddress(call, call.need("addressId"));
            saveAddress(e, call);
            return e.get("addressId").getAsString();
        });
        server.route("account/deleteWithdrawAddressBook", call -> {
            addressBook.remove(myAddress(call, call.need("paymentAccountId")).get("addressId").getAsString());
            return true;
        });
        // Transfers between one's own accounts.
        server.route("account/getTransferAccount", call -> {
            JsonArray list = new JsonArray();
            for (String[] a : new String[][]{{FUNDING, "Funding"}, {SPOT, "Spot"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("toAccountType", Integer.parseInt(a[0]));
                o.addProperty("toAccountDesc", a[1]);
                list.add(o);
            }
            return list;
        });
        server.route("account/accountTypes", call -> {
            JsonArray list = new JsonArray();
            for (String[] a : new String[][]{{FUNDING, "Funding"}, {SPOT, "Spot"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("accountType", Integer.parseInt(a[0]));
                o.addProperty("accountName", a[1]);
                list.add(o);
            }
            return list;
        });
        server.route("account/supportedAccountTypes", call -> {
            JsonArray list = new JsonArray();
            for (String[] a : new String[][]{{FUNDING, "Funding"}, {SPOT, "Spot"}}) {
                if (a[0].equals(call.param("types"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("type", Integer.parseInt(a[0]));
                o.addProperty("value", a[1]);
                list.add(o);
            }
            return list;
        });
        server.route("account/accountTransferUUID", call -> Ids.next());
        server.route("account/trade/cfd/data/cantransferin", call -> coins.containsKey(call.need("currency")));
        server.route("account/getTransferCurrecyList", call -> {
            String from = call.param("fromAccountType") == null ? FUNDING : call.param("fromAccountType");
            JsonArray list = new JsonArray();
            for (Coin c : coinsAsked(call.param("currency"))) {
                JsonObject o = new JsonObject();
                o.addProperty("currency", c.name);
                o.addProperty("currencyName", c.name);
                o.addProperty("currencyFlag", false);
                o.addProperty("symbol", c.name);
                o.addProperty("balance", plain(balance(call.userId, from, c.name)));
                o.addProperty("maxNum", plain(balance(call.userId, from, c.name)));
                o.addProperty("minNum", plain(unit(c)));
                o.addProperty("dayMaxNum", plain(balance(call.userId, from, c.name)));
                o.addProperty("scale", c.scale);
                list.add(o);
            }
            return list;
        });
        // As TransferActivity sends it (no fund password).
        server.route("account/accountTransfer/didi", call -> accountTransfer(call.user(), coin(call.need("currency")), amount(call.need("transferCount")),
                call.need("transferFrom"), call.need("transferTo")));

        // The payments the program encrypts: a transfer to a friend, a withdrawal, a transfer between own accounts.
        // The transfer and withdrawal screens handle a short balance as isv.insufficient_account_balance.
        onPay("TS0001", "010310", "isv.insufficient_account_balance", (payer, order, body) -> {
            Coin c = coin(text(body, "currency"));
            BigDecimal amount = amount(text(body, "amount"));
            Account to = server.accounts.find(text(body, "address"));
            if (to == null) return withdraw(payer, c, amount, text(body, "address"), text(body, "linkType"), text(body, "remark"));
            if (to.id.equals(payer.id)) throw new StandInServer.Fail("isv.param_error", "Can't pay yourself");
            Record[] moved = move(payer.id, to.id, c, amount, TRANSFER, "Transfer", text(body, "remark"));
            if (!"false".equals(text(body, "sendMessageFlag"))) {
                JsonObject msg = new JsonObject();
                msg.addProperty("currency", c.name);
                msg.addProperty("amount", plain(amount));
                msg.addProperty("fromWaterId", moved[0].id);
                msg.addProperty("toWaterId", moved[1].id);
                msg.addProperty("remark", text(body, "remark"));
                message(payer.id, to.id, 1, 7, 0, msg, List.of(payer.id, to.id));
            }
            return waterAnswer(moved[0]);
        });
        onPay("WD0001", "isv.fund_pwd_error", "isv.insufficient_account_balance", (payer, order, body) -> withdraw(payer, coin(text(body, "currency")),
                amount(text(body, "withdrawAmount").isEmpty() ? text(body, "amount") : text(body, "withdrawAmount")), text(body, "address"),
                text(body, "linkType"), text(body, "remark")));
        onPay("FUND0001", "isv.fund_pwd_error", (payer, order, body) -> accountTransfer(payer, coin(text(body, "currency")),
                amount(text(body, "amount")), text(body, "fromAccountType"), text(body, "toAccountType")));
        // A paid group or capacity (ContactsGroups' groupExpand orders, payBody.sourceId) is applied and its price taken.
        onPay("GROUP_EXPAND", "isv.fund_pwd_error", (payer, order, body) -> {
            JsonObject o = server.contacts.groups.order(text(body, "sourceId"));
            if (o == null || !payer.id.equals(text(o, "userId"))) throw new StandInServer.Fail("isv.order_not_exist", "order not found");
            Coin c = coin(text(o, "currency"));
            BigDecimal price = amount(text(o, "amount"));
            if (balance(payer.id, FUNDING, c.name).compareTo(price) < 0) throw noBalance();
            if (!server.contacts.groups.orderPaid(text(o, "orderId"))) throw new StandInServer.Fail("isv.order_paid", "Order already paid");
            return waterAnswer(change(payer.id, FUNDING, c, price.negate(), PURCHASE, "Group", "", text(o, "kind")));
        });

        redPackets = new WalletRedPackets(server, this);
        otc = new WalletOtc(server, this);
        vip = new WalletVip(server, this);
    }

    // ---- payments ----

    /** Registers how payAccountByEncryp pays an order of this bizType, and the code a wrong fund password gets there. */
    public void onPay(String bizType, String wrongPasswordCode, Payment payment) {
        payments.put(bizType, payment);
        wrongPassword.put(bizType, wrongPasswordCode);
    }

    public void onPay(String bizType, String wrongPasswordCode, String shortOfMoneyCode, Payment payment) {
        onPay(bizType, wrongPasswordCode, payment);
        shortOfMoney.put(bizType, shortOfMoneyCode);
    }

    /** An order for the user to pay through payAccountByEncryp; the answer the program reads is order(...)'s JsonObject. */
    public Order order(String userId, String businessCode, String bizType, Coin coin, BigDecimal amount, Payment paid) {
        Order o = new Order();
        o.userId = userId;
        o.businessCode = businessCode;
        o.bizType = bizType;
        o.coin = coin.name;
        o.amount = amount;
        o.paid = paid;
        orders.put(o.id, o);
        return o;
    }

    /** The order as the program's PayVipBodyBean / OtcOpenBean read it: businessCode, bizType and payBody naming the order. */
    public JsonObject orderAnswer(Order o, JsonObject payBody) {
        payBody.addProperty("sourceId", o.id);
        payBody.addProperty("currency", o.coin);
        payBody.addProperty("price", plain(o.amount));
        payBody.addProperty("amount", plain(o.amount));
        payBody.addProperty("orderExpireTime", String.valueOf(System.currentTimeMillis() + 600_000L));
        JsonObject answer = new JsonObject();
        answer.addProperty("businessCode", o.businessCode);
        answer.addProperty("bizType", o.bizType);
        answer.add("payBody", payBody);
        return answer;
    }

    private Object payRoute(Call call) throws Exception {
        JsonObject order = call.body;
        if (call.body.has("encryptedData")) order = JsonParser.parseString(decrypt(call.body.get("encryptedData").getAsString())).getAsJsonObject();
        JsonElement b = order.get("payBody");
        JsonObject body = b == null || b.isJsonNull() ? new JsonObject() : b.isJsonObject() ? b.getAsJsonObject() : JsonParser.parseString(b.getAsString()).getAsJsonObject();
        Account payer = call.user();
        String bizType = text(order, "bizType");
        Order pending = orders.get(text(body, "sourceId"));
        if (pending != null) {
            if (!pending.userId.equals(payer.id)) throw new StandInServer.Fail("isv.order_not_exist", "Not your order");
            if (pending.needsPassword) checkFundPassword(payer, text(order, "accountPassword"), pending.wrongPassword);
            synchronized (this) {
                if (pending.done) throw new StandInServer.Fail("isv.order_paid", "Order already paid");
                Coin c = coin(pending.coin);
                if (pending.amount.signum() > 0 && balance(payer.id, FUNDING, c.name).compareTo(pending.amount) < 0) throw noBalance();
                Object answer = pending.paid.pay(payer, order, body);
                pending.done = true;
                return paid(answer);
            }
        }
        Payment payment = payments.get(bizType);
        if (payment == null) throw new StandInServer.Fail("isv.biz_type_error", "Unknown business type " + bizType);
        checkFundPassword(payer, text(order, "accountPassword"), wrongPassword.get(bizType));
        synchronized (this) {
            try {
                return paid(payment.pay(payer, order, body));
            } catch (StandInServer.Fail fail) {
                if (!fail.code.equals(noBalance().code) || !shortOfMoney.containsKey(bizType)) throw fail;
                throw new StandInServer.Fail(shortOfMoney.get(bizType), fail.getMessage());
            }
        }
    }

    /** A payment's answer as the program's result beans read it (an object, e.g. DealCenterCallBean.DataBean). */
    private static JsonObject paid(Object answer) {
        if (answer instanceof JsonObject) return (JsonObject) answer;
        JsonObject o = new JsonObject();
        o.add("result", StandInServer.GSON.toJsonTree(answer));
        return o;
    }

    /** The fund password as the program sends it: 010401 when none is set, else wrongCode when it differs. */
    public void checkFundPassword(Account account, String sent, String wrongCode) throws StandInServer.Fail {
        String held = fundPasswordOf(account);
        if (held == null) throw new StandInServer.Fail("010401", "Set a fund password first");
        if (!held.equalsIgnoreCase(sent)) throw new StandInServer.Fail(wrongCode, "Wrong fund password");
    }

    /** The fund password that Accounts set (user/fundpwd/...), as the program sends it. */
    private static String fundPasswordOf(Account account) {
        return account.fundPassword;
    }

    /** Reads a body as AndroidDes3Util encrypts it: DESede/CBC/PKCS5Padding with the program's key and IV, Base64. */
    public String decrypt(String data) throws Exception {
        Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(desKey)), new IvParameterSpec(desIv));
        return new String(des.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    public static StandInServer.Fail noBalance() {
        return new StandInServer.Fail("isv.no_available_balance", "Insufficient balance");
    }

    // ---- balances and records ----

    public synchronized BigDecimal balance(String userId, String accountType, String coin) {
        if (funded.add(userId)) {
            for (Coin c : coins.values()) balances.put(userId + "/" + FUNDING + "/" + c.name, startBalance);
        }
        return balances.getOrDefault(userId + "/" + accountType + "/" + coin, BigDecimal.ZERO);
    }

    /** Adds (or with a negative amount takes) money on one account and records it; isv.no_available_balance when short. */
    public synchronized Record change(String userId, String accountType, Coin coin, BigDecimal amount, String type, String name, String party, String remark)
            throws StandInServer.Fail {
        BigDecimal now = balance(userId, accountType, coin.name).add(amount);
        if (now.signum() < 0) throw noBalance();
        balances.put(userId + "/" + accountType + "/" + coin.name, now);
        Record r = new Record();
        r.userId = userId;
        r.accountType = accountType;
        r.coin = coin.name;
        r.amount = amount.abs();
        r.paymentType = amount.signum() < 0 ? "1" : "0";
        r.type = type;
        r.name = name;
        r.party = party == null ? "" : party;
        r.remark = remark == null ? "" : remark;
        records.add(r);
        return r;
    }

    /** Moves money between two users' funding accounts; the records of both sides. */
    public synchronized Record[] move(String from, String to, Coin coin, BigDecimal amount, String type, String name, String remark) throws StandInServer.Fail {
        if (amount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amount must be above 0");
        Record out = change(from, FUNDING, coin, amount.negate(), type, name, nameOf(to), remark);
        Record in = change(to, FUNDING, coin, amount, TRANSFER.equals(type) ? DEPOSIT : type, name, nameOf(from), remark);
        return new Record[]{out, in};
    }

    private Object withdraw(Account payer, Coin c, BigDecimal amount, String address, String linkType, String remark) throws StandInServer.Fail {
        if (amount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amount must be above 0");
        String[] owner = depositAddresses.get(address);
        Record out = change(payer.id, FUNDING, c, amount.negate(), WITHDRAW, "Withdrawal", address, remark);
        out.address = address;
        out.linkType = linkType == null ? "" : linkType;
        if (owner != null && owner[1].equals(c.name)) {
            // One of the stand-in's own deposit addresses: the money arrives there.
            Record in = change(owner[0], FUNDING, c, amount, DEPOSIT, "Deposit", nameOf(payer.id), remark);
            in.address = address;
            in.linkType = owner[2];
        }
        return waterAnswer(out);
    }

    private Object accountTransfer(Account payer, Coin c, BigDecimal amount, String from, String to) throws StandInServer.Fail {
        if (amount.signum() <= 0) throw new StandInServer.Fail("isv.param_error", "Amount must be above 0");
        if (from.equals(to) || !Set.of(FUNDING, SPOT).containsAll(List.of(from, to))) throw new StandInServer.Fail("isv.param_error", "Unknown account");
        Record out = change(payer.id, from, c, amount.negate(), ACCOUNT_TRANSFER, "Account transfer", "", "");
        change(payer.id, to, c, amount, ACCOUNT_TRANSFER, "Account transfer", "", "");
        return waterAnswer(out);
    }

    private static JsonObject waterAnswer(Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("waterId", r.id);
        return o;
    }

    public String nameOf(String userId) {
        Account a = server.accounts.get(userId);
        return a == null ? "" : a.get("nickName") != null ? a.get("nickName") : userId;
    }

    private List<Record> records(String userId, String coin, String paymentType, String type, String accountType) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (!r.userId.equals(userId)) continue;
            if (coin != null && !coin.isBlank() && !coin.equals(r.coin)) continue;
            if (paymentType != null && !paymentType.isBlank() && !paymentType.equals(r.paymentType)) continue;
            if (type != null && !type.isBlank() && !"0".equals(type) && !type.equals(r.type)) continue;
            if (accountType != null && !accountType.isBlank() && !accountType.equals(r.accountType)) continue;
            // Not asked by account: a transfer between one's own accounts shows once (its outgoing side).
            if ((accountType == null || accountType.isBlank()) && ACCOUNT_TRANSFER.equals(r.type) && "0".equals(r.paymentType)) continue;
            list.add(r);
        }
        Collections.reverse(list);
        return list;
    }

    private Record record(Call call) throws StandInServer.Fail {
        String id = call.need("waterId");
        for (Record r : records) if (r.id.equals(id) && r.userId.equals(call.userId)) return r;
        throw new StandInServer.Fail("isv.record_not_exist", "No such record");
    }

    private static JsonObject recordRow(Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("status", "2");
        o.addProperty("amount", plain(r.amount));
        o.addProperty("currency", r.coin);
        o.addProperty("symbol", r.coin);
        o.addProperty("createTime", String.valueOf(r.time));
        o.addProperty("paymentType", r.paymentType);
        o.addProperty("transactionName", r.name);
        o.addProperty("remark", r.remark);
        return o;
    }

    private static JsonObject recordDetail(Record r) {
        JsonObject o = recordRow(r);
        o.addProperty("transactionParty", r.party);
        o.addProperty("fee", "0");
        o.addProperty("feeSymbol", r.coin);
        o.addProperty("address", r.address);
        o.addProperty("linkType", r.linkType);
        o.addProperty("labelAddress", "");
        o.addProperty("txId", r.id);
        return o;
    }

    private JsonObject waterRows(Call call, String type) {
        JsonArray rows = new JsonArray();
        for (Record r : records(call.userId, call.param("currency"), null, type, call.param("accountType"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("waterId", r.id);
            o.addProperty("status", 2);
            o.addProperty("type", "0".equals(r.paymentType) ? 1 : 2);
            o.addProperty("amount", plain(r.amount)); // unsigned: the adapters add the sign by type
            o.addProperty("currency", r.coin);
            o.addProperty("createTime", String.valueOf(r.time));
            o.addProperty("createdOn", String.valueOf(r.time));
            o.addProperty("cause", r.name);
            o.addProperty("causeCode", r.type);
            o.addProperty("transactionType", r.type);
            o.addProperty("description", r.remark.isEmpty() ? r.name : r.remark);
            rows.add(o);
        }
        return rowsPage(rows, call);
    }

    /** A page of rows as the list beans read it: rows, totalPage, pageNo, pageSize, totalRow (pageNo and pageSize from the call). */
    static JsonObject rowsPage(JsonArray all, Call call) {
        int size = intParam(call, "pageSize", 10), no = intParam(call, "pageNo", 1);
        JsonArray rows = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) rows.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        page.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        page.addProperty("totalRow", all.size());
        page.addProperty("pageNo", no);
        page.addProperty("pageSize", size);
        return page;
    }

    private static JsonObject page(JsonArray all, Call call) {
        return rowsPage(all, call);
    }

    static int intParam(Call call, String name, int otherwise) {
        try {
            return Integer.parseInt(call.param(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    // ---- coins ----

    public Coin coin(String name) throws StandInServer.Fail {
        Coin c = name == null ? null : coins.get(name);
        if (c == null && name != null) for (Coin k : coins.values()) if (k.name.equalsIgnoreCase(name)) c = k;
        if (c == null) throw new StandInServer.Fail("isv.currency_not_exist", "Unknown coin " + name);
        return c;
    }

    /** The coin asked for, or all coins when none is named. */
    private Collection<Coin> coinsAsked(String name) throws StandInServer.Fail {
        return name == null || name.isBlank() ? coins.values() : List.of(coin(name));
    }

    private List<Coin> search(String text) {
        List<Coin> list = new ArrayList<>();
        for (Coin c : coins.values()) if (text == null || text.isBlank() || c.name.toUpperCase().contains(text.trim().toUpperCase())) list.add(c);
        return list;
    }

    private String contract(String name) throws StandInServer.Fail {
        if (!contracts.containsKey(name)) throw new StandInServer.Fail("isv.currency_not_exist", "Unknown contract " + name);
        return name;
    }

    private Set<String> myContracts(String userId) {
        return myContracts.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    private Set<String> myCoinNames(String userId) {
        return myCoins.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>(coins.keySet())));
    }

    private List<Coin> myCoins(String userId) {
        List<Coin> list = new ArrayList<>();
        for (Coin c : coins.values()) if (myCoinNames(userId).contains(c.name)) list.add(c);
        return list;
    }

    /** The smallest amount of the coin (one unit of its last decimal place). */
    public static BigDecimal unit(Coin c) {
        return BigDecimal.ONE.movePointLeft(c.scale);
    }

    /** One coin as the program's coin beans read it (AssetsListBean, MyBalanceBean, AssetsBean, CurrencyForAppBean, ...). */
    public JsonObject coinInfo(Coin c, String userId) {
        BigDecimal funding = balance(userId, FUNDING, c.name), spot = balance(userId, SPOT, c.name);
        String min = plain(unit(c).max(new BigDecimal("0.01").divide(c.rate, c.scale, RoundingMode.UP)));
        JsonObject o = new JsonObject();
        o.addProperty("currency", c.name);
        o.addProperty("code", c.name);
        o.addProperty("symbol", c.name);
        o.addProperty("currencyName", c.name);
        o.addProperty("scale", c.scale);
        o.addProperty("currencyCoinDecimal", c.scale);
        o.addProperty("rank", 0);
        o.addProperty("currencyFlag", 0);
        o.addProperty("balance", plain(funding));
        o.addProperty("freeze", "0");
        o.addProperty("transferLock", "0");
        o.addProperty("spotBalance", plain(spot));
        o.addProperty("spotFreeze", "0");
        o.addProperty("valuation", plain(funding.multiply(c.rate)));
        o.addProperty("withdrawAmount24H", "0");
        o.addProperty("accountId", userId + "/" + FUNDING);
        o.addProperty("accountCapitalDetailId", userId + "/" + FUNDING + "/" + c.name);
        JsonArray chains = new JsonArray();
        for (String chain : c.chains) chains.add(chain);
        o.add("chainName", chains);
        o.add("chainLabel", new JsonObject());
        for (String f : new String[]{"minInVol", "minOutVol", "minTransferVol", "redEnvelopeMinVol"}) o.addProperty(f, min);
        for (String f : new String[]{"maxInVol", "maxOutVol", "maxTransferVol", "maxDateTransferVol", "maxMonthTransferVol", "maxMonthVol",
                "maxWithdraw24Hour", "redEnvelopeMaxVol"}) {
            o.addProperty(f, plain(new BigDecimal("100000").divide(c.rate, c.scale, RoundingMode.DOWN)));
        }
        for (String f : new String[]{"outFee", "maxOutFee", "feeVol", "feeTransferVol", "otcExchangeFeeRate"}) o.addProperty(f, "0");
        for (String f : new String[]{"totalDateVol", "totalMonthVol", "totalDateTransferVol", "totalMonthTransferVol", "supportLabelAddress"}) o.addProperty(f, 0);
        o.addProperty("outFeeCoin", c.name);
        o.addProperty("feeCurrency", c.name);
        o.addProperty("enabledRecharge", true);
        o.addProperty("enabledWithdraw", true);
        o.addProperty("hasLabelAddress", false);
        o.addProperty("hasAddressValid", false);
        o.addProperty("supportedTransaction", "1");
        o.addProperty("enabled", "1");
        o.addProperty("currencyIcon", "");
        return o;
    }

    private JsonArray coinList(Collection<Coin> list, String userId) {
        JsonArray a = new JsonArray();
        for (Coin c : list) a.add(coinInfo(c, userId));
        return a;
    }

    // ---- deposit addresses and the address book ----

    private static String chain(Coin c, String linkType) {
        return linkType != null && c.chains.contains(linkType) ? linkType : c.chains.get(0);
    }

    private synchronized JsonObject depositAddress(String userId, Coin c, String chain) {
        String address = null;
        for (Map.Entry<String, String[]> e : depositAddresses.entrySet()) {
            if (e.getValue()[0].equals(userId) && e.getValue()[1].equals(c.name) && e.getValue()[2].equals(chain)) address = e.getKey();
        }
        if (address == null) {
            address = chain.substring(0, 1) + Ids.token();
            depositAddresses.put(address, new String[]{userId, c.name, chain});
        }
        JsonObject o = new JsonObject();
        o.addProperty("address", address);
        o.addProperty("linkType", chain);
        o.addProperty("labelAddress", "");
        o.addProperty("symbol", c.name);
        o.addProperty("chainName", chain);
        o.addProperty("currency", c.name);
        o.addProperty("minInVol", plain(unit(c)));
        o.addProperty("enabledRecharge", true);
        o.addProperty("scale", c.scale);
        return o;
    }

    private List<JsonObject> addressBookOf(String userId, String coin) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : addressBook.values()) {
            if (!userId.equals(e.get("userId").getAsString())) continue;
            if (coin != null && !coin.isBlank() && !coin.equals(e.get("currency").getAsString())) continue;
            list.add(e);
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(a.get("addressId").getAsString()), Long.parseLong(b.get("addressId").getAsString())));
        return list;
    }

    private JsonObject myAddress(Call call, String id) throws StandInServer.Fail {
        JsonObject e = addressBook.get(id);
        if (e == null || !call.userId.equals(e.get("userId").getAsString())) throw new StandInServer.Fail("isv.address_not_exist", "No such address");
        return e;
    }

    private void saveAddress(JsonObject e, Call call) throws StandInServer.Fail {
        Coin c = coin(call.need("currency"));
        e.addProperty("address", call.need("address"));
        e.addProperty("addressName", call.need("addressName"));
        e.addProperty("currency", c.name);
        e.addProperty("symbol", c.name);
        e.addProperty("labelAddress", call.param("labelAddress") == null ? "" : call.param("labelAddress"));
        e.addProperty("linkType", call.param("linkType") == null ? "" : call.param("linkType"));
        e.addProperty("remark", call.param("remark") == null ? "" : call.param("remark"));
    }

    // ---- groups and chat messages ----

    /** The members of a group (Contacts holds the groups). */
    public Collection<String> groupMembers(String groupId) {
        return server.contacts.groups.memberIds(groupId);
    }

    /**
     * Sends a chat message that the server makes (a red packet, a transfer, an OTC order) to the users' chat sockets, as
     * a MessageResponse that the program's processors (services/messages) read, through Chat's delivery, which keeps it
     * for an offline user's next sync.
     */
    public JsonObject message(String fromId, String targetId, int targetType, int msgType, int fromType, JsonObject msgBody, Collection<String> to) {
        Account from = server.accounts.get(fromId);
        JsonObject frame = new JsonObject();
        frame.addProperty("fromId", Long.parseLong(fromId));
        frame.addProperty("targetId", Long.parseLong(targetId));
        frame.addProperty("targetType", targetType);
        frame.addProperty("uniqueCode", targetType == 2 ? "GROUP@" + targetId : fromId + "@" + targetId);
        String id = Ids.next();
        frame.addProperty("msgId", Long.parseLong(id));
        frame.addProperty("reqId", "wallet-" + id);
        frame.addProperty("msgOrder", Long.parseLong(id));
        frame.addProperty("msgType", msgType);
        frame.addProperty("fromType", fromType);
        frame.addProperty("timestamp", System.currentTimeMillis());
        frame.add("msgBody", msgBody);
        JsonObject ref = new JsonObject();
        ref.addProperty("fromName", nameOf(fromId));
        // "" for a user without an avatar: the site-wide packet's screen needs a sender's icon (RedPacketBoardcastActivity).
        ref.addProperty("fromIcon", from == null || from.get("headImg") == null ? "" : from.get("headImg"));
        ref.addProperty("inviteCode", from == null ? "" : from.get("inviteCode"));
        frame.add("refMsgBody", ref);
        for (String user : new LinkedHashSet<>(to)) server.chat.deliver(user, frame, targetType == 2);
        return frame;
    }

    // ---- values ----

    public static String plain(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }

    public static BigDecimal amount(String text) throws StandInServer.Fail {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            throw new StandInServer.Fail("isv.param_error", "Not an amount: " + text);
        }
    }

    /** A field of a JSON object as text ("" when absent). */
    public static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
