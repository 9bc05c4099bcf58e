/*
 * Keeps a small SQLite database of attachment records, plus helpers around it. One Helper, shared
 * by all instances, creates three tables with the same column set and a sha256 index on each. The
 * insert, query, update and delete methods take a table name and pass straight through to that
 * database. InsertAttachment treats sha256 as the row key. setAttachmentData writes an encrypted
 * copy of a stream into the app's private attachments directory, using the given key or the local
 * attachment secret.
 */
package com.wl.vod.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wl.vod.common.AttachmentCipherFun;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Local record of uploaded attachments (tables attachment_image, attachment_file and
 * attachment_video), keyed by the sha256 of the plain file, with the key (data_random) and
 * digest needed to decrypt the uploaded copy.
 */
public class AttachmentDatabase {

    private static final String DATABASE_NAME = "vod_attachment.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Every table in this list is created with the same COLUMNS, and callers pass one of these
     * names as the table argument.
     */
    private static final String[] TABLES = {"attachment_image", "attachment_file", "attachment_video"};
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "sha256 TEXT, Region TEXT, bucket_name TEXT, server_type INTEGER, objectid TEXT, "
            + "media_id TEXT, media_type TEXT, media_info TEXT, media_cipher_info TEXT, category_id INTEGER, "
            + "data_random BLOB, data_hash TEXT, digest BLOB, file_size INTEGER, duration_time INTEGER, "
            + "file_ext TEXT, file_name TEXT, _data TEXT, data_size INTEGER, modify_time INTEGER, "
            + "upload_status INTEGER, cipher_path TEXT, cipher_size INTEGER, width INTEGER, height INTEGER, "
            + "cover TEXT, cover_url TEXT, cover_random BLOB, cover_digest BLOB, cover_size INTEGER, video_url TEXT";

    /**
     * Static, so every instance works through the same helper; it is set once, under the class
     * lock, in the constructor.
     */
    private static Helper helper;

    private final Context context;
    private final AttachmentSecret attachmentSecret;

    public AttachmentDatabase(Context context, AttachmentSecret attachmentSecret) {
        this.context = context;
        this.attachmentSecret = attachmentSecret;
        synchronized (AttachmentDatabase.class) {
            // The application context is used when available, so the shared helper does not keep
            // the first caller's context.
            if (helper == null) helper = new Helper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + COLUMNS + ")");
                // The index backs lookups by sha256, the key that InsertAttachment and the updates
                // use.
                db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_sha256_index ON " + table + " (sha256)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public long InsertDatabase(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return helper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * Inserts the row, or replaces the existing row that has the same sha256. Returns the row's
     * sha256 (its key), or null when nothing was written.
     */
    public String InsertAttachment(String table, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sha256 = values.getAsString("sha256");
        // The update runs first: if a row with this sha256 exists, its columns are overwritten and
        // no second row is made; any duplicates already present are all updated.
        if (sha256 != null && db.update(table, values, "sha256 = ?", new String[]{sha256}) > 0) {
            return sha256;
        }
        long rowId = db.insert(table, null, values);
        if (rowId < 0) return null;
        // Rows without a sha256 are always inserted, and the row id as text is returned instead.
        return sha256 != null ? sha256 : String.valueOf(rowId);
    }

    public Cursor QueryDatabase_cursor(String table, String[] columns, String selection, String[] selectionArgs) {
        // No grouping or ordering is applied, and the caller owns the cursor and must close it.
        return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, null);
    }

    /** The first matching row as ContentValues, or null when none matches. */
    public ContentValues QueryDatabase_cv(String table, String[] columns, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor, and it also accepts a null cursor.
        try (Cursor cursor = QueryDatabase_cursor(table, columns, selection, selectionArgs)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            // BLOB columns are put again with getBlob, so keys and digests such as data_random
            // come back as byte arrays.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
                    values.put(cursor.getColumnName(i), cursor.getBlob(i));
                }
            }
            return values;
        }
    }

    public int UpdateDatabase(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int UpdateDatabase(String table, ContentValues values, String whereClause, String sha256) {
        // Wraps the single value as the only selection argument, so whereClause should hold
        // exactly one ?.
        return UpdateDatabase(table, values, whereClause, new String[]{sha256});
    }

    public int DeleteDatabase(String table, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Stores the stream as an encrypted file in the app's attachment directory. A null key
     * encrypts it with the device's attachment secret.
     */
    public AttachmentCipherFun.DataInfo setAttachmentData(InputStream in, byte[] key) throws Exception {
        File dir = context.getDir("attachments", Context.MODE_PRIVATE);
        // createTempFile gives a unique name in the private directory; the file is not deleted
        // here, and its path comes back in DataInfo.
        File file = File.createTempFile("part", ".mms", dir);
        // A null key falls back to the local secret, which must be 64 bytes or the encryption
        // throws.
        byte[] useKey = key != null ? key : attachmentSecret.getModernKey();
        return AttachmentCipherFun.cipher_EncryInStream(file, in, useKey);
    }

    /** The SHA-256 of the file as unpadded lowercase hex (the key of every attachment table). */
    public static String getFileSHA256(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(Integer.toHexString(0xFF & b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any read or hash failure the stack trace is printed and an empty string is
            // returned.
            return "";
        }
    }

    public static String getFileSHA256(String path) {
        return getFileSHA256(new File(path));
    }
}
