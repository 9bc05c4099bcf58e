/*
 * Keeps one serialized SessionRecord per pair of address and device number. store overwrites a
 * pair, and load returns its record or null. getSubDevices lists the device numbers other than 1
 * for an address. delete removes one pair, and deleteAllFor removes every session of an address.
 */
package com.valsalio.didi.services.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.whispersystems.libsignal.state.SessionRecord;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * The ratchet sessions with each device of each peer.
 */
public class SessionDatabase {

    static final String TABLE_NAME = "sessions";
    private static final String ADDRESS = "address";
    private static final String DEVICE = "device";
    private static final String RECORD = "record";

    /**
     * UNIQUE(address, device) ON CONFLICT REPLACE lets store use replace, so saving again for the
     * same pair replaces that row.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ADDRESS + " TEXT NOT NULL, " + DEVICE + " INTEGER NOT NULL, " + RECORD + " BLOB NOT NULL, "
            + "UNIQUE(" + ADDRESS + "," + DEVICE + ") ON CONFLICT REPLACE)";

    private final SignalDatabaseHelper helper;

    SessionDatabase(SignalDatabaseHelper helper) {
        this.helper = helper;
    }

    public void store(@NonNull String address, int deviceId, @NonNull SessionRecord record) {
        ContentValues values = new ContentValues();
        values.put(ADDRESS, address);
        values.put(DEVICE, deviceId);
        values.put(RECORD, record.serialize());
        helper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * Null means there is no session yet with that device; a blob that fails to parse throws
     * AssertionError.
     */
    public @Nullable SessionRecord load(@NonNull String address, int deviceId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{RECORD},
                ADDRESS + " = ? AND " + DEVICE + " = ?", new String[]{address, String.valueOf(deviceId)}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new SessionRecord(cursor.getBlob(cursor.getColumnIndexOrThrow(RECORD)));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /**
     * Device 1 is left out, so rows for devices 1, 2 and 5 give [2, 5]; with no ORDER BY, the
     * order is whatever SQLite returns.
     */
    public @NonNull List<Integer> getSubDevices(@NonNull String address) {
        List<Integer> results = new LinkedList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{DEVICE},
                ADDRESS + " = ?", new String[]{address}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                int device = cursor.getInt(cursor.getColumnIndexOrThrow(DEVICE));
                if (device != 1) {
                    results.add(device);
                }
            }
        }
        return results;
    }

    /**
     * Only this pair is removed; other devices of the same address keep their sessions.
     */
    public void delete(@NonNull String address, int deviceId) {
        helper.getWritableDatabase().delete(TABLE_NAME, ADDRESS + " = ? AND " + DEVICE + " = ?",
                new String[]{address, String.valueOf(deviceId)});
    }

    /**
     * Removes every session of the address, device 1 included.
     */
    public void deleteAllFor(@NonNull String address) {
        helper.getWritableDatabase().delete(TABLE_NAME, ADDRESS + " = ?", new String[]{address});
    }
}
