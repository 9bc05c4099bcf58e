/*
 * Stores the status of delayed red-packet messages in the group_delay_red table, one row per
 * unique req_id. addOrUpdate writes a MessageResponse. It updates the row whose req_id matches and
 * inserts a new row when none exists. updateDelayStatus changes msg_status only when hasMessage
 * finds the msg_id. The four data methods are synchronized on the shared instance, and each
 * creates the table first if it is missing.
 */
package com.valsalio.didi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.MessageResponse;

public class DelayRedPacketTable extends TableRoot {

    private static DelayRedPacketTable instance;


    public DelayRedPacketTable(Context context) {
        super(context);
    }

    /**
     * Creates the single instance from the first context passed; later contexts are ignored.
     * open() runs on every call, so callers always receive an opened table.
     */
    public static DelayRedPacketTable getInstance(Context context) {
        if (instance == null) {
            synchronized (FullRedHistoryTable.class) {
                if (instance == null) {
                    instance = new DelayRedPacketTable(context);
                }
            }
        }
        instance.open();
        return instance;
    }

    @Override
    public String getTableName() {
        return "group_delay_red";
    }

    @Override
    public String createTable() {
        // Because req_id is unique, a second insert with the same req_id fails. addOrUpdate looks
        // the row up first to avoid this. timestamp defaults to TableRoot's
        // DEFAULT_UPDATE_TIME_FUNCTION.
        return "CREATE TABLE "
                + getTableName()
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,req_id INTEGER unique,msg_id INTEGER  ,msg_status INTEGER,"
                + "timestamp BIGINT default " + DEFAULT_UPDATE_TIME_FUNCTION + ")";
    }

    public synchronized long addOrUpdate(MessageResponse response) {
        // The lookup also creates the table when it is absent, so the update branch runs against
        // an existing table.
        MessageResponse findBean = findResponseByReqId(response.getReqId());
        if (findBean != null) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("msg_id", response.getMsgId());
            initialValues.put("req_id", response.getReqId());
            initialValues.put("msg_status", response.getMessageStatus().value());
            initialValues.put("timestamp", response.getTimestamp());
            // The req_id is quoted and escaped with sqlEscapeString before it goes into the where
            // clause.
            String whereClause = "req_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(response.getReqId()));
            return super.update(getTableName(), initialValues, whereClause);
        } else {
            if (!isTableExist()) {
                createNewTable();
            }
            ContentValues initialValues = new ContentValues();
            initialValues.put("msg_id", response.getMsgId());
            initialValues.put("req_id", response.getReqId());
            initialValues.put("msg_status", response.getMessageStatus().value());
            initialValues.put("timestamp", response.getTimestamp());
            // Returns the insert result from TableRoot; the update branch returns TableRoot's
            // update result instead.
            return super.insert(getTableName(), null, initialValues);
        }
    }

    public synchronized void updateDelayStatus(long msgId, int status) {
        if (hasMessage(msgId)) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("msg_status", status);
            // The %d format puts only the digits of msgId between the quotes.
            String whereClause = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), initialValues, whereClause);
        }
    }


    public synchronized boolean hasMessage(long msgId) {
        int count = 0;
        if (!isTableExist()) {
            createNewTable();
        }
        Cursor cursor = null;
        // COUNT(*) always returns one row, so only column 0 is read. Any count above zero means
        // the message exists.
        String sql = "select COUNT(*) as count from " + getTableName() + " where msg_id='%d'";
        sql = String.format(sql, msgId);
        try {
            SQLiteDatabase db = this.db.getDb(false);
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return count != 0;
    }

    public synchronized MessageResponse findResponseByReqId(String reqId) {
        MessageResponse response = null;
        if (!isTableExist()) {
            createNewTable();
        }
        Cursor cursor = null;
        String sql = "select * from " + getTableName() + " where req_id=?";
        SQLiteDatabase db = this.db.getDb(false);
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(reqId)});
            if (cursor != null && cursor.moveToFirst()) {
                // When several rows match, the loop keeps the last one. With req_id unique, at
                // most one row can match.
                do {
                    response = buildMessage(cursor);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return response;
    }


    private MessageResponse buildMessage(final Cursor cursor) {
        // Only req_id, msg_id and msg_status are read back; the timestamp is not set on the
        // returned object.
        MessageResponse response = new MessageResponse();
        response.setReqId(cursor.getString(cursor.getColumnIndex("req_id")));
        response.setMsgId(cursor.getLong(cursor.getColumnIndex("msg_id")));
        response.setMessageStatus(MessageStatus.status(cursor.getInt(cursor.getColumnIndex("msg_status"))));
        return response;
    }

}
