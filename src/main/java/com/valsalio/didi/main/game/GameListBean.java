/*
 * Data holder for one entry in the game list. It holds basic ids, image, title, link, the current
 * play mode with score, wins, stake and end date, reward entries, the supported modes, the player
 * count and avatar URLs. Most String getters pass through getStr, so a missing value comes back as
 * an empty string. playMode and the three lists are returned raw and may be null.
 */
package com.valsalio.didi.main.game;

import java.util.List;

public class GameListBean {

    private String basicId;
    private String code;
    private String mainImg;
    private String title;
    private int type;
    private String link;
    private int weight;

    private String playMode;

    private String score;

    private String result;


    private int wins;
    private String amount;
    private String currency;

    private String topEndDate;

    private List<RewardBean> reward;

    /**
     * gameMode : 0 为单人模式
     */
    private List<Integer> gameMode;

    private String peopleNumber;

    private List<String> images;

    public String getBasicId() {
        return getStr(basicId);
    }

    public String getCode() {
        return getStr(code);
    }

    public String getMainImg() {
        return getStr(mainImg);
    }

    public String getTitle() {
        return getStr(title);
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return getStr(link);
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Unlike the other String getters, this one skips getStr, so null stays null; GameListAdapter
     * checks it with TextUtils.isEmpty, which covers null and empty alike.
     */
    public String getPlayMode() {
        return playMode;
    }

    public String getScore() {
        return getStr(score);
    }

    public String getResult() {
        return getStr(result);
    }

    public int getWins() {
        return wins;
    }

    public String getAmount() {
        return getStr(amount);
    }

    public String getCurrency() {
        return getStr(currency);
    }

    public String getTopEndDate() {
        return getStr(topEndDate);
    }

    public String getPeopleNumber() {
        return getStr(peopleNumber);
    }

    /**
     * Returned as stored with no empty-list fallback; GameListAdapter calls size() on this list
     * and on images directly.
     */
    public List<Integer> getGameMode() {
        return gameMode;
    }

    public List<RewardBean> getReward() {
        return reward;
    }

    public List<String> getImages() {
        return images;
    }

    // null 转为空字符串
    private static String getStr(String content) {
        return content == null ? "" : content;
    }

    /**
     * A single reward line. Its getters reuse the outer getStr, so a missing amount or currency
     * reads as "".
     */
    public static class RewardBean {
        private String amount;
        private String currency;

        public String getAmount() {
            return getStr(amount);
        }

        public String getCurrency() {
            return getStr(currency);
        }
    }
}
