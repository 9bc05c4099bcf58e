/*
 * Keeps one process-wide set of key-store tables for the account whose id SpUtil reports when the
 * set is first built. getInstance lazily creates a helper on a per-user database file and wraps it
 * in the five table classes, and the static getters hand those tables out. All five share that one
 * helper, so they read and write the same SQLite file. clearAll empties each table but keeps both
 * the file and this instance.
 */
package com.valsalio.didi.services.database;

import android.content.Context;

import com.valsalio.didi.utils.SpUtil;

/**
 * Opens the signal store of the logged-in account. The instance is dropped (set to null) when the
 * account's databases are closed, so the next call opens the store of the account then logged in.
 */
public class DatabaseFactory {

    /**
     * The user id is read only when this field is null, so a later change of logged-in account
     * does not reach the store until a new instance is built.
     */
    public static DatabaseFactory instance;

    private final SignalDatabaseHelper helper;
    private final IdentityDatabase identityDatabase;
    private final SessionDatabase sessionDatabase;
    private final PreKeyDatabase preKeyDatabase;
    private final SignedPreKeyDatabase signedPreKeyDatabase;
    private final DeviceDatabase deviceDatabase;

    /**
     * Synchronized so two threads calling this on first use cannot build two helpers on one file;
     * the application context is kept so the singleton holds no Activity.
     */
    public static synchronized DatabaseFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseFactory(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseFactory(Context context) {
        // The file name embeds the user id, so user 42 gets "signal_42.db" and each account keeps
        // separate keys and sessions.
        this.helper = new SignalDatabaseHelper(context, "signal_" + SpUtil.getUserId() + ".db");
        this.identityDatabase = new IdentityDatabase(helper);
        this.sessionDatabase = new SessionDatabase(helper);
        this.preKeyDatabase = new PreKeyDatabase(helper);
        this.signedPreKeyDatabase = new SignedPreKeyDatabase(helper);
        this.deviceDatabase = new DeviceDatabase(helper);
    }

    public static IdentityDatabase getIdentityDatabase(Context context) {
        return getInstance(context).identityDatabase;
    }

    public static SessionDatabase getSessionDatabase(Context context) {
        return getInstance(context).sessionDatabase;
    }

    public static PreKeyDatabase getPreKeyDatabase(Context context) {
        return getInstance(context).preKeyDatabase;
    }

    public static SignedPreKeyDatabase getSignedPreKeyDatabase(Context context) {
        return getInstance(context).signedPreKeyDatabase;
    }

    public static DeviceDatabase getDeviceDatabase(Context context) {
        return getInstance(context).deviceDatabase;
    }

    /**
     * Empties every table of the store.
     */
    public void clearAll() {
        helper.getWritableDatabase().delete(IdentityDatabase.TABLE_NAME, null, null);
        helper.getWritableDatabase().delete(SessionDatabase.TABLE_NAME, null, null);
        helper.getWritableDatabase().delete(PreKeyDatabase.TABLE_NAME, null, null);
        helper.getWritableDatabase().delete(SignedPreKeyDatabase.TABLE_NAME, null, null);
        helper.getWritableDatabase().delete(DeviceDatabase.TABLE_NAME, null, null);
    }
}
