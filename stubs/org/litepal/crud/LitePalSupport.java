// Stand-in for LitePal 3 crud.LitePalSupport (not served here): base of the app's entities; saves, updates and
// deletes the object's row in the table mapped from its fields.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.exceptions.LitePalSupportException;

import java.util.Arrays;

public class LitePalSupport {
    long baseObjId;

    /** Inserts the object, or rewrites its row when it was saved or read before. */
    public boolean save() {
        try {
            TableMapping m = TableMapping.of(getClass());
            SQLiteDatabase db = LitePal.openTable(m);
            ContentValues values = m.toValues(this, false);
            if (baseObjId > 0) {
                db.update(m.table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                long id = db.insertOrThrow(m.table, null, values);
                assignId(m, id);
            }
            return true;
        } catch (Exception e) {
            android.util.Log.w("LitePal", "save failed: " + e);
            return false;
        }
    }

    /** Updates every row matching the conditions with this object's values that are not null, or inserts it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        TableMapping m = TableMapping.of(getClass());
        SQLiteDatabase db = LitePal.openTable(m);
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        long firstId = -1;
        try (Cursor c = db.query(m.table, new String[]{"id"}, conditions[0], args, null, null, null)) {
            if (c.moveToFirst()) firstId = c.getLong(0);
        }
        if (firstId < 0) {
            baseObjId = 0;
            return save();
        }
        try {
            db.update(m.table, m.toValues(this, false), conditions[0], args);
            assignId(m, firstId);
            return true;
        } catch (Exception e) {
            throw new LitePalSupportException("saveOrUpdate failed", e);
        }
    }

    /** Writes the fields that hold a non-default value into the row with the given id. */
    public int update(long id) {
        TableMapping m = TableMapping.of(getClass());
        ContentValues values = m.toValues(this, true);
        if (values.size() == 0) return 0;
        return LitePal.openTable(m).update(m.table, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Writes the fields that hold a non-default value into every row matching the conditions. */
    public int updateAll(String... conditions) {
        TableMapping m = TableMapping.of(getClass());
        ContentValues values = m.toValues(this, true);
        if (values.size() == 0) return 0;
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        String[] args = where == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        return LitePal.openTable(m).update(m.table, values, where, args);
    }

    public int delete() {
        if (baseObjId <= 0) return 0;
        TableMapping m = TableMapping.of(getClass());
        int rows = LitePal.openTable(m).delete(m.table, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    private void assignId(TableMapping m, long id) {
        baseObjId = id;
        if (m.idField != null) {
            try {
                TableMapping.setNumber(m.idField, this, id);
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
