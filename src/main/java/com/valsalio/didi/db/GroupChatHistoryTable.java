/*
 * Deprecated table definition that supplies neither a create statement nor a table name, returning
 * null for both to TableRoot.
 */
package com.valsalio.didi.db;

import android.content.Context;

@Deprecated
public class GroupChatHistoryTable extends TableRoot {

    public GroupChatHistoryTable(Context context) {
        super(context);
    }

    @Override
    public String createTable() {
        return null;
    }

    @Override
    public String getTableName() {
        return null;
    }
}
