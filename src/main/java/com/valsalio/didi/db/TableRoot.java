/*
 * Abstract base for SQLite-backed tables. Subclasses supply the table name and its CREATE
 * statement. The base class opens a MyDataBase handle, checks sqlite_master for tables and
 * columns, and wraps insert, update, delete, query and batch-insert calls on that handle. open
 * must run before any method that uses the db field, since they all read the handle from it. The
 * write helpers return 0 without touching the database when SpUtil holds no user id. Display names
 * for friends and group members are resolved from local data, with a network request as fallback,
 * and content observers of conversation URIs can be notified.
 */
package com.valsalio.didi.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendInfoBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.services.database.DatabaseContentProviders.Conversation;
import com.valsalio.didi.services.database.DatabaseContentProviders.ConversationList;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public abstract class TableRoot {
    /**
     * Default selection string matching rows whose delete_tag column is 0; it is protected so
     * subclasses can pass it as a where clause.
     */
    protected String condition = "delete_tag=0";
    protected Context context;
    public MyDataBase db;
    /**
     * Evaluated once when the class is initialized, so it holds the class-load time in
     * milliseconds, not the time at each use.
     */
    public static final long DEFAULT_UPDATE_TIME_FUNCTION = new Date().getTime();


    public TableRoot(Context ctx) {
        context = ctx;
    }

    /**
     * 生成新表的语句
     */
    public abstract String createTable();

    public abstract String getTableName();

    /**
     * Runs insertRow for each vector inside one write transaction, so subclasses that override
     * insertRow get one commit for the whole batch.
     */
    public void insertRows(Vector<Vector> rows) {
        SQLiteDatabase psdb = db.getDb(true);
        psdb.beginTransaction();

        Iterator<Vector> vit;
        for (vit = rows.iterator(); vit.hasNext(); ) {
            Vector v = vit.next();
            insertRow(v);
        }
        // Marking the transaction successful before ending it is what commits the inserts; without
        // this call endTransaction rolls them back.
        psdb.setTransactionSuccessful();
        psdb.endTransaction();
    }

    /**
     * The base version writes nothing and returns -1; subclasses override it to map one vector to
     * a row.
     */
    public long insertRow(Vector insertValues) {
        return -1;
    }

    /**
     * A null where clause removes every row; the result is true only when at least one row was
     * removed.
     */
    public boolean deleteDatas() {
        return db.getDb(true).delete(getTableName(), null, null) > 0;
    }

    /**
     * Must run before the query, write and existence methods, because they all dereference the db
     * field set here.
     */
    public void open() throws SQLException {
        db = MyDataBase.open(context);
    }


    /**
     * The null check lets close be called even if open never ran.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Selection values must be inlined in the string, since no selection args, grouping or having
     * are passed; the caller owns and must close the returned cursor.
     */
    public Cursor query(final String projection[], final String selection) {
        return db.getDb(false).query(getTableName(), projection, selection, null,
                null, null, null);
    }

    public Cursor query(final String projection[], final String selection,
                        final String order) {
        return db.getDb(false).query(getTableName(), projection, selection, null,
                null, null, order);
    }

    /**
     * The limit string goes straight into the LIMIT clause, for example "20" for at most twenty
     * rows.
     */
    public Cursor query(final String projection[], final String selection, final String order, final String limit) {
        return db.getDb(false).query(getTableName(), projection, selection, null,
                null, null, order, limit);
    }

    /**
     * CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts the new
     * one. The result is the new row id, -1 if SQLite reports an error, or 0 when no user id is
     * stored or no writable handle exists.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long result = 0;

        // With no logged-in user id nothing is written and 0 is returned, the same value as a
        // write that touched nothing.
        if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
            return 0;
        }
        SQLiteDatabase psdb = db.getDb(true);
        if (psdb != null) {
            result = psdb.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        return result;
    }

    /**
     * Returns the number of rows removed; a null whereClause removes all rows of the given table.
     */
    public long delete(String table, String whereClause) {
        long result = 0;
        if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
            return 0;
        }
        SQLiteDatabase psdb = db.getDb(true);
        if (psdb != null) {
            result = psdb.delete(table, whereClause, null);
        }

        return result;
    }

    /**
     * Any throwable from the update is caught and result stays 0, so 0 covers no match, no user id
     * and a failed update alike.
     */
    public long update(String table, ContentValues values, String whereClause) {
        long result = 0;
        if (StringUtil.isEmptyOrNull(SpUtil.getUserId())) {
            return 0;
        }
        SQLiteDatabase psdb = db.getDb(true);
        if (psdb != null) {
            try {
                result = psdb.update(table, values, whereClause, null);
            } catch (Throwable throwable) {
                // The throwable is neither logged nor rethrown; callers see only the 0 result.
                throwable.fillInStackTrace();
            }
        }
        return result;
    }

    /**
     * Synchronized on this instance and checked through the read handle.
     */
    public synchronized boolean isTableExist() {
        return isTableExist(db.getDb(false), getTableName());
    }

    /**
     * Matches the sqlite_master row named tabName whose stored CREATE text contains column as a
     * substring, so "appoint" is also found in a statement with a column named "appointed". Any
     * error leaves the result false.
     */
    public boolean isExistField(String tabName, String column) {
        String sql = "name = '" + tabName + "' " + "AND sql LIKE '%" + column
                + "%' ";

        boolean result = false;
        Cursor cursor = null;
        try {
            Log.d("isExistField", sql);

            cursor = db.getDb(false).query("sqlite_master", null, sql, null, null, null, null);
            int count = cursor.getCount();

            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Executes the subclass statement from createTable; any exception is discarded, so a failed
     * create leaves no trace beyond the table still being absent.
     */
    public synchronized void createNewTable() {
        try {
            SQLiteDatabase psdb = db.getDb(true);
            if (psdb != null) {
                psdb.execSQL(createTable());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Both the check and the create synchronize on this instance, so two threads calling this on
     * the same object cannot both run the CREATE.
     */
    public synchronized void createNewTableIfNeed() {
        if (!isTableExist()) {
            createNewTable();
        }
    }

    /**
     * Counts table entries in sqlite_master with the given name; a count of 0 or any exception
     * gives false.
     */
    private synchronized boolean isTableExist(SQLiteDatabase database, String tablename) {
        int count = 0;

        Cursor cursor = null;
        String sql = String.format("select COUNT(*) as count from sqlite_master where type = 'table' and name = '%s'", tablename);

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception throwable) {
            count = 0;
            throwable.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count != 0 ? true : false;
    }

    /**
     * Same substring test as the other isExistField, but on a caller-supplied handle and
     * synchronized; checkUpgradeField passes the writable handle it already holds.
     */
    public synchronized boolean isExistField(SQLiteDatabase database, String tabName, String column) {
        String sql = "name = '" + tabName + "' " + "AND sql LIKE '%" + column
                + "%'";

        boolean result = false;
        Cursor cursor = null;
        try {

            cursor = database.query("sqlite_master", null, sql, null, null, null, null);
            int count = cursor.getCount();

            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * On a cache miss a new bean with a fixed nickname is returned; on a hit, non-empty friend
     * notes are copied over the nickname of the returned bean.
     */
    public FriendsLsitBean.RowsBean getFriend(long id) {
        FriendsLsitBean.RowsBean friend = ChatManager.Instance().getFriendCache(id);
        if (friend == null) {
            FriendsLsitBean.RowsBean friendsBean = new FriendsLsitBean.RowsBean();
            friendsBean.setFriendNickName("Douglas");
            return friendsBean;
        } else {
            if (!StringUtil.isEmptyOrNull(friend.getFriendNotes())) {
                friend.setFriendNickName(friend.getFriendNotes());
            }
            return friend;
        }
    }

    /**
     * Passes onlyOne as false, so member notes are prefixed to the nickname where the rules in the
     * three-argument version allow.
     */
    public GroupMemberDB getGroupMember(long gid, long id) {
        return getGroupMember(gid, id, false);
    }


    /**
     * The three-argument lookup never returns null, so the network path is taken when the stored
     * nickname is empty. That path fills msg later and posts an event; the value returned here is
     * not updated by it.
     */
    public GroupMemberDB getGroupMember(final Message msg, long gid, final long id) {
        GroupMemberDB res = getGroupMember(gid, id, false);
        if (res == null || StringUtil.isEmptyOrNull(res.getNickName())) {
            getUserInfo(msg, id + "", gid + "");
        }
        return res;
    }

    /**
     * 根据sender和群id查询群成员
     * 本地不存在则请求网络
     */
    public void getUserInfo(final Message msg, final String senderId, final String gid) {
        // A local member row for this group and sender is used at once; otherwise the sender's
        // profile is fetched and stored.
        MessageDBDao messageDBDao = new MessageDBDao();
        GroupMemberDB groupMemberDB = messageDBDao.loadGroupMemberById(gid, senderId);
        if (groupMemberDB == null) {
            // The request runs on the io scheduler and the callbacks on the main thread, so msg is
            // changed and the event posted on the main thread.
            RetrofitClient.get().getRetrofit().create(ApiService.class).getFriendInfo2(senderId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseObserver<FriendInfoBean>() {

                        @Override
                        public void onSuccess(FriendInfoBean bean) {
                            if (bean != null) {
                                GroupMemberDB memberDB = new GroupMemberDB();
                                memberDB.setIds(bean.getId());
                                memberDB.setUserId(SpUtil.getUserId());
                                memberDB.setGroupId(gid);
                                memberDB.setAuthStatus(3);
                                memberDB.setNickName(bean.getUserNickName());
                                memberDB.setUserHeadImg(bean.getUserHeadImg());
                                memberDB.setUserType(bean.getFriendType());
                                memberDB.setVipType(bean.getVipType() + "");
                                memberDB.setVipExpireTime(bean.getVipExpireTime());
                                memberDB.setInviteCode(bean.getInviteCode());
                                memberDB.setInviteCodeType(bean.getInviteCodeType() + "");
                                memberDB.setUserRank(bean.getUserRank() + "");
                                memberDB.setT(4);
                                // The member is only stored when at least one of user id, access
                                // token or auth token is non-empty.
                                if (!StringUtil.isEmptyOrNull(SpUtil.getUserId()) || !StringUtil.isEmptyOrNull(SpUtil.getAccessToken()) || !StringUtil.isEmptyOrNull(SpUtil.getAuthToken())) {
                                    GroupMemberDB storedMember = LitePal.where("userId=? and groupId=? and ids=?", SpUtil.getUserId(),
                                            gid, senderId).findFirst(GroupMemberDB.class);
                                    // Only inserts when no row exists for this user, group and
                                    // sender; an existing row is left unchanged.
                                    if (storedMember == null) {
                                        memberDB.saveOrUpdate("userId=? and groupId=? and ids=?", SpUtil.getUserId(), gid, senderId);
                                    }
                                }
                                msg.sender = memberDB.getNickName();
                                msg.senderIcon = memberDB.getUserHeadImg();
                                msg.senderInviteCode = memberDB.getInviteCode();
                                msg.senderInviteCodeType = Integer.parseInt(memberDB.getInviteCodeType());
                                msg.senderUserRank = memberDB.getUserRank();
                                msg.senderVipType = Integer.parseInt(memberDB.getVipType());
                                // The event carries the updated msg so subscribers to
                                // CONVERSATIONUPDATEMESSAGE can redraw the sender.
                                EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, msg));
                            }
                        }

                        // On failure msg keeps its old sender fields and no event is posted.
                        @Override
                        public void onError(Throwable throwable) {

                        }
                    });
        } else {
            // Local hit: msg is filled and the event posted synchronously, on the caller's thread.
            msg.sender = groupMemberDB.getNickName();
            msg.senderIcon = groupMemberDB.getUserHeadImg();
            msg.senderInviteCode = groupMemberDB.getInviteCode();
            // The stored invite code type and vip type must be numeric strings; otherwise
            // Integer.parseInt throws NumberFormatException.
            msg.senderInviteCodeType = Integer.parseInt(groupMemberDB.getInviteCodeType());
            msg.senderUserRank = groupMemberDB.getUserRank();
            msg.senderVipType = Integer.parseInt(groupMemberDB.getVipType());
            EventBus.getDefault().post(new EventBusBean(EventBusBean.CONVERSATIONUPDATEMESSAGE, msg));
        }
    }

    /**
     * Returns a new empty object when the member is not stored, never null. Otherwise the name
     * comes from the local contact (notes first, then nickname), and member notes are prefixed in
     * brackets only when the current user's own row exists with authStatus 1 or 2 and the target
     * has member notes. Example: notes "lead", contact notes empty, contact nickname "kit" give
     * "[lead]kit".
     */
    public GroupMemberDB getGroupMember(long gid, long id, boolean onlyOne) {
        GroupMemberDB groupMemberDB;
        MessageDBDao messageDBDao = new MessageDBDao();
        groupMemberDB = messageDBDao.loadGroupMemberById(String.valueOf(gid), String.valueOf(id));
        if (groupMemberDB == null) {
            return new GroupMemberDB();
        } else {
            GroupMemberDB member = messageDBDao.loadGroupMemberById(String.valueOf(gid), String.valueOf(SpUtil.getUserId()));
            ContactFriendsDB contactDB = messageDBDao.loadLocalContactPersion(String.valueOf(id));
            // Any of these conditions skips the bracket prefix and returns the member with at most
            // the contact name and avatar applied.
            if (member == null || (member.getAuthStatus() != 1 && member.getAuthStatus() != 2)
                    || StringUtil.isEmptyOrNull(groupMemberDB.getMemberNotes())) {
                if (contactDB != null) {
                    String nickName = contactDB.getFriendNotes();
                    if (StringUtil.isEmptyOrNull(contactDB.getFriendNotes())) {
                        nickName = contactDB.getFriendNickName();
                    }
                    // With onlyOne true the stored nickname is kept, but the contact avatar is
                    // still applied.
                    if (!onlyOne) {
                        groupMemberDB.setNickName(nickName);
                    }
                    groupMemberDB.setUserHeadImg(contactDB.getFriendHeadImg());
                }
                return groupMemberDB;
            }
            String nickName = "";
            if (contactDB != null) {
                groupMemberDB.setUserHeadImg(contactDB.getFriendHeadImg());
                if (!StringUtil.isEmptyOrNull(contactDB.getFriendNotes())) {
                    nickName = contactDB.getFriendNotes();
                } else {
                    nickName = contactDB.getFriendNickName();
                }
            }
            // Falls back to the stored group nickname when the contact is absent or has neither
            // notes nor nickname.
            if (StringUtil.isEmptyOrNull(nickName)) {
                nickName = groupMemberDB.getNickName();
            }

            if (!onlyOne) {
                nickName = "[" + groupMemberDB.getMemberNotes() + "]" + nickName;
                groupMemberDB.setNickName(nickName);
            }
        }
        return groupMemberDB;
    }

    /**
     * Only at database version 15 is the appoint column added, and only when the stored CREATE
     * text does not already mention it, so repeated calls do not add it twice.
     */
    public void checkUpgradeField() {
        SQLiteDatabase database = db.getDb(true);
        int version = database.getVersion();
        Log.d("upgreade", "111   " + version);
        if (version == 15) {
            boolean existField = isExistField(database, getTableName(), "appoint");
            if (existField == false) {
                String sql = String.format("alter table '%s' add '%s  varchar' default 'false'", getTableName(), "appoint");
                database.execSQL(sql);
            }
        }

    }

    /**
     * Builds one multi-row INSERT OR REPLACE. Columns come from the first ContentValues' keys, and
     * every row's values are read by those names, so extra keys in later rows are ignored and
     * missing ones bind as null. The list must be non-empty, since values.get(0) throws on an
     * empty list.
     */
    protected void insertBatch(String table, List<ContentValues> values) {
        StringBuilder statementBuilder = new StringBuilder();
        statementBuilder.append("INSERT");
        statementBuilder.append(" OR REPLACE ");
        statementBuilder.append(" INTO ");
        statementBuilder.append(table);
        statementBuilder.append('(');
        ContentValues cv = values.get(0);
        int columnCount = values.size();
        // Indexed by row, then column; the column count is taken from the first row.
        Object[][] bindArgs = new Object[columnCount][cv.size()];
        if (cv != null && cv.size() > 0) {
            int i = 0;

            // The same cv keySet is iterated here and when writing placeholders, so column names
            // and bind values stay in the same order.
            for (String colName : cv.keySet()) {
                statementBuilder.append(i > 0 ? "," : "");
                statementBuilder.append(colName);
                for (int j = 0; j < values.size(); j++) {
                    bindArgs[j][i] = values.get(j).get(colName);
                }
                i++;
            }
            statementBuilder.append(')');
            statementBuilder.append(" VALUES ");
            // Parameters
            for (int row = 0; row < values.size(); row++) {
                statementBuilder.append("  ( ");
                int k = 0;
                for (String colName : cv.keySet()) {
                    statementBuilder.append(k > 0 ? ", ?" : "?");
                    k++;
                }
                statementBuilder.append("),");
            }
            // Drops the trailing comma after the last group. Example: two rows of three columns
            // end as "( ?, ?, ?),  ( ?, ?, ?)".
            statementBuilder.deleteCharAt(statementBuilder.length() - 1);
        } else {
            statementBuilder.append("null) VALUES (NULL)");
        }

        // Flattened row by row to match placeholder order; in the example above, six arguments:
        // the three of row 0, then the three of row 1.
        Object[] flattenedParameters = new Object[values.size() * cv.size()];
        int index = 0;
        for (int i = 0; i < values.size(); i++) {
            for (int j = 0; j < cv.size(); j++) {
                try {
                    flattenedParameters[index++] = bindArgs[i][j];
                } catch (Throwable throwable) {
                    Log.e("DiDi-insertBatch", "insertBatch: ", throwable);
                }
            }
        }
        execSQL(statementBuilder.toString(), flattenedParameters);
    }

    /**
     * Exceptions are logged and not rethrown, so a failed batch shows up only in the log.
     */
    private void execSQL(String sql, Object[] bindArgs) {
        try {
            Logger.d("execSQL-->", sql);
            db.getDb(true).execSQL(sql, bindArgs);
        } catch (Exception e) {
            Log.e("DiDi-SQL", "execSQL: ", e);
        }
    }

    protected void execSQL(String sql) {
        try {
            Logger.d("execSQL-->", sql);
            db.getDb(true).execSQL(sql);
        } catch (Exception e) {
            Log.e("DiDi-SQL", "execSQL: ", e);
        }
    }

    /**
     * Observers registered on the conversation list URI are told to reload.
     */
    protected void notifyConversationListListeners() {
        ContentResolver mResolver = context.getContentResolver();
        mResolver.notifyChange(ConversationList.CONTENT_URI, null);
    }

    /**
     * Notifies only observers of one thread's URI, built from the table name and thread id.
     */
    protected void notifyConversationListeners(String tabName, long threadId) {
        ContentResolver mResolver = context.getContentResolver();
        mResolver.notifyChange(Conversation.getUriForThread(tabName, threadId),
                null);
    }
}
