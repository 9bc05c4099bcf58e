/*
 * Stands in for the game server (https://game-service.example/api/game2/*, reached through the tunnel): its HTML5
 * games (setting standin.game2, titles; code G<n>, each with a plain page), which every game offers in single and PK
 * mode. GamesPk answers the staked challenges.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Games {
    static final String HOST = "https://game-service.example/api/";
    private final StandInServer server;
    /** The games, as the game list answers them (GameListBean). */
    final List<JsonObject> list = new ArrayList<>();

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
        new GamesPk(server, this);
    }
}
