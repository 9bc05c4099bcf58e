/*
 * Wraps a list of BadgeBean entries together with a separate medal count. The count is its own
 * field and nothing here ties it to the list size, so the two can disagree when set independently.
 */
package com.valsalio.didi.model;

import java.util.List;

public class BadgesListBean {


    private List<BadgeBean> userMedalList;
    /**
     * int defaults to 0; read the list's size when the actual number of entries matters.
     */
    private int  userMedalNum;

    public int getUserMedalNum() {
        return userMedalNum;
    }

    public void setUserMedalNum(int userMedalNum) {
        this.userMedalNum = userMedalNum;
    }

    public List<BadgeBean> getUserMedalList() {
        return userMedalList;
    }

    public void setUserMedalList(List<BadgeBean> userMedalList) {
        this.userMedalList = userMedalList;
    }

    /**
     * Static nested entry type; its experience and per-medal counts are ints defaulting to 0,
     * while the medal value, series type and user id are Strings defaulting to null.
     */
    public static class BadgeBean {
        private int experienceValue;
        private String medalValue;
        private String seriesType;
        private int singleMedalNum;
        private String userId;

        public int getExperienceValue() {
            return experienceValue;
        }

        public void setExperienceValue(int experienceValue) {
            this.experienceValue = experienceValue;
        }

        public String getMedalValue() {
            return medalValue;
        }

        public void setMedalValue(String medalValue) {
            this.medalValue = medalValue;
        }

        public String getSeriesType() {
            return seriesType;
        }

        public void setSeriesType(String seriesType) {
            this.seriesType = seriesType;
        }

        public int getSingleMedalNum() {
            return singleMedalNum;
        }

        public void setSingleMedalNum(int singleMedalNum) {
            this.singleMedalNum = singleMedalNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
