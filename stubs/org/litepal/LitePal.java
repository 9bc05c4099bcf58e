// Stand-in for LitePal 3 (org.litepal.LitePal, not served here): static entry points reading and writing the
// app's SQLite database (named in assets/litepal.xml) through the entities' table mappings.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.TableMapping;
import org.litepal.parser.LitePalAttr;
import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.callback.DatabaseListener;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {
    private static Context context;
    private static DatabaseListener databaseListener;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        LitePalAttr.getInstance().load(context);
    }

    public static Context getContext() {
        return context;
    }

    public static void registerDatabaseListener(DatabaseListener listener) {
        databaseListener = listener;
    }

    public static DatabaseListener getDatabaseListener() {
        return databaseListener;
    }

    /** The open database with the entity's table in place. */
    public static SQLiteDatabase openTable(TableMapping mapping) {
        SQLiteDatabase db = Connector.getWritableDatabase();
        mapping.ensureTable(db);
        return db;
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    /** Rows with the given ids, or the whole table when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery();
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder("id in (");
            String[] conditions = new String[ids.length + 1];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ",?");
                conditions[i + 1] = String.valueOf(ids[i]);
            }
            conditions[0] = in.append(')').toString();
            query.where(conditions);
        }
        return query.find(modelClass);
    }

    /** Runs a raw query: the first string is the SQL, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) return null;
        String[] args = sql.length > 1 ? Arrays.copyOfRange(sql, 1, sql.length) : null;
        return Connector.getDatabase().rawQuery(sql[0], args);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        TableMapping m = TableMapping.of(modelClass);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        // Only this table's matching rows are deleted. The real LitePal.deleteAll also deletes the
        // rows in associated tables that point at them, and this stub has no mapping for those.
        return openTable(m).delete(m.table, where, args);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        TableMapping m = TableMapping.of(modelClass);
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return openTable(m).update(m.table, values, where, args);
    }

    /** Saves every object in one transaction. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) return true;
        SQLiteDatabase db = openTable(TableMapping.of(collection.iterator().next().getClass()));
        db.beginTransaction();
        try {
            for (T item : collection) {
                if (!item.save()) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
