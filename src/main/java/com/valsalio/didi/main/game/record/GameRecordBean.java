/*
 * Holds one page of game records: paging counters plus the rows of that page. Every getter is
 * read-only, and the string getters and getRows substitute an empty string or an empty list for a
 * missing value, so callers never receive null from them.
 */
package com.valsalio.didi.main.game.record;

import java.util.ArrayList;
import java.util.List;

public class GameRecordBean {

    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalRow;
    private List<RowsBean> rows;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public List<RowsBean> getRows() {
        // The empty list is new on each call, so rows added to it are not stored in the bean.
        return rows == null ? new ArrayList<>() : rows;
    }

    public static class RowsBean {

        private String gameName;
        private String result;
        private String score;
        private String time;
        private String userName;
        /**
         * Primitive fields, so they read as 0 when never set.
         */
        private int status;
        private int winsNumber;

        public String getGameName() {
            return getStr(gameName);
        }

        public String getUserName() {
            return getStr(userName);
        }

        public String getScore() {

            return getStr(score);
        }

        public String getResult() {

            return getStr(result);
        }

        public String getTime() {

            return getStr(time);
        }

        public int getStatus() {
            return status;
        }

        public int getWinsNumber() {
            return winsNumber;
        }
    }

    private static String getStr(String str) {
        return str == null ? "" : str;
    }
}
