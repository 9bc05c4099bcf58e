/*
 * Stands in for the game server (https://game-service.example/api/game2/*, reached through the tunnel): its HTML5
 * games (setting standin.game2, titles; code G<n>, each with a plain page), which every game offers in single and PK
 * mode. GamesPk answers the staked challenges. The games a user played in the last 7 days (game2/often, newest
 * first), as played() records them. The airdrop: a user claims standin.airdrop (amount:coin, default 1:USDT; empty:
 * no airdrop) into the wallet once per standin.airdropHours (default 24); the claim needs the bindings of
 * standin.airdropNeeds (default email; any of email, mobile, google; empty: none), else 210107, 210105 or 210102 as
 * the program reads them; a second claim in the same period is refused with 210108.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Games {
    static final String HOST = "https://game-service.example/api/";
    private final StandInServer server;
    /** The games, as the game list answers them (GameListBean). */
    final List<JsonObject> list = new ArrayList<>();
    /** Games played, by user id: game code to [mode, time], the latest last. */
    private final Map<String, LinkedHashMap<String, String[]>> plays = new ConcurrentHashMap<>();
    /** When each user last claimed the airdrop. */
    private final Map<String, Long> claims = new ConcurrentHashMap<>();

    Games(StandInServer server) {
        this.server = server;
        String[] titles = System.getProperty("standin.game2", "Snake,Blocks").split(",");
        for (int i = 0; i < titles.length; i++) {
            String code = "G" + (i + 1), title = titles[i];
            JsonObject game = new JsonObject();
            game.addProperty("basicId", String.valueOf(i + 1));
            game.addProperty("code", code);
            game.addProperty("title", title);
            game.addProperty("mainImg", "");
            game.addProperty("type", 1);
            game.addProperty("weight", i + 1);
            game.addProperty("link", HOST + "game2/page/" + code);
            JsonArray modes = new JsonArray();
            modes.add(0);
            modes.add(1);
            game.add("gameMode", modes);
            game.add("images", new JsonArray());
            list.add(game);
            server.openRoute("game2/page/" + code, call -> Growth.page(title, "A stand-in page for the game " + title + "."));
        }
        server.route("game2/list", call -> list);
        server.route("game2/often", call -> often(call.userId));
        server.route("game2/airdrop/info", call -> {
            JsonObject info = new JsonObject();
            long next = next(call.userId);
            info.addProperty("isAirdropOpen", airdrop().length == 2 ? 1 : 0);
            info.addProperty("isHaveReceived", next > 0 ? 1 : 2);
            info.addProperty("nextTime", next > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + next)) : null);
            info.addProperty("countdown", next / 1000);
            return info;
        });
        server.route("game2/airdrop/check", call -> check(call.user()));
        server.route("game2/airdrop/receive", call -> {
            String[] airdrop = check(call.user());
            claims.put(call.userId, System.currentTimeMillis());
            server.wallet.change(call.userId, Wallet.FUNDING, server.wallet.coin(airdrop[1]), new BigDecimal(airdrop[0]), Wallet.DEPOSIT, "Airdrop", "", "game airdrop");
            JsonObject got = new JsonObject();
            got.addProperty("amount", airdrop[0]);
            got.addProperty("currency", airdrop[1]);
            return got;
        });
        new GamesPk(server, this);
    }

    /** Records that the user played the game (mode 0 single, 1 PK), for game2/often. */
    synchronized void played(String userId, String code, int mode) {
        LinkedHashMap<String, String[]> mine = plays.computeIfAbsent(userId, id -> new LinkedHashMap<>());
        mine.remove(code);
        mine.put(code, new String[]{String.valueOf(mode), String.valueOf(System.currentTimeMillis())});
    }

    /** The games the user played in the last 7 days, the latest first (OftenPlayBean). */
    private synchronized JsonArray often(String userId) {
        JsonArray often = new JsonArray();
        List<Map.Entry<String, String[]>> mine = new ArrayList<>(plays.getOrDefault(userId, new LinkedHashMap<>()).entrySet());
        Collections.reverse(mine);
        for (Map.Entry<String, String[]> play : mine) {
            if (System.currentTimeMillis() - Long.parseLong(play.getValue()[1]) > 7 * 86_400_000L) continue;
            JsonObject game = list.get(Integer.parseInt(play.getKey().substring(1)) - 1), row = new JsonObject();
            for (String field : new String[]{"code", "mainImg", "link"}) row.add(field, game.get(field));
            row.addProperty("id", game.get("basicId").getAsString());
            row.addProperty("name", game.get("title").getAsString());
            row.addProperty("smallImg", "");
            row.addProperty("gameMode", play.getValue()[0]);
            often.add(row);
        }
        return often;
    }

    private static String[] airdrop() {
        String airdrop = System.getProperty("standin.airdrop", "1:USDT");
        return airdrop.isEmpty() ? new String[0] : airdrop.split(":");
    }

    /** Milliseconds until the user may claim again; 0 when the user may claim now. */
    private long next(String userId) {
        long period = Long.parseLong(System.getProperty("standin.airdropHours", "24")) * 3_600_000L;
        return Math.max(0, claims.getOrDefault(userId, -period) + period - System.currentTimeMillis());
    }

    /** The airdrop (amount, coin) that the account may claim now, or the program's refusal. */
    private String[] check(Account account) throws StandInServer.Fail {
        String[] airdrop = airdrop();
        if (airdrop.length != 2) throw new StandInServer.Fail("210110", "No airdrop is on");
        for (String need : System.getProperty("standin.airdropNeeds", "email").split(",")) {
            if (need.equals("email") && (account.get("email") == null || account.get("email").isEmpty())) {
                throw new StandInServer.Fail("210107", "Bind an e-mail address to claim the airdrop");
            }
            if (need.equals("mobile") && (account.get("mobile") == null || account.get("mobile").isEmpty())) {
                throw new StandInServer.Fail("210105", "Bind a mobile number to claim the airdrop");
            }
            if (need.equals("google") && !"1".equals(account.get("googleAuthStatus"))) {
                throw new StandInServer.Fail("210102", "Turn on Google authentication to claim the airdrop");
            }
        }
        if (next(account.id) > 0) throw new StandInServer.Fail("210108", "You already claimed this airdrop; come back later");
        return airdrop;
    }
}
