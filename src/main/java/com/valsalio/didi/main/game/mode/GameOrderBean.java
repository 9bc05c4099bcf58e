/*
 * Holds an order's expiry time, expiry id and order id, together with a nested GameContinueBean
 * that carries the game's own details. Both classes expose only getters, except that
 * GameContinueBean also lets gameTime be set after it is built. The nested fields largely repeat
 * those of PaySuccessNotifyBean and add code, mode, link and name.
 */
package com.valsalio.didi.main.game.mode;

public class GameOrderBean {

    private long orderExpireTime;
    private String orderExpireTimeId;
    private String orderId;
    private GameContinueBean gameContinue;

    public String getOrderExpireTimeId() {
        return orderExpireTimeId;
    }

    public long getOrderExpireTime() {
        return orderExpireTime;
    }

    public String getOrderId() {
        return orderId;
    }


    public GameContinueBean getGameContinue() {
        return gameContinue;
    }

    /**
     * Game details: amount, commission and currency, top player image and name, score, wins, top
     * id and status; startExpireTime is a long while topTime stays a string.
     */
    public static class GameContinueBean {

        private String orderId;

        private String code;

        private String mode;

        private String link;

        private long startExpireTime;

        private String amount;

        private String commission;

        private String currency;

        private String score;

        private String topTime;

        private String topUserImg;

        private String topUserName;

        private String wins;

        private String topId;

        private String name;

        private String status;

        public String getOrderId() {
            return orderId;
        }

        public String getCode() {
            return code;
        }

        public String getMode() {
            return mode;
        }

        public String getLink() {
            return link;
        }

        public long getStartExpireTime() {
            return startExpireTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getCommission() {
            return commission;
        }

        public String getCurrency() {
            return currency;
        }

        public String getScore() {
            return score;
        }

        public String getTopTime() {
            return topTime;
        }

        public String getTopUserImg() {
            return topUserImg;
        }

        public String getTopUserName() {
            return topUserName;
        }

        public String getWins() {
            return wins;
        }

        public String getTopId() {
            return topId;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The only setter in the file, so gameTime is the one value callers can change after the
         * object is filled.
         */
        public void setGameTime(long gameTime) {
            this.gameTime = gameTime;
        }

        /**
         * Declared after its setter, which Java allows; it defaults to 0 until set.
         */
        private long gameTime;

        public long getGameTime() {
            return gameTime;
        }
    }
}
