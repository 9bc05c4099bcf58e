/*
 * Caches each user's device records as Gson JSON, one row per pair of user id and device id.
 * insertDevice writes a row, getDevice and getDevices parse rows back into GetKeysDeviceBean, and
 * delete drops every row of one user.
 */
package com.valsalio.didi.services.database;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valsalio.didi.services.model.GetKeysDeviceBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The devices (and their published keys) of each user, as the key server last reported them.
 */
public class DeviceDatabase {

    static final String TABLE_NAME = "devices";
    private static final String USER_ID = "user_id";
    private static final String DEVICE_ID = "device_id";
    private static final String JSON = "json";

    /**
     * The UNIQUE pair with ON CONFLICT REPLACE makes a second write for the same user and device
     * overwrite the first row instead of failing, so a re-reported device never appears twice.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + USER_ID + " TEXT NOT NULL, " + DEVICE_ID + " TEXT NOT NULL, " + JSON + " TEXT NOT NULL, "
            + "UNIQUE(" + USER_ID + "," + DEVICE_ID + ") ON CONFLICT REPLACE)";

    private final SignalDatabaseHelper helper;
    private final Gson gson = new Gson();

    DeviceDatabase(SignalDatabaseHelper helper) {
        this.helper = helper;
    }

    public void insertDevice(@NonNull GetKeysDeviceBean device, @NonNull String userId) throws IOException {
        // The device id is half of the row key and its column is NOT NULL, so a device without one
        // is rejected with IOException before anything is written.
        if (device.getDeviceId() == null) {
            throw new IOException("Device without id for user " + userId);
        }
        ContentValues values = new ContentValues();
        values.put(USER_ID, userId);
        values.put(DEVICE_ID, device.getDeviceId());
        // The whole bean is stored, so getDevice and getDevices return every field of it, not only
        // the id.
        values.put(JSON, gson.toJson(device, GetKeysDeviceBean.class));
        helper.getWritableDatabase().replace(TABLE_NAME, null, values);
    }

    /**
     * Returns null when no row matches the pair.
     */
    public @Nullable GetKeysDeviceBean getDevice(@NonNull String userId, String deviceId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{JSON},
                USER_ID + " = ? AND " + DEVICE_ID + " = ?", new String[]{userId, String.valueOf(deviceId)}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return gson.fromJson(cursor.getString(0), GetKeysDeviceBean.class);
            }
        }
        return null;
    }

    public @NonNull List<GetKeysDeviceBean> getDevices(@NonNull String userId) {
        List<GetKeysDeviceBean> devices = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_NAME, new String[]{JSON},
                USER_ID + " = ?", new String[]{userId}, null, null, DEVICE_ID + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                devices.add(gson.fromJson(cursor.getString(0), GetKeysDeviceBean.class));
            }
        }
        return devices;
    }

    /**
     * Removes all rows of this user; rows of other users stay.
     */
    public void delete(@NonNull String userId) {
        helper.getWritableDatabase().delete(TABLE_NAME, USER_ID + " = ?", new String[]{userId});
    }
}
