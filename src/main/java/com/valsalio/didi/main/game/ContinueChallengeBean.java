/*
 * Data holder for a challenge that can be continued. It covers the contest id and code, mode, game
 * link, PK entry expiry, stake amount, commission and currency, own score, and the opponent's
 * time, avatar, name, win state and trade id, plus the game name and status. Every field is
 * read-only except gameTime, the remaining challenge time, which can be set after the bean is
 * filled.
 */
package com.valsalio.didi.main.game;

public class ContinueChallengeBean {

    /**
     * 竞赛id
     */
    private String orderId;
    /**
     * 竞赛编号
     */
    private String code;

    /**
     * Held as text and returned unchanged by getMode; this class applies no allowed set of values.
     */
    private String mode;

    /**
     * 游戏链接
     */
    private String link;

    /**
     * PK赛剩余进场时间
     */
    private long startExpireTime;
    /**
     * 竞赛本金
     */
    private String amount;
    /**
     * 抽水金额
     */
    private String commission;
    /**
     * 本金币种
     */
    private String currency;
    /**
     * 我的分数
     */
    private String score;

    /**
     * 交易时间
     */
    private String topTime;
    /**
     * 拉我头像
     */
    private String topUserImg;
    /**
     * 我拉他名称
     */
    private String topUserName;
    /**
     * 拉我状态
     */
    private String wins;
    /**
     * 拉我交易编号
     */
    private String topId;

    /**
     * 游戏名称
     */
    private String name;

    /**
     * 状态
     */
    private String status;

    //挑战的剩余时间
    private long gameTime;

    /**
     * Getters hand back fields exactly as stored, so a field the source left out comes back null;
     * none substitutes a default.
     */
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
     * The only setter, so the remaining time can be refreshed on an existing bean; negative values
     * are kept as given here.
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getGameTime() {
        return gameTime;
    }
}
