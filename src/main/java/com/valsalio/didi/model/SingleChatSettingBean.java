/*
 * Wraps a list of per-chat setting rows, each holding an id, two int flags and an expiry string,
 * with plain accessors throughout.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class SingleChatSettingBean implements Serializable {
    /**
     * rows is null until set, and setRows keeps the caller's list itself rather than a copy.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private String id;
        /**
         * topFlag and noNoticeFlag are ints that default to 0; this class places no limit on their
         * other values.
         */
        private int topFlag;
        private int noNoticeFlag;
        private String msgExpireTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getTopFlag() {
            return topFlag;
        }

        public void setTopFlag(int topFlag) {
            this.topFlag = topFlag;
        }

        public int getNoNoticeFlag() {
            return noNoticeFlag;
        }

        public void setNoNoticeFlag(int noNoticeFlag) {
            this.noNoticeFlag = noNoticeFlag;
        }

        public String getMsgExpireTime() {
            return msgExpireTime;
        }

        public void setMsgExpireTime(String msgExpireTime) {
            this.msgExpireTime = msgExpireTime;
        }

    }

}
