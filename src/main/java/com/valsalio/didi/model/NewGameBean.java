/*
 * Carries an amount and a more string alongside a list of games. Each game gives a name, a player
 * count, an image, a url and a description, all as strings. The list is typed as ArrayList rather
 * than List, so setGames accepts only that implementation. Nothing is computed; each accessor
 * reads or writes one field.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewGameBean implements Serializable {
    private String amount;
    private String more;
    /**
     * ArrayList is itself Serializable, so the whole object graph serializes as long as the list
     * holds GamesBean items.
     */
    private ArrayList<GamesBean> games;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public ArrayList<GamesBean> getGames() {
        return games;
    }

    public void setGames(ArrayList<GamesBean> games) {
        this.games = games;
    }

    public static class GamesBean implements Serializable {
        private String name;
        /**
         * The player count is kept as text, not as a number.
         */
        private String players;
        private String img;
        private String url;
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlayers() {
            return players;
        }

        public void setPlayers(String players) {
            this.players = players;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }

}
