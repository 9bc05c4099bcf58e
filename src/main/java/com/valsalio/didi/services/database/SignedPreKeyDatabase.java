/*
 * Stores signed pre-key records as blobs keyed by integer id, the same way one-time pre-keys are
 * stored, and can also list every stored record at once.
 */
package com.valsalio.didi.services.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.whispersystems.libsignal.state.SignedPreKeyRecord;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This install's signed pre-keys.
 */
public class SignedPreKeyDatabase {

    static final String TABLE_NAME = "signed_prekeys";
    private static final String KEY_ID = "key_id";
    private static final String RECORD = "record";

    /**
     * ON CONFLICT REPLACE on key_id means that insertSignedPreKey for an id already present
     * overwrites its record.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_ID + " INTEGER UNIQUE ON CONFLICT REPLACE, " + RECORD + " BLOB NOT NULL)";

    private final SignalDatabaseHelper helper;

    SignedPreKeyDatabase(SignalDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns null for an unknown id; a blob that fails to parse throws AssertionError.
     */
    public @Nullable SignedPreKeyRecord getSignedPreKey(int keyId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{RECORD},
                KEY_ID + " = ?", new String[]{String.valueOf(keyId)}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new SignedPreKeyRecord(cursor.getBlob(cursor.getColumnIndexOrThrow(RECORD)));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /**
     * Returns every stored record, or an empty list when the table is empty. One unparseable row
     * aborts the whole read with AssertionError rather than being skipped. With no ORDER BY, the
     * order is whatever SQLite returns.
     */
    public @NonNull List<SignedPreKeyRecord> getAllSignedPreKeys() {
        List<SignedPreKeyRecord> results = new LinkedList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{RECORD}, null, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                results.add(new SignedPreKeyRecord(cursor.getBlob(cursor.getColumnIndexOrThrow(RECORD))));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return results;
    }

    public void insertSignedPreKey(int keyId, @NonNull SignedPreKeyRecord record) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, keyId);
        // The record is stored only in its serialized form, and each read parses it again into a
        // new SignedPreKeyRecord.
        values.put(RECORD, record.serialize());
        helper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * Removing an id that is not stored changes nothing.
     */
    public void removeSignedPreKey(int keyId) {
        helper.getWritableDatabase().delete(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(keyId)});
    }
}
