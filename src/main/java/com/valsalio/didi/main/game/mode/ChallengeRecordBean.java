/*
 * Carries one challenge record as strings plus its reward list, which ChallengeRecordAdapter reads
 * through getters to fill one row; the class has no setters.
 */
package com.valsalio.didi.main.game.mode;

import java.util.List;

public class ChallengeRecordBean {

    private String amount;
    private String currency;
    private String score;
    private String topTime;
    private String topId;
    private String wins;
    private List<RewardBean> reward;

    public static class RewardBean {

        private String currency;
        private String amount;

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getScore() {
        return score;
    }

    /**
     * Returns the topTime field; the adapter parses it as a long before formatting it.
     */
    public String getTopDate() {
        return topTime;
    }

    public String getTopId() {
        return topId;
    }

    public String getWins() {
        return wins;
    }

    public List<RewardBean> getReward() {
        return reward;
    }

}
