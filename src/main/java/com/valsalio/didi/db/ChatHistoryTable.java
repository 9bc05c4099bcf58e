/*
 * Stores and reads one chat's message history in a per-conversation SQLite table whose name comes
 * from the signed-in user id and the conversation id held in the shared msgId field. Nearly every
 * public method first sets msgId, creates the table when it is absent and runs
 * processOtcOrderisExist, then builds SQL against getTableName(). Incoming MessageResponse objects
 * go through insertHistory, which routes each one to updateHistory, updateOtcOrderHistory, a
 * recall rewrite or a plain insert. Reads go through buildFindHistroySql and one of the
 * buildMessage variants. Those variants join the contact and group-member tables for display names
 * and may start a server lookup through getUserInfo when no name is known locally.
 */
package com.valsalio.didi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.message.MessageContentTypeManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.UnknownMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendInfoBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.OtcMsgBean;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * All conversations share one instance, and msgId picks the table. Most public methods are
 * synchronized on this instance, so setting msgId and then using getTableName() happen without
 * another conversation's call in between.
 */
public class ChatHistoryTable extends TableRoot {
    private static ChatHistoryTable instance;
    /**
     * Conversation id that selects the table. For a single chat it is the other user's id, for a
     * group it is the group id, following the rule in getTargetId. getTableName throws while this
     * is null or empty.
     */
    private String msgId;
    /**
     * Extra WHERE fragment used by history and latest-message reads. Rows with msg_type 51 are
     * kept only when their from_type is one of the listed values; rows of every other msg_type
     * pass unchanged.
     */
    private final String callCondition = "(msg_type!=51 or (msg_type=51 and (from_type=703 or from_type=704 or from_type=705 or from_type=706 or from_type=707 or from_type=712 or from_type=713 or from_type=70011)))";
    /**
     * Sender ids for which buildMessage_Last has already started a profile request, so several
     * rows from the same unknown sender trigger a single request. The three-argument getUserInfo
     * removes the id when its request ends.
     */
    private ArrayList<Long> groupmembers = new ArrayList<Long>();

    private ChatHistoryTable(Context context) {
        super(context);
    }

    /**
     * Double-checked lazy creation; the context passed on the first call is the one the instance
     * keeps. open() runs on every call, not only the first, so every caller gets the database
     * opened through TableRoot.
     */
    public static ChatHistoryTable getInstance(Context context) {
        if (null == instance) {
            synchronized (ChatHistoryTable.class) {
                if (null == instance) {
                    instance = new ChatHistoryTable(context);
                }
            }
        }
        instance.open();
        return instance;
    }

    @Override
    public String getTableName() {
        // Without a conversation id the name would end in a bare underscore, so the lookup stops
        // here with a RuntimeException instead.
        if (getMsgId() == null || getMsgId().equals("")) {
            throw new RuntimeException("Chat name must't be null");
        }
        // Example: user id 100 and msgId 200 give msg_100_200, so every signed-in user has a
        // separate table for each conversation.
        return "msg_" + SpUtil.getUserId() + "_" + getMsgId();
    }

    @Override
    public String createTable() {
        StringBuffer sql = new StringBuffer();
        // Schema for one conversation. req_id is UNIQUE, so SQLite refuses a second row with the
        // same request id. draft_type and otc_state default to 0, and timestamp defaults to the
        // TableRoot update-time function. processOtcOrderisExist reuses this statement when it
        // rebuilds an older table.
        sql.append("CREATE TABLE " + getTableName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("req_id INTEGER unique,") //数据库层面去重
                .append("msg_id INTEGER  ,")
                .append("target_type INTEGER,")
                .append("msg_type INTEGER,")
                .append("msg_order INTEGER,")
                .append("unique_code TEXT,")
                .append("otc_order_id TEXT,")//记录这条订单id
                .append("appoint INTEGER,")
                .append("msg_header TEXT,")
                .append("msg_body TEXT,")
                .append("ref_msg_body TEXT,")
                .append("target_id INTEGER,")
                .append("target_name TEXT,")
                .append("target_icon TEXT,")
                .append("from_id INTEGER,")
                .append("from_nick_name TEXT,")
                .append("from_head_img TEXT,")
                .append("from_type INTEGER,")
                .append("tag_type INTEGER,")
                .append("tag_time BIGINT,")
                .append("disturb_type INTEGER,")
                .append("is_read INTEGER,")
                .append("unread_num INTEGER,")
                .append("msg_direction INTEGER,")
                .append("msg_status INTEGER,")
                .append("delete_tag INTEGER default 0,")
                .append("effective_time_date BIGINT,")
                .append("call_id TEXT,")
                .append("draft_type INTEGER default 0,")//1是草稿
                .append("otc_state INTEGER default 0,")//标示otc订单状态
                .append("timestamp BIGINT default " + DEFAULT_UPDATE_TIME_FUNCTION + ")");
        return sql.toString();
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * The argument is a conversation id, not a message id. Every later getTableName() call uses it
     * until the next setMsgId.
     */
    public void setMsgId(String targetId) {
        this.msgId = targetId;
    }

    /**
     * Runs the joined SELECT from buildFindHistroySql followed by ' where <condition>'. The
     * condition may already carry ORDER BY and LIMIT, which then end the statement. sortField and
     * limit are not read here. Returns null when the database handle is null or any Throwable is
     * thrown, so callers must null-check the cursor and close it.
     */
    private Cursor queryHistoryImpl(Conversation conversation, String condition, String sortField, String limit) {
        Cursor cursor = null;
        try {
            final String query = "  where %s";
            // The SQL is built by plain concatenation, so the condition must already be valid SQL
            // with its literals quoted.
            String sql = String.format(buildFindHistroySql(conversation, condition) + query, condition == null ? "" : condition);
            Log.e("sql11111", "queryHistoryImpl: " + StringUtil.parse(sql));
            SQLiteDatabase db = this.db.getDb(false);
            if (db != null)
                cursor = db.rawQuery(sql, null);
            return cursor;
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        return cursor;
    }

    /**
     * Chooses the SELECT by conversation type. Any type other than Single or Group keeps 'select *
     * from <table>' with no joins. The name and rank columns are then absent, and the buildMessage
     * variants fall back to their defaults through isContainCol.
     */
    private String buildFindHistroySql(Conversation conversation, String condition) {
        String sql = "select * from " + getTableName();
        if (conversation.type.equals(Conversation.ConversationType.Single)) {
            // Single chat: left-joins contactfriendsdb on the sender. target_name prefers a
            // non-empty friend note over the nickname. from_nick_name falls through note, nickname
            // and finally the fixed fallback literal, which the buildMessage variants treat as
            // "name unknown". is_robot is read later for senderUserType.
            sql = " SELECT ifnull(nullif(c.friendnotes,''),c.friendnickname) " + "target_name" + ", c.friendheadimg target_icon ," +
                    " coalesce(nullif(c.friendnotes,''),nullif(c.friendnickname,''),'Douglas') " + "from_nick_name" + ", c.friendheadimg from_head_img ," +
                    " c.isrobot is_robot , " +
                    " req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, effective_time_date, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp, appoint, call_id, draft_type" +
                    " FROM " + getTableName() + " m LEFT JOIN contactfriendsdb c on m.from_id=c.friendid ";
            Log.e("queryHistoryImpl", sql);
        } else if (conversation.type.equals(Conversation.ConversationType.Group)) {
            // Loads the signed-in user's own membership row in this group. Its auth status decides
            // which of the two name expressions below is used.
            GroupMemberDB groupMemberDB = new MessageDBDao().loadGroupMemberById(String.valueOf(conversation.targetId), SpUtil.getUserId());
            String tb = getTableName();
            // Auth status 1 or 2 puts the member's group note in brackets before the name.
            // Example: note 'boss', no friend note or nickname, group nickname 'Ann' gives
            // '[boss]Ann'. With an empty note, nullif turns '[]' into NULL, ifnull makes it '',
            // and the result is 'Ann'. If the whole expression is null, the chain tries friend
            // note, friend nickname, group nickname, then the user's own nickname for own
            // messages, else the fallback literal.
            if (null != groupMemberDB && (groupMemberDB.getAuthStatus() == 1 || groupMemberDB.getAuthStatus() == 2)) {
                sql = " SELECT coalesce(nullif(ifnull(nullif('['||g.membernotes||']','[]'),'') || ifnull(nullif(c.friendnotes,''), ifnull(nullif(c.friendnickname,''),g.nickname)), '[]'||g.nickname),nullif(c.friendnotes,''), nullif(c.friendnickname,''),nullif(g.nickname,''), " +
                        " CASE when m.from_id=='" + SpUtil.getUserId() + "' THEN '" + SpUtil.readUserBean().getNickName().replace("'", "''") + "' ELSE 'Douglas' END)  "
                        + "from_nick_name" + ", ifnull(c.friendheadimg,g.userheadimg) from_head_img ," +
                        " g.authstatus , g.userrank , g.viptype , g.invitecodetype , g.invitecode , g.usertype , c.friendnickname as realname , " +
                        " req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, effective_time_date, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp, appoint, call_id, draft_type" +
                        " FROM  ";

                // With a condition, the base rows come from a filtered subquery before the joins.
                // queryHistoryImpl and findLastestMessage still append the same condition text
                // after the joins.
                sql += StringUtil.isNotEmptyOrNull(condition) ? " ( select * from " + getTableName() + " where " + condition + ")" : tb;
                // Group-member rows are matched on both the sender id and the group id, so a
                // member row from another group never supplies the name.
                sql += " m  LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid LEFT JOIN contactfriendsdb  c on m.from_id=c.friendid  ";
            } else {
                // Auth status other than 1 or 2, or no membership row at all: same joins, but the
                // name carries no bracketed member note.
                sql = " SELECT coalesce(nullif(c.friendnotes,''),nullif(c.friendnickname,''),nullif(g.nickname,''), CASE when m.from_id=='" + SpUtil.getUserId() + "' THEN '" + SpUtil.readUserBean().getNickName().replace("'", "''") + "' ELSE 'Douglas' END) "
                        + "from_nick_name" + " , ifnull(c.friendheadimg,g.userheadimg) from_head_img ," +
                        " g.authstatus , g.userrank , g.viptype , g.invitecodetype , g.invitecode , g.usertype , c.friendnickname as realname, " +
                        " req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, effective_time_date, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp, appoint, call_id, draft_type"
                        + " FROM ";
                sql += StringUtil.isNotEmptyOrNull(condition) ? " ( select * from " + getTableName() + " where " + condition + ")" : tb;
                sql += " m  LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid  LEFT JOIN contactfriendsdb  c on m.from_id=c.friendid  ";
            }
        }
        return sql;
    }

    /**
     * Counts every row of the current table, including deleted and draft rows. msgId must already
     * be set and the table must exist, because unlike the overload below there is no existence
     * check.
     */
    public int getTotalCount() {
        String query = "select COUNT(*) as count from " + getTableName();
        Cursor cursor = db.getDb(false).rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Returns 0 without querying when the table does not exist. A non-empty condition is appended
     * after '1=1 and'; for example "msg_status=2" becomes 'where 1=1 and msg_status=2'. An empty
     * string counts every row.
     */
    public int getTotalCount(String condition) {
        if (!isTableExist()) {
            return 0;
        }
        String query = "select COUNT(*) as count from " + getTableName();
        if (!"".equals(condition)) {
            query += (" where 1=1 and " + condition);
        }
        Cursor cursor = db.getDb(false).rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 查询历史消息
     */
    public synchronized List<UiMessage> findHistory(Conversation.ConversationType conversationType, String targetId, long order, int limit) {
        // Pages history newest first. Order 0 loads the newest page; a non-zero order loads rows
        // strictly older than that msg_order. To load the next page, the caller passes the
        // smallest order it already shows.
        setMsgId(targetId);
        if (!isTableExist()) {
            createNewTable();
        }
        Logger.d("最近的30条记录", "processOtcOrderisExist-start");
        processOtcOrderisExist(getTableName());
        Logger.d("最近的30条记录", "processOtcOrderisExist-end");
        // Example: order 500 and limit 30 select rows that have not expired, with 0 < msg_order <
        // 500, draft_type 0 and passing callCondition. They are sorted by msg_order, then
        // timestamp, both descending, at most 30. Rows with msg_order 0 or below are never
        // returned.
        String condition = System.currentTimeMillis() + "<" + "effective_time_date" +//失效时间大于当前时间
                (order == 0 ? " and msg_order>0" : (" and msg_order<" + order + " and msg_order>0")) +
                " and " + this.condition +
                " and " + "draft_type" + "=0 and " + callCondition + "  order by " + "msg_order" + " desc ," +
                "timestamp" + " desc limit " + limit;
        // Only the type and id of this Conversation are used, to choose the join and the group
        // membership lookup. Long.parseLong throws for a non-numeric targetId.
        Conversation c = new Conversation(conversationType, "", Long.parseLong(targetId), "");
        Cursor cursor = queryHistoryImpl(c, condition, "msg_order" + " desc ," + "timestamp" + " desc", String.valueOf(limit));
        List<UiMessage> messageList = new ArrayList<>();
        Logger.d("最近的30条记录", "start");
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message message = buildMessage(cursor);
                        // A row whose unique_code is set but does not contain this conversation id
                        // is treated as filed in the wrong table: it is soft-deleted through
                        // deleteMessage and skipped. Rows with no unique_code are kept.
                        if (StringUtil.isNotEmptyOrNull(message.response.getUniqueCode()) && !message.response.getUniqueCode().contains(targetId)) {
                            deleteMessage(Long.parseLong(targetId), message.messageId);
                        } else if (message.draftType < 1 && !(message.content instanceof UnknownMessageContent)) {
                            UiMessage uiMessage = new UiMessage(message);
                            messageList.add(uiMessage);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // After an exception, the messages built so far are still returned.
            LogMessage.log_MsgDb("最近的30条记录报错 | 更新成功" + "targetId->" + targetId + " | msgOrder->" + order + "|" + e.toString());
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.d("最近的30条记录", "end");
        return messageList;
    }

    @Deprecated
    public synchronized List<UiMessage> findLastHistory(String targetId) {
        setMsgId(targetId);
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        final String query = "select * from " + getTableName() + " order by %s limit %s";
        String sql = String.format(query, "msg_order" + " desc", "1");
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        List<UiMessage> messageList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Message message = buildMessage(cursor);
                        UiMessage uiMessage = new UiMessage(message);
                        messageList.add(uiMessage);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return messageList;
    }


    /**
     * Returns rows matching the given target, message and sender types whose msg_status is 1, each
     * built with buildMessage. The numbers are inserted into the SQL as literals.
     */
    public synchronized List<Message> getDelayRedPacketList(String targetId, long targetType, long fromType, long msgType) {
        setMsgId(targetId);
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        final String query = "select * from " + getTableName() + " where target_type=" + targetType + " and msg_type=" + msgType + " and from_type=" + fromType + " and " + "msg_status" + "=1";
        Cursor cursor = null;
        List<Message> messageList = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = db.getDb(false);
            if (sqLiteDatabase != null)
                cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Message message = buildMessage(cursor);
                        messageList.add(message);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageList;
    }

    /**
     * The table is created before the empty check, so an empty req_id still creates it and then
     * returns false without querying. req_id is bound as a parameter. Soft-deleted rows count as
     * present.
     */
    public synchronized boolean hasMessage(String req_id) {
        if (!isTableExist()) {
            createNewTable();
        }
        if (TextUtils.isEmpty(req_id)) {
            return false;
        }
        processOtcOrderisExist(getTableName());
        String query = "select COUNT(*) as count from " + getTableName() + " where req_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(req_id)});
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count != 0;
    }

    /**
     * msg_id is compared against a quoted number. SQLite applies the INTEGER column affinity, so
     * '123' matches a stored 123.
     */
    public synchronized boolean hasMessage(long msgId) {
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select COUNT(*) as count from " + getTableName() + " where msg_id='%d'";
        query = String.format(query, msgId);
        Cursor cursor = db.getDb(false).rawQuery(query, null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count != 0;
    }

    /**
     * Matches call rows by call_id. String.valueOf turns a null call_id into the text 'null',
     * which only matches a row stored with that text.
     */
    public synchronized boolean hasMessageByCallId(String call_id) {
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select COUNT(*) as count from " + getTableName() + " where call_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(call_id)});
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return count != 0;
    }

    /**
     * Finds the req_id of the row recorded for an order id; buidlContentValues fills otc_order_id
     * for msg_type 31. Returns '' when no row matches or on error. insertHistory treats a
     * non-empty result as "update instead of insert".
     */
    public synchronized String getOtcMessageReqId(String orderId, String targetId) {
        String reqId = "";
        setMsgId(targetId);
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        Cursor cursor = null;
        try {
            String sql = "SELECT req_id FROM " + getTableName() + " where " +
                    "otc_order_id=?";
            cursor = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(orderId)});
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                reqId = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return reqId;
    }

    /**
     * Physically removes every row of the order rather than setting delete_tag. Afterwards it
     * posts EventBusBean 777 with the order id; nothing is posted if the delete throws.
     */
    public synchronized void deleteOtcMessageOrderId(String otcOrderId, String targetId) {
        setMsgId(targetId);
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        try {
            super.delete(getTableName(), "otc_order_id=" + sqlValue(otcOrderId));
            EventBus.getDefault().post(new EventBusBean(777, otcOrderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //最新otc消息
    public synchronized String findLastestOtcMessage(long targetId) {
        String msgBody = "";
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) return "";
        // setOtcState writes otc_state 1 when an order body carries a non-empty countdown list.
        // Rows with an empty otc_order_id fail '!=' and can match only through msg_type 31.
        String sql = "SELECT msg_body FROM " + getTableName() + " where (msg_type=31 or otc_order_id !='') and " + this.condition + " and otc_state=1 order by timestamp desc limit 1";
        Logger.e("sql", "findLastestOtcMessage: " + sql);
        Cursor cursor = db.getDb(false).rawQuery(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        msgBody = cursor.getString(cursor.getColumnIndex("msg_body"));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return msgBody;
    }

    /**
     * 根据reqId获取消息
     */
    public synchronized Message findMessageByReqId(long targetId, String req) {
        Message message = null;
        try {
            setMsgId(String.valueOf(targetId));
            if (!isTableExist()) {
                createNewTable();
            }
            processOtcOrderisExist(getTableName());
            String query = "select * from " + getTableName() + " where req_id=?";
            Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(req)});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            message = buildMessage(cursor);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return message;
        } catch (Throwable e) {
            e.fillInStackTrace();
        }
        return null;
    }

    /**
     * 根据messageId获取消息
     */
    public synchronized Message findMessage(long targetId, long msgId) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = String.format("select * from " + getTableName() + " where msg_id='%d'", msgId);
        Cursor cursor = db.getDb(false).rawQuery(query, null);
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        message = buildMessage(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * 根据callId获取消息
     */
    public synchronized Message findMessageByCallId(long targetId, String call_id) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select * from " + getTableName() + " where call_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(call_id)});
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        message = buildMessage(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * 根据messageId获取消息
     */
    public synchronized Message findMessage_msg(long targetId, long msgId) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = String.format("select * from " + getTableName() + " where msg_id='%d'", msgId);
        Cursor cursor = db.getDb(false).rawQuery(query, null);
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        message = buildMessage_msg(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * 根据reqId获取未删除的消息
     */
    public synchronized Message findMessage_reqId(long targetId, String req_id) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select * from " + getTableName() + " where delete_tag ='0' and req_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(req_id)});
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        message = buildMessage(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * 根据reqId获取未删除的消息
     */
    public synchronized Message findMessageWithoutContent_reqId(long targetId, String req_id) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select * from " + getTableName() + " where delete_tag ='0' and req_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(req_id)});
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        message = buildMessageWithoutContent(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * Column 0 of 'select *' is _id, which AUTOINCREMENT makes at least 1. Any soft-deleted row
     * with this req_id therefore gives a non-zero value and true; no match leaves 0 and returns
     * false.
     */
    public synchronized boolean isDeleteMessageByReqId(long targetId, String req_id) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String query = "select * from " + getTableName() + " where delete_tag ='1' and req_id=?";
        Cursor cursor = db.getDb(false).rawQuery(query, new String[]{String.valueOf(req_id)});
        int deletedRowId = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    deletedRowId = cursor.getInt(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return deletedRowId != 0;
    }

    /**
     * Returns an empty new Message when the table does not exist, but null when the table exists
     * and no row passes the filters, so callers must handle both. Unlike findHistory, it does not
     * exclude drafts or require msg_order > 0.
     */
    public synchronized Message findLastestMessage(Conversation.ConversationType conversationType, long targetId) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist()) {
            return new Message();
        }
        Conversation c = new Conversation(conversationType, "", targetId, "");
        // ORDER BY and LIMIT are part of the condition string. They end up after the WHERE built
        // below and, for group chats, also inside the filtered subquery.
        final String condition = this.condition + " and " + callCondition + " and " + System.currentTimeMillis() + "<" + "effective_time_date" +//失效时间大于当前时间
                " ORDER BY " + "msg_order" + " desc, " + "timestamp" + " desc limit 1  ";
        final String query = "  where %s ";
        String sql = String.format(buildFindHistroySql(c, condition) + query, condition == null ? "" : condition);
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cursor = db.rawQuery(sql, null);
        Message message = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // buildMessage_Last may start one server request per unknown sender;
                        // groupmembers prevents repeats.
                        message = buildMessage_Last(cursor);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return message;
    }

    /**
     * Lightest row mapper. It fills ids, order, conversation, status, sender name and icon when
     * those columns exist, and puts the parsed header, body and reference JSON into a
     * MessageResponse. It leaves message.content unset and reads neither realname nor user type.
     */
    private Message buildMessage_msg(Cursor cursor) {
        Message message = new Message();
        message.msgUuid = cursor.getString(cursor.getColumnIndex("req_id"));
        message.messageId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        int targetType = cursor.getInt(cursor.getColumnIndex("target_type"));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        int fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        message.msgOrder = cursor.getLong(cursor.getColumnIndex("msg_order"));    //消息顺序

        String msgBody = cursor.getString(cursor.getColumnIndex("msg_body"));
        String msgHeader = cursor.getString(cursor.getColumnIndex("msg_header"));    //消息头
        String uniqueCode = cursor.getString(cursor.getColumnIndex("unique_code"));    //唯一码

        // A non-empty unique_code wins over the target_id column: SpUtil.parseTargetId derives the
        // conversation id from it. Otherwise the stored target_id is used.
        long targetId = 0;
        if (uniqueCode != null && !uniqueCode.equals(""))
            targetId = SpUtil.parseTargetId(uniqueCode);//消息接收者id
        else
            targetId = cursor.getLong(cursor.getColumnIndex("target_id"));

        // Columns that only the join queries produce are read through isContainCol, so the same
        // mapper works on bare 'select *' cursors, where they fall back to '' or 0.
        String target_name = isContainCol(cursor, "target_name") ? cursor.getString(cursor.getColumnIndex("target_name")) : "";//消息接收者名字
        String target_icon = isContainCol(cursor, "target_icon") ? cursor.getString(cursor.getColumnIndex("target_icon")) : "";//消息接收者头像
        //认证状态
        if (isContainCol(cursor, "authstatus")) {
            message.senderAuthStatus = cursor.getInt(cursor.getColumnIndex("authstatus"));
        } else {
            message.senderAuthStatus = 0;
        }
        //用户等级
        if (isContainCol(cursor, "userrank")) {
            message.senderUserRank = cursor.getString(cursor.getColumnIndex("userrank"));
        } else {
            message.senderUserRank = "";
        }
        if (isContainCol(cursor, "viptype")) {
            message.senderVipType = cursor.getInt(cursor.getColumnIndex("viptype"));
        } else {
            message.senderVipType = 0;
        }

        //邀请码
        if (isContainCol(cursor, "invitecode")) {
            message.senderInviteCode = cursor.getString(cursor.getColumnIndex("invitecode"));
        } else {
            message.senderInviteCode = "";
        }

        //邀请码类型
        if (isContainCol(cursor, "invitecodetype")) {
            message.senderInviteCodeType = cursor.getInt(cursor.getColumnIndex("invitecodetype"));
        } else {
            message.senderInviteCodeType = 0;
        }
        //草稿标示 如果是1 为草稿
        if (isContainCol(cursor, "draft_type")) {
            message.draftType = cursor.getInt(cursor.getColumnIndex("draft_type"));
        }
        long from_id = cursor.getLong(cursor.getColumnIndex("from_id"));
        // Compares the sender with the signed-in user id as text. This result decides the
        // direction set near the end of the method, not the stored msg_direction.
        boolean isFromSelf = SpUtil.getUserId().equals(String.valueOf(from_id));
        String refMsgBody = cursor.getString(cursor.getColumnIndex("ref_msg_body"));
        // Gson returns null for a null JSON string, so a missing ref_msg_body yields a null
        // reference bean.
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);
        Conversation.ConversationType.Group.getValue();
        message.senderId = from_id;
        //发送者
        if (isContainCol(cursor, "from_nick_name")) {
            message.sender = cursor.getString(cursor.getColumnIndex("from_nick_name"));
        }

        //发送者头像
        if (isContainCol(cursor, "from_head_img")) {
            message.senderIcon = cursor.getString(cursor.getColumnIndex("from_head_img"));
        }
        String callId = "";
        if (isContainCol(cursor, "call_id")) {
            callId = cursor.getString(cursor.getColumnIndex("call_id"));
        }
        // The conversation is rebuilt from the stored target type, with name and icon taken from
        // whichever columns the query supplied, or '' when they are absent.
        message.conversation = new Conversation(Conversation.ConversationType.type(targetType), target_name, targetId, target_icon);
        message.direction = MessageDirection.direction(cursor.getInt(cursor.getColumnIndex("msg_direction")));    //消息接收信号
        message.status = MessageStatus.status(cursor.getInt(cursor.getColumnIndex("msg_status")));    //消息状态
        message.serverTime = cursor.getLong(cursor.getColumnIndex("timestamp"));    //服务器发送消息的时间
        message.appoInt = cursor.getInt(cursor.getColumnIndex("appoint"));
        MessageResponse.MsgBodyBean msgBodyBean = new Gson().fromJson(msgBody, MessageResponse.MsgBodyBean.class);
        MessageResponse.MsgHeaderBean msgHeaderBean = new Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean.class);
        MessageResponse messageResponse = new MessageResponse();
        messageResponse.setCallId(callId);

        messageResponse.setMsgType(msgType);
        messageResponse.setFromType(fromType);
        messageResponse.setMsgBody(msgBodyBean);
        messageResponse.setMsgHeader(msgHeaderBean);
        messageResponse.setFromId(from_id);
        messageResponse.setTargetId(targetId);
        messageResponse.setRefMsgBody(refMsgBodyBean);
        messageResponse.setFromId(from_id);
        messageResponse.setUniqueCode(uniqueCode);
        messageResponse.setTargetType(targetType);
        messageResponse.setReqId(message.msgUuid);
        messageResponse.setEffectiveTimeDate(cursor.getLong(cursor.getColumnIndex("effective_time_date")));
        // Overwrites the direction read from msg_direction above with one derived from isFromSelf,
        // whatever the column holds.
        message.direction = MessageDirection.direction(isFromSelf);
        message.response = messageResponse;
        if (isContainCol(cursor, "delete_tag")) {
            message.isDelete = (cursor.getInt(cursor.getColumnIndex("delete_tag")) == 1);    //是否已删除
        }
        if (isContainCol(cursor, "is_read")) {
            message.isRead = (cursor.getInt(cursor.getColumnIndex("is_read")) == 1);    //是否已读
        }
        return message;
    }


    /**
     * Row mapper for a conversation's latest message. Like buildMessage it resolves content, but
     * it uses the three-argument getUserInfo, which refreshes stored profiles and notifies
     * ChatManager instead of patching this Message. groupmembers guards against repeated requests.
     */
    private Message buildMessage_Last(Cursor cursor) {
        Message message = new Message();
        message.msgUuid = cursor.getString(cursor.getColumnIndex("req_id"));
        message.messageId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        int targetType = cursor.getInt(cursor.getColumnIndex("target_type"));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        int fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        message.msgOrder = cursor.getLong(cursor.getColumnIndex("msg_order"));    //消息顺序

        String msgBody = cursor.getString(cursor.getColumnIndex("msg_body"));
        String msgHeader = cursor.getString(cursor.getColumnIndex("msg_header"));    //消息头
        String uniqueCode = cursor.getString(cursor.getColumnIndex("unique_code"));    //唯一码

        long targetId = 0;
        if (uniqueCode != null && !uniqueCode.equals(""))
            targetId = SpUtil.parseTargetId(uniqueCode);//消息接收者id
        else
            targetId = cursor.getLong(cursor.getColumnIndex("target_id"));

        String target_name = isContainCol(cursor, "target_name") ? cursor.getString(cursor.getColumnIndex("target_name")) : "";//消息接收者名字
        String target_icon = isContainCol(cursor, "target_icon") ? cursor.getString(cursor.getColumnIndex("target_icon")) : "";//消息接收者头像

        //认证状态
        if (isContainCol(cursor, "authstatus")) {
            message.senderAuthStatus = cursor.getInt(cursor.getColumnIndex("authstatus"));
        } else {
            message.senderAuthStatus = 0;
        }

        //用户等级
        if (isContainCol(cursor, "userrank")) {
            message.senderUserRank = cursor.getString(cursor.getColumnIndex("userrank"));
        } else {
            message.senderUserRank = "";
        }

        if (isContainCol(cursor, "realname")) {
            message.realSender = StringUtil.parse(cursor.getString(cursor.getColumnIndex("realname")));
        } else {
            message.realSender = "";
        }
        if (isContainCol(cursor, "viptype")) {
            message.senderVipType = cursor.getInt(cursor.getColumnIndex("viptype"));
        } else {
            message.senderVipType = 0;
        }

        //邀请码
        if (isContainCol(cursor, "invitecode")) {
            message.senderInviteCode = cursor.getString(cursor.getColumnIndex("invitecode"));
        } else {
            message.senderInviteCode = "";
        }

        //邀请码类型
        if (isContainCol(cursor, "invitecodetype")) {
            message.senderInviteCodeType = cursor.getInt(cursor.getColumnIndex("invitecodetype"));
        } else {
            message.senderInviteCodeType = 0;
        }

        //草稿标示 如果是1 为草稿
        if (isContainCol(cursor, "draft_type")) {
            message.draftType = cursor.getInt(cursor.getColumnIndex("draft_type"));
        }

        long from_id = cursor.getLong(cursor.getColumnIndex("from_id"));

        boolean isFromSelf = SpUtil.getUserId().equals(String.valueOf(from_id));
        String refMsgBody = cursor.getString(cursor.getColumnIndex("ref_msg_body"));
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);
        Conversation.ConversationType.Group.getValue();
        message.senderId = from_id;
        //发送者头像
        if (isContainCol(cursor, "from_head_img")) {
            message.senderIcon = cursor.getString(cursor.getColumnIndex("from_head_img"));
        }

        //发送者
        if (isContainCol(cursor, "from_nick_name")) {
            String nickName = cursor.getString(cursor.getColumnIndex("from_nick_name"));
            // The join fell back to the fixed literal, so the sender is unknown locally. The id is
            // added to groupmembers before the request, so later rows from the same sender skip
            // it.
            if (nickName != null && nickName.equals("Douglas")) {
                if (!groupmembers.contains(from_id)) {
                    groupmembers.add(from_id);
                    getUserInfo("" + from_id, "" + targetId, targetType);
                }
            }

            // Display name rule: if the column holds the fallback literal or is null, and the
            // reference body has a non-empty fromName, that fromName is used; otherwise the column
            // value is used, possibly the literal itself. Example: literal in the column and
            // fromName 'Ann' gives sender 'Ann'.
            if (nickName != null && nickName.equals("Douglas") && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else if (nickName == null && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else {
                message.sender = nickName;
            }
        }

        message.conversation = new Conversation(Conversation.ConversationType.type(targetType), target_name, targetId, target_icon);
        message.direction = MessageDirection.direction(cursor.getInt(cursor.getColumnIndex("msg_direction")));    //消息接收信号
        int msgStatus_data = cursor.getInt(cursor.getColumnIndex("msg_status"));
        message.status = MessageStatus.status(msgStatus_data);    //消息状态
        message.serverTime = cursor.getLong(cursor.getColumnIndex("timestamp"));    //服务器发送消息的时间
        message.appoInt = cursor.getInt(cursor.getColumnIndex("appoint"));
        MessageResponse.MsgBodyBean msgBodyBean = new Gson().fromJson(msgBody, MessageResponse.MsgBodyBean.class);
        MessageResponse.MsgHeaderBean msgHeaderBean = new Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean.class);
        MessageResponse messageResponse = new MessageResponse();

        messageResponse.setMsgType(msgType);
        messageResponse.setFromType(fromType);
        messageResponse.setMsgBody(msgBodyBean);
        messageResponse.setMsgHeader(msgHeaderBean);
        messageResponse.setFromId(from_id);
        messageResponse.setTargetId(targetId);
        messageResponse.setRefMsgBody(refMsgBodyBean);
        messageResponse.setFromId(from_id);
        messageResponse.setUniqueCode(uniqueCode);
        messageResponse.setTargetType(targetType);
        messageResponse.setMsgOrder(message.msgOrder);
        messageResponse.setMsgId(message.messageId);
        messageResponse.setReqId(message.msgUuid);
        messageResponse.setMessageStatus(MessageStatus.status(msgStatus_data));
        messageResponse.setTimestamp(message.serverTime);
        messageResponse.setEffectiveTimeDate(cursor.getLong(cursor.getColumnIndex("effective_time_date")));
        // Content is resolved from the fully filled response, so msgType, body and ids must be set
        // before this call.
        message.content = MessageContentTypeManager.getMessageContent(message, messageResponse);
        message.direction = MessageDirection.direction(isFromSelf);
        message.response = messageResponse;
        if (isContainCol(cursor, "delete_tag")) {
            message.isDelete = (cursor.getInt(cursor.getColumnIndex("delete_tag")) == 1);    //是否已删除
        }
        if (isContainCol(cursor, "is_read")) {
            message.isRead = (cursor.getInt(cursor.getColumnIndex("is_read")) == 1);    //是否已读
        }
        return message;
    }


    /**
     * Same mapping as buildMessage, including the sender lookup and user type, but message.content
     * is never resolved. It suits callers that only need fields and flags.
     */
    private Message buildMessageWithoutContent(Cursor cursor) {
        Message message = new Message();
        message.msgUuid = cursor.getString(cursor.getColumnIndex("req_id"));
        message.messageId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        int targetType = cursor.getInt(cursor.getColumnIndex("target_type"));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        int fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        message.msgOrder = cursor.getLong(cursor.getColumnIndex("msg_order"));    //消息顺序
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String msgBody = cursor.getString(cursor.getColumnIndex("msg_body"));
        String msgHeader = cursor.getString(cursor.getColumnIndex("msg_header"));    //消息头
        String uniqueCode = cursor.getString(cursor.getColumnIndex("unique_code"));    //唯一码

        long targetId = 0;
        if (uniqueCode != null && !StringUtil.parse(uniqueCode).equals(""))
            targetId = SpUtil.parseTargetId(uniqueCode);//消息接收者id
        else
            targetId = cursor.getLong(cursor.getColumnIndex("target_id"));

        String target_name = isContainCol(cursor, "target_name") ? cursor.getString(cursor.getColumnIndex("target_name")) : "";//消息接收者名字
        String target_icon = isContainCol(cursor, "target_icon") ? cursor.getString(cursor.getColumnIndex("target_icon")) : "";//消息接收者头像
        //认证状态
        if (isContainCol(cursor, "authstatus")) {
            message.senderAuthStatus = cursor.getInt(cursor.getColumnIndex("authstatus"));
        } else {
            message.senderAuthStatus = 0;
        }

        //用户等级
        if (isContainCol(cursor, "userrank")) {
            message.senderUserRank = cursor.getString(cursor.getColumnIndex("userrank"));
            LoggerW.d("message.senderUserRank", "message.senderUserRank->" + message.senderUserRank);
        } else {
            message.senderUserRank = "";
        }

        if (isContainCol(cursor, "realname")) {
            message.realSender = StringUtil.parse(cursor.getString(cursor.getColumnIndex("realname")));
        } else {
            message.realSender = "";
        }

        if (isContainCol(cursor, "viptype")) {
            message.senderVipType = cursor.getInt(cursor.getColumnIndex("viptype"));
        } else {
            message.senderVipType = 0;
        }

        //邀请码
        if (isContainCol(cursor, "invitecode")) {
            message.senderInviteCode = cursor.getString(cursor.getColumnIndex("invitecode"));
        } else {
            message.senderInviteCode = "";
        }

        //邀请码类型
        if (isContainCol(cursor, "invitecodetype")) {
            message.senderInviteCodeType = cursor.getInt(cursor.getColumnIndex("invitecodetype"));
        } else {
            message.senderInviteCodeType = 0;
        }

        long from_id = cursor.getLong(cursor.getColumnIndex("from_id"));

        boolean isFromSelf = StringUtil.parse(SpUtil.getUserId()).equals(String.valueOf(from_id));
        String refMsgBody = cursor.getString(cursor.getColumnIndex("ref_msg_body"));
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);
        Conversation.ConversationType.Group.getValue();
        message.senderId = from_id;

        //发送者头像
        if (isContainCol(cursor, "from_head_img")) {
            String head_img = cursor.getString(cursor.getColumnIndex("from_head_img"));
            // A null head image from the join is replaced by fromIcon from the reference body when
            // that is present.
            if (head_img == null && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromIcon())) {
                head_img = refMsgBodyBean.getFromIcon();
            }

            message.senderIcon = head_img;
        }
        //发送者
        if (isContainCol(cursor, "from_nick_name")) {
            String nickName = cursor.getString(cursor.getColumnIndex("from_nick_name"));
            if (nickName != null && nickName.equals("Douglas")) {
                // Asks getUserInfo to fill this Message's sender fields. For a group with a stored
                // member row this happens before the method returns; otherwise it happens later in
                // a network callback, which posts an EventBus event carrying this same object.
                getUserInfo(message, "" + from_id, "" + targetId, targetType);
            }

            if (nickName != null && nickName.equals("Douglas") && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else if (nickName == null && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else {
                message.sender = nickName;
            }
        }

        String callId = "";
        if (isContainCol(cursor, "call_id")) {
            callId = cursor.getString(cursor.getColumnIndex("call_id"));
        }
        message.conversation = new Conversation(Conversation.ConversationType.type(targetType), target_name, targetId, target_icon);
        message.direction = MessageDirection.direction(cursor.getInt(cursor.getColumnIndex("msg_direction")));    //消息接收信号
        message.status = MessageStatus.status(cursor.getInt(cursor.getColumnIndex("msg_status")));    //消息状态
        message.serverTime = cursor.getLong(cursor.getColumnIndex("timestamp"));    //服务器发送消息的时间
        message.appoInt = cursor.getInt(cursor.getColumnIndex("appoint"));
        MessageResponse.MsgBodyBean msgBodyBean = new Gson().fromJson(msgBody, MessageResponse.MsgBodyBean.class);
        MessageResponse.MsgHeaderBean msgHeaderBean = new Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean.class);
        MessageResponse messageResponse = new MessageResponse();
        messageResponse.setCallId(callId);

        messageResponse.setMsgId(message.messageId);
        messageResponse.setMsgType(msgType);
        messageResponse.setFromType(fromType);
        messageResponse.setMsgBody(msgBodyBean);
        messageResponse.setMsgHeader(msgHeaderBean);
        messageResponse.setFromId(from_id);
        messageResponse.setTargetId(targetId);
        messageResponse.setRefMsgBody(refMsgBodyBean);
        messageResponse.setFromId(from_id);
        messageResponse.setUniqueCode(uniqueCode);
        messageResponse.setTargetType(targetType);
        messageResponse.setReqId(message.msgUuid);
        messageResponse.setMsgOrder(message.msgOrder);
        messageResponse.setTimestamp(timestamp);
        messageResponse.setEffectiveTimeDate(cursor.getLong(cursor.getColumnIndex("effective_time_date")));

        message.direction = MessageDirection.direction(isFromSelf);
        message.response = messageResponse;
        if (isContainCol(cursor, "draft_type")) {
            message.draftType = cursor.getInt(cursor.getColumnIndex("draft_type"));
        }
        if (isContainCol(cursor, "delete_tag")) {
            message.isDelete = (cursor.getInt(cursor.getColumnIndex("delete_tag")) == 1);    //是否已删除
        }
        if (isContainCol(cursor, "is_read")) {
            message.isRead = (cursor.getInt(cursor.getColumnIndex("is_read")) == 1);    //是否已读
        }

        // Group queries supply usertype directly. Single-chat queries only have is_robot, which
        // maps '1' to '8' and anything else to '0'. Bare queries have neither column and leave ''.
        String userType = "";
        if (isContainCol(cursor, "usertype")) {
            userType = cursor.getString(cursor.getColumnIndex("usertype"));
        } else {
            if (isContainCol(cursor, "is_robot")) {
                userType = StringUtil.parse(cursor.getString(cursor.getColumnIndex("is_robot"))).equals("1") ? "8" : "0";
            }
        }
        message.senderUserType = userType;
        Logger.d("用户等级", "usertype-->" + userType);
        return message;
    }

    /**
     * Main row mapper for history and lookups. It fills every field the query offers, resolves
     * message.content, and calls getUserInfo for each row whose sender name is the fallback
     * literal, without the groupmembers check used by buildMessage_Last.
     */
    private Message buildMessage(Cursor cursor) {
        Message message = new Message();
        message.msgUuid = cursor.getString(cursor.getColumnIndex("req_id"));
        message.messageId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        int targetType = cursor.getInt(cursor.getColumnIndex("target_type"));
        int msgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        int fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        message.msgOrder = cursor.getLong(cursor.getColumnIndex("msg_order"));    //消息顺序
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String msgBody = cursor.getString(cursor.getColumnIndex("msg_body"));
        String msgHeader = cursor.getString(cursor.getColumnIndex("msg_header"));    //消息头
        String uniqueCode = cursor.getString(cursor.getColumnIndex("unique_code"));    //唯一码

        long targetId = 0;
        if (uniqueCode != null && !StringUtil.parse(uniqueCode).equals(""))
            targetId = SpUtil.parseTargetId(uniqueCode);//消息接收者id
        else
            targetId = cursor.getLong(cursor.getColumnIndex("target_id"));

        String target_name = isContainCol(cursor, "target_name") ? cursor.getString(cursor.getColumnIndex("target_name")) : "";//消息接收者名字
        String target_icon = isContainCol(cursor, "target_icon") ? cursor.getString(cursor.getColumnIndex("target_icon")) : "";//消息接收者头像
        //认证状态
        if (isContainCol(cursor, "authstatus")) {
            message.senderAuthStatus = cursor.getInt(cursor.getColumnIndex("authstatus"));
        } else {
            message.senderAuthStatus = 0;
        }

        //用户等级
        if (isContainCol(cursor, "userrank")) {
            message.senderUserRank = cursor.getString(cursor.getColumnIndex("userrank"));
            LoggerW.d("message.senderUserRank", "message.senderUserRank->" + message.senderUserRank);
        } else {
            message.senderUserRank = "";
        }

        if (isContainCol(cursor, "realname")) {
            message.realSender = StringUtil.parse(cursor.getString(cursor.getColumnIndex("realname")));
        } else {
            message.realSender = "";
        }

        if (isContainCol(cursor, "viptype")) {
            message.senderVipType = cursor.getInt(cursor.getColumnIndex("viptype"));
        } else {
            message.senderVipType = 0;
        }

        //邀请码
        if (isContainCol(cursor, "invitecode")) {
            message.senderInviteCode = cursor.getString(cursor.getColumnIndex("invitecode"));
        } else {
            message.senderInviteCode = "";
        }

        //邀请码类型
        if (isContainCol(cursor, "invitecodetype")) {
            message.senderInviteCodeType = cursor.getInt(cursor.getColumnIndex("invitecodetype"));
        } else {
            message.senderInviteCodeType = 0;
        }

        long from_id = cursor.getLong(cursor.getColumnIndex("from_id"));

        boolean isFromSelf = StringUtil.parse(SpUtil.getUserId()).equals(String.valueOf(from_id));
        String refMsgBody = cursor.getString(cursor.getColumnIndex("ref_msg_body"));
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);
        Conversation.ConversationType.Group.getValue();
        message.senderId = from_id;

        //发送者头像
        if (isContainCol(cursor, "from_head_img")) {
            String head_img = cursor.getString(cursor.getColumnIndex("from_head_img"));
            if (head_img == null && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromIcon())) {
                head_img = refMsgBodyBean.getFromIcon();
            }

            message.senderIcon = head_img;
        }
        //发送者
        if (isContainCol(cursor, "from_nick_name")) {
            String nickName = cursor.getString(cursor.getColumnIndex("from_nick_name"));
            if (nickName != null && nickName.equals("Douglas")) {
                getUserInfo(message, "" + from_id, "" + targetId, targetType);
            }

            if (nickName != null && nickName.equals("Douglas") && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else if (nickName == null && refMsgBodyBean != null && StringUtil.isNotEmptyOrNull(refMsgBodyBean.getFromName())) {
                message.sender = refMsgBodyBean.getFromName();
            } else {
                message.sender = nickName;
            }
        }

        String callId = "";
        if (isContainCol(cursor, "call_id")) {
            callId = cursor.getString(cursor.getColumnIndex("call_id"));
        }
        message.conversation = new Conversation(Conversation.ConversationType.type(targetType), target_name, targetId, target_icon);
        message.direction = MessageDirection.direction(cursor.getInt(cursor.getColumnIndex("msg_direction")));    //消息接收信号
        message.status = MessageStatus.status(cursor.getInt(cursor.getColumnIndex("msg_status")));    //消息状态
        message.serverTime = cursor.getLong(cursor.getColumnIndex("timestamp"));    //服务器发送消息的时间
        message.appoInt = cursor.getInt(cursor.getColumnIndex("appoint"));
        MessageResponse.MsgBodyBean msgBodyBean = new Gson().fromJson(msgBody, MessageResponse.MsgBodyBean.class);
        MessageResponse.MsgHeaderBean msgHeaderBean = new Gson().fromJson(msgHeader, MessageResponse.MsgHeaderBean.class);
        MessageResponse messageResponse = new MessageResponse();
        messageResponse.setCallId(callId);
        messageResponse.setMsgId(message.messageId);
        messageResponse.setMsgType(msgType);
        messageResponse.setFromType(fromType);
        messageResponse.setMsgBody(msgBodyBean);
        messageResponse.setMsgHeader(msgHeaderBean);
        messageResponse.setFromId(from_id);
        messageResponse.setTargetId(targetId);
        messageResponse.setRefMsgBody(refMsgBodyBean);
        messageResponse.setFromId(from_id);
        messageResponse.setUniqueCode(uniqueCode);
        messageResponse.setTargetType(targetType);
        messageResponse.setReqId(message.msgUuid);
        messageResponse.setMsgOrder(message.msgOrder);
        messageResponse.setTimestamp(timestamp);
        messageResponse.setEffectiveTimeDate(cursor.getLong(cursor.getColumnIndex("effective_time_date")));
        // Content is resolved before the direction override and before draft_type is read, from
        // the response filled just above.
        message.content = MessageContentTypeManager.getMessageContent(message, messageResponse);
        message.direction = MessageDirection.direction(isFromSelf);
        message.response = messageResponse;
        if (isContainCol(cursor, "draft_type")) {
            message.draftType = cursor.getInt(cursor.getColumnIndex("draft_type"));
            // Reads message.content.msgBody, so content must be non-null here; it is set just
            // above.
            Log.d("message.draftType", "message.draftType  " + message.draftType + "   message.text  " + message.content.msgBody);
        }
        if (isContainCol(cursor, "delete_tag")) {
            message.isDelete = (cursor.getInt(cursor.getColumnIndex("delete_tag")) == 1);    //是否已删除
        }
        if (isContainCol(cursor, "is_read")) {
            message.isRead = (cursor.getInt(cursor.getColumnIndex("is_read")) == 1);    //是否已读
        }

        String userType = "";
        if (isContainCol(cursor, "usertype")) {
            userType = cursor.getString(cursor.getColumnIndex("usertype"));
        } else {
            if (isContainCol(cursor, "is_robot")) {
                userType = StringUtil.parse(cursor.getString(cursor.getColumnIndex("is_robot"))).equals("1") ? "8" : "0";
            }
        }
        message.senderUserType = userType;
        Logger.d("用户等级", "usertype-->" + userType);
        return message;
    }

    /**
     * Fills the sender fields of a group message from the local member table when a row exists.
     * Otherwise, and for every non-group message, it fetches the profile from the server, stores
     * it locally and patches the given Message. Successful updates post an EventBus event carrying
     * the Message so views can redraw it.
     */
    public void getUserInfo(Message message, String friendId, String targetId, int targetType) {
        if (targetType == Conversation.ConversationType.Group.getValue()) {
            GroupMemberDB groupMemberDB = new MessageDBDao().loadGroupMemberById(targetId, friendId);
            if (null == groupMemberDB) {
                ApiService friendApi = RetrofitClient.get().getRetrofit().create(ApiService.class);
                // Observed on the io scheduler, so onSuccess runs off the main thread here; the
                // non-group branch below observes on the main thread.
                friendApi.getFriendInfo2(friendId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribeWith(new BaseObserver<FriendInfoBean>() {
                    @Override
                    public void onSuccess(FriendInfoBean returnT) {
                        if (returnT != null) {
                            GroupMemberDB fetchedMember = new GroupMemberDB();
                            fetchedMember.setIds(returnT.getId());
                            fetchedMember.setUserId(SpUtil.getUserId());
                            fetchedMember.setGroupId(targetId);
                            // A fetched member is stored with auth status 3 and T set to 4. The
                            // name SQL only treats auth status 1 and 2 specially.
                            fetchedMember.setAuthStatus(3);
                            fetchedMember.setNickName(returnT.getUserNickName());
                            fetchedMember.setUserHeadImg(returnT.getUserHeadImg());
                            fetchedMember.setUserType(returnT.getFriendType());
                            fetchedMember.setVipType(returnT.getVipType() + "");
                            fetchedMember.setVipExpireTime(returnT.getVipExpireTime());
                            fetchedMember.setInviteCode(returnT.getInviteCode());
                            fetchedMember.setInviteCodeType(returnT.getInviteCodeType() + "");
                            fetchedMember.setUserRank(returnT.getUserRank() + "");
                            fetchedMember.setT(4);
                            // 本地保存群成员信息
                            if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) || !StringUtil.isEmptyOrNull(SpUtil.getAccessToken()) || !StringUtil.isEmptyOrNull(SpUtil.getAuthToken())) {
                                GroupMemberDB storedMember = LitePal.where("userId=? and groupId=? and ids=?", SpUtil.getUserId(), targetId, friendId).findFirst(GroupMemberDB.class);
                                if (storedMember == null) {
                                    fetchedMember.saveOrUpdate("userId=? and groupId=? and ids=?", SpUtil.getUserId(), targetId, friendId);
                                }
                            }
                            groupmembers.remove(friendId);
                            message.sender = fetchedMember.getNickName();
                            message.senderIcon = fetchedMember.getUserHeadImg();
                            message.senderInviteCode = fetchedMember.getInviteCode();
                            message.senderInviteCodeType = StringUtil.stringToInt(fetchedMember.getInviteCodeType());
                            message.senderUserRank = fetchedMember.getUserRank();
                            message.senderVipType = StringUtil.stringToInt(fetchedMember.getVipType());
                            message.senderUserType = returnT.getFriendType();
                            EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, message));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

            } else {
                // Local hit: the Message is filled and the event posted on the calling thread,
                // before the row mapper returns.
                message.sender = groupMemberDB.getNickName();
                message.senderIcon = groupMemberDB.getUserHeadImg();
                message.senderInviteCode = groupMemberDB.getInviteCode();
                message.senderInviteCodeType = StringUtil.stringToInt(groupMemberDB.getInviteCodeType());
                message.senderUserRank = groupMemberDB.getUserRank();
                message.senderVipType = StringUtil.stringToInt(groupMemberDB.getVipType());
                EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, message));
            }
        } else {
            ApiService friendApi = RetrofitClient.get().getRetrofit().create(ApiService.class);
            friendApi.getFriendInfo2(friendId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<FriendInfoBean>() {

                @Override
                public void onSuccess(FriendInfoBean returnT) {
                    if (returnT != null) {
                        // Official accounts and the user's own id are not stored as contacts and
                        // produce no event.
                        if (ChatManager.Instance().isOfficialAccount(StringUtil.stringToLong(friendId)) || friendId.equals(SpUtil.getUserId())) {
                            return;
                        }
                        ContactFriendsDB contactFriendsDB = new ContactFriendsDB();
                        contactFriendsDB.setFriendId(returnT.getId());
                        contactFriendsDB.setUserId(SpUtil.getUserId());
                        contactFriendsDB.setFriendNickName(returnT.getUserNickName());
                        contactFriendsDB.setFriendHeadImg(returnT.getUserHeadImg());
                        contactFriendsDB.setInviteCode(returnT.getInviteCode());
                        if (StringUtil.isNotEmptyOrNull(returnT.getFriendNotes())) {
                            contactFriendsDB.setFriendNotes(returnT.getFriendNotes());
                        }
                        contactFriendsDB.setVipType(returnT.getVipType() + "");
                        contactFriendsDB.setVipExpireTime(returnT.getVipExpireTime() + "");
                        contactFriendsDB.setInviteCodeType(returnT.getInviteCodeType() + "");
                        contactFriendsDB.setUserRank(returnT.getUserRank() + "");
                        contactFriendsDB.setRobot(ChatManager.Instance().checkFriendIsRobot(friendId));
                        // saveOrUpdate keyed on friendId replaces an existing contact row with the
                        // fetched profile. Friend notes are set only when the server sends
                        // non-empty ones.
                        contactFriendsDB.saveOrUpdate("friendId=?", returnT.getId());
                        groupmembers.remove(friendId);
                        message.sender = returnT.getUserNickName();
                        message.senderIcon = returnT.getUserHeadImg();
                        message.senderInviteCode = returnT.getInviteCode();
                        message.senderInviteCodeType = StringUtil.stringToInt(returnT.getInviteCodeType() + "");
                        message.senderUserRank = returnT.getUserRank() + "";
                        message.senderVipType = StringUtil.stringToInt(returnT.getVipType() + "");
                        EventBus.getDefault().post(new EventBusBean(716, message));
                        // If ChatManager holds a cached entry for this friend, userInfoIsUpdate
                        // receives both the fetched profile and that entry.
                        FriendsLsitBean.RowsBean user = ChatManager.Instance().getFriendCache(friendId);
                        if (user != null) {
                            ChatManager.Instance().userInfoIsUpdate(returnT, user, friendId);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * Cache-only variant used by buildMessage_Last. It stores the fetched profile as a group
     * member or a contact, depending on targetType, then calls ChatManager.onReceiveMessage(null,
     * false). It drops friendId from groupmembers after success or error, so a later read may ask
     * again.
     */
    public void getUserInfo(String friendId, String targetId, int targetType) {
        ApiService friendApi = RetrofitClient.get().getRetrofit().create(ApiService.class);
        friendApi.getFriendInfo2(friendId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseObserver<FriendInfoBean>() {

            @Override
            public void onSuccess(FriendInfoBean returnT) {
                if (returnT != null) {
                    if (targetType == Conversation.ConversationType.Group.getValue()) {
                        GroupMemberDB fetchedMember = new GroupMemberDB();
                        fetchedMember.setIds(returnT.getId());
                        fetchedMember.setUserId(SpUtil.getUserId());
                        fetchedMember.setGroupId(targetId);
                        fetchedMember.setAuthStatus(3);
                        fetchedMember.setNickName(returnT.getUserNickName());
                        fetchedMember.setUserHeadImg(returnT.getUserHeadImg());
                        fetchedMember.setUserType(returnT.getFriendType());
                        fetchedMember.setVipType(returnT.getVipType() + "");
                        fetchedMember.setVipExpireTime(returnT.getVipExpireTime());
                        fetchedMember.setInviteCode(returnT.getInviteCode());
                        fetchedMember.setInviteCodeType(returnT.getInviteCodeType() + "");
                        fetchedMember.setUserRank(returnT.getUserRank() + "");
                        fetchedMember.setT(4);
                        // 本地保存群成员信息
                        if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) || !StringUtil.isEmptyOrNull(SpUtil.getAccessToken()) || !StringUtil.isEmptyOrNull(SpUtil.getAuthToken())) {
                            GroupMemberDB storedMember = LitePal.where("userId=? and groupId=? and ids=?", SpUtil.getUserId(), targetId, friendId).findFirst(GroupMemberDB.class);
                            if (storedMember == null) {
                                fetchedMember.saveOrUpdate("userId=? and groupId=? and ids=?", SpUtil.getUserId(), targetId, friendId);
                            }
                        }
                    } else {
                        if (ChatManager.Instance().isOfficialAccount(StringUtil.stringToLong(friendId)) || friendId.equals(SpUtil.getUserId())) {
                            return;
                        }
                        ContactFriendsDB contactFriendsDB = new ContactFriendsDB();
                        contactFriendsDB.setFriendId(returnT.getId());
                        contactFriendsDB.setUserId(SpUtil.getUserId());
                        contactFriendsDB.setFriendNickName(returnT.getUserNickName());
                        contactFriendsDB.setFriendHeadImg(returnT.getUserHeadImg());
                        contactFriendsDB.setInviteCode(returnT.getInviteCode());
                        if (StringUtil.isNotEmptyOrNull(returnT.getFriendNotes())) {
                            contactFriendsDB.setFriendNotes(returnT.getFriendNotes());
                        }
                        contactFriendsDB.setVipType(returnT.getVipType() + "");
                        contactFriendsDB.setVipExpireTime(returnT.getVipExpireTime() + "");
                        contactFriendsDB.setInviteCodeType(returnT.getInviteCodeType() + "");
                        contactFriendsDB.setUserRank(returnT.getUserRank() + "");
                        contactFriendsDB.setRobot(ChatManager.Instance().checkFriendIsRobot(friendId));
                        contactFriendsDB.saveOrUpdate("friendId=?", returnT.getId());
                    }


                    // Runs after either branch, but not after the early return for official
                    // accounts or the user's own id.
                    ChatManager.Instance().onReceiveMessage(null, false);


                }
                // Also skipped by that early return.
                groupmembers.remove(Long.parseLong(friendId));
            }

            @Override
            public void onError(Throwable e) {
                groupmembers.remove(Long.parseLong(friendId));
            }
        });
    }


    /**
     * getColumnIndex returns -1 for a column the query did not select.
     */
    private boolean isContainCol(Cursor cursor, String colName) {
        return cursor.getColumnIndex(colName) >= 0;
    }

    /**
     * Quotes a value for concatenated SQL: DatabaseUtils.sqlEscapeString wraps it in single quotes
     * and doubles inner quotes, so ab'c becomes 'ab''c'. String.valueOf turns null into the quoted
     * text 'null'.
     */
    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Conversation id of a message: group messages and the user's own messages belong to targetId,
     * messages from others to their fromId. Example: user 100 receiving from 200 in a single chat
     * gives '200'; user 100 sending to 200 gives '200'; a group message gives the group id.
     * Long.parseLong throws when no user id is stored.
     */
    public String getTargetId(MessageResponse messageResponse) {
        long from_id = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();

        return String.valueOf(isGroup || isFromSelf ? messageResponse.getTargetId() : messageResponse.getFromId());
    }

    /**
     * 插入一行数据
     */
    public synchronized long insertHistory(MessageResponse messageResponse) {
        // The flag false means existing rows are matched by req_id, not call_id.
        return insertHistory(messageResponse, false);
    }

    /**
     * 插入一行数据
     */
    public synchronized long insertHistory(MessageResponse messageResponse, boolean isCallRecord_GroupInsert) {

        // Return codes: -1 when no user is signed in, when the message type or sender type is
        // filtered out, or when a recall was applied to its original. 0 when no conversation id
        // can be derived. -2 when the message lands on a row already recalled. Otherwise the
        // result of the update or insert that stored it.
        if (TextUtils.isEmpty(SpUtil.getUserId()))
            return -1;
        if (messageResponse != null && messageResponse.getMsgType() == 29) {
            LogMessage.log_MsgDb("插入时来了一条异常数据->" + JSON.toJSONString(messageResponse));

            return -1;
        }

        String callId = messageResponse.getCallId();

        LogMessage.log_MsgDb("会话插入一行数据到表中  进来时" + new Gson().toJson(messageResponse));
        Logger.d("insertHistory-", "messageResponse:" + new Gson().toJson(messageResponse));
        // A cover message with a non-empty coverToMessageId is stored under the req_id of the
        // message it replaces, so the duplicate checks below find the original row.
        String reqId = messageResponse.getReqId();
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        if (msgBodyBean != null) {
            String coverToMessageId = msgBodyBean.getCoverToMessageId();
            if (!TextUtils.isEmpty(coverToMessageId)) {
                reqId = coverToMessageId;
            }
        }
        messageResponse.setReqId(reqId);

        long from_id = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();

        // Same conversation-id rule as getTargetId. An id of 0 returns before any table is
        // touched.
        long targetId = isGroup || isFromSelf ? messageResponse.getTargetId() : messageResponse.getFromId();
        if (targetId == 0)
            return 0;
        setMsgId(String.valueOf(targetId));

        //过滤重复订单消息
        if (messageResponse.getMsgType() == 31 && messageResponse.getMsgBody() != null && messageResponse.getMsgBody().getMap() != null) {

            // For msg_type 31, the order id comes from the body map. If a row already exists for
            // that order, the new message updates it through updateOtcOrderHistory, keyed by the
            // stored req_id, so each order keeps one row. Otherwise, messages from ChatManager's
            // super admin or business assistant, or with from_type 379 or 377, are dropped with
            // -1.
            long otcOrderId = messageResponse.getMsgBody().getMap().getConversionId();
            if (!TextUtils.isEmpty(getOtcMessageReqId(String.valueOf(otcOrderId), String.valueOf(targetId)))) {
                return updateOtcOrderHistory(messageResponse, getOtcMessageReqId(String.valueOf(otcOrderId), String.valueOf(targetId)));
            } else {
                if (messageResponse.getFromId() == ChatManager.Instance().getSuperAdmin() || messageResponse.getFromId() == ChatManager.Instance().getBusinessAssistant() || 379 == messageResponse.getFromType() || 377 == messageResponse.getFromType()) {
                    return -1;
                }
            }
        } else if (messageResponse.getFromType() == 370 || messageResponse.getFromType() == 369) {
            // Messages that are not order messages with a body map are dropped when their
            // from_type is 370 or 369.
            return -1;
        }

        // Duplicate req_id: updateHistory(MessageResponse) also refreshes LastMessageTable. Call
        // records are matched by call_id instead and updated with the call-preserving rules; a
        // call record without a call_id falls through to the insert path.
        if (!isCallRecord_GroupInsert && hasMessage(reqId)) {
            LogMessage.log_MsgDb("会话插入一行数据到表中1  更新这条消息" + new Gson().toJson(messageResponse));
            return updateHistory(messageResponse); //更新
        } else if (isCallRecord_GroupInsert && !TextUtils.isEmpty(callId)) {
            if (hasMessageByCallId(callId)) {
                LogMessage.log_MsgDb("语音会话插入一行数据到表中2  更新这条消息" + new Gson().toJson(messageResponse));
                return updateHistory(messageResponse, true);//更新
            }
        }

        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());

        // A recall with from_type 0 never gets its own row. It rewrites the original, located by
        // the msg id in its body, with the recall type, sender and reference body. If no such row
        // exists, updateMessageValue inserts those values as a stub row under that msg_id. A
        // recall with an empty body msg id changes nothing. Either way it returns -1.
        if (messageResponse.getMsgType() == MessageContentType.ContentType_Recall && messageResponse.getFromType() == 0) {
            ContentValues fromNickNameValue = new ContentValues();
            fromNickNameValue.put("from_id", messageResponse.getFromId());
            MessageResponse.RefMsgBodyBean refMsgBodyBean = messageResponse.getRefMsgBody();
            if (null != refMsgBodyBean) {
                fromNickNameValue.put("from_nick_name", refMsgBodyBean.getFromName());
                fromNickNameValue.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            }
            fromNickNameValue.put("msg_type", messageResponse.getMsgType());
            if (!TextUtils.isEmpty(messageResponse.getMsgBody().getMsgId())) {
                updateMessageValue(targetId, Long.parseLong(messageResponse.getMsgBody().getMsgId()), fromNickNameValue);
            }
            return -1;
        }


        // Looks up the row again by call_id or req_id; a hit is updated instead of inserted.
        Message existingMessage;
        if (isCallRecord_GroupInsert) {
            existingMessage = findMessageByCallId(targetId, messageResponse.getCallId());
        } else {
            existingMessage = findMessageByReqId(targetId, messageResponse.getReqId());
        }
        if (existingMessage != null) {//更新
            LogMessage.log_MsgDb("会话插入一行数据到表中3  更新这条消息" + new Gson().toJson(messageResponse));
            return updateHistory(messageResponse, isCallRecord_GroupInsert);
        }

        try {
            // If the msg_id already belongs to a recalled row, the incoming copy is turned into a
            // recall and written over that row by msg_id, returning -2, so a later copy does not
            // replace the recall.
            Message message = findMessage_msg(targetId, messageResponse.getMsgId());
            if (message != null && message.response.getMsgType() == MessageContentType.ContentType_Recall) {
                messageResponse.setMsgType(MessageContentType.ContentType_Recall);
                updateHistory_msg(messageResponse);
                return -2;
            }
        } catch (Exception e) {
            // If that lookup throws, the message is inserted directly, with the same order event
            // as the normal path below.
            e.printStackTrace();
            //直接插入消息
            ContentValues values = buidlContentValues(messageResponse);
            if (messageResponse.getMsgType() == 31 && Long.valueOf(SpUtil.getUserId()) == messageResponse.getFromId()) {
                EventBus.getDefault().post(new EventBusBean(719));
            }
            return super.insert(getTableName(), null, values);
        }

        //直接插入消息
        ContentValues values = buidlContentValues(messageResponse);
        // A msg_type 31 message sent by the current user posts EventBusBean 719 before the insert.
        if (messageResponse.getMsgType() == 31 && Long.valueOf(SpUtil.getUserId()) == messageResponse.getFromId()) {
            EventBus.getDefault().post(new EventBusBean(719));
        }
        LogMessage.log_MsgDb("会话插入一行数据到表中4  插入这条消息" + new Gson().toJson(messageResponse));
        return super.insert(getTableName(), null, values);
    }

    /**
     * Maps a MessageResponse to a complete insert row. Header, body and reference body are stored
     * as Gson JSON, and a missing body as '{}'.
     */
    public ContentValues buidlContentValues(MessageResponse response) {
        ContentValues values = new ContentValues();
        values.put("target_id", response.getTargetId());
        values.put("req_id", response.getReqId());
        values.put("target_type", response.getTargetType());
        values.put("from_type", response.getFromType());
        values.put("from_id", response.getFromId());
        values.put("msg_id", response.getMsgId());
        values.put("msg_type", response.getMsgType());
        values.put("msg_order", response.getMsgOrder());
        values.put("unique_code", response.getUniqueCode());
        values.put("timestamp", response.getTimestamp());
        values.put("msg_direction", response.getMsgDirection());
        MessageStatus messageStatus = response.getMessageStatus();
        values.put("msg_status", messageStatus.value());
        MessageResponse.MsgHeaderBean header = response.getMsgHeader();
        values.put("msg_header", new Gson().toJson(header));
        values.put("appoint", response.getAppoint());
        if (!TextUtils.isEmpty(response.getCallId())) {
            values.put("call_id", response.getCallId());
        }
        // otc_state is written only for msg_type 31; see setOtcState.
        setOtcState(response.getMsgType(), response.getFromType(), response.getMsgBody(), values);
        values.put("draft_type", response.getDraftType());
        // For msg_type 31, the order id from the body map is stored so getOtcMessageReqId and
        // deleteOtcMessageOrderId can find the row; other types store ''. A type 31 response must
        // therefore carry a body with a map.
        values.put("otc_order_id", 31 == response.getMsgType() ? String.valueOf(response.getMsgBody().getMap().getConversionId()) : "");

        // Rows with from_type 211 are stored with delete_tag 1, every other row with 0.
        if (response.getFromType() == 211) {
            values.put("delete_tag", 1);
        } else {
            values.put("delete_tag", 0);
        }
        // Expiry is the header's effective time when positive, else timestamp plus 7 days
        // (604,800,000 ms). Example: timestamp 1,000,000 with no header gives 605,800,000.
        // findHistory stops returning the row once the current time passes that value.
        if (null != header) {
            if (header.getEffectiveTimeDate() > 0) {
                values.put("effective_time_date", header.getEffectiveTimeDate());
            } else {
                values.put("effective_time_date", response.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
            }
        } else {
            values.put("effective_time_date", response.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
        }
        MessageResponse.MsgBodyBean bodyBean = response.getMsgBody();
        String body = null != bodyBean ? new Gson().toJson(bodyBean) : "{}";
        values.put("msg_body", body);
        values.put("ref_msg_body", new Gson().toJson(response.getRefMsgBody()));
        values.put("msg_header", new Gson().toJson(response.getMsgHeader()));

        return values;
    }

    /**
     * buildContentValues runs first because it sets msgId; isTableExist, processOtcOrderisExist
     * and the insert all depend on that table name. Only the basic columns are written, so
     * msg_type, body and expiry stay at their defaults or null.
     */
    public synchronized long insertHistory(Message message) {

        ContentValues values = buildContentValues(message);
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        return super.insert(getTableName(), null, values);
    }

    /** Stores the message, replacing the row with the same request id. */
    public synchronized long insertOrReplace(Message message) {
        // Delegates to insertHistory(Message) without a lookup. The row includes req_id, so the
        // UNIQUE column governs what happens when that id is already stored.
        return insertHistory(message);
    }

    /**
     * Besides building the values it selects the table: group messages and the user's own messages
     * go to the conversation's targetId table, others to the sender's.
     */
    public ContentValues buildContentValues(Message message) {
        String reqId = message.msgUuid;

        long from_id = message.senderId;
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = message.conversation.type == Conversation.ConversationType.Group;
        if (isGroup || isFromSelf)
            setMsgId(String.valueOf(message.conversation.targetId));
        else
            setMsgId(String.valueOf(message.senderId));
        ContentValues values = new ContentValues();
        values.put("target_id", message.conversation.targetId);
        values.put("req_id", message.msgUuid);
        values.put("target_type", message.conversation.type.getValue());//targetType
        values.put("from_id", message.senderId);
        values.put("msg_id", message.messageId);
        values.put("msg_order", message.msgOrder);
        values.put("timestamp", message.serverTime);
        values.put("msg_direction", message.direction.value());
        MessageStatus messageStatus = message.status;
        values.put("msg_status", messageStatus.value());

        return values;
    }

    /**
     * Replaces only msg_id of the row with the response's req_id. Returns -1 when no such row
     * exists, otherwise the result of the update.
     */
    public synchronized long updateHistoryMsdId(MessageResponse messageResponse) {
        long from_id = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();
        long targetId = 0;
        if (isGroup || isFromSelf) {
            targetId = messageResponse.getTargetId();
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = messageResponse.getFromId();
            setMsgId(String.valueOf(targetId));
        }
        String reqId = messageResponse.getReqId();

        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();

        Message message = findMessageByReqId(targetId, messageResponse.getReqId());
        if (message != null) {
            ContentValues values = new ContentValues();
            values.put("msg_id", messageResponse.getMsgId());
            String condition = "req_id" + "=" + sqlValue(reqId);
            return super.update(getTableName(), values, condition);
        } else {
            return -1;
        }
    }

    /**
     * Writes the response to LastMessageTable before updating this table, so the last-message
     * record follows the update.
     */
    public synchronized long updateHistory(MessageResponse messageResponse) {
        LastMessageTable.getInstance(MainApp.getContext()).insertLast(messageResponse);
        return updateHistory(messageResponse, false);
    }

    /**
     * Updates the matching row, by req_id or for call records by call_id, or inserts a row when
     * none exists. Cover messages keep the stored order and timestamp, so the replacement stays in
     * place. Call records keep the stored sender, direction, non-999 from_type and a body whose
     * time is non-zero. Every update keeps the stored delete flag.
     */
    public synchronized long updateHistory(MessageResponse messageResponse, boolean isCallRecord_GroupInsert) {

        long from_id = messageResponse.getFromId();
        long myId = StringUtil.stringToLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();
        long targetId = 0;
        if (isGroup || isFromSelf) {
            targetId = messageResponse.getTargetId();
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = messageResponse.getFromId();
            setMsgId(String.valueOf(targetId));
        }

        String reqId = messageResponse.getReqId();
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        boolean isCoverMsg = false;
        if (msgBodyBean != null) {
            String coverToMessageId = msgBodyBean.getCoverToMessageId();
            isCoverMsg = msgBodyBean.isCoverMsg();
            // For a cover message, reqId switches to coverToMessageId before the lookup and in the
            // WHERE clause.
            if (isCoverMsg) {
                LogMessage.log_65("覆盖消息-updateHistory->" + JSON.toJSONString(messageResponse));
                reqId = coverToMessageId;
            }
        }
        messageResponse.setReqId(reqId);

        Message message = null;
        if (isCallRecord_GroupInsert) {
            message = findMessageByCallId(targetId, messageResponse.getCallId());
        } else {
            message = findMessageByReqId(targetId, messageResponse.getReqId());
        }
        if (message != null) {
            //更新已有消息
            ContentValues values = new ContentValues();
            values.put("target_id", messageResponse.getTargetId());
            values.put("req_id", messageResponse.getReqId());
            values.put("target_type", messageResponse.getTargetType());
            values.put("from_type", messageResponse.getFromType());
            if (isCallRecord_GroupInsert) {
                // A stored from_type of 999 is replaced by the incoming value; any other stored
                // value is written back unchanged.
                if (message.response.getFromType() != 999) {  // 保留原通话消息的fromType
                    values.put("from_type", message.response.getFromType());
                    Logger.d("更新语音消息fromtyte", "原fromtype-->" + message.response.getFromType() + "--new fromtype--->" + messageResponse.getFromType());
                }

            }
            values.put("from_id", messageResponse.getFromId());
            if (isCallRecord_GroupInsert) {
                values.put("from_id", message.response.getFromId());

            }
            values.put("msg_id", messageResponse.getMsgId());
            values.put("msg_type", messageResponse.getMsgType());
            values.put("msg_order", messageResponse.getMsgOrder());
            if (isCoverMsg) {
                values.put("msg_order", message.response.getMsgOrder());
            }
            values.put("unique_code", messageResponse.getUniqueCode());
            values.put("target_name", messageResponse.getTargetName());
            values.put("target_icon", messageResponse.getTargetIcon());
            values.put("timestamp", messageResponse.getTimestamp());
            if (isCoverMsg) {
                values.put("timestamp", message.response.getTimestamp());
            }
            values.put("msg_direction", messageResponse.getMsgDirection());
            if (isCallRecord_GroupInsert) {
                values.put("msg_direction", message.response.getMsgDirection());
            }
            values.put("msg_status", messageResponse.getMessageStatus().value());
            MessageResponse.MsgHeaderBean header = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(header));
            values.put("appoint", messageResponse.getAppoint());
            // call_id is taken from the stored row, so an update never changes it.
            values.put("call_id", message.response.getCallId());
            values.put("draft_type", messageResponse.getDraftType());
            if (message.isDelete) {
                values.put("delete_tag", 1);
            } else {
                values.put("delete_tag", 0);
            }

            // Without a header, effective_time_date is left as stored rather than recomputed.
            if (null != header) {
                if (header.getEffectiveTimeDate() > 0) {
                    values.put("effective_time_date", header.getEffectiveTimeDate());
                } else {
                    values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
                }
            }

            if (null != msgBodyBean) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }

            MessageResponse.MsgBodyBean storedMsgBody = message.response.getMsgBody();
            // A stored call body with a non-zero time wins over the incoming body.
            if (isCallRecord_GroupInsert && null != storedMsgBody) {
                if (storedMsgBody.getTime() != 0) {
                    values.put("msg_body", new Gson().toJson(storedMsgBody));
                }
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            String condition = "req_id" + "=" + sqlValue(reqId);
            if (isCallRecord_GroupInsert) {
                condition = "call_id" + "=" + sqlValue(messageResponse.getCallId());
            }
            return super.update(getTableName(), values, condition);
        } else {
            // No row found: creates the table if needed and inserts a new row. Unlike
            // buidlContentValues, it sets no draft_type, otc_state or otc_order_id, and omits
            // effective_time_date and msg_body when header or body is null.
            if (!isTableExist()) {
                createNewTable();
            }
            processOtcOrderisExist(getTableName());
            //直接插入消息
            ContentValues values = new ContentValues();
            values.put("target_id", messageResponse.getTargetId());
            values.put("req_id", messageResponse.getReqId());
            values.put("target_type", messageResponse.getTargetType());
            values.put("from_type", messageResponse.getFromType());
            values.put("from_id", messageResponse.getFromId());
            values.put("msg_id", messageResponse.getMsgId());
            values.put("msg_type", messageResponse.getMsgType());
            values.put("msg_order", messageResponse.getMsgOrder());
            values.put("unique_code", messageResponse.getUniqueCode());
            values.put("timestamp", messageResponse.getTimestamp());
            values.put("msg_direction", messageResponse.getMsgDirection());
            values.put("msg_status", messageResponse.getMessageStatus().value());
            MessageResponse.MsgHeaderBean header = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(header));
            values.put("appoint", messageResponse.getAppoint());
            values.put("call_id", messageResponse.getCallId());
            values.put("delete_tag", 0);
            if (null != header) {
                if (header.getEffectiveTimeDate() > 0) {
                    values.put("effective_time_date", header.getEffectiveTimeDate());
                } else {
                    values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
                }

            }
            if (null != msgBodyBean) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }

            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            return super.insert(getTableName(), null, values);
        }
    }

    /**
     * Overwrites the row with this msg_id with every field of the response and clears delete_tag.
     * insertHistory uses it to write a recall over a stored recalled row.
     */
    public synchronized void updateHistory_msg(MessageResponse messageResponse) {
        long from_id = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();
        if (isGroup || isFromSelf)
            setMsgId(String.valueOf(messageResponse.getTargetId()));
        else
            setMsgId(String.valueOf(messageResponse.getFromId()));
        String reqId = messageResponse.getReqId();
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        ContentValues values = new ContentValues();
        values.put("target_id", messageResponse.getTargetId());
        values.put("req_id", messageResponse.getReqId());
        values.put("target_type", messageResponse.getTargetType());
        values.put("from_type", messageResponse.getFromType());
        values.put("from_id", messageResponse.getFromId());
        values.put("msg_id", messageResponse.getMsgId());
        values.put("msg_type", messageResponse.getMsgType());
        values.put("msg_order", messageResponse.getMsgOrder());
        values.put("unique_code", messageResponse.getUniqueCode());
        values.put("target_name", messageResponse.getTargetName());
        values.put("target_icon", messageResponse.getTargetIcon());
        values.put("timestamp", messageResponse.getTimestamp());
        values.put("msg_direction", messageResponse.getMsgDirection());
        values.put("msg_status", messageResponse.getMessageStatus().value());
        MessageResponse.MsgHeaderBean header = messageResponse.getMsgHeader();
        values.put("msg_header", new Gson().toJson(header));
        values.put("appoint", messageResponse.getAppoint());
        values.put("call_id", messageResponse.getCallId());
        values.put("delete_tag", 0);

        setOtcState(messageResponse.getMsgType(), messageResponse.getFromType(), msgBodyBean, values);
        if (null != header) {
            if (header.getEffectiveTimeDate() > 0) {
                values.put("effective_time_date", header.getEffectiveTimeDate());
            } else {
                values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
            }

        }
        if (null != msgBodyBean) {
            values.put("msg_body", new Gson().toJson(msgBodyBean));
        }
        values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
        String condition = String.format("msg_id" + "='%d'", messageResponse.getMsgId());
        super.update(getTableName(), values, condition);
    }

    /**
     * Refreshes an order's stored row, found by reqId, the id getOtcMessageReqId returned.
     * msg_type, msg_order, timestamp, from_id and from_type are not rewritten, so the row keeps
     * its place in history; a READ_RECEIPT status and the delete flag are also kept. req_id takes
     * the incoming message's id, so later req_id checks find the newest message. Event 719 is
     * posted before the update.
     */
    public synchronized long updateOtcOrderHistory(MessageResponse messageResponse, String reqId) {
        long from_id = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isFromSelf = from_id == myId;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue();
        long targetId = 0;
        if (isGroup || isFromSelf) {
            targetId = messageResponse.getTargetId();
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = messageResponse.getFromId();
            setMsgId(String.valueOf(targetId));
        }

        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();

        Message message = findMessageByReqId(targetId, reqId);
        if (message != null) {
            //更新已有订单消息
            ContentValues values = new ContentValues();
            values.put("target_id", messageResponse.getTargetId());
            values.put("req_id", messageResponse.getReqId());
            values.put("target_type", messageResponse.getTargetType());
            values.put("msg_id", messageResponse.getMsgId());
            values.put("unique_code", messageResponse.getUniqueCode());
            values.put("target_name", messageResponse.getTargetName());
            values.put("target_icon", messageResponse.getTargetIcon());
            values.put("msg_direction", messageResponse.getMsgDirection());
            if (message.status != MessageStatus.READ_RECEIPT) {  //已读状态不覆盖
                values.put("msg_status", messageResponse.getMessageStatus().value());
            }
            MessageResponse.MsgHeaderBean header = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(header));
            if (message.isDelete) {
                values.put("delete_tag", 1);
            } else {
                values.put("delete_tag", 0);
            }

            if (null != header) {
                if (header.getEffectiveTimeDate() > 0) {
                    values.put("effective_time_date", header.getEffectiveTimeDate());
                } else {
                    values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
                }
            }

            if (null != msgBodyBean) {
                setOtcState(messageResponse.getMsgType(), messageResponse.getFromType(), msgBodyBean, values);
                String json = new Gson().toJson(msgBodyBean);
                values.put("msg_body", json);
                Logger.d("otc-update", "msg body json is " + json);
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            String condition = "req_id" + "=" + sqlValue(reqId);
            EventBus.getDefault().post(new EventBusBean(719));
            return super.update(getTableName(), values, condition);
        }
        // No row for reqId: the incoming message is inserted under its own req_id, with otc_state
        // computed from its body.
        if (!isTableExist()) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        //直接插入消息
        ContentValues values = new ContentValues();
        values.put("target_id", messageResponse.getTargetId());
        values.put("req_id", messageResponse.getReqId());
        values.put("target_type", messageResponse.getTargetType());
        values.put("from_type", messageResponse.getFromType());
        values.put("from_id", messageResponse.getFromId());
        values.put("msg_id", messageResponse.getMsgId());
        values.put("msg_type", messageResponse.getMsgType());
        values.put("msg_order", messageResponse.getMsgOrder());
        values.put("unique_code", messageResponse.getUniqueCode());
        values.put("timestamp", messageResponse.getTimestamp());
        values.put("msg_direction", messageResponse.getMsgDirection());
        values.put("msg_status", messageResponse.getMessageStatus().value());
        MessageResponse.MsgHeaderBean header = messageResponse.getMsgHeader();
        values.put("msg_header", new Gson().toJson(header));
        values.put("delete_tag", 0);
        if (null != header) {
            if (header.getEffectiveTimeDate() > 0) {
                values.put("effective_time_date", header.getEffectiveTimeDate());
            } else {
                values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
            }

        }
        if (null != msgBodyBean) {
            setOtcState(messageResponse.getMsgType(), messageResponse.getFromType(), msgBodyBean, values);
            String json = new Gson().toJson(msgBodyBean);
            values.put("msg_body", json);
            Logger.d("otc-insert", "msg body json is " + json);
        }

        values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
        return super.insert(getTableName(), null, values);
    }

    /**
     * otc订单消息,设置otc_state字段
     */
    private int setOtcState(int msgType, int fromType, MessageResponse.MsgBodyBean msgBodyBean, ContentValues values) {
        // Writes otc_state only for msg_type 31 with a body and a values map: 1 when the body's
        // countdown list has at least one entry, else 0, and from_type 379 or 377 forces 0. Other
        // types leave the column at its default. Example: type 31 with a two-entry list and
        // from_type 378 gives 1; the same with 377 gives 0.
        int otcOrderState = 0;
        if (msgType == 31 && msgBodyBean != null && values != null) {
            OtcMsgBean otcMsg = msgBodyBean.getMap();
            if (otcMsg != null) {
                OtcMsgBean.OtcCountDownBean otcCountDown = otcMsg.getCountDown();
                if (otcCountDown != null && otcCountDown.getMap() != null) {
                    List<OtcMsgBean.OtcCountDownBean.OtcTimerBean.OtcTimerListBean> list = otcCountDown.getMap().getList();
                    if (list != null && list.size() != 0) {
                        otcOrderState = 1;
                    }
                }
            }
            int type = fromType;
            if (379 == type || 377 == type) {
                otcOrderState = 0;
            }
            values.put("otc_state", otcOrderState);
            Logger.d("otc-insert", "otcState--> " + otcOrderState);
        }
        return otcOrderState;
    }

    /**
     * 批量插入
     */
    public synchronized void insertBatch(List<MessageResponse> messageResponseList) {
        // Every message goes into one table, chosen from the first message's unique_code, so the
        // list must belong to a single conversation.
        if (messageResponseList == null || messageResponseList.size() == 0)
            return;
        String targetid = String.valueOf(
                SpUtil.parseTargetId(
                        messageResponseList.get(0).getUniqueCode()));
        setMsgId(targetid);
        createNewTableIfNeed();
        processOtcOrderisExist(getTableName());
        List<ContentValues> otherList = new ArrayList<>();
        List<MessageResponse> otcList = new ArrayList<>();
        List<MessageResponse> responseList = new ArrayList<>();
        HashMap<String, MessageResponse> otcHashMap = new HashMap<>();

        // Order messages (type 31) get otc_order_id from the body map and are kept apart; a type
        // 31 message must carry a body with a map. Others go to responseList unchanged.
        for (int i = 0; i < messageResponseList.size(); i++) {
            if (31 == messageResponseList.get(i).getMsgType()) {
                messageResponseList.get(i).setOtcOrderId(String.valueOf(messageResponseList.get(i).getMsgBody().getMap().getConversionId()));
                otcList.add(messageResponseList.get(i));
            } else {
                responseList.add(messageResponseList.get(i));
            }
        }

        if (otcList.size() > 0) {
            // Order messages are sorted oldest first, and each gets a row. otcHashMap keeps, per
            // order id, the message seen last, which is the newest. Example: order A at t=1 and
            // t=3 and order B at t=2 give rows A1, B2, A3, and the map holds A3 and B2.
            Collections.sort(otcList, Comparator.comparing(MessageResponse::getTimestamp));
            for (int j = 0; j < otcList.size(); j++) {
                MessageResponse response = otcList.get(j);
                // from_type 378 messages take their status from DelayRedPacketTable by req_id when
                // stored there, otherwise Clicked.
                if (response.getFromType() == 378) {
                    MessageResponse localResponse = DelayRedPacketTable.getInstance(context).findResponseByReqId(response.getReqId());
                    if (localResponse != null) {
                        response.setMessageStatus(localResponse.getMessageStatus());
                    } else {
                        response.setMessageStatus(MessageStatus.Clicked);
                    }
                }
                otherList.add(buidlContentValues(otcList.get(j)));
                MessageResponse subMsg = otcList.get(j);
                otcHashMap.put(String.valueOf(subMsg.getMsgBody().getMap().getConversionId()), subMsg);
            }
            Set<Map.Entry<String, MessageResponse>> entries = otcHashMap.entrySet();
            // The newest message of each order joins the other messages. That combined list is
            // sorted newest first and appended after the per-order rows, so the newest order
            // messages appear twice in otherList.
            for (Map.Entry<String, MessageResponse> entry : entries) {
                MessageResponse subMsg = entry.getValue();
                responseList.add(subMsg);
            }

            Collections.sort(responseList, Comparator.comparing(MessageResponse::getTimestamp).reversed());
            for (int j = 0; j < responseList.size(); j++) {
                otherList.add(buidlContentValues(responseList.get(j)));
            }
        } else {
            for (int j = 0; j < responseList.size(); j++) {
                otherList.add(buidlContentValues(responseList.get(j)));
            }
        }
        // Everything is written through TableRoot.insertBatch in list order.
        super.insertBatch(getTableName(), otherList);
    }

    /**
     * 更新消息状态
     */
    public synchronized void updateRedMessageStatus(long targetId, long messageId, int status) {
        // Sets msg_status on rows with this msg_id. hasMessage creates the table when absent, and
        // an empty table yields no update.
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            ContentValues values = new ContentValues();
            values.put("msg_status", status);
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 更新消息状态
     */
    public synchronized void updateMessageStatus(long targetId, long messageId, MessageStatus status) {
        updateRedMessageStatus(targetId, messageId, status.value());
    }

    /**
     * @param msgOrder  指定消息排序id
     * @param timestamp 指定消息发送时间戳
     * @param status    更新状态
     * @方法描述 把自己发送的、msg_order或时间戳不大于指定值的消息状态更新为指定状态
     */
    public synchronized void updateMsgStatus(long targetId, long msgOrder, long timestamp, MessageStatus status) {
        // Example: msgOrder 50 and timestamp 1,000 update the user's own rows with msg_order ≤ 50
        // or timestamp ≤ 1,000. Rows with status Send_Failure, Sending or READ_RECEIPT keep their
        // status, so a read receipt is never replaced here.
        setMsgId(String.valueOf(targetId));
        if (!isTableExist())
            return;
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        String condition = String.format("(" + "msg_order" + "<='%d' or " + "timestamp" + "<='%d') and " + "from_id" + "=" + SpUtil.getUserId() + " and "
                        + "msg_status" + " !=" + MessageStatus.Send_Failure.value() + " and " + "msg_status" + " !=" + MessageStatus.Sending.value() + " and " + "msg_status" + " !=" + MessageStatus.READ_RECEIPT.value(),
                msgOrder, timestamp);
        super.update(getTableName(), values, condition);
    }


    /**
     * 根据reqid更新自己发送的消息状态
     */
    public synchronized void updateMsgStatusToFail(long targetId, String reqId, MessageStatus status) {
        setMsgId(String.valueOf(targetId));
        if (!isTableExist())
            return;
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        // Only rows whose from_id is the current user are updated.
        String condition = "req_id" + "= " + sqlValue(reqId) + " and " + "from_id" + "=" + SpUtil.getUserId();//查询自己发的
        super.update(getTableName(), values, condition);
    }


    /**
     * 根据回执更新消息状态
     */
    public synchronized void updateMsgStatusFromACK(long targetId, String reqId, String code) {
        // Codes '200' and '203' mark the row Sent; any other code marks it Send_Failure and is
        // logged. code must be non-null.
        setMsgId(String.valueOf(targetId));

        ContentValues values = new ContentValues();
        if (code.equals(String.valueOf(200)) || code.equals(String.valueOf(203))) {
            values.put("msg_status", MessageStatus.Sent.value());
        } else {
            LogMessage.log_receiveMsg("[" + "reqId" + ":" + reqId + "]ACK is Error 消息发送失败:" + code);
            values.put("msg_status", MessageStatus.Send_Failure.value());
        }
        String condition = "req_id" + "= " + sqlValue(reqId) + " ";
        super.update(getTableName(), values, condition);
    }


    /**
     * 根据回执更新消息状态
     */
    public synchronized void updateMsgStatusFrom50ACK(long targetId, MessageStatus status, String reqId) {
        // Sets the given status on the row with this req_id, without an existence check.
        setMsgId(String.valueOf(targetId));
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        String condition = "req_id" + "= " + sqlValue(reqId) + " ";
        super.update(getTableName(), values, condition);
    }


    /**
     * @param updateOrder  是否更新order
     * @param lNewMsgOrder 服务器返回的Order
     * @方法描述 根据回执更新消息状态
     */
    public synchronized void updateMsgStatusFrom50ACK(long targetId, MessageStatus status, String reqId, long lNewMsgOrder, boolean updateOrder) {
        // A server value above 1 is written to timestamp and msg_id, and to msg_order when
        // updateOrder is set; a value of 1 or less changes only the status and is logged. Example:
        // 900 with updateOrder false gives timestamp 900 and msg_id 900, with the order unchanged.
        setMsgId(String.valueOf(targetId));

        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        if (lNewMsgOrder > 1) {//更新时间
            values.put("timestamp",
                    lNewMsgOrder);
            if (updateOrder) {
                values.put("msg_order",
                        lNewMsgOrder);
            }

            values.put("msg_id", lNewMsgOrder);
        } else {
            LogMessage.log_receiveMsg("[" + "reqId" + ":" + reqId + "] ACK timestamp 有误");
        }

        String condition = "req_id" + "= " + sqlValue(reqId) + " ";
        super.update(getTableName(), values, condition);
    }

    /**
     * 按条件更新消息状态
     */
    public synchronized void updateMsgStatus(long targetId, String condition, MessageStatus status) {
        // An empty condition returns without any update. Any other condition is used as raw SQL.
        if ("".equals(condition))
            return;
        setMsgId(String.valueOf(targetId));
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        super.update(getTableName(), values, condition);
    }

    /**
     * 更新消息顺序
     */
    public synchronized void updateMessageOrder(long targetId, long messageId, long msgOrder) {
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            ContentValues values = new ContentValues();
            values.put("msg_order", msgOrder);
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 更新消息内容
     */
    public synchronized void updateMessageText(long targetId, long messageId, String msgBody) {
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            ContentValues values = new ContentValues();
            values.put("msg_body", msgBody);
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 通过键值对更新消息，比如 msg_body msg_direction；消息不存在时插入
     */
    public synchronized void updateMessageValue(long targetId, long messageId, ContentValues values) {
        // When no row has this msg_id, the values are inserted as a new row with msg_id added to
        // the caller's ContentValues. On the insertHistory recall path this stores the recall
        // fields under the original's msg_id.
        setMsgId(String.valueOf(targetId));
        Log.d("撤回", "撤回");
        if (hasMessage(messageId)) {
            Log.d("撤回", "执行撤回");
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        } else {
            values.put("msg_id", messageId);
            super.insert(getTableName(), null, values);
        }
    }

    /**
     * 通过键值对更新消息，比如 msg_body msg_direction
     */
    public synchronized void updateMessageValue_reqId(long targetId, String reqId, ContentValues values) {
        setMsgId(String.valueOf(targetId));
        // Updates only when a row with this req_id exists; otherwise nothing is written.
        if (hasMessage(reqId)) {
            String condition = "req_id" + "=" + sqlValue(reqId);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 更新订单消息内容
     */
    public synchronized void updateOtcMessage(long targetId, long messageId, String msgBody) {
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            ContentValues values = new ContentValues();
            values.put("msg_body", msgBody);
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 根据messageId标记消息为删除
     */
    public synchronized void deleteMessage(long targetId, long messageId) {
        // Soft delete: sets delete_tag 1 on every row with this msg_id. realDeleteMessage removes
        // the rows instead.
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.update(getTableName(), values, condition);
        }
    }


    /**
     * 根据reqid标记消息为删除
     */
    public synchronized void deleteMessageByReqId(long targetId, String req_id) {
        deleteMessageByReqId(targetId, req_id, "");
    }


    /**
     * 根据reqid删除消息记录
     */
    public synchronized void deleteMessageByReqId_deleteDraftMsg(long targetId, String req_id) {
        // Physically removes the row, unlike deleteMessageByReqId, which only sets delete_tag.
        setMsgId(String.valueOf(targetId));
        if (hasMessage(req_id)) {
            String condition = "req_id" + "=" + sqlValue(req_id);
            super.delete(getTableName(), condition);
        }
    }


    /**
     * 根据reqid或callId标记消息为删除
     */
    public synchronized void deleteMessageByReqId(long targetId, String req_id, String callId) {
        setMsgId(String.valueOf(targetId));
        Logger.d("删除消息了", "deleteMessageByReqId1111-->" + req_id + "---callId-->" + callId);
        // A non-empty callId switches both the existence check and the WHERE clause to call_id;
        // otherwise req_id is used.
        boolean isCall = !TextUtils.isEmpty(callId);
        boolean isExist = isCall ? hasMessageByCallId(callId) : hasMessage(req_id);
        if (isExist) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String condition = "req_id" + "=" + sqlValue(req_id);
            if (isCall) {
                condition = "call_id" + "=" + sqlValue(callId);
            }
            super.update(getTableName(), values, condition);
            Logger.d("删除消息了", "deleteMessageByReqId2222-->" + req_id + "---callId-->" + callId);
        }
    }


    public synchronized void realDeleteMessage(long targetId, long messageId) {
        setMsgId(String.valueOf(targetId));
        if (hasMessage(messageId)) {
            String condition = String.format("msg_id" + "='%d'", messageId);
            super.delete(getTableName(), condition);
        }
    }

    /**
     * 标记所有消息为删除
     */
    public synchronized boolean deleteMessages(String targetId, boolean isHasDraft) {
        // Soft-deletes every row not yet deleted; with isHasDraft false, rows with draft_type 1
        // are kept. Returns true only when super.update returns 0, and false when the table does
        // not exist.
        setMsgId(String.valueOf(targetId));
        if (isTableExist()) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String condition;
            if (isHasDraft) {
                condition = String.format("delete_tag" + "='%d'", 0);
            } else {
                condition = String.format("delete_tag" + "='%d'" + " and " + "draft_type" + "!=" + 1, 0);
            }

            return super.update(getTableName(), values, condition) == 0;
        }
        return false;
    }

    /**
     * 删除所有数据
     */
    public synchronized boolean deleteAllMessages(String targetId) {
        // Physically removes every row of the conversation. Returns true only when super.delete
        // returns 0, and false when the table does not exist.
        setMsgId(String.valueOf(targetId));
        if (isTableExist()) {
            return super.delete(getTableName(), null) == 0;
        }
        return false;
    }


    /**
     * Migrates tables created without otc_order_id. It renames the old table to
     * <name>_new_<millis>, recreates it with createTable() and copies the listed columns, writing
     * NULL for otc_order_id. appoint, call_id, draft_type and otc_state are not copied and take
     * their defaults, and the renamed table is kept. Errors are only logged, leaving whatever
     * steps had already run.
     */
    private synchronized void processOtcOrderisExist(String tableName) {
        try {
            boolean isExistOtcField = isExistField(tableName, "otc_order_id");
            if (!isExistOtcField) {
                String oldTableName = tableName + "_new_" + System.currentTimeMillis();
                String renameSql = "ALTER TABLE " + tableName + "  RENAME TO " + oldTableName;
                this.db.getDb(true).execSQL(renameSql);
                Log.d("insertSql", renameSql);
                // createTable() builds its name from getTableName(), so tableName must be the
                // current table's name, which every caller here passes.
                this.db.getDb(true).execSQL(createTable());
                String copySql = "INSERT INTO  " + tableName + "\n" +
                        "(\"_id\", \"req_id\", \"msg_id\", \"target_type\", \"msg_type\", \"msg_order\", \"unique_code\", \"otc_order_id\", \"msg_header\", \"msg_body\", \"ref_msg_body\", \"target_id\", \"target_name\", \"target_icon\", \"from_id\", \"from_nick_name\", \"from_head_img\", \"from_type\", \"tag_type\", \"tag_time\", \"disturb_type\", \"is_read\", \"unread_num\", \"msg_direction\", \"msg_status\", \"delete_tag\", \"effective_time_date\", \"timestamp\") \n" +
                        "select \"_id\", \"req_id\", \"msg_id\", \"target_type\", \"msg_type\", \"msg_order\", \"unique_code\", null, \"msg_header\", \"msg_body\", \"ref_msg_body\", \"target_id\", \"target_name\", \"target_icon\", \"from_id\", \"from_nick_name\", \"from_head_img\", \"from_type\", \"tag_type\", \"tag_time\", \"disturb_type\", \"is_read\", \"unread_num\", \"msg_direction\", \"msg_status\", \"delete_tag\", \"effective_time_date\", \"timestamp\"  from  " + oldTableName + ";";

                Log.d("insertSql", copySql);
                this.db.getDb(true).execSQL(copySql);
            }
        } catch (Exception e) {
            Log.d("insertSql", e.fillInStackTrace() + "");

        }

    }

    /**
     * 检查是否有未读消息
     */
    public synchronized boolean isHasUnreadMessages(long targetId) {
        // Counts received rows whose status is still Sent. Returns false when the table is absent,
        // because getTotalCount then returns 0.
        setMsgId(String.valueOf(targetId));
        int unreadCount = getTotalCount("msg_direction" + "=" + MessageDirection.Receive.value() + " and  " + "msg_status" + "=" + MessageStatus.Sent.value());
        return unreadCount > 0;
    }

    /**
     * 更新语音接收方向
     *
     * @param targetId
     * @param call_id
     * @param direction
     */
    public synchronized void updateCallMessageDirection(long targetId, String call_id, int direction) {
        // Changes msg_direction of the call row only when a row with this call_id exists.
        setMsgId(String.valueOf(targetId));
        if (hasMessageByCallId(call_id)) {
            ContentValues values = new ContentValues();
            values.put("msg_direction", direction);
            String condition = "call_id" + "=" + sqlValue(call_id);
            super.update(getTableName(), values, condition);
        }
    }

    /**
     * 清除语音消息的删除标记
     *
     * @param targetId
     * @param call_id
     */
    public synchronized void updateCallMessageDelete(long targetId, String call_id) {
        // Sets delete_tag back to 0 on the call row, so a soft-deleted call record becomes visible
        // again.
        setMsgId(String.valueOf(targetId));
        if (hasMessageByCallId(call_id)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 0);
            String condition = "call_id" + "=" + sqlValue(call_id);
            super.update(getTableName(), values, condition);
        }
    }


    /**
     * For a non-deleted row of msg_type 2 or 10, re-parses the stored body from message.content,
     * sets the local image path and writes the body back by req_id. Other types or an empty body
     * leave the row unchanged.
     */
    public synchronized void updateImageMessageValue_reqId(long targetId, String reqId, String filePath) {
        setMsgId(String.valueOf(targetId));
        Message message = findMessage_reqId(targetId, reqId);
        if (message != null && message.response != null && (message.response.getMsgType() == 2 || message.response.getMsgType() == 10) && message.content != null && !TextUtils.isEmpty(message.content.msgBody)) {
            MessageResponse.MsgBodyBean messageResponse = GsonUtils.buildGson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean.class);
            if (messageResponse != null) {
                messageResponse.setLocalImagePath(filePath);
                ContentValues values = new ContentValues();
                values.put("msg_body", GsonUtils.buildGson().toJson(messageResponse));
                String condition = "req_id" + "=" + sqlValue(reqId);
                LoggerW.d("更新本地数据库localPath", "更新成功->>>>" + reqId + "     filepath---->>>>" + filePath);
                super.update(getTableName(), values, condition);
            }
        }
    }

    /**
     * Same steps as updateImageMessageValue_reqId, but only for msg_type 10, and the path is
     * stored as the first-image local path.
     */
    public synchronized void updateFirstImageMessageValue_reqId(long targetId, String reqId, String filePath) {
        setMsgId(String.valueOf(targetId));
        // Uses buildMessage, which parses content, so message.content holds the stored body.
        Message message = findMessage_reqId(targetId, reqId);
        if (message != null && message.response != null && (message.response.getMsgType() == 10) && message.content != null && !TextUtils.isEmpty(message.content.msgBody)) {
            MessageResponse.MsgBodyBean messageResponse = GsonUtils.buildGson().fromJson(message.content.msgBody, MessageResponse.MsgBodyBean.class);
            if (messageResponse != null) {
                messageResponse.setFirstImageLocalPath(filePath);
                ContentValues values = new ContentValues();
                values.put("msg_body", GsonUtils.buildGson().toJson(messageResponse));
                String condition = "req_id" + "=" + sqlValue(reqId);
                LogMessage.log_MsgDb("更新视频第一帧本地数据库localPath  更新成功reqId->>>>" + reqId + "     targetId---->>>>" + targetId + "     filepath---->>>>" + filePath);
                super.update(getTableName(), values, condition);
            }
        }
    }

}
