/*
 * Stores chat messages in one SQLite table, temporaryMsg, and turns its rows back into Message
 * objects. Callers get one shared instance through getInstance. Most public methods are
 * synchronized on it, and many first create the table if it is absent, then run
 * processOtcOrderisExist, which rebuilds an older table that lacks the otc_order_id column.
 * Incoming MessageResponse objects become rows through insertHistory or insertBatch. Updates find
 * rows by req_id, msg_id or _id. Reads build SQL, often joined to contact and group-member tables
 * by buildFindHistroySql, and map each cursor row through buildMessage. Most calls overwrite the
 * msgId field with the current conversation id.
 */
package com.valsalio.didi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageContentType;
import com.valsalio.didi.main.im.message.MessageContentTypeManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 临时的消息表
 */
public class TemPoraryChatHistoryTable extends TableRoot {
    /**
     * Fixed table name used in every statement here, including as the prefix of the renamed table
     * in processOtcOrderisExist.
     */
    @Override
    public String getTableName() {
        return "temporaryMsg";
    }

    /**
     * Lazily created shared instance; every caller of getInstance gets this same object, so the
     * synchronized methods below run one at a time across all callers.
     */
    private static TemPoraryChatHistoryTable instance;

    /**
     * Conversation id recorded through setMsgId; most methods overwrite it on entry, so it holds
     * whatever id the most recent call passed, from any thread.
     */
    private String msgId;

    private TemPoraryChatHistoryTable(Context context) {
        super(context);
    }

    /**
     * The Context is only used when the instance is first built, so later calls' contexts are not
     * kept. open() runs on every call, not just on creation, before the instance is returned.
     */
    public static TemPoraryChatHistoryTable getInstance(Context context) {
        if (instance == null) {
            synchronized (TemPoraryChatHistoryTable.class) {
                if (instance == null)
                    instance = new TemPoraryChatHistoryTable(context);
            }
        }
        instance.open();
        return instance;
    }

    /**
     * req_id is declared unique, so there is at most one row per request id; findMessageByReqId
     * and the req_id-based updates rely on this. msg_id is not unique. effective_time_date is
     * compared with System.currentTimeMillis() in the history queries. delete_tag and
     * is_encryption default to 0.
     */
    @Override
    public String createTable() {
        return "CREATE TABLE " + getTableName() + " ( " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "req_id INTEGER unique," +
                "msg_id INTEGER  ," +
                "target_type INTEGER," +
                "msg_type INTEGER," +
                "msg_order INTEGER," +
                "unique_code TEXT," +
                "otc_order_id TEXT," +
                "appoint INTEGER," +
                "msg_header TEXT," +
                "msg_body TEXT," +
                "ref_msg_body TEXT," +
                "target_id INTEGER," +
                "target_name TEXT," +
                "target_icon TEXT," +
                "from_id INTEGER," +
                "from_nick_name TEXT," +
                "from_head_img TEXT," +
                "from_type INTEGER," +
                "tag_type INTEGER," +
                "tag_time BIGINT," +
                "disturb_type INTEGER," +
                "is_read INTEGER," +
                "unread_num INTEGER," +
                "msg_direction INTEGER," +
                "msg_status INTEGER," +
                "delete_tag INTEGER default 0," +
                "effective_time_date BIGINT," +
                "is_encryption INTEGER default 0," +
                "timestamp BIGINT default " + DEFAULT_UPDATE_TIME_FUNCTION + ")";
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Runs a history query for one conversation: the SELECT and joins come from
     * buildFindHistroySql, and selection is appended after " where ". Callers put ORDER BY and
     * LIMIT at the end of selection, so those clauses land after the filter.
     */
    private Cursor queryHistoryImpl(Conversation conversation, String selection,
                                    String sortOrder, String limit) {

        String sql = buildFindHistroySql(conversation, selection);
        // For group chats the same selection is already inside the subquery built by
        // buildFindHistroySql, so here it filters, orders and limits the joined result a second
        // time.
        sql += String.format("  where %s", selection == null ? "" : selection);
        Log.e("sql22222", "queryHistoryImpl: "+sql );

        SQLiteDatabase db = this.db.getDb(false);
        return db.rawQuery(sql, null);
    }

    /**
     * Builds the SELECT for a conversation type. Single chats join contactfriendsdb on the sender
     * id to fill names and icons. Group chats join groupmemberdb (matched on sender and group)
     * plus contactfriendsdb, and pick one of two nickname rules based on the current user's own
     * membership. Any other type falls back to a plain select * from the table.
     */
    private String buildFindHistroySql(Conversation conversation, String selection) {
        String sql = "select * from " + getTableName();
        // In single chats, target_name prefers the contact's non-empty note over their nickname.
        // from_nick_name does the same but ends with '' when both are empty or null, so the sender
        // name here is never NULL.
        if (conversation.type.equals(Conversation.ConversationType.Single)) {
            sql = " SELECT " +
                    "ifnull(nullif(c.friendnotes,'')," +
                    "c.friendnickname) " +
                    "target_name, " +
                    "c.friendheadimg target_icon , " +
                    "coalesce(" +
                    "nullif(c.friendnotes,'')," +
                    "nullif(c.friendnickname,'')," +
                    "'','') " +
                    " from_nick_name, " +
                    "c.friendheadimg from_head_img , " +
                    " req_id," +
                    " msg_id," +
                    " target_type," +
                    " msg_type," +
                    " msg_order," +
                    " unique_code," +
                    " msg_header," +
                    " msg_body," +
                    " ref_msg_body," +
                    " target_id," +
                    " from_id," +
                    " from_type," +
                    " msg_direction," +
                    " msg_status," +
                    " delete_tag," +
                    " is_read," +
                    " timestamp," +
                    " appoint" +
                    " FROM " + getTableName() + " m" +
                    " LEFT JOIN " + "contactfriendsdb" + " c on m.from_id=c.friendid ";
            Log.e("queryHistoryImpl",sql);
        } else if (conversation.type.equals(Conversation.ConversationType.Group)) {
            // Loads the current user's own membership row for this group. The query just below is
            // used when that row is missing or its authStatus is neither 1 nor 2; otherwise the
            // variant further down, which also shows member notes, is used.
            GroupMemberDB db = new MessageDBDao().loadGroupMemberById(String.valueOf(conversation.targetId), SpUtil.getUserId());
            // Sender name order is: contact note, contact nickname, group nickname, then the
            // current user's own nickname when from_id matches the stored user id, otherwise a
            // fixed fallback literal. authstatus, userrank, viptype, invitecodetype and invitecode
            // are selected so buildMessage can fill the optional sender fields.
            if (db == null || (db.getAuthStatus() != 1 && db.getAuthStatus() != 2)) {
                // 昵称中的单引号需转义后再拼入SQL
                sql = " SELECT " +
                        "coalesce(" +
                        "nullif(c.friendnotes,'')," +
                        " nullif(c.friendnickname,'')," +
                        "nullif(g.nickname,'')," +
                        " CASE when m.from_id==" +
                        "'" + SpUtil.getUserId() + "' THEN " +
                        "'" + String.valueOf(SpUtil.readUserBean().getNickName()).replace("'", "''") + "' " +
                        "ELSE " +
                        "'Douglas' END) " +
                        " from_nick_name , " +
                        "g.userheadimg from_head_img , " +
                        " g.authstatus ," +
                        " g.userrank ," +
                        " g.viptype ," +
                        " g.invitecodetype ," +
                        " g.invitecode , " +
                        " req_id," +
                        " msg_id," +
                        " target_type," +
                        " msg_type," +
                        " msg_order," +
                        " unique_code," +
                        " msg_header," +
                        " msg_body," +
                        " ref_msg_body," +
                        " target_id," +
                        " from_id," +
                        " from_type," +
                        " msg_direction," +
                        " msg_status," +
                        " delete_tag," +
                        " is_read," +
                        " timestamp," +
                        " appoint " +
                        "FROM ";
                // Putting selection into a subquery filters the message table before the two
                // joins. With an empty or null selection, the whole table is joined.
                if (StringUtil.isNotEmptyOrNull(selection)) {
                    sql += " ( select * from " + getTableName() + " where " + selection + ")";
                } else {
                    sql += getTableName();
                }
                // Group rows must match both sender and group id, so the same user's membership in
                // another group does not supply data for this row.
                sql += " m " +
                        " LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid " +
                        "LEFT JOIN " +"contactfriendsdb"+
                        "  c on m.from_id=c.friendid  ";
            } else {
                // Same as the branch above, except the name starts with the member note in
                // brackets: note "boss" and nickname "amy" give "[boss]amy". An empty note makes
                // the text equal to '[]'||nickname, which nullif turns into NULL. A NULL note or
                // nickname makes the whole concatenation NULL. Either way the name falls through
                // to the contact names.
                sql = " SELECT " +
                        "coalesce(" +
                        "nullif('['||g.membernotes||']'||g.nickname," +
                        " '[]'||g.nickname)," +
                        "nullif(c.friendnotes,'')," +
                        " nullif(c.friendnickname,'')," +
                        "nullif(g.nickname,'')," +
                        "  CASE when m.from_id==" +
                        "'" + SpUtil.getUserId() + "' THEN " +
                        "'" + String.valueOf(SpUtil.readUserBean().getNickName()).replace("'", "''") + "' " +
                        "ELSE " +
                        "'Douglas' END) " +
                        " from_nick_name, " +
                        " g.userheadimg from_head_img , " +
                        " g.authstatus ," +
                        " g.userrank ," +
                        " g.viptype ," +
                        " g.invitecodetype ," +
                        " g.invitecode , " +
                        " req_id," +
                        " msg_id," +
                        " target_type," +
                        " msg_type," +
                        " msg_order," +
                        " unique_code," +
                        " msg_header," +
                        " msg_body," +
                        " ref_msg_body," +
                        " target_id," +
                        " from_id," +
                        " from_type," +
                        " msg_direction," +
                        " msg_status," +
                        " delete_tag," +
                        " is_read," +
                        " timestamp," +
                        " appoint " +
                        "FROM ";
                if (StringUtil.isNotEmptyOrNull(selection)) {
                    sql += " ( select * from " + getTableName() + " where " + selection + ")";
                } else {
                    sql += getTableName();
                }
                sql += " m " +
                        " LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid " +
                        " LEFT JOIN "+"contactfriendsdb"+
                        " c on m.from_id=c.friendid  ";

            }
        }
        return sql;
    }

    /**
     * Counts every row without first checking that the table exists, unlike the overload below.
     * Returns 0 when the cursor is null or empty.
     */
    public int getTotalCount() {
        String ql = "select COUNT(*) as count from " + getTableName();
        int count = 0;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);
        try {
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } finally {
            if (cr != null)
                cr.close();
        }
        return count;
    }

    /**
     * Counts rows matching a where fragment, and returns 0 without querying when the table is
     * absent. An empty string counts the whole table. Otherwise the fragment follows "1=1 and" as
     * the only real condition.
     */
    public int getTotalCount(String selection) {
        if (isTableExist() == false)
            return 0;
        String ql = "select COUNT(*) as count from " + getTableName();
        if (!"".equals(selection))
            ql += " where 1=1 and " + selection;
        int count = 0;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);
        try {
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } finally {
            if (cr != null)
                cr.close();
        }
        return count;
    }

    /**
     * Loads one page of a conversation's history, newest first. sinceSeq 0 means the latest page;
     * any other value reads only rows with msg_order below it, paging backward. conversationId
     * must parse as a long. Rows whose unique_code points to another conversation are soft-deleted
     * and left out of the result.
     */
    public synchronized List<UiMessage> findHistory(Conversation.ConversationType type, String conversationId, long sinceSeq, int count) {
        setMsgId(conversationId);
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        // Keeps only rows not yet expired (now earlier than effective_time_date) with a positive
        // msg_order, adds the inherited condition, then the ordering and limit. Example: sinceSeq
        // 150 and count 20 produce "msg_order<150 and msg_order>0 ... desc limit 20", so at most
        // 20 rows with the highest orders between 1 and 149. A row whose effective_time_date is
        // NULL never passes the time test.
        String selection = System.currentTimeMillis() + "<" + "effective_time_date" + (sinceSeq == 0 ? " and msg_order>0" : " and msg_order<" + sinceSeq + " and msg_order>0") + " and " +
                condition +
                "  order by " + "msg_order" + " desc ," +
                "timestamp" +" desc limit " + count;
        String limit = "" + count;

        // The Conversation passed here carries only the type and target id; names and icons come
        // from the joined tables.
        Cursor cr = queryHistoryImpl(new Conversation(type, "", Long.parseLong(conversationId), ""), selection, "msg_order desc ,timestamp desc", limit);
        cr.getCount();
        List<UiMessage> messages = new ArrayList<>();
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    Message message = buildMessage(cr);
                    // Rows with a null or empty unique_code are always kept. Otherwise the code
                    // must contain the conversation id as text, or the row is tagged deleted
                    // through deleteMessage. That call runs its own queries while this cursor is
                    // still open.
                    if (StringUtil.isNotEmptyOrNull(message.response.getUniqueCode()) && !message.response.getUniqueCode().contains(conversationId)) {
                        deleteMessage(Long.parseLong(conversationId), message.messageId);
                    } else {
                        messages.add(new UiMessage(message));
                    }
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return messages;
    }

    /**
     * Reads the single row with the highest msg_order in the whole table, with no conversation,
     * expiry or delete filter, so the returned list holds zero or one message.
     */
    @Deprecated
    public synchronized List<UiMessage> findLastHistory(String conversationId) {
        setMsgId(conversationId);
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        // The format pattern produces "msg_order desc limit 1" as the text after ORDER BY.
        String selection = "%s" + " limit " + "%s";
        String sortOrder = String.format(selection, "msg_order desc", "1");
        String ql = "select * from " + getTableName() + " order by " + sortOrder;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);

        List<UiMessage> messages = new ArrayList<>();
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    Message message = buildMessage(cr);
                    messages.add(new UiMessage(message));
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }
        return messages;
    }

    /**
     * Returns rows with msg_status 1 after comparing each argument with a column exactly as
     * written: target_type with targetId, msg_type with msgId, and from_type with fromId. The id
     * argument only sets msgId. Rows come from select *, so the joined sender fields in
     * buildMessage take their defaults.
     */
    public synchronized List<Message> getDelayRedPacketList(String id, long targetId, long fromId, long msgId) {
        setMsgId(id);
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String ql = "select * from " + getTableName() + " where target_type=" + targetId + " and msg_type=" + msgId + " and from_type=" + fromId + " and msg_status=" + 1;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);
        List<Message> messages = new ArrayList<>();
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    Message message = buildMessage(cr);
                    messages.add(message);
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }
        return messages;
    }

    /**
     * True when a row with this req_id exists. The value is bound as a query parameter, and a null
     * reqID becomes the text "null" through String.valueOf. The table is created first if absent,
     * so a missing table gives false.
     */
    public synchronized boolean hasMessage(String reqID) {
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String ql = "select COUNT(*) as count from " + getTableName() + " where req_id=?";
        int count = 0;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, new String[]{String.valueOf(reqID)});
        try {
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return (count == 0) ? false : true;
    }

    /**
     * Same check by msg_id. msg_id is not unique, so true means one or more rows. The quoted '%d'
     * still matches because SQLite applies the INTEGER affinity of the msg_id column to the text
     * literal.
     */
    public synchronized boolean hasMessage(long msgID) {
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String qlFormat = "select COUNT(*) as count from " + getTableName() + " where msg_id='%d'";
        String ql = String.format(qlFormat, msgID);
        int count = 0;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);
        try {
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return (count == 0) ? false : true;
    }

    // OTC订单对应的消息req_id
    public synchronized String getOtcMessageReqId(String tempOrderId, String msgId) {
        // Returns the req_id of the first row tied to this order, or an empty string when there is
        // none or the query throws. insertHistory treats a non-empty result as a sign that a
        // type-31 message should update that row through updateOtcOrderHistory.
        String reqId = "";
        setMsgId(msgId);
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        Cursor cr = null;
        try {
            String sql = "SELECT req_id" + " FROM " + getTableName() + " where otc_order_id=?";
            cr = db.getDb(false).rawQuery(sql, new String[]{String.valueOf(tempOrderId)});
            if (cr != null && cr.moveToFirst()) {
                reqId = cr.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null)
                cr.close();
        }
        return reqId;
    }

    // 删除OTC订单对应的聊天记录
    public synchronized void deleteOtcMessageOrderId(String tempOrderId, String msgId) {
        // Hard-deletes every row of this order, escaping the id with sqlEscapeString, then posts
        // an EventBusBean with code 777 and the order id. If the delete throws, the exception is
        // printed and no event is posted.
        setMsgId(msgId);
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        try {
            super.delete(getTableName(), "otc_order_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(tempOrderId)));
            EventBus.getDefault().post(new EventBusBean(777, tempOrderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the msg_body of the newest row by timestamp that has type 31 or a non-empty
     * otc_order_id. It searches the whole table, not just targetId's rows. Returns an empty string
     * when the table is absent or nothing matches. A NULL otc_order_id, as left by the column
     * migration, fails the != '' test, so such rows match only through msg_type.
     */
    public synchronized String findLastestOtcMessage(long targetId) {
        String msg_body = "";
        setMsgId(String.valueOf(targetId));
        if (isTableExist() == false) {
            return msg_body;
        }
        //msg_type=31为OTC订单消息
        String sql = "SELECT msg_body" + " FROM " + getTableName() + " where (msg_type=31 or otc_order_id !='') order by timestamp desc limit 1";
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(sql, null);
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    msg_body = cr.getString(cr.getColumnIndex("msg_body"));

                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }
        return msg_body;
    }


    /**
     * Writes unreadCount into the is_encryption column of the row with this req_id, replacing the
     * stored value. buildMessage reads that column into Message.isEncryption.
     */
    public synchronized void updateUnreadCountByAdd(String reqId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("is_encryption", unreadCount);
        String selection = "req_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(reqId));
        super.update(getTableName(), values, selection);
    }

    /**
     * Returns the row with this req_id as a Message, or null when there is none. Because req_id is
     * unique, the loop keeps at most one row. The table is created if absent. targetId only sets
     * msgId.
     */
    public synchronized Message findMessageByReqId(long targetId, String reqId) {
        setMsgId(String.valueOf(targetId));
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String selection = "select * from " + getTableName() + " where req_id=?";
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(selection, new String[]{String.valueOf(reqId)});
        Message message = null;
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    message = buildMessage(cr);
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return message;
    }

    /**
     * Looks up by the autoincrement _id. No table check or migration runs first. Returns null when
     * no row matches.
     */
    public synchronized Message findMessageById(long id) {
        String selection = "select * from " + getTableName() + " where _id='%s'";
        String sortOrder = String.format(selection, id);
        Log.e("findMessageById", sortOrder);
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(sortOrder, null);
        Message message = null;
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    message = buildMessage(cr);
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return message;
    }


    /**
     * Returns the row with this msg_id, or null. If several rows share the msg_id, the last one
     * the cursor yields wins.
     */
    public synchronized Message findMessage(long targetId, long raw_msgID) {
        setMsgId(String.valueOf(targetId));
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());

        String selection = "select * from " + getTableName() + " where msg_id='%d'";
        String sortOrder = String.format(selection, raw_msgID);
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(sortOrder, null);
        Message message = null;
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    message = buildMessage(cr);
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();

        }

        return message;
    }


    /**
     * Returns the latest unexpired row of a conversation by msg_order, then timestamp, using the
     * same joined SQL as findHistory. An absent table gives an empty new Message, but no matching
     * row gives null, so callers see two different "nothing" results.
     */
    public synchronized Message findLastestMessage(Conversation.ConversationType type, long targetId) {
        setMsgId(String.valueOf(targetId));
        if (isTableExist() == false) {
            return new Message();
        }
        Conversation conversation = new Conversation(type, "", targetId, "");
        // Here the inherited condition comes first, unlike findHistory; ORDER BY and LIMIT ride at
        // the end of the fragment.
        String selection = condition + " and " + System.currentTimeMillis() + "<effective_time_date" + " ORDER BY msg_order desc, timestamp desc limit 1  ";
        String sql = buildFindHistroySql(conversation, selection);
        sql += String.format("  where %s ", selection == null ? "" : selection);

        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(sql, null);
        Message message = null;
        try {
            if (cr != null && cr.moveToFirst()) {
                do {
                    message = buildMessage(cr);
                } while (cr.moveToNext());
            }
        } finally {
            if (cr != null)
                cr.close();


        }


        return message;
    }

    /**
     * Maps one cursor row to a Message. It accepts both select * rows and the joined column sets
     * from buildFindHistroySql. Optional columns are checked with isContainCol and default to 0 or
     * "" when absent. Columns read without that check must be present in every query that reaches
     * here.
     */
    private Message buildMessage(Cursor cr) {
        Message message = new Message();
        message.msgUuid = cr.getString(cr.getColumnIndex("req_id"));
        message.messageId = cr.getLong(cr.getColumnIndex("msg_id"));
        int targetTypeValue = cr.getInt(cr.getColumnIndex("target_type"));
        int msgTypeValue = cr.getInt(cr.getColumnIndex("msg_type"));
        int fromTypeValue = cr.getInt(cr.getColumnIndex("from_type"));

        message.msgOrder = cr.getLong(cr.getColumnIndex("msg_order"));
        String msgContent = cr.getString(cr.getColumnIndex("msg_body"));
        String uniqueCode = cr.getString(cr.getColumnIndex("unique_code"));
        int isEncryption = cr.getInt(cr.getColumnIndex("is_encryption"));
        long targetID = 0;
        // A non-empty unique_code takes priority over the target_id column: the conversation id is
        // parsed from the code by SpUtil.parseTargetId.
        if (uniqueCode == null || uniqueCode.equals(""))
            targetID = cr.getLong(cr.getColumnIndex("target_id"));
        else
            targetID = SpUtil.parseTargetId(uniqueCode);
        String targetName = isContainCol(cr, "target_name") ? cr.getString(cr.getColumnIndex("target_name")) : "";
        // target_icon is read only when target_name is present. Both exist in select * rows and in
        // single-chat joins; group joins carry neither, so both become "".
        String targetIcon = isContainCol(cr, "target_name") ? cr.getString(cr.getColumnIndex("target_icon")) : "";

        if (isContainCol(cr, "authstatus")) {
            message.senderAuthStatus = cr.getInt(cr.getColumnIndex("authstatus"));
        } else {
            message.senderAuthStatus = 0;
        }
        if (isContainCol(cr, "userrank")) {
            message.senderUserRank = cr.getString(cr.getColumnIndex("userrank"));
        } else {
            message.senderUserRank = "";
        }
        if (isContainCol(cr, "viptype")) {
            message.senderVipType = cr.getInt(cr.getColumnIndex("viptype"));
        } else {
            message.senderVipType = 0;
        }
        if (isContainCol(cr, "invitecode")) {
            message.senderInviteCode = cr.getString(cr.getColumnIndex("invitecode"));
        } else {
            message.senderInviteCode = "";
        }
        if (isContainCol(cr, "invitecodetype")) {
            message.senderInviteCodeType = cr.getInt(cr.getColumnIndex("invitecodetype"));
        } else {
            message.senderInviteCodeType = 0;
        }

        long senderID = cr.getLong(cr.getColumnIndex("from_id"));
        // isSend compares the sender with the stored user id as text. Further down it replaces the
        // direction read from msg_direction.
        boolean isSend = SpUtil.getUserId().equals(String.valueOf(senderID));

        String refMsgBody = cr.getString(cr.getColumnIndex("ref_msg_body"));

        // Gson returns null for a null column, and also for the text "null", which toJson writes
        // when the reference body was null at insert time.
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);

        Conversation.ConversationType.Group.getValue();
        message.senderId = senderID;

        if (isContainCol(cr, "from_nick_name")) {
            message.sender = cr.getString(cr.getColumnIndex("from_nick_name"));
        }
        if (isContainCol(cr, "from_head_img")) {
            message.senderIcon = cr.getString(cr.getColumnIndex("from_head_img"));
        }

        // The conversation type comes from target_type. Name and icon are empty strings when the
        // joined columns are missing.
        message.conversation = new Conversation(Conversation.ConversationType.type(targetTypeValue), targetName, targetID, targetIcon);

        message.direction = MessageDirection.direction(cr.getInt(cr.getColumnIndex("msg_direction")));
        message.status = MessageStatus.status(cr.getInt(cr.getColumnIndex("msg_status")));
        message.serverTime = cr.getLong(cr.getColumnIndex("timestamp"));
        message.appoInt = cr.getInt(cr.getColumnIndex("appoint"));


        // msg_body is parsed as MsgBodyBean JSON, so any text stored in that column must be valid
        // JSON for that type.
        MessageResponse.MsgBodyBean msgBodyBean = new Gson().fromJson(msgContent, MessageResponse.MsgBodyBean.class);

        MessageResponse messageResponse = new MessageResponse();
        messageResponse.setMsgType(msgTypeValue);
        messageResponse.setFromType(fromTypeValue);
        messageResponse.setMsgBody(msgBodyBean);
        messageResponse.setFromId(senderID);
        messageResponse.setTargetId(targetID);
        messageResponse.setRefMsgBody(refMsgBodyBean);
        messageResponse.setFromId(senderID);
        messageResponse.setUniqueCode(uniqueCode);
        messageResponse.setTargetType(targetTypeValue);
        // At this point message.direction still holds the stored msg_direction value; the next
        // line replaces it.
        message.content = MessageContentTypeManager.getMessageContent(message, messageResponse);

        message.direction = MessageDirection.direction(isSend);

        message.response = messageResponse;
        // isDelete and isRead keep the Message defaults when their columns are not in the query.
        if (isContainCol(cr, "delete_tag")) {
            message.isDelete = cr.getInt(cr.getColumnIndex("delete_tag")) == 1 ? true : false;
        }

        if (isContainCol(cr, "is_read")) {
            message.isRead = cr.getInt(cr.getColumnIndex("is_read")) == 1 ? true : false;
        }

        message.isEncryption = isEncryption;
        return message;
    }

    /**
     * getColumnIndex returns -1 for a missing column, so this is true only when the cursor has a
     * column with that name.
     */
    private boolean isContainCol(Cursor cr, String colName) {
        return cr.getColumnIndex(colName) >= 0;
    }


    /**
     * Stores one message and returns what the delegated insert or update returns, or -1 when a
     * type-31 message is skipped. The user id from SpUtil must be numeric text for parseLong.
     * Steps run in this order: route type-31 order messages, switch to an update when the req_id
     * exists, create or migrate the table, pass a recall on to the other tables, then insert.
     */
    public synchronized long insertHistory(MessageResponse messageResponse) {

        Log.d("insertHistory-", "messageResponse:" + new Gson().toJson(messageResponse));

        long targetId = 0l;

        String msgUuid = messageResponse.getReqId();
        long senderId = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());

        boolean isSend = senderId == myId ? true : false;


        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue() ? true : false;

        // A single-chat message from someone else belongs to the sender's conversation; anything
        // else belongs to targetId. Example: for user 100, a single message from 200 to 100 is
        // filed under 200, and the user's reply to 200 is also filed under its targetId, 200.
        if (isGroup == false && isSend == false) {
            targetId = messageResponse.getFromId();
        } else {
            targetId = messageResponse.getTargetId();
        }
        setMsgId(String.valueOf(targetId));
        // For an order message with a map body, an existing row for the same conversion id is
        // overwritten instead of adding a second row; getOtcMessageReqId runs twice, once for the
        // test and once for the update. Otherwise, order messages from the super-admin or
        // business-assistant ids, or with from_type 379 or 377, return -1 and are not stored.
        if (31 == messageResponse.getMsgType() && messageResponse.getMsgBody() != null && messageResponse.getMsgBody().getMap() != null) {
            long conversionId = messageResponse.getMsgBody().getMap().getConversionId();
            if (!TextUtils.isEmpty(getOtcMessageReqId(String.valueOf(conversionId), String.valueOf(targetId)))) {//表中已有该订单的消息时更新
                return updateOtcOrderHistory(messageResponse, getOtcMessageReqId(String.valueOf(conversionId), String.valueOf(targetId)));
            } else if (messageResponse.getFromId() == ChatManager.Instance().getSuperAdmin() ||
                    messageResponse.getFromId() == ChatManager.Instance().getBusinessAssistant() ||
                    379 == messageResponse.getFromType() ||
                    377 == messageResponse.getFromType()) {
                return -1;
            }
        }

        // A known req_id becomes an update, so the unique req_id column never gets a second insert
        // attempt from here.
        if (hasMessage(msgUuid)) {
            return updateHistory(messageResponse);
        }
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        // A recall with from_type 0 is first passed to ChatHistoryTable for the recalled message.
        // The values sent are: the sender name from the referenced body, the referenced body with
        // the user id copied from msg_body, from_id, and msg_type. The method then continues and
        // stores the recall message itself below.
        if (messageResponse.getMsgType() == MessageContentType.ContentType_Recall && messageResponse.getFromType() == 0) {
            ContentValues values = new ContentValues();
            values.put("from_nick_name", messageResponse.getRefMsgBody().getFromName());
            messageResponse.getRefMsgBody().setUserId(messageResponse.getMsgBody().getUserId());
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            values.put("from_id", messageResponse.getFromId());
            values.put("msg_type", messageResponse.getMsgType());
            String reqId = messageResponse.getMsgBody().getReqId();
            // If the body carries a req_id, the recalled message is found by it. Otherwise it is
            // found by msg id, taken from the body when present and from the response otherwise.
            // Only the msg-id path also updates LastMessageTable and calls onReceiveMessage.
            if (StringUtil.isNotEmptyOrNull(reqId)) {
                Log.d("消息1111", reqId);
                long chatTargetId;
                long fromID = messageResponse.getFromId();
                long myID = Long.valueOf(SpUtil.getUserId());
                // Same peer rule as for targetId above, but without the group test; only the
                // single-chat branch uses it.
                if (fromID == myID) {
                    chatTargetId = messageResponse.getTargetId();
                } else {
                    chatTargetId = messageResponse.getFromId();
                }

                boolean isSingle = messageResponse != null && messageResponse.getTargetType() == Conversation.ConversationType.Single.getValue() ? true : false;

                //更新相关表的数据
                if (isSingle) {
                    //单聊
                    ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue_reqId(chatTargetId, reqId, values);
                    ChatManager.Instance().onRecallMessage(chatTargetId, reqId);
                } else {
                    //群聊
                    ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue_reqId(messageResponse.getTargetId(), reqId, values);
                    if (StringUtil.isNotEmptyOrNull(messageResponse.getUniqueCode())) {//更新LastMessageTable的@状态
                        long aiteLongId = SpUtil.parseTargetId(messageResponse.getUniqueCode());
                        LastMessageTable.getInstance(MainApp.getContext()).updateAtStatus(aiteLongId, 0);
                    }
                    ChatManager.Instance().onRecallMessage(messageResponse.getTargetId(), reqId);
                }
            } else {
                // The body's msg id is a string parsed with Long.parseLong, so it must be numeric
                // when present.
                long id = messageResponse.getMsgBody().getMsgId() == null ? messageResponse.getMsgId() : Long.parseLong(messageResponse.getMsgBody().getMsgId());
                long chatTargetId;
                long fromID = messageResponse.getFromId();
                long myID = Long.valueOf(SpUtil.getUserId());
                if (fromID == myID) {
                    chatTargetId = messageResponse.getTargetId();
                } else {
                    chatTargetId = messageResponse.getFromId();
                }

                boolean isSingle = messageResponse != null && messageResponse.getTargetType() == Conversation.ConversationType.Single.getValue() ? true : false;

                //更新相关表的数据
                if (isSingle) {
                    //单聊
                    ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue(chatTargetId, id, values);
                    LastMessageTable.getInstance(MainApp.getContext()).updateMessageValue(id, values);

                    ChatManager.Instance().onRecallMessage(chatTargetId, id);
                    ChatManager.Instance().onReceiveMessage(null, false);
                } else {
                    //群聊
                    ChatHistoryTable.getInstance(MainApp.getContext()).updateMessageValue(messageResponse.getTargetId(), id, values);
                    if (StringUtil.isNotEmptyOrNull(messageResponse.getUniqueCode())) {//更新LastMessageTable的@状态
                        long aiteLongId = SpUtil.parseTargetId(messageResponse.getUniqueCode());
                        LastMessageTable.getInstance(MainApp.getContext()).updateAtStatus(aiteLongId, 0);
                    }
                    LastMessageTable.getInstance(MainApp.getContext()).updateMessageValue(id, values);
                    ChatManager.Instance().onRecallMessage(messageResponse.getTargetId(), id);
                    ChatManager.Instance().onReceiveMessage(null, false);
                }
            }
        }
        // req_id is checked again after the recall updates; a match goes to updateHistory instead
        // of a second insert.
        Message message = findMessageByReqId(targetId, messageResponse.getReqId());
        if (message != null) {
            return updateHistory(messageResponse);
        }
        ContentValues values = buidlContentValues(messageResponse);
        // An order message sent by the current user posts an EventBusBean with code 719 before the
        // row is inserted.
        if (31 == messageResponse.getMsgType() && Long.valueOf(SpUtil.getUserId()) == messageResponse.getFromId())
            EventBus.getDefault().post(new EventBusBean(719));
        return super.insert(getTableName(), null, values);
    }

    /**
     * Maps a response to a full row. A type-31 message must carry a map body, because otc_order_id
     * is read from it; other messages store an empty string there, not NULL. is_encryption is not
     * set, so new rows take its default of 0.
     */
    public ContentValues buidlContentValues(MessageResponse messageResponse) {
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

        MessageResponse.MsgHeaderBean msgHeaderBean = messageResponse.getMsgHeader();
        values.put("msg_header", new Gson().toJson(msgHeaderBean));
        values.put("appoint", messageResponse.getAppoint());

        values.put("otc_order_id", (31 == messageResponse.getMsgType()) ? String.valueOf(messageResponse.getMsgBody().getMap().getConversionId()) : "");//订单id

        //fromType为211的消息标记为删除
        if (messageResponse.getFromType() == 211) {
            values.put("delete_tag", 1);
        } else {
            values.put("delete_tag", 0);
        }
        // Without a header, the row expires 7 days after its timestamp. 7*24*60*60*1000 =
        // 604,800,000, which fits in an int before being added to the long timestamp; for example,
        // a timestamp of 1,000,000 gives 605,800,000.
        if (msgHeaderBean != null) {
            values.put("effective_time_date", msgHeaderBean.getEffectiveTimeDate());
        } else {
            values.put("effective_time_date", messageResponse.getTimestamp() + 7 * 24 * 60 * 60 * 1000);
        }
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        // A null body is stored as "{}" so buildMessage parses it into an empty MsgBodyBean. A
        // null reference body is written by toJson as the text "null".
        values.put("msg_body", msgBodyBean == null ? "{}" : new Gson().toJson(msgBodyBean));
        values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
        return values;
    }

    /**
     * Inserts a locally built Message without checking req_id first; only the columns set by
     * buildContentValues are written.
     */
    public synchronized long insertHistory(Message message) {
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        ContentValues values = buildContentValues(message);
        return super.insert(getTableName(), null, values);
    }

    /**
     * Builds the minimal row for a local Message: target, req_id, type, sender, msg_id, order,
     * time, direction and status. msg_type, msg_body and effective_time_date are left NULL. A NULL
     * expiry fails the time test in findHistory and findLastestMessage, so the row stays hidden
     * until updateMsgStatusFromACK writes a date. targetId is computed only for setMsgId; the
     * row's target_id is always the conversation's own target.
     */
    public ContentValues buildContentValues(Message message) {
        long targetId = 0l;
        String msgUuid = message.msgUuid;
        long senderId = message.senderId;
        long myId = Long.parseLong(SpUtil.getUserId());

        boolean isSend = senderId == myId ? true : false;

        boolean isGroup = message.conversation.type == Conversation.ConversationType.Group ?
                true : false;


        if (isGroup == false && isSend == false) {
            targetId = message.senderId;
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = message.conversation.targetId;
            setMsgId(String.valueOf(targetId));
        }
        ContentValues values = new ContentValues();
        values.put("target_id", message.conversation.targetId);
        values.put("req_id", message.msgUuid);
        values.put("target_type", message.conversation.type.getValue());
        values.put("from_id", message.senderId);
        values.put("msg_id", message.messageId);

        values.put("msg_order", message.msgOrder);
        values.put("timestamp", message.serverTime);
        values.put("msg_direction", message.direction.value());
        values.put("msg_status", message.status.value());


        return values;
    }

    /**
     * Overwrites the row with this req_id from a response, or inserts one when none exists, and
     * returns the update or insert result. The conversation id is chosen as in insertHistory and
     * is used only for setMsgId and the lookup.
     */
    public synchronized long updateHistory(MessageResponse messageResponse) {
        long targetId = 0l;
        long fromID = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isSend = fromID == myId ? true : false;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue() ? true : false;


        if (isGroup == false && isSend == false) {
            targetId = messageResponse.getFromId();
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = messageResponse.getTargetId();
            setMsgId(String.valueOf(targetId));
        }
        String msgUuid = messageResponse.getReqId();
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        Message message = findMessageByReqId(targetId, messageResponse.getReqId());
        if (message != null) {
            // The update rewrites all main columns, including target name and icon. delete_tag is
            // copied from the stored row, so a soft delete survives the update, and from_type 211
            // is not checked here the way buidlContentValues checks it.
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

            MessageResponse.MsgHeaderBean msgHeaderBean = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeaderBean));
            values.put("appoint", messageResponse.getAppoint());
            //是否删除
            if (message.isDelete) {
                values.put("delete_tag", 1);
            } else {
                values.put("delete_tag", 0);
            }

            // Expiry and msg_body are written only when present, so a response without a header or
            // body keeps the stored values.
            if (msgHeaderBean != null) {
                values.put("effective_time_date", msgHeaderBean.getEffectiveTimeDate());
            }
            if (msgBodyBean != null) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            String selection = "req_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(msgUuid));
            return super.update(getTableName(), values, selection);
        } else {
            if (isTableExist() == false) {
                createNewTable();
            }
            processOtcOrderisExist(getTableName());

            // This insert sets neither otc_order_id nor target names. Without a header it leaves
            // effective_time_date NULL, whereas buidlContentValues would derive a 7-day default.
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

            MessageResponse.MsgHeaderBean msgHeaderBean = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeaderBean));
            values.put("appoint", messageResponse.getAppoint());
            values.put("delete_tag", 0);

            if (msgHeaderBean != null) {
                values.put("effective_time_date", msgHeaderBean.getEffectiveTimeDate());
            }
            if (msgBodyBean != null) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            return super.insert(getTableName(), null, values);
        }
    }

    /**
     * Overwrites the row found by reqId, which is the req_id already stored for this order, with
     * the newer order message. Falls back to an insert when no such row exists.
     */
    public synchronized long updateOtcOrderHistory(MessageResponse messageResponse, String reqId) {
        long targetId = 0l;
        long fromID = messageResponse.getFromId();
        long myId = Long.parseLong(SpUtil.getUserId());
        boolean isSend = fromID == myId ? true : false;
        boolean isGroup = messageResponse.getTargetType() == Conversation.ConversationType.Group.getValue() ? true : false;


        if (isGroup == false && isSend == false) {
            targetId = messageResponse.getFromId();
            setMsgId(String.valueOf(targetId));
        } else {
            targetId = messageResponse.getTargetId();
            setMsgId(String.valueOf(targetId));
        }
        MessageResponse.MsgBodyBean msgBodyBean = messageResponse.getMsgBody();
        Message message = findMessageByReqId(targetId, reqId);
        if (message != null) {

            ContentValues values = new ContentValues();
            values.put("target_id", messageResponse.getTargetId());
            // The row's req_id becomes the new response's. msg_type, msg_order, from_id,
            // from_type, timestamp and appoint are not rewritten, so the row keeps its original
            // place in the history ordering.
            values.put("req_id", messageResponse.getReqId());
            values.put("target_type", messageResponse.getTargetType());
            values.put("msg_id", messageResponse.getMsgId());
            values.put("unique_code", messageResponse.getUniqueCode());
            values.put("target_name", messageResponse.getTargetName());
            values.put("target_icon", messageResponse.getTargetIcon());

            values.put("msg_direction", messageResponse.getMsgDirection());
            values.put("msg_status", messageResponse.getMessageStatus().value());

            MessageResponse.MsgHeaderBean msgHeaderBean = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeaderBean));
            //是否删除
            if (message.isDelete) {
                values.put("delete_tag", 1);
            } else {
                values.put("delete_tag", 0);
            }

            if (msgHeaderBean != null) {
                values.put("effective_time_date", msgHeaderBean.getEffectiveTimeDate());
            }
            if (msgBodyBean != null) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            String selection = "req_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(reqId));
            EventBus.getDefault().post(new EventBusBean(719));

            return super.update(getTableName(), values, selection);
        } else {
            if (isTableExist() == false) {
                createNewTable();
            }
            processOtcOrderisExist(getTableName());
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

            MessageResponse.MsgHeaderBean msgHeaderBean = messageResponse.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeaderBean));
            values.put("delete_tag", 0);

            if (msgHeaderBean != null) {
                values.put("effective_time_date", msgHeaderBean.getEffectiveTimeDate());
            }
            if (msgBodyBean != null) {
                values.put("msg_body", new Gson().toJson(msgBodyBean));
            }
            values.put("ref_msg_body", new Gson().toJson(messageResponse.getRefMsgBody()));
            return super.insert(getTableName(), null, values);
        }
    }

    /**
     * Stores a page of responses in one batch, and does nothing for a null or empty list. Only the
     * first message's unique_code is used to set msgId.
     */
    public synchronized void insertBatch(List<MessageResponse> messages) {
        if (null == messages || messages.size() == 0)
            return;

        long targetId = SpUtil.parseTargetId(messages.get(0).getUniqueCode());
        setMsgId(String.valueOf(targetId));
        createNewTableIfNeed();

        processOtcOrderisExist(getTableName());

        List<ContentValues> allVals = new ArrayList<>();
        List<MessageResponse> lists = new ArrayList<>();
        List<MessageResponse> restOfBatch = new ArrayList<>();
        Map<String, MessageResponse> map = new HashMap<>();
        for (int i = 0; i < messages.size(); i++) {
            // Type-31 messages get their order id set from the map body and go to the order list;
            // all others go to restOfBatch in input order.
            if (31 == messages.get(i).getMsgType()) {
                messages.get(i).setOtcOrderId(String.valueOf(messages.get(i).getMsgBody().getMap().getConversionId()));
                lists.add(messages.get(i));
            } else
                restOfBatch.add(messages.get(i));
        }
        if (lists.size() > 0) {
            // Sorting by ascending timestamp means a later message of the same order overwrites
            // the earlier one in the map, leaving the newest per order. Example: order A at t=1
            // and t=3 plus order B at t=2 leave A→t3 and B→t2.
            Collections.sort(lists, Comparator.comparing(MessageResponse::getTimestamp));

            for (int i = 0; i < lists.size(); i++) {
                // This loop walks the sorted type-31 list, adds each of its messages, and keeps
                // the newest message per order in the map.
                MessageResponse messageResponse = lists.get(i);
                // For from_type 378 the status is copied from the response stored in
                // DelayRedPacketTable under the same req_id, or set to Clicked when none is
                // stored.
                if (messageResponse.getFromType() == 378) {
                    MessageResponse storedRedPacket = DelayRedPacketTable.getInstance(context).findResponseByReqId(messageResponse.getReqId());
                    if (storedRedPacket != null) {
                        messageResponse.setMessageStatus(storedRedPacket.getMessageStatus());
                    } else {
                        messageResponse.setMessageStatus(MessageStatus.Clicked);
                    }
                }
                // Every type-31 message is converted here, and the newest per order is converted
                // again when it joins restOfBatch below.
                allVals.add(this.buidlContentValues(lists.get(i)));
                map.put(String.valueOf(lists.get(i).getMsgBody().getMap().getConversionId()), lists.get(i));
            }
            for (Map.Entry<String, MessageResponse> entry : map.entrySet()) {
                restOfBatch.add(entry.getValue());
            }
            // The remaining messages plus the newest per order are added newest first, after all
            // the type-31 rows from the first pass.
            Collections.sort(restOfBatch, Comparator.comparing(MessageResponse::getTimestamp).reversed());
            for (int i = 0; i < restOfBatch.size(); i++) {
                allVals.add(this.buidlContentValues(restOfBatch.get(i)));
            }
        } else {
            // With no order messages, the values keep the input order.
            for (int i = 0; i < messages.size(); i++) {
                allVals.add(this.buidlContentValues(messages.get(i)));
            }
        }
        super.insertBatch(getTableName(), allVals);
    }

    /**
     * Passes msgId on as the target id, and raw_msgId as the msg_id to match.
     */
    public synchronized void updateMessageStatus(long msgId, long raw_msgId, MessageStatus status) {
        updateRedMessageStatus(msgId, raw_msgId, status.value());
    }

    /**
     * Sets msg_status on every row with this msg_id, but only when at least one exists; hasMessage
     * also creates and migrates the table.
     */
    public synchronized void updateRedMessageStatus(long targetId, long msgID, int status) {
        setMsgId(String.valueOf(targetId));
        if (hasMessage(msgID)) {
            ContentValues values = new ContentValues();
            values.put("msg_status", status);
            String selection = String.format("msg_id='%d'", msgID);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * Gives the new status to the current user's own messages with msg_order at or below
     * serverTime, skipping those still Sending or already Send_Failure. It covers the whole table,
     * not just targetId's rows. Example: serverTime 500 updates every own row with msg_order up to
     * 500 that is in any other status. Returns early when the table is absent.
     */
    public synchronized void updateMsgStatus(long targetId, long serverTime, MessageStatus status) {
        setMsgId(String.valueOf(targetId));
        if (isTableExist() == false) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        // The user id and status values are joined into the pattern before formatting; '%d' is
        // then filled with serverTime.
        String selection = String.format("msg_order<='%d' and from_id=" + SpUtil.getUserId() + " and msg_status !=" + MessageStatus.Send_Failure.value()+" and msg_status !="+MessageStatus.Sending.value(), serverTime);
        super.update(getTableName(), values, selection);
    }

    /**
     * Applies a server acknowledgement to the row with this req_id: status, order, msg_id and
     * expiry. For rows written through buildContentValues, this is where they first get an
     * effective_time_date.
     */
    public synchronized void updateMsgStatusFromACK(long targetId, long msgId, long msgOrder, MessageStatus status, String reqId, long efftectiveDate) {
        setMsgId(String.valueOf(targetId));
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        values.put("msg_order", msgOrder);
        values.put("msg_id", msgId);
        values.put("effective_time_date", efftectiveDate);
        String selection = "req_id= " + DatabaseUtils.sqlEscapeString(String.valueOf(reqId)) + " ";
        super.update(getTableName(), values, selection);
    }

    /**
     * Updates status using a caller-supplied where fragment. An empty string returns without
     * touching the table, so a blank fragment never updates every row.
     */
    public synchronized void updateMsgStatus(long userId, String selection, MessageStatus status) {
        if ("".equals(selection)) {
            return;
        }
        setMsgId(String.valueOf(userId));
        ContentValues values = new ContentValues();
        values.put("msg_status", status.value());
        super.update(getTableName(), values, selection);
    }


    /**
     * Sets msg_order on every row with this msg_id when at least one exists.
     */
    public synchronized void updateMessageOrder(long userId, long msgId, long msgOrder) {
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {

            ContentValues values = new ContentValues();
            values.put("msg_order", msgOrder);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    // 更新文本消息
    public synchronized void updateMessageText(long userId, long msgId, String text) {
        // The text replaces msg_body entirely. buildMessage parses that column as MsgBodyBean
        // JSON, so the text must be in that form.
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {

            ContentValues values = new ContentValues();
            values.put("msg_body", text);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * Applies any given columns to all rows with this msg_id; the caller decides which keys are in
     * values.
     */
    public synchronized void updateMessageValue(long userId, long msgId, ContentValues values) {
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    // 本地订单消息修改
    public synchronized void updateOtcMessage(long userId, long msgId, String text) {
        // Replaces msg_body with text for rows with this msg_id, in the same way as
        // updateMessageText.
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {
            String selection;
            ContentValues values = new ContentValues();
            values.put("msg_body", text);
            selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * Soft delete: sets delete_tag to 1 and keeps the row. findHistory calls this for rows that
     * belong to another conversation.
     */
    public synchronized void deleteMessage(long userId, long msgId) {
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }


    /**
     * Hard-deletes by _id after hasMessageById confirms the row; that check also creates and
     * migrates the table.
     */
    public synchronized void deleteMessageById(long id) {
        if (hasMessageById(id)) {
            String selection = String.format("_id='%d'", id);
            super.delete(getTableName(), selection);
        }
    }

    /**
     * Hard-deletes the row with this req_id. Errors are printed and swallowed, so the caller gets
     * no sign of failure.
     */
    public synchronized void deleteMessageByReqId(String reqId) {
        try {
            super.delete(getTableName(), "req_id" + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(reqId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hard-deletes every row with this msg_id when one exists, unlike deleteMessage, which only
     * tags rows.
     */
    public synchronized void realDeleteMessage(long userId, long msgId) {
        setMsgId(String.valueOf(userId));
        if (hasMessage(msgId)) {
            String selection = String.format("msg_id='%d'", msgId);
            super.delete(getTableName(), selection);
        }
    }


    /**
     * Same counting check as hasMessage(long), but on the autoincrement _id.
     */
    public synchronized boolean hasMessageById(long id) {
        if (isTableExist() == false) {
            createNewTable();
        }
        processOtcOrderisExist(getTableName());
        String qlFormat = "select COUNT(*) as count from " + getTableName() + " where _id='%d'";
        String ql = String.format(qlFormat, id);
        int count = 0;
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cr = db.rawQuery(ql, null);
        try {
            if (cr != null && cr.moveToFirst()) {
                count = cr.getInt(0);
            }
        } finally {
            if (cr != null)
                cr.close();
        }

        return (count == 0) ? false : true;
    }

    /**
     * Soft-deletes every row in the table whose delete_tag is 0, not only fromId's. Returns false
     * when the table is absent; otherwise true only when super.update returns 0.
     */
    public synchronized boolean deleteMessages(String fromId) {

        setMsgId(String.valueOf(fromId));
        if (isTableExist() == false)
            return false;

        ContentValues values = new ContentValues();
        values.put("delete_tag", 1);
        String selection = String.format("delete_tag='%d'", 0);
        long res = super.update(getTableName(), values, selection);
        return res == 0;
    }


    /**
     * Removes every row by passing a null where clause. Returns false when the table is absent;
     * otherwise true only when super.delete returns 0.
     */
    public synchronized boolean deleteAllMessages(String fromId) {
        setMsgId(String.valueOf(fromId));
        if (isTableExist() == false)
            return false;
        long res = super.delete(getTableName(), null);
        return res == 0;
    }

    // 表中缺少otc_order_id字段时重建表并迁移数据
    private synchronized void processOtcOrderisExist(String tableName) {
        // When otc_order_id is missing, the table is renamed to temporaryMsg_new_ followed by the
        // current time in milliseconds, a new table is created from createTable, and rows are
        // copied across. The renamed table stays in the database. Any exception is logged and
        // swallowed, so callers carry on either way. When the column already exists, only the
        // isExistField check runs.
        try {
            boolean otcOrderIdExist = isExistField(tableName, "otc_order_id");
            if (!otcOrderIdExist) {
                String alterTableName = tableName + "_new_" + System.currentTimeMillis();
                String alterSql = "ALTER TABLE " + tableName + "  RENAME TO " + alterTableName;
                db.getDb(true).execSQL(alterSql);
                Log.d("insertSql", alterSql);
                String createSql = createTable();
                db.getDb(true).execSQL(createSql);

                // The copied columns keep their _id values, so lookups by _id still work after
                // migration. otc_order_id is filled with NULL. appoint and is_encryption are not
                // in the list, so they become NULL and the default 0.
                String insertSql = "INSERT INTO  " + tableName +
                        "\n(\"_id\", \"req_id\", \"msg_id\", \"target_type\", \"msg_type\", \"msg_order\", \"unique_code\", \"otc_order_id\", \"msg_header\", \"msg_body\", \"ref_msg_body\", \"target_id\", \"target_name\", \"target_icon\", \"from_id\", \"from_nick_name\", \"from_head_img\", \"from_type\", \"tag_type\", \"tag_time\", \"disturb_type\", \"is_read\", \"unread_num\", \"msg_direction\", \"msg_status\", \"delete_tag\", \"effective_time_date\", \"timestamp\") \n" +
                        "select \"_id\", \"req_id\", \"msg_id\", \"target_type\", \"msg_type\", \"msg_order\", \"unique_code\", null, \"msg_header\", \"msg_body\", \"ref_msg_body\", \"target_id\", \"target_name\", \"target_icon\", \"from_id\", \"from_nick_name\", \"from_head_img\", \"from_type\", \"tag_type\", \"tag_time\", \"disturb_type\", \"is_read\", \"unread_num\", \"msg_direction\", \"msg_status\", \"delete_tag\", \"effective_time_date\", \"timestamp\"  from  " + alterTableName + ";";
                Log.d("insertSql", insertSql);
                db.getDb(true).execSQL(insertSql);
            }

        } catch (Exception e) {
            Log.d("insertSql", "" + e.fillInStackTrace());
        }
    }

    /**
     * True when at least one received row still has status Sent. The count covers the whole table
     * through getTotalCount, which returns 0 when the table is absent.
     */
    public synchronized boolean isHasUnreadMessages(long targetID) {
        setMsgId(String.valueOf(targetID));

        String where = "msg_direction=" + MessageDirection.Receive.value() + " and " + " msg_status=" + MessageStatus.Sent.value();
        return getTotalCount(where) > 0;
    }


}
