/*
 * Wraps a list of ranking rows. Each nested RowsBean gives a user id, a nickname, a head image, an
 * int level with its level name, a power value kept as a string, and a steals boolean. The class
 * does no sorting, so rows keep the order of the list passed to setRows.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class RankBean implements Serializable {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String userId;
        private String nickName;
        private String headImg;
        /**
         * userLevel is an int and levelName is separate text; nothing here maps one to the other.
         */
        private int userLevel;
        private String levelName;
        /**
         * Power is text, so ordering rows by it needs numeric parsing first.
         */
        private String power;
        /**
         * Defaults to false until set.
         */
        private boolean steals;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public boolean isSteals() {
            return steals;
        }

        public void setSteals(boolean steals) {
            this.steals = steals;
        }

    }

}
