/*
 * Holds a list of rows, each an id with its text, with plain accessors and no logic.
 */
package com.valsalio.didi.model;

import java.io.Serializable;
import java.util.List;

public class GroupChatReportBean implements Serializable {
    /**
     * Inside this class RowsBean names the nested type below, which hides any top-level RowsBean
     * in the same package.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        /**
         * id is a String; the class does not check ids for uniqueness across rows.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /** The reason's text, as the server words it. */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
