/*
 * Keeps a per-user SQLite table of full-member red packet messages and maps its rows to and from
 * the app's Message and MessageResponse models. Write paths (insertHistory, updateHistory,
 * insertBatch and the many single-column updaters) build ContentValues and pass them to
 * TableRoot's insert and update helpers. Read paths run rawQuery and turn each row into a Message
 * through buildMessage, which also rebuilds a MessageResponse for the content factory. Most
 * methods create the table lazily first, because its name depends on the user id read at call
 * time. Deletion is soft: delete_tag becomes 1 and getRedPacketList filters such rows out.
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
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.message.MessageContentTypeManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.event.RefreshBubble388Event;
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全员红包历史数据表
 */
public class FullRedHistoryTable extends TableRoot {
    /**
     * Shared singleton, created on the first getInstance call; later calls reuse it and ignore the
     * Context they pass.
     */
    private static FullRedHistoryTable instance;
    private String msgId;

    private FullRedHistoryTable(Context context) {
        super(context);
    }

    /**
     * Double-checked creation under the class lock. open() runs on every call, not only when the
     * instance is first created.
     */
    public static FullRedHistoryTable getInstance(Context context) {
        if (instance == null) {
            synchronized (FullRedHistoryTable.class) {
                if (instance == null) {
                    instance = new FullRedHistoryTable(context);
                }
            }
        }
        instance.open();
        return instance;
    }

    @Override
    public String getTableName() {
        // The table name is recomputed from the stored user id on each call, so user 1001 reads
        // and writes full_red_1001. Switching accounts therefore switches tables without
        // rebuilding the singleton.
        return "full_red_" + SpUtil.getUserId();
    }

    @Override
    public String createTable() {
        // req_id carries a UNIQUE constraint, so SQLite rejects a second row with the same req_id.
        // The timestamp default comes from TableRoot's DEFAULT_UPDATE_TIME_FUNCTION.
        String sql = "CREATE TABLE " + getTableName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "req_id INTEGER unique,"              //req_id,添加了唯一键索引
                + "msg_id INTEGER  ," //消息id
                + "target_type INTEGER," //会话类型
                + "msg_type INTEGER," //消息类型
                + "msg_order INTEGER," //消息在会话中的顺序值
                + "unique_code TEXT," //会话唯一编号
                + "msg_header TEXT," //消息头
                + "msg_body TEXT," //消息内容
                + "ref_msg_body TEXT," //引用的消息内容，如果有
                + "target_id INTEGER," //会话编号
                + "target_name TEXT," //会话名称
                + "target_icon TEXT," //会话头像
                + "from_id INTEGER," //发送者id
                + "from_nick_name TEXT," //对方昵称
                + "from_head_img TEXT," //对方头像
                + "from_type INTEGER," //发送者类型
                + "tag_type INTEGER," //消息标签
                + "tag_time BIGINT," //标签更新时间
                + "disturb_type INTEGER," //免打扰
                + "is_read INTEGER," //是否已读
                + "unread_num INTEGER," //未读消息条数
                + "msg_direction INTEGER," //消息发送方向
                + "msg_status INTEGER," //消息发送状态
                + "delete_tag INTEGER default 0," //是否删除
                + "effective_time_date BIGINT," //有效日期
                + "timestamp BIGINT default " + DEFAULT_UPDATE_TIME_FUNCTION + ")";
        return sql;
    }

    /**
     * Appends where, order by and limit to the conversation-specific select from
     * buildFindHistroySql. All three strings are inserted verbatim by String.format, so callers
     * must pass valid SQL fragments; joined queries alias this table as m. The caller owns the
     * returned cursor and must close it.
     */
    private Cursor queryHistoryImpl(Conversation conversation, String selection, String sortOrder, String limit) {
        String sql = buildFindHistroySql(conversation) + "  where %s order by %s limit %s  ";
        String sqlFormat = sql;
        if (selection == null) {
            selection = "";
        }
        sql = String.format(sqlFormat, selection, sortOrder, limit);

        Log.e("sql33333", "queryHistoryImpl: " + sql);

        return db.getDb(false).rawQuery(sql, null);
    }

    /**
     * Picks the select by conversation type. Types other than Single and Group fall back to a
     * plain select * with the stored name columns. Single joins contactfriendsdb on the sender, so
     * the display name prefers a non-empty friend note, then the friend nickname. Group joins the
     * sender's groupmemberdb row for this group and the contact row, and branches on the current
     * user's own membership. Nicknames are escaped through quoteLiteral, while the user id is
     * placed inside quotes without escaping.
     */
    private String buildFindHistroySql(Conversation conversation) {
        String sql = "select * from " + getTableName();
        if (conversation.type.equals(Conversation.ConversationType.Single)) {
            sql = " SELECT ifnull(nullif(c.friendnotes,''),c.friendnickname) target_name, c.friendheadimg target_icon " +
                    ", coalesce(nullif(c.friendnotes,''),nullif(c.friendnickname,''),"+ quoteLiteral(SpUtil.readUserBean().getNickName()) +") from_nick_name, c.friendheadimg from_head_img " +
                    ", req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp FROM " + getTableName() + " m LEFT JOIN contactfriendsdb c on m.from_id=c.friendid ";
        } else if (conversation.type.equals(Conversation.ConversationType.Group)) {
            // Looks up the current user's membership in this group; its auth status decides
            // whether member notes are shown.
            GroupMemberDB member = new MessageDBDao().loadGroupMemberById(String.valueOf(conversation.targetId), SpUtil.getUserId());
            // With auth status 1 or 2, the first name candidate is the member note in brackets
            // plus the nickname. For example, note Boss and nickname Amy give [Boss]Amy. An empty
            // note makes the text equal to []Amy, so nullif returns null and coalesce moves on. A
            // null note makes the whole concatenation null.
            if (member != null && (member.getAuthStatus() == 1 || member.getAuthStatus() == 2)) {
                sql = " SELECT coalesce(nullif('['||g.membernotes||']'||g.nickname, '[]'||g.nickname)" +
                        ",nullif(c.friendnotes,'')" +
                        ", nullif(c.friendnickname,'')" +
                        ",nullif(g.nickname,'')" +
                        ",  CASE when m.from_id=='"+ SpUtil.getUserId() +"' THEN "+ quoteLiteral(SpUtil.readUserBean().getNickName()) +" ELSE 'Douglas' END) " +
                        " from_nick_name, g.userheadimg from_head_img " +
                        ", req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp FROM " + getTableName() + " m  LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid LEFT JOIN contactfriendsdb  c on m.from_id=c.friendid  ";
            } else {
                // Without that status, no bracketed member note is used. The order is friend note,
                // friend nickname and group nickname. The last resort is the current user's
                // nickname when the sender is that user, otherwise a fixed literal.
                sql = " SELECT coalesce(nullif(c.friendnotes,''),nullif(c.friendnickname,''),nullif(g.nickname,''), CASE when m.from_id=='"+ SpUtil.getUserId() +"' THEN "+ quoteLiteral(SpUtil.readUserBean().getNickName()) +" ELSE 'Douglas' END) from_nick_name " +
                        ", g.userheadimg from_head_img " +
                        ", req_id, msg_id, target_type, msg_type, msg_order, unique_code, msg_header, msg_body, ref_msg_body, target_id, from_id, from_type, msg_direction, msg_status, delete_tag, is_read, timestamp FROM " + getTableName() + " m  LEFT JOIN groupmemberdb g on m.from_id=g.ids and m.target_id=g.groupid  LEFT JOIN contactfriendsdb  c on m.from_id=c.friendid  ";
            }
        }
        return sql;
    }


    /**
     * 获取 总数量
     */
    public int getTotalCount(String where) {
        // Returns 0 when the table is missing and does not create it.
        if (!isTableExist()) {
            return 0;
        }
        String sql = "select COUNT(*) as count from "
                + getTableName();

        // An empty where counts every row, soft-deleted ones included. Otherwise the condition is
        // joined after 1=1; for example, delete_tag=0 yields "where 1=1 and delete_tag=0".
        if (!"".equals(where)) {
            sql = sql + " where 1=1 and " + where;
        }

        Cursor cursor = this.db.getDb(false).rawQuery(sql, null);
        int r = 0;
        try {
            // When there is no row, r stays 0.
            if (cursor != null && cursor.moveToFirst()) {
                r = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return r;
    }

    /**
     * Creates the table first so the count query cannot fail on a missing table. req_id is bound
     * as a parameter; a null reqId is bound as the text "null" by String.valueOf.
     */
    public synchronized boolean hasMessage(String reqId) {
        if (!isTableExist()) {
            createNewTable();
        }
        String sql = "select COUNT(*) as count from " + getTableName() + " where req_id=?";
        Cursor cursor = this.db.getDb(false).rawQuery(sql, new String[]{String.valueOf(reqId)});
        int r = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                r = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return r != 0;
    }

    /**
     * The id is formatted as a quoted text literal, so 42 becomes msg_id='42'. SQLite applies the
     * column's INTEGER affinity to the literal before comparing, so this still matches the integer
     * 42. Any count above zero returns true.
     */
    public synchronized boolean hasMessage(long msgId) {
        if (!isTableExist()) {
            createNewTable();
        }
        String sql = "select COUNT(*) as count from " + getTableName() + " where msg_id='%d'";
        sql = String.format(sql, msgId);
        Cursor cursor = this.db.getDb(false).rawQuery(sql, null);
        int r = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                r = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return r != 0;
    }

    /**
     * Maps the current cursor row to a Message. It accepts both plain select * rows and the joined
     * rows from buildFindHistroySql; columns that only some queries return are guarded with
     * isContainCol.
     */
    private Message buildMessage(Cursor cursor) {
        Message message = new Message();
        String reqId = cursor.getString(cursor.getColumnIndex("req_id"));
        message.msgUuid = reqId;
        long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
        message.messageId = msgId;
        int targetType = cursor.getInt(cursor.getColumnIndex("target_type"));
        int contentType = cursor.getInt(cursor.getColumnIndex("msg_type"));
        int fromType = cursor.getInt(cursor.getColumnIndex("from_type"));
        message.msgOrder = cursor.getLong(cursor.getColumnIndex("msg_order"));
        String content = cursor.getString(cursor.getColumnIndex("msg_body"));
        String uniqueCode = cursor.getString(cursor.getColumnIndex("unique_code"));
        long targetId;
        // A non-empty unique_code wins: the target id is parsed from it by SpUtil. Only when it is
        // null or empty does the stored target_id column supply the id.
        if (uniqueCode == null || uniqueCode.equals("")) {
            targetId = cursor.getLong(cursor.getColumnIndex("target_id"));
        } else {
            targetId = SpUtil.parseTargetId(uniqueCode);
        }
        String targetName = "";
        if (isContainCol(cursor, "target_name")) {
            targetName = cursor.getString(cursor.getColumnIndex("target_name"));
        }

        String targetIcon = "";
        if (isContainCol(cursor, "target_name")) {
            targetIcon = cursor.getString(cursor.getColumnIndex("target_icon"));
        }

        long fromId = cursor.getLong(cursor.getColumnIndex("from_id"));
        // Sender is compared with the logged-in user as strings, for example "1001" against
        // String.valueOf(1001L).
        boolean isSelf = SpUtil.getUserId().equals(String.valueOf(fromId));
        String refMsgBody = cursor.getString(cursor.getColumnIndex("ref_msg_body"));
        // Gson returns null for a null ref_msg_body, so rows without a quoted message get a null
        // RefMsgBodyBean.
        MessageResponse.RefMsgBodyBean refMsgBodyBean = new Gson().fromJson(refMsgBody, MessageResponse.RefMsgBodyBean.class);

        message.senderId = fromId;

        if (isContainCol(cursor, "from_nick_name")) {
            message.sender = cursor.getString(cursor.getColumnIndex("from_nick_name"));
        }

        if (isContainCol(cursor, "from_head_img")) {
            message.senderIcon = cursor.getString(cursor.getColumnIndex("from_head_img"));
        }


        message.conversation = new Conversation(Conversation.ConversationType.type(targetType), targetName, targetId, targetIcon);

        // This direction read from msg_direction is replaced further down by one derived from
        // isSelf, so the stored value does not survive.
        message.direction = MessageDirection.direction(cursor.getInt(cursor.getColumnIndex("msg_direction")));
        int msg_status = cursor.getInt(cursor.getColumnIndex("msg_status"));
        message.status = MessageStatus.status(msg_status);
        message.serverTime = cursor.getLong(cursor.getColumnIndex("timestamp"));

        // The body is parsed with fastjson, although the write paths serialize it with Gson.
        MessageResponse.MsgBodyBean msgBody = JSON.parseObject(content, MessageResponse.MsgBodyBean.class);
        MessageResponse res = new MessageResponse();
        res.setMsgId(msgId);
        res.setReqId(reqId);
        res.setMsgType(contentType);
        res.setFromType(fromType);
        res.setMsgBody(msgBody);
        res.setFromId(fromId);
        res.setTargetId(targetId);
        res.setRefMsgBody(refMsgBodyBean);
        res.setUniqueCode(uniqueCode);
        res.setTargetType(targetType);
        res.setMessageStatus(MessageStatus.status(msg_status));
        // The content object is built from both message and res, so every res field above must be
        // set before this call.
        message.content = MessageContentTypeManager.getMessageContent(message, res);
        // Direction is finally derived from whether the current user sent the message.
        message.direction = MessageDirection.direction(isSelf);
        message.response = res;
        // Only a stored value of 1 counts as deleted; 0 or any other number leaves isDelete false.
        if (isContainCol(cursor, "delete_tag")) {
            message.isDelete = cursor.getInt(cursor.getColumnIndex("delete_tag")) == 1;
        }

        if (isContainCol(cursor, "is_read")) {
            message.isRead = cursor.getInt(cursor.getColumnIndex("is_read")) == 1;
        }

        return message;
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks, which this turns into false.
     */
    private boolean isContainCol(Cursor cursor, String colName) {
        return cursor.getColumnIndex(colName) >= 0;
    }

    /**
     * String.valueOf turns null into the text null. sqlEscapeString then wraps the value in single
     * quotes and doubles inner quotes, so O'Neil becomes 'O''Neil'.
     */
    private static String quoteLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 根据发消息唯一标识查询消息
     *
     * @param reqId
     * @return
     */
    public synchronized Message findMessageByReqId(String reqId) {
        // Uses select * without joins, so names come from stored columns. The loop keeps the last
        // matching row; with the unique req_id there is at most one. It returns null when nothing
        // matches or no database handle is available.
        if (!isTableExist()) {
            createNewTable();
        }
        String sql = "select * from " + getTableName()
                + " where req_id=?";
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(reqId)});
        }
        Message message = null;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    message = buildMessage(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return message;
    }

    /**
     * Builds a full insert row from a server response; target_name and target_icon are not
     * written. Rows with from_type 211 are stored already soft-deleted. getMessageStatus must not
     * be null, because value() is called on it.
     */
    public ContentValues buidlContentValues(MessageResponse res) {
        ContentValues values = new ContentValues();
        values.put("target_id", res.getTargetId());
        values.put("req_id", res.getReqId());
        values.put("target_type", res.getTargetType());
        values.put("from_type", res.getFromType());
        values.put("from_id", res.getFromId());
        values.put("msg_id", res.getMsgId());
        values.put("msg_type", res.getMsgType());
        values.put("msg_order", res.getMsgOrder());
        values.put("unique_code", res.getUniqueCode());
        values.put("timestamp", res.getTimestamp());
        values.put("msg_direction", res.getMsgDirection());
        values.put("msg_status", res.getMessageStatus().value());
        MessageResponse.MsgHeaderBean msgHeader = res.getMsgHeader();
        values.put("msg_header", new Gson().toJson(msgHeader));

        if(res.getFromType() == 211){
            values.put("delete_tag", 1);
        }else {
            values.put("delete_tag", 0);
        }
        // Without a header, expiry defaults to timestamp plus 604800000 ms (seven days). For
        // example, timestamp 1000000 gives 605800000.
        if (msgHeader != null) {
            values.put("effective_time_date", msgHeader.getEffectiveTimeDate());
        } else {
            values.put("effective_time_date", res.getTimestamp() + 7 * 24 * 60 * 60 * 1000L);
        }

        MessageResponse.MsgBodyBean body = res.getMsgBody();
        // A null body is stored as the empty JSON object {} rather than null.
        String content = "{}";
        if (body != null) {
            content = new Gson().toJson(body);
        }
        values.put("msg_body", content);
        values.put("ref_msg_body", new Gson().toJson(res.getRefMsgBody()));
        return values;
    }

    //对消息进行更新
    public ContentValues buildContentValues(Message message) {
        // Covers only identity, order, time, direction and status columns. msg_type, bodies and
        // from_type are left out, so an update with these values keeps those columns unchanged.
        String reqId = message.msgUuid;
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
     * 更新一条记录
     *
     * @param res
     */
    public synchronized long updateHistory(MessageResponse res) {
        // Upserts by req_id. findMessageByReqId also creates the table when it is missing. If the
        // row exists, every listed column is overwritten, including target_name and target_icon.
        // The existing delete flag is kept. The body and expiry are replaced only when the new
        // response carries them.
        String reqId = res.getReqId();
        MessageResponse.MsgBodyBean msgBody = res.getMsgBody();
        Message message = findMessageByReqId(res.getReqId());
        if (message != null) {
            //消息已经存在
            ContentValues values = new ContentValues();
            values.put("target_id", res.getTargetId());
            values.put("req_id", res.getReqId());
            values.put("target_type", res.getTargetType());
            values.put("from_type", res.getFromType());
            values.put("from_id", res.getFromId());
            values.put("msg_id", res.getMsgId());
            values.put("msg_type", res.getMsgType());
            values.put("msg_order", res.getMsgOrder());
            values.put("unique_code", res.getUniqueCode());
            values.put("target_name", res.getTargetName());
            values.put("target_icon", res.getTargetIcon());
            values.put("timestamp", res.getTimestamp());
            values.put("msg_direction", res.getMsgDirection());
            values.put("msg_status", res.getMessageStatus().value());
            MessageResponse.MsgHeaderBean msgHeader = res.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeader));
            if (message.isDelete) {
                values.put("delete_tag", 1);
            } else {
                values.put("delete_tag", 0);
            }
            if (msgHeader != null) {
                values.put("effective_time_date", msgHeader.getEffectiveTimeDate());
            }
            if (msgBody != null) {
                String content = new Gson().toJson(msgBody);
                values.put("msg_body", content);
            }
            values.put("ref_msg_body", new Gson().toJson(res.getRefMsgBody()));
            // The req_id is escaped and quoted before it is used in the update selection.
            String selection = "req_id=" + quoteLiteral(reqId);
            return super.update(getTableName(), values, selection);
        }
        // Insert path. Unlike buidlContentValues, it always stores delete_tag 0 and sets no
        // default expiry or {} body. An empty or null reqId inserts nothing and returns -1.
        if (!isTableExist()) {
            createNewTable();
        }
        if (!TextUtils.isEmpty(res.getReqId())) {
            ContentValues values = new ContentValues();
            values.put("target_id", res.getTargetId());
            values.put("req_id", res.getReqId());
            values.put("target_type", res.getTargetType());
            values.put("from_type", res.getFromType());
            values.put("from_id", res.getFromId());
            values.put("msg_id", res.getMsgId());
            values.put("msg_type", res.getMsgType());
            values.put("msg_order", res.getMsgOrder());
            values.put("unique_code", res.getUniqueCode());
            values.put("timestamp", res.getTimestamp());
            values.put("msg_direction", res.getMsgDirection());
            values.put("msg_status", res.getMessageStatus().value());
            MessageResponse.MsgHeaderBean msgHeader = res.getMsgHeader();
            values.put("msg_header", new Gson().toJson(msgHeader));
            values.put("delete_tag", 0);
            if (msgHeader != null) {
                values.put("effective_time_date", msgHeader.getEffectiveTimeDate());
            }
            if (msgBody != null) {
                String content = new Gson().toJson(msgBody);
                values.put("msg_body", content);
            }
            values.put("ref_msg_body", new Gson().toJson(res.getRefMsgBody()));

            return super.insert(getTableName(), null, values);
        }
        return -1;
    }

    /**
     * Expects every response in the list to belong to one conversation, because the target id is
     * parsed only from the first element's unique code.
     */
    public synchronized void insertBatch(List<MessageResponse> list) {
        if (list == null || list.size() == 0) return;
        //需要修改未读消息条数
        long uniqueCode = SpUtil.parseTargetId(list.get(0).getUniqueCode());
        createNewTableIfNeed();
        List<ContentValues> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues value = buidlContentValues(list.get(i));
            values.add(value);
        }

        super.insertBatch(getTableName(), values);
        LastMessageTable lastMessageTable = LastMessageTable.getInstance(MainApp.getContext());
        // The unread counter grows by the list size, not by how many rows SQLite actually stored.
        lastMessageTable.updateUnreadCountByAdd(uniqueCode, list.size());
    }

    /**
     * 更新消息状态
     *
     * @param msgId
     * @param msgStatus
     */
    public synchronized void updateRedMessageStatus(long msgId, int msgStatus) {
        // Does nothing when no row has this msg_id. Otherwise every row with that msg_id gets the
        // raw status value.
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("msg_status", msgStatus);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * 更新消息状态
     *
     * @param msgId
     * @param msgStatus
     */
    public synchronized void updateMessageStatus(long msgId, MessageStatus msgStatus) {
        // Delegates with the enum's numeric value, so it inherits the existence check.
        updateRedMessageStatus(msgId, msgStatus.value());
    }

    /**
     * Marks every message sent by the current user with msg_order up to sequenceNo, skipping rows
     * still Sending or Send_Failure. For example, sequenceNo 50 builds msg_order<='50' and
     * from_id=<uid> plus the two status exclusions. It does not check that the table exists.
     */
    public synchronized void updateMsgStatus(long sequenceNo, MessageStatus msgStatus) {
        ContentValues values = new ContentValues();
        values.put("msg_status", msgStatus.value());
        String selection = String.format("msg_order<='%d' and from_id=" + SpUtil.getUserId() + " and msg_status !=" + MessageStatus.Send_Failure.value() + " and msg_status !=" + MessageStatus.Sending.value(), sequenceNo);
        super.update(getTableName(), values, selection);
    }


    /**
     * Applies a server acknowledgement to the local row found by req_id. It writes the server
     * msg_id, sequence order, status and expiry together.
     */
    public synchronized void updateMsgStatusFromACK(long msgId,long sequenceNo, MessageStatus msgStatus, String reqId, long effectiveTimeDate) {
        ContentValues values = new ContentValues();
        values.put("msg_status", msgStatus.value());
        values.put("msg_order", sequenceNo);
        values.put("msg_id", msgId);
        values.put("effective_time_date", effectiveTimeDate);
        String selection = "req_id= " + quoteLiteral(reqId) + " ";
        super.update(getTableName(), values, selection);
    }

    public synchronized void updateMsgStatus(long sequenceNo, String where, MessageStatus msgStatus) {

        // An empty where is skipped so the update never touches the whole table; any other text is
        // used as the raw selection.
        if ("".equals(where)) return;

        ContentValues values = new ContentValues();
        values.put("msg_status", msgStatus.value());
        String selection = where;
        super.update(getTableName(), values, selection);
    }

    /**
     * 更新消息时序
     *
     * @param msgId
     * @param msgOrder
     */
    public synchronized void updateMessageOrder(long mId, long msgId, long msgOrder) {
        // Like the other msg_id updaters, it checks existence first, which also creates a missing
        // table.
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("msg_order", msgOrder);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * 更新消息内容
     *
     * @param msgId
     * @param content
     */
    public synchronized void updateMessageText(long mId, long msgId, String content) {
        // content is stored as given, so it should already be the JSON that buildMessage parses.
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("msg_body", content);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }


    /**
     * 更新消息内容
     *
     * @param msgId
     */
    public synchronized void updateMessageValue(long msgId, ContentValues values) {
        // The caller's ContentValues are written unchanged to every row with this msg_id.
        if (hasMessage(msgId)) {
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * 删除消息
     *
     * @param msgId
     */
    public synchronized void deleteMessage(long msgId) {
        // Soft delete: the row stays but gets delete_tag 1, so getRedPacketList no longer returns
        // it.
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * 删除消息通过本地发消息id
     *
     * @param reqId
     */
    public synchronized void deleteMessage(String reqId) {
        // Same soft delete, keyed by the escaped req_id.
        if (hasMessage(reqId)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String selection = "req_id=" + quoteLiteral(reqId);
            super.update(getTableName(), values, selection);
        }
    }

    /**
     * 删除消息
     */
    public synchronized boolean deleteMessages() {
        // Soft-deletes every row still at delete_tag 0. It returns false when the table is
        // missing. It returns true only when the update changed no rows, and false when it marked
        // rows.
        if(!isTableExist()){
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("delete_tag", 1);
        String selection = String.format("delete_tag='%d'", 0);
        if (super.update(getTableName(), values, selection) == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 插入一条消息记录
     */
    public synchronized long insertHistory(MessageResponse res) {
        // An existing req_id short-circuits with the constant 1 rather than a row id. Otherwise a
        // full row from buidlContentValues is inserted, and TableRoot's insert result is returned.
        if (hasMessage(res.getReqId())) {
            return 1;
        } else {
            if (!isTableExist()) {
                createNewTable();
            }
            ContentValues values = buidlContentValues(res);
            return super.insert(getTableName(), null, values);
        }
    }



    /**
     * 获取未删除的红包消息列表
     *
     * @return
     */
    public synchronized List<Message> getRedPacketList() {
        // Returns undeleted rows whose status is 0, 1 or 11, with no order by clause. Names come
        // from the stored columns because no join is used. Any exception while mapping rows is
        // printed, and the rows built so far are returned.
        if (!isTableExist()) {
            createNewTable();
        }
        String sql = "select * from " + getTableName()+ " where delete_tag=0" + " and msg_status in (0,1,11)";
        List<Message> list = new ArrayList<Message>();
        SQLiteDatabase db = this.db.getDb(false);
        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(sql, null);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Message message = buildMessage(cursor);
                    list.add(message);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * 删除消息
     *
     * @param msgId
     */
    public synchronized void updateRedPacketMessage(long msgId) {
        // Soft-deletes the row and posts RefreshBubble388Event(true) on the default EventBus, but
        // only when a row with this msg_id exists.
        if (hasMessage(msgId)) {
            ContentValues values = new ContentValues();
            values.put("delete_tag", 1);
            String selection = String.format("msg_id='%d'", msgId);
            super.update(getTableName(), values, selection);
            EventBus.getDefault().post(new RefreshBubble388Event(true));
        }
    }


}
