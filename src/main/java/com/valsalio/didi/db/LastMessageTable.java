/*
 * Keeps the signed-in user's conversation list in a raw SQLite table, with one row per
 * conversation keyed by target_id, and turns rows into ConversationInfo objects. Every table
 * access builds the table name from SpUtil's current user id, so the one shared instance follows
 * user changes. Incoming messages go through insertLast or insertLast_list, which update a row's
 * message columns and insert only when no row exists. The flag setters change single columns
 * through updateMessageValue. Reads go through read(), which parses the stored JSON and names the
 * conversation from stored friend and group data through named().
 */
package com.valsalio.didi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.ConversationInfo;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UnreadCount;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The conversation list: one row per chat (the table last_msg_&lt;userId&gt;) holding the newest
 * message as JSON, the unread count, the pin and mute flags, the @ mark and the draft.
 */
public class LastMessageTable extends TableRoot {
    /**
     * Created once from the first Context given; later calls reuse it and ignore their Context.
     */
    private static LastMessageTable instance;

    private LastMessageTable(Context context) {
        super(context);
    }

    /**
     * Runs open() and createNewTableIfNeed() on every call, not only at creation. Each caller
     * therefore gets the instance prepared for whichever user is current at that moment.
     */
    public static LastMessageTable getInstance(Context context) {
        if (null == instance) {
            synchronized (LastMessageTable.class) {
                if (null == instance) {
                    instance = new LastMessageTable(context);
                }
            }
        }
        instance.open();
        instance.createNewTableIfNeed();
        return instance;
    }

    @Override
    public String getTableName() {
        // Read anew on each call. With user id 42 the name is DbConstant.lastTableName followed by
        // "_42", and after a user switch every query moves to the new user's table.
        return DbConstant.lastTableName + "_" + SpUtil.getUserId();
    }

    @Override
    public String createTable() {
        // target_id is unique, which keeps one row per conversation: insertLast updates before it
        // inserts, and insertBotLast ignores a conflicting insert. The flag columns default to 0,
        // so a new row starts with no unread count, pin, mute, @ mark or draft.
        return "CREATE TABLE " + getTableName() + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "target_id INTEGER unique,"
                + "target_type INTEGER,"
                + "target_name TEXT,"
                + "target_icon TEXT,"
                + "from_id INTEGER,"
                + "unique_code TEXT,"
                + "last_message TEXT,"
                + "last_message_id TEXT,"
                + "unread_num INTEGER default 0,"
                + "tag_type INTEGER default 0,"
                + "tag_time BIGINT default 0,"
                + "disturb_type INTEGER default 0,"
                + "appoint INTEGER default 0,"
                + "draft_type INTEGER default 0,"
                + "draft_msg TEXT,"
                + "draft_msg_id TEXT,"
                + "is_robot INTEGER default 0,"
                + "bot_owner TEXT,"
                + "bot_key TEXT,"
                + "timestamp BIGINT default 0)";
    }

    /**
     * Reads pass false to getDb and writes pass true. findAllConversationList is the one read that
     * checks this handle for null.
     */
    private SQLiteDatabase readDb() {
        return db.getDb(false);
    }

    /**
     * With no user id the table name would end in a bare "_". The table methods return early
     * through this check, with an empty, false or null answer.
     */
    private boolean noUser() {
        return TextUtils.isEmpty(SpUtil.getUserId());
    }

    // ---- writes ---------------------------------------------------------------------------

    public synchronized void insertLast(MessageResponse response) {
        insertLast(response, false);
    }

    /** Saves the response as its conversation's newest message, keeping the row's flags. */
    public synchronized void insertLast(MessageResponse response, boolean isCallRecord) {
        if (response == null || noUser()) return;
        // The row key comes from conversationTargetId, not straight from the response's target id.
        long targetId = conversationTargetId(response);
        ContentValues values = new ContentValues();
        values.put("target_type", response.getTargetType());
        values.put("from_id", response.getFromId());
        values.put("unique_code", response.getUniqueCode());
        // The whole response is stored as Gson JSON and read() parses it back with
        // MessageResponse.class. A field renamed in that class is therefore not filled from rows
        // already written.
        values.put("last_message", new Gson().toJson(response));
        values.put("last_message_id", response.getReqId());
        // A timestamp of 0 or less falls back to the device clock. The list sorts newest first by
        // this column, after the pin columns.
        values.put("timestamp", response.getTimestamp() > 0 ? response.getTimestamp() : System.currentTimeMillis());
        // Name and icon are written only when non-empty, so an update never blanks stored values.
        // named() later replaces the name for display when stored friend or group data has one.
        if (!TextUtils.isEmpty(response.getTargetName())) values.put("target_name", response.getTargetName());
        if (!TextUtils.isEmpty(response.getTargetIcon())) values.put("target_icon", response.getTargetIcon());
        // The @ mark, by MessageNotificationHelper's rule: the sender sets appoint on every copy, so only a copy whose atus holds this
        // user or "all" mentions this user.
        Map<String, Integer> atus = response.getRefMsgBody() == null ? null : response.getRefMsgBody().getAtus();
        // The mark is only raised here, never cleared, so a later message without a mention keeps
        // it until updateAtStatus resets it. Example: appoint 1 with atus holding "all" sets it,
        // while appoint 1 with atus naming only other users, or appoint 0, leaves the column
        // unchanged.
        if (response.getAppoint() == 1 && atus != null && (atus.containsKey(SpUtil.getUserId()) || atus.containsKey("all"))) {
            values.put("appoint", 1);
        }
        SQLiteDatabase w = db.getDb(true);
        // Update first and insert only when no row matched. Columns not in values (unread_num,
        // pin, mute, draft, bot fields) keep their stored values on update and take their defaults
        // on insert. Example: the first message for target 7 updates 0 rows, so a row with
        // target_id 7 is inserted; the next message updates that row.
        int n = w.update(getTableName(), values, "target_id=?", new String[]{String.valueOf(targetId)});
        if (n == 0) {
            values.put("target_id", targetId);
            // CONFLICT_IGNORE drops the insert without an error if a row with this target_id is
            // already present.
            w.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public synchronized void insertLast_list(MessageResponse response, boolean isInsert) {
        if (response == null) return;
        // Set before serialising, so the stored JSON carries the Sent status.
        response.setMessageStatus(MessageStatus.Sent);
        // A full insertLast runs when asked or when no row exists. Otherwise only last_message and
        // from_id change; timestamp, unique_code, name, icon and the @ mark stay as they were, so
        // the row keeps its place in the list.
        if (isInsert || !hasLastMessage(conversationTargetId(response))) {
            insertLast(response);
        } else {
            updateLastMessage(conversationTargetId(response), new Gson().toJson(response), response.getFromId());
        }
    }

    /** The same for the history answers of event 38. */
    public synchronized void insertLast_list_38(MessageResponse response, boolean isInsert) {
        insertLast_list(response, isInsert);
    }

    /** Adds a bot conversation (no message yet) so the bot can be found in searches. */
    public synchronized void insertBotLast(String botId, String nickName, String headImg, String ownerId, String key) {
        // An empty botId or no user writes nothing. A non-numeric botId makes Long.parseLong throw
        // NumberFormatException.
        if (noUser() || TextUtils.isEmpty(botId)) return;
        ContentValues values = new ContentValues();
        values.put("target_id", Long.parseLong(botId));
        values.put("target_type", Conversation.ConversationType.Single.getValue());
        values.put("target_name", nickName);
        values.put("target_icon", headImg);
        // The row has no last_message, so findAllConversationList leaves it out until a message or
        // draft arrives. findAllRobotLast still finds it through is_robot.
        values.put("is_robot", 1);
        values.put("bot_owner", ownerId);
        values.put("bot_key", key);
        // CONFLICT_IGNORE leaves an existing row untouched, name and icon included;
        // updateBotDeatail refreshes those.
        db.getDb(true).insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void updateBotDeatail(long botId, String nickName, String headImg) {
        ContentValues values = new ContentValues();
        values.put("target_name", nickName);
        values.put("target_icon", headImg);
        updateMessageValue(botId, values);
    }

    /**
     * Leaves timestamp alone, so replacing the message this way does not move the conversation in
     * the list.
     */
    public synchronized void updateLastMessage(long targetId, String lastMessageJson, long fromId) {
        ContentValues values = new ContentValues();
        values.put("last_message", lastMessageJson);
        values.put("from_id", fromId);
        updateMessageValue(targetId, values);
    }

    public synchronized void updateUnreadCountByAdd(long targetId, int count) {
        if (noUser()) return;
        // The addition happens inside SQL as one statement. A negative count lowers the value with
        // no floor at 0. Example: 3 unread plus a count of 2 gives 5. With no row for targetId
        // nothing changes.
        db.getDb(true).execSQL("UPDATE " + getTableName() + " SET unread_num = unread_num + ? WHERE target_id = ?",
                new Object[]{count, targetId});
    }

    public synchronized void updateUnreadCountByAdd(String uniqueCode, int count) {
        if (noUser() || uniqueCode == null) return;
        // unique_code is not unique in the schema, so every row holding this code gets the count
        // added.
        db.getDb(true).execSQL("UPDATE " + getTableName() + " SET unread_num = unread_num + ? WHERE unique_code = ?",
                new Object[]{count, uniqueCode});
    }

    public synchronized void clearUnreadCount(long targetId) {
        ContentValues values = new ContentValues();
        values.put("unread_num", 0);
        updateMessageValue(targetId, values);
    }

    public synchronized void updateAtStatus(long targetId, int status) {
        ContentValues values = new ContentValues();
        values.put("appoint", status);
        updateMessageValue(targetId, values);
    }

    /** Saves (draftType 1) or clears (0) the draft of a conversation. */
    public synchronized void updateDTStatus(long targetId, int draftType, String draftMsg, String draftMsgId) {
        // With draft_type 1 the row appears in findAllConversationList even when it has no
        // message.
        ContentValues values = new ContentValues();
        values.put("draft_type", draftType);
        values.put("draft_msg", draftMsg);
        values.put("draft_msg_id", draftMsgId);
        updateMessageValue(targetId, values);
    }

    public synchronized void updateTopAndNotNotice(long targetId, int topFlag, int noNoticeFlag) {
        ContentValues values = new ContentValues();
        values.put("tag_type", topFlag);
        // Pinning stamps the current time and unpinning resets it to 0; the list orders pinned
        // rows by this stamp, most recent first. Any non-zero topFlag stamps a time, but read()
        // treats only 1 as pinned.
        values.put("tag_time", topFlag == 0 ? 0L : System.currentTimeMillis());
        values.put("disturb_type", noNoticeFlag);
        updateMessageValue(targetId, values);
    }

    public synchronized void updateMessageValue(long targetId, ContentValues values) {
        if (noUser()) return;
        // Updates only: a targetId with no row is a silent no-op, never an insert.
        db.getDb(true).update(getTableName(), values, "target_id=?", new String[]{String.valueOf(targetId)});
    }

    public synchronized void deleteLast(long targetId) {
        if (noUser()) return;
        // Removes the row with its flags and draft. The next insertLast for this target starts a
        // fresh row with defaults.
        db.getDb(true).delete(getTableName(), "target_id=?", new String[]{String.valueOf(targetId)});
    }

    // ---- reads ----------------------------------------------------------------------------

    public synchronized boolean hasLastMessage(Long targetId) {
        // Checks whether a row exists, not whether it has a message, so a bot row added by
        // insertBotLast counts as present. A null id or no user answers false.
        if (targetId == null || noUser()) return false;
        try (Cursor c = readDb().rawQuery("SELECT 1 FROM " + getTableName() + " WHERE target_id = ? LIMIT 1",
                new String[]{String.valueOf(targetId)})) {
            return c.moveToFirst();
        }
    }

    public synchronized ConversationInfo findLastMessage(long targetId) {
        if (noUser()) return null;
        try (Cursor c = readDb().rawQuery("SELECT * FROM " + getTableName() + " WHERE target_id = ?",
                new String[]{String.valueOf(targetId)})) {
            // target_id is unique, so at most one row matches; no match gives null.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    /**
     * Every conversation with a message or a draft, pinned first, then newest first. A user who signed in after getInstance
     * made the table (the list reloads on the work thread) may have none yet, and one signed out while it waited has no
     * database: no conversations then.
     */
    public synchronized List<ConversationInfo> findAllConversationList() {
        List<ConversationInfo> list = new ArrayList<>();
        SQLiteDatabase readable = readDb();
        if (readable == null) return list;
        // Ordering example: a row pinned at time 200 comes before one pinned at 100, and both come
        // before any unpinned row. Unpinned rows then sort by timestamp, newest first.
        try (Cursor c = readable.rawQuery("SELECT * FROM " + getTableName()
                + " WHERE (last_message IS NOT NULL AND last_message != '') OR draft_type = 1"
                + " ORDER BY tag_type DESC, tag_time DESC, timestamp DESC", null)) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } catch (SQLiteException e) {
            // Any SQLite error, such as the table not yet existing for a user who just signed in,
            // discards partial results and returns an empty list.
            list.clear();
        }
        return list;
    }

    /** The conversations a bot can be forwarded to: every conversation except the bot's own. */
    public synchronized List<ConversationInfo> findAllConversationList(long robotId) {
        List<ConversationInfo> list = findAllConversationList();
        List<ConversationInfo> out = new ArrayList<>();
        for (ConversationInfo info : list) {
            // Only the row keyed by robotId is dropped; every other conversation stays.
            if (info.conversation.targetId != robotId) out.add(info);
        }
        return out;
    }

    /** Bot conversations whose name contains the key. */
    public synchronized List<ContactFriendsDB> findAllRobotLast(String key) {
        List<ContactFriendsDB> list = new ArrayList<>();
        if (noUser()) return list;
        try (Cursor c = readDb().rawQuery("SELECT target_id, target_name, target_icon FROM " + getTableName()
                        + " WHERE is_robot = 1 AND target_name LIKE ?",
                new String[]{"%" + (key == null ? "" : key) + "%"})) {
            while (c.moveToNext()) {
                // This local db shadows the table's db field for the rest of the loop body.
                ContactFriendsDB db = new ContactFriendsDB();
                db.setFriendId(String.valueOf(c.getLong(0)));
                db.setFriendNickName(c.getString(1));
                db.setFriendHeadImg(c.getString(2));
                db.setRobot(true);
                // One LitePal query per bot row looks up its invite code. A missing row or a null
                // code leaves an empty string.
                RobotChatDB bot = org.litepal.LitePal.where("userId = ?", db.getFriendId()).findFirst(RobotChatDB.class);
                db.setInviteCode(bot == null || bot.getInviteCode() == null ? "" : bot.getInviteCode());
                list.add(db);
            }
        }
        return list;
    }

    /** True when the bot is already a member of the group. */
    public synchronized boolean groupIsExistRobot(String groupId, String robotId) {
        try {
            // Reads LitePal's GroupMemberDB rows, not this table, and turns any exception into
            // false.
            return org.litepal.LitePal.where("groupId = ? and ids = ?", groupId, robotId)
                    .count(com.valsalio.didi.db.GroupMemberDB.class) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Looks columns up by name, so the cursor must come from a SELECT * query. findAllRobotLast
     * selects three columns and builds its results without this method.
     */
    private ConversationInfo read(Cursor c) {
        ConversationInfo info = new ConversationInfo();
        long targetId = c.getLong(c.getColumnIndex("target_id"));
        int type = c.getInt(c.getColumnIndex("target_type"));
        // A stored target_type of 0 is read as type 1.
        Conversation conversation = new Conversation(Conversation.ConversationType.type(type == 0 ? 1 : type),
                c.getString(c.getColumnIndex("target_name")), targetId, c.getString(c.getColumnIndex("target_icon")));
        conversation.fromId = c.getLong(c.getColumnIndex("from_id"));
        info.conversation = named(conversation);
        String json = c.getString(c.getColumnIndex("last_message"));
        // A missing message, as on a draft-only row, or JSON that fails to parse leaves
        // lastMessage unset. The rest of the row is still returned.
        if (!TextUtils.isEmpty(json)) {
            try {
                MessageResponse response = new Gson().fromJson(json, MessageResponse.class);
                info.lastMessage = Message.parseDataForLastMsg(response);
            } catch (Exception ignored) {
            }
        }
        info.timestamp = c.getLong(c.getColumnIndex("timestamp"));
        UnreadCount unreadCount = new UnreadCount();
        unreadCount.unread = c.getInt(c.getColumnIndex("unread_num"));
        info.unreadCount = unreadCount;
        // Each of these flags counts only when the stored value is exactly 1.
        info.isTop = c.getInt(c.getColumnIndex("tag_type")) == 1;
        info.isSilent = c.getInt(c.getColumnIndex("disturb_type")) == 1;
        info.appoint = c.getInt(c.getColumnIndex("appoint"));
        info.draftType = c.getInt(c.getColumnIndex("draft_type"));
        info.draftMsg = c.getString(c.getColumnIndex("draft_msg"));
        info.draftMsgId = c.getString(c.getColumnIndex("draft_msg_id"));
        info.isRobot = c.getInt(c.getColumnIndex("is_robot")) == 1;
        return info;
    }

    /**
     * Gives the conversation its name from what the program stores (a friend's notes or nickname; a group's name, with
     * its member count and type), as the chat history does: the frame's targetName, which a sender doesn't send, is kept
     * only when nothing is stored.
     */
    public static Conversation named(Conversation conversation) {
        if (conversation.type == Conversation.ConversationType.Group) {
            GroupChatDB group = new MessageDBDao().loadGroupInfo(String.valueOf(conversation.targetId));
            // When loadGroupInfo returns null the name read from the row stays, and the same holds
            // below when the display name is empty.
            if (group != null) {
                conversation.target = group.getGroupName();
                conversation.people = group.getPeople();
                conversation.groupType = group.getGroupType();
            }
        } else {
            String name = ChatManager.Instance().getUserDisplayName(String.valueOf(conversation.targetId));
            if (!TextUtils.isEmpty(name)) conversation.target = name;
        }
        return conversation;
    }

    /** A single chat is keyed by the other user, a group by the group. */
    private static long conversationTargetId(MessageResponse response) {
        if (response.getTargetType() == Conversation.ConversationType.Single.getValue()
                && !TextUtils.isEmpty(response.getUniqueCode())) {
            long id = SpUtil.parseTargetId(response.getUniqueCode());
            // A parsed id of 0 counts as unusable. It falls back to response.getTargetId(), as do
            // an empty unique code and every non-single chat.
            if (id != 0L) return id;
        }
        return response.getTargetId();
    }

    public static List<ConversationInfo> sorted(List<ConversationInfo> list) {
        // Sorts the given list in place by ConversationInfo's natural order and returns that same
        // list, not a copy.
        Collections.sort(list);
        return list;
    }
}
