// Stand-in for LitePal 3 FluentQuery (not served here): a query built from where/order/limit/offset and run
// against the entity's table.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.TableMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    String[] conditions;
    String orderBy;
    String limit;
    String offset;

    FluentQuery() {
    }

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = String.valueOf(value);
        return this;
    }

    private String whereClause() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private String[] whereArgs() {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public <T> List<T> find(Class<T> modelClass) {
        TableMapping m = TableMapping.of(modelClass);
        SQLiteDatabase db = LitePal.openTable(m);
        String limitClause = limit;
        if (limit != null && offset != null) limitClause = offset + "," + limit;
        else if (limit == null && offset != null) limitClause = offset + ",-1";
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query(m.table, null, whereClause(), whereArgs(), null, null, orderBy, limitClause)) {
            while (c.moveToNext()) result.add(m.<T>fromCursor(c));
        }
        return result;
    }

    public <T> T findFirst(Class<T> modelClass) {
        String saved = limit;
        limit = "1";
        List<T> list = find(modelClass);
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        TableMapping m = TableMapping.of(modelClass);
        SQLiteDatabase db = LitePal.openTable(m);
        String where = whereClause();
        String sql = "select count(1) from " + m.table + (where == null ? "" : " where " + where);
        try (Cursor c = db.rawQuery(sql, whereArgs())) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
