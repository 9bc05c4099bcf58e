/*
 * Serializable bundle of what a game web page needs: the game code, unique game id, play model and
 * a countdown, with an optional main image and optional PK opponent details. The constructor fixes
 * the first four values, and the image and the opponent bean are attached afterwards through
 * setters. Both countdown getters clamp negative values to 0.
 */
package com.valsalio.didi.main.game;

import java.io.Serializable;

public class GameWebGetTokenBean implements Serializable {

    private String gameCode;
    private String gameId;//游戏的唯一键
    private String playModel;
    private long gameCountDownTime;


    /**
     * 游戏主图片
     */
    private String gameImg;

    /**
     * Only these four values are set here; gameImg and pkHimTopId stay null until their setters
     * are called.
     */
    public GameWebGetTokenBean(String gameCode, String gameId, String playModel, long gameCountDownTime) {
        this.gameCode = gameCode;
        this.gameId = gameId;
        this.playModel = playModel;
        this.gameCountDownTime = gameCountDownTime;
    }

    public String getGameImg() {
        return gameImg;
    }

    public void setGameImg(String gameImg) {
        this.gameImg = gameImg;
    }

    /**
     * Declared after the constructor but still a field of the bean; it is null unless
     * setPkHimTopId is called.
     */
    private PkHimTopIdBean pkHimTopId;

    public void setPkHimTopId(PkHimTopIdBean pkHimTopId) {
        this.pkHimTopId = pkHimTopId;
    }

    public PkHimTopIdBean getPkHimTopIdBean() {
        return pkHimTopId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * Negative stored values read as 0, for example -5 gives 0, while the stored field itself is
     * left unchanged.
     */
    public long getGameCountDownTime() {
        return gameCountDownTime < 0 ? 0 : gameCountDownTime;
    }

    public String getPlayModel() {
        return playModel;
    }

    /**
     * Must be Serializable too, because it is a field of the outer bean; serializing the outer
     * bean with a non-serializable opponent set would throw NotSerializableException.
     */
    public static class PkHimTopIdBean implements Serializable {
        private String otherHeader;
        private String otherNickname;
        private String amount;
        private String currency;
        private String time;
        private String score;
        private String commission;
        private String topId;
        private String wins;
        private String status;
        private long gameTime;

        /**
         * Takes every opponent field at once. There is no setter afterwards, so each value is
         * fixed for the life of the object.
         */
        public PkHimTopIdBean(String otherHeader, String otherNickname, String amount,
                              String currency, String time, String score, String commission,
                              String topId, String wins, String status, long gameTime) {
            this.otherHeader = otherHeader;
            this.otherNickname = otherNickname;
            this.amount = amount;
            this.currency = currency;
            this.time = time;
            this.score = score;
            this.commission = commission;
            this.topId = topId;
            this.wins = wins;
            this.status = status;
            this.gameTime = gameTime;
        }

        public String getOtherHeader() {
            return otherHeader;
        }

        public String getOtherNickname() {
            return otherNickname;
        }

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getTime() {
            return time;
        }

        public String getScore() {
            return score;
        }

        public String getCommission() {
            return commission;
        }

        public String getTopId() {
            return topId;
        }

        public String getWins() {
            return wins;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Applies the same rule as getGameCountDownTime: a negative game time reads as 0.
         */
        public long getGameTime() {
            return gameTime < 0 ? 0 : gameTime;
        }
    }
}
