/*
 * Read-only holder for a payment-success notice: order id and status, with start expiry time and
 * game time as longs and the rest as strings. Its fields match those of
 * GameOrderBean.GameContinueBean without code, mode, link and name, and unlike that class it
 * offers no way to set gameTime.
 */
package com.valsalio.didi.main.game.mode;

public class PaySuccessNotifyBean {

    private String orderId;
    private long startExpireTime;
    private String status;
    private String score;
    private String topUserImg;
    private String topUserName;
    private String commission;
    private String currency;
    private String amount;
    private String topTime;
    private String topId;
    private String wins;
    /**
     * Keeps whatever value the object was filled with, since nothing here sets it.
     */
    private long gameTime;

    public String getOrderId() {
        return orderId;
    }

    public long getStartExpireTime() {
        return startExpireTime;
    }


    public String getTopUserImg() {
        return topUserImg;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public String getScore() {
        return score;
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

    public String getWins() {
        return wins;
    }


    public String getTopTime() {
        return topTime;
    }

    public String getTopId() {
        return topId;
    }

    public String getStatus() {
        return status;
    }

    public long getGameTime() {
        return gameTime;
    }

}
