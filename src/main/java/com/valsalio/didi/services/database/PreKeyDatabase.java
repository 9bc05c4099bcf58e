/*
 * Stores one-time pre-key records as serialized blobs keyed by their integer key id. insertPreKey
 * writes a record, getPreKey parses it back into a PreKeyRecord, and removePreKey deletes it by
 * id.
 */
package com.valsalio.didi.services.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.whispersystems.libsignal.state.PreKeyRecord;

import java.io.IOException;

/**
 * This install's one-time pre-keys.
 */
public class PreKeyDatabase {

    static final String TABLE_NAME = "one_time_prekeys";
    private static final String KEY_ID = "key_id";
    private static final String RECORD = "record";

    /**
     * key_id is UNIQUE ON CONFLICT REPLACE, so inserting id 7 twice leaves only the later record
     * under id 7.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, " + RECORD + " BLOB NOT NULL)";

    private final SignalDatabaseHelper helper;

    PreKeyDatabase(SignalDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns null when the id is not stored; a blob that fails to parse throws AssertionError
     * instead of returning null.
     */
    public @Nullable PreKeyRecord getPreKey(int keyId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{RECORD},
                KEY_ID + " = ?", new String[]{String.valueOf(keyId)}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new PreKeyRecord(cursor.getBlob(cursor.getColumnIndexOrThrow(RECORD)));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    public void insertPreKey(int keyId, @NonNull PreKeyRecord record) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, keyId);
        values.put(RECORD, record.serialize());
        // The id and the serialized record go into one row, so the id can be looked up without
        // parsing any blob.
        helper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * Deleting an id that is not stored changes nothing and throws nothing.
     */
    public void removePreKey(int keyId) {
        helper.getWritableDatabase().delete(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(keyId)});
    }
}
