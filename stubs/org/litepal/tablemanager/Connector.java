// Stand-in for LitePal 3 tablemanager.Connector (not served here): owns the SQLiteOpenHelper of the database
// named in litepal.xml, creates the mapped tables and tells the registered DatabaseListener.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;
import org.litepal.crud.TableMapping;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.callback.DatabaseListener;

public class Connector {
    private static SQLiteOpenHelper helper;

    public Connector() {
    }

    private static synchronized SQLiteOpenHelper helper() {
        if (helper == null) {
            Context context = LitePal.getContext();
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            LitePalAttr attr = LitePalAttr.getInstance();
            helper = new SQLiteOpenHelper(context, attr.getDbName() + ".db", null, attr.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createMappedTables(db);
                    DatabaseListener l = LitePal.getDatabaseListener();
                    if (l != null) l.onCreate();
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // This only creates missing tables and adds missing columns. LitePal's upgrade
                    // also drops the tables and columns whose classes or fields are gone.
                    createMappedTables(db);
                    DatabaseListener l = LitePal.getDatabaseListener();
                    if (l != null) l.onUpgrade(oldVersion, newVersion);
                }
            };
        }
        return helper;
    }

    private static void createMappedTables(SQLiteDatabase db) {
        for (String name : LitePalAttr.getInstance().getClassNames()) {
            try {
                TableMapping.of(Class.forName(name)).ensureTable(db);
            } catch (ClassNotFoundException e) {
                android.util.Log.w("LitePal", "mapped class not found: " + name);
            }
        }
    }

    public static SQLiteDatabase getWritableDatabase() {
        return helper().getWritableDatabase();
    }

    public static SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public static synchronized void clearLitePalOpenHelperInstance() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        TableMapping.clearCreatedTables();
    }
}
