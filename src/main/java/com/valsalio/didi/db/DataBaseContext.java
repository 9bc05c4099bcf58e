/*
 * Wraps a Context so that SQLite databases opened through it are placed in a per-user folder named
 * by SpUtil.getUserId(), under the app's files directory. Both openOrCreateDatabase overrides
 * resolve their file through getDatabasePath, and neither passes the mode argument on.
 */
package com.valsalio.didi.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.valsalio.didi.utils.SpUtil;

import java.io.File;

public class DataBaseContext extends ContextWrapper {

    private Context mContext;

    public DataBaseContext(Context base) {
        super(base);
        mContext = base;
    }

    @Override
    public File getDatabasePath(String name) {
        // The folder is rebuilt from the current user id on every call. For a user id of 42 and
        // name chat.db, the result is <filesDir>/42/chat.db.
        String dbDir = mContext.getFilesDir() + File.separator + SpUtil.getUserId() + File.separator;
        File baseFile = new File(dbDir);
        if (!baseFile.exists()) {
            // The parent folders must exist before SQLite can create the database file inside
            // them.
            baseFile.mkdirs();
        }
        String filePath = null;
        String DBPathPath = baseFile.getAbsolutePath();
        if (DBPathPath.lastIndexOf("\\/") != -1) {//是以/的路径保存的，直接赋值
            filePath = dbDir + File.separator + name;
        } else {
            filePath = dbDir + name;
        }
        return new File(filePath);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }
}
