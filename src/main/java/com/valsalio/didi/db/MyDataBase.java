/*
 * Keeps one shared, reference-counted handle on the LitePal-managed SQLite database and patches
 * older schemas by adding columns when LitePal reports an upgrade. open() builds the instance on
 * first use and raises a static count. close() lowers the count and, once it reaches zero, clears
 * LitePal's open helper and drops both this instance and DatabaseFactory.instance, so the next
 * open() starts fresh. getDb returns null when no user id is stored or opening fails, and the
 * column helpers then do nothing.
 */
package com.valsalio.didi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.services.database.DatabaseFactory;
import com.valsalio.didi.utils.SpUtil;

import java.io.File;

import org.litepal.LitePal;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.callback.DatabaseListener;

/**
 * The DatabaseListener methods on this class only log or do nothing; the column patching lives in
 * the separate listener that registerUpgradeListener hands to LitePal.
 */
public class MyDataBase implements DatabaseListener {

    public static final String TAG = MyDataBase.class.getSimpleName();

    private static MyDataBase sInstance = null;

    private Connector connector;

    private static int current = 0; // 本地数据库引用计数

    /**
     * Later calls return the same object and only raise the count, so every open() needs a
     * matching close(). For example, open, open, close leaves the count at 1 and keeps the
     * database open.
     */
    public static synchronized MyDataBase open(Context context) {
        if (sInstance == null) {
            sInstance = new MyDataBase(context);
        }
        ++current;
        return sInstance;
    }

    /**
     * Locks the same monitor as open(); the helper is only released when the count reaches zero,
     * and the count is forced back to 0 afterwards even if release throws, so extra close() calls
     * cannot drive it negative for long.
     */
    public void close() {
        synchronized (MyDataBase.class) {
            --current;
            if (current > 0) {
                return;
            }
            try {
                if (sInstance != null) {
                    // If this call throws, the two fields below stay set while the count is still
                    // reset. The next open() then gets this same instance with the count at 1.
                    connector.clearLitePalOpenHelperInstance();
                    DatabaseFactory.instance = null;
                    sInstance = null;
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            } finally {
                current = 0;
            }
        }
    }

    private MyDataBase(Context context) {
        this.connector = new Connector();
    }

    /**
     * Gives null, never an exception, both when SpUtil has no user id and when LitePal throws
     * while opening, so every caller needs a null check. writable chooses getWritableDatabase over
     * getDatabase.
     */
    public SQLiteDatabase getDb(boolean writable) {
        SQLiteDatabase db = null;
        try {
            if (TextUtils.isEmpty(SpUtil.getUserId())) {
                return db;
            }

            if (writable) {
                db = Connector.getWritableDatabase();
            } else {
                db = Connector.getDatabase();
            }
        } catch (Exception e) {
            LogMessage.log_MsgDb("getDb() is Exception:" + e.toString());
        }
        return db;
    }

    /**
     * 数据库文件路径，目录不存在时返回null
     */
    public File getTablePath(Context context) {
        // Treats "<userId>.db" under the files directory as a directory and returns null unless it
        // exists. When it does exist, the result is a file of the same name inside it; for
        // example, user id 42 gives <filesDir>/42.db/42.db.
        String dbPath = context.getFilesDir() + File.separator + SpUtil.getUserId() + ".db" + File.separator;
        final File file = new File(dbPath);
        if (!file.exists()) {
            return null;
        }

        String fPath = file.getAbsolutePath();
        // The first branch runs only if the absolute path contains a backslash directly followed
        // by a slash. Otherwise the name is appended after the trailing separator already in
        // dbPath.
        if (fPath.lastIndexOf("\\/") != -1) {
            dbPath = dbPath + File.separator + SpUtil.getUserId() + ".db";
        } else {
            dbPath = dbPath + SpUtil.getUserId() + ".db";
        }

        return new File(dbPath);
    }

    public class DatabasedbHelper extends SQLiteOpenHelper {
        public DatabasedbHelper(Context context) {
            super(context, SpUtil.getUserId() + ".db", null, LitePalAttr.getInstance().getVersion());
            if (!SpUtil.isSqliteWalEnable()) {
                this.setWriteAheadLoggingEnabled(false);
                // Opening the writable database here, only to log the WAL state, creates or opens
                // the file during construction, so onCreate or onUpgrade runs at that point. With
                // WAL left enabled, no open happens in the constructor.
                Log.d(TAG, "DatabaseHelper: " + this.getWritableDatabase().isWriteAheadLoggingEnabled());
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create Database.");
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DatabasedbHelper", "Upgrade Database.");
            dropAllTables(db, oldVersion, newVersion);
            onCreate(db);
        }
    }

    public static void createAllTables(SQLiteDatabase db) {

        Log.d(TAG, "新建数据库表结构.");
    }

    public static void dropAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.d(TAG, "开始删除之前的数据库表结构.");
    }

    private static final int DB_VERSION = 1;

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        Log.e("cursor", "onUpgrade");
    }

    /**
     * LitePal only reports a version change that it detects after this registration, so call this
     * before the database is first opened.
     */
    public void registerUpgradeListener() {
        LitePal.registerDatabaseListener(new DatabaseListener() {
            @Override
            public void onCreate() {
                Log.e("数据库升级", "onCreate");
            }

            @Override
            public void onUpgrade(int oldVersion, int newVersion) {
                Log.e("数据库升级", "onUpgrade");
                // The checks are not exclusive: an old version of 10 runs all three blocks, 18
                // runs the last two, and 22 runs only the last. Each block starts its own thread,
                // so batches may run at the same time and finish in any order.
                if (oldVersion <= 14) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String sqlMsgIndex = "appoint";
                            final String dbPrefixMsgIndex = "msg_";
                            final String dbPrefixMsg = "last_msg";
                            setNewIntItem(dbPrefixMsg, sqlMsgIndex);
                            setNewIntItem(dbPrefixMsgIndex, sqlMsgIndex);
                        }
                    }).start();
                }
                if (oldVersion <= 20) {
                    new Thread(() -> {
                        final String dbPrefixMsgIndex = "msg_";
                        final String dbPrefixMsg = "last_msg";
                        setNewIntItem(dbPrefixMsg, "draft_type");
                        setNewIntItem(dbPrefixMsg, "draft_msg");
                        setNewIntItem(dbPrefixMsg, "draft_msg_id");
                        setNewIntItem(dbPrefixMsgIndex, "draft_type");
                        setNewStringItem(dbPrefixMsgIndex, "call_id");
                        setNewStringItem(dbPrefixMsg, "last_message");
                        setNewStringItem(dbPrefixMsg, "last_message_id");
                        setNewIntItem(dbPrefixMsgIndex, "otc_state");
                    }).start();
                }
                if (oldVersion <= 25) {
                    Logger.d("数据库升级", "会话列表添加机器人标识");
                    new Thread(() -> setNewBooleanItem("last_msg", "is_robot")).start();
                }
            }
        });
    }

    /**
     * Adds an INTEGER column with default 0 to every table whose name begins with the prefix.
     * Existing rows read 0. A failure on one table, such as the column already existing there, is
     * logged and the remaining tables still get the column.
     */
    private void setNewIntItem(String dbPrefixMsg, String sqlMsgIndex) {
        // In LIKE, the underscore matches any single character and ASCII letters match regardless
        // of case, so 'msg_%' selects every table named "msg" plus at least one more character.
        String sql = "select * from sqlite_master where type='table' and  tbl_name like '" + dbPrefixMsg + "%'";
        SQLiteDatabase db = getDb(false);
        Cursor cursor = null;
        try {
            if (db != null) {
                // With a null db the cursor stays null and the loop is skipped, so nothing is
                // altered.
                cursor = db.rawQuery(sql, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Log.e("数据库升级", dbPrefixMsg + "  " + sqlMsgIndex);
                    String alterSql = String.format("alter table '%s' add COLUMN '%s' INTEGER default 0",
                            cursor.getString(cursor.getColumnIndex("tbl_name"))
                            , sqlMsgIndex);
                    try {
                        // A writable handle is fetched again for each table. If it comes back
                        // null, execSQL throws, and the inner catch logs it before moving to the
                        // next table.
                        db = getDb(true);
                        db.execSQL(alterSql);
                    } catch (Exception e) {
                        Log.e("Exception", e.fillInStackTrace() + "");
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("Exception", e.fillInStackTrace() + "");
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same scan and per-table error handling as setNewIntItem; only the declared column
     * type differs.
     */
    private void setNewBooleanItem(String dbPrefixMsg, String sqlMsgIndex) {
        String sql = "select * from sqlite_master where type='table' and  tbl_name like '" + dbPrefixMsg + "%'";
        SQLiteDatabase db = getDb(false);
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Log.e("数据库升级", dbPrefixMsg + "  " + sqlMsgIndex);
                    // SQLite gives the declared type BooLean numeric affinity, and the default 0
                    // makes existing rows read 0, that is, false.
                    String alterSql = String.format("alter table '%s' add COLUMN '%s' BooLean default 0",
                            cursor.getString(cursor.getColumnIndex("tbl_name"))
                            , sqlMsgIndex);
                    try {
                        db = getDb(true);
                        db.execSQL(alterSql);
                    } catch (Exception e) {
                        Log.e("Exception", e.fillInStackTrace() + "");
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("Exception", e.fillInStackTrace() + "");
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same scan as setNewIntItem, but the column is TEXT with no default, so rows present
     * before the change read NULL there.
     */
    private void setNewStringItem(String dbPrefixMsgIndex, String sqlMsgIndex) {
        String sql = "select * from sqlite_master where type='table' and  tbl_name like '" + dbPrefixMsgIndex + "%'";
        SQLiteDatabase db = getDb(false);
        Cursor cursor = null;
        try {
            if (db != null) {
                cursor = db.rawQuery(sql, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Log.e("数据库升级", dbPrefixMsgIndex + "  " + sqlMsgIndex);
                    String alterSql = String.format("alter table '%s' add COLUMN '%s' TEXT",
                            cursor.getString(cursor.getColumnIndex("tbl_name"))
                            , sqlMsgIndex);
                    try {
                        db = getDb(true);
                        db.execSQL(alterSql);
                    } catch (Exception e) {
                        Log.e("数据库升级", e.fillInStackTrace() + "");
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e("数据库升级", e.fillInStackTrace() + "");
            e.fillInStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    @Override
    public void onCreate() {

    }
}
