// Part of the LitePal 3 stand-in (not served here): maps an entity class to its table by reflection. The table is
// the lower-cased simple class name; every non-static, non-transient field of a supported type (outside
// LitePalSupport) is a column named after the lower-cased field, except @Column(ignore = true); a field named "id"
// is the integer primary key.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableMapping {
    private static final Map<Class<?>, TableMapping> MAPPINGS = new ConcurrentHashMap<>();
    private static final Set<String> CREATED = new HashSet<>();

    final Class<?> type;
    public final String table;
    final List<Field> fields = new ArrayList<>();
    final List<String> columns = new ArrayList<>();
    final List<String> sqlTypes = new ArrayList<>();
    final List<String> defaults = new ArrayList<>();
    Field idField;

    public static TableMapping of(Class<?> type) {
        TableMapping m = MAPPINGS.get(type);
        if (m == null) {
            m = new TableMapping(type);
            MAPPINGS.put(type, m);
        }
        return m;
    }

    public static void clearCreatedTables() {
        synchronized (CREATED) {
            CREATED.clear();
        }
    }

    private TableMapping(Class<?> type) {
        this.type = type;
        // Table and column names are always lower-cased here. LitePal lower-cases by default but
        // follows the cases setting of litepal.xml, which this stub never reads.
        this.table = type.getSimpleName().toLowerCase(Locale.ROOT);
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                Column column = f.getAnnotation(Column.class);
                if (column != null && column.ignore()) continue;
                String sqlType = sqlType(f.getType());
                if (sqlType == null) continue;
                f.setAccessible(true);
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (name.equals("id")) {
                    // the id column is the primary key; only a numeric field can mirror it
                    if (sqlType.equals("integer") && f.getType() != boolean.class && f.getType() != Boolean.class) idField = f;
                    continue;
                }
                if (columns.contains(name)) continue;
                fields.add(f);
                columns.add(name);
                sqlTypes.add(sqlType);
                defaults.add(column == null || column.defaultValue().isEmpty() ? null : column.defaultValue());
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == byte[].class) return "blob";
        // Any other type, such as another model or a List field, gets no column, so it is neither
        // saved nor read back. LitePal stores such fields through foreign keys or extra tables.
        return null;
    }

    /** Creates the table, or adds the columns it lacks, once per open database. */
    public void ensureTable(SQLiteDatabase db) {
        synchronized (CREATED) {
            if (CREATED.contains(table)) return;
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(", ").append(columnDef(i));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("pragma table_info(" + table + ")", null)) {
                int nameIndex = c.getColumnIndex("name");
                while (c.moveToNext()) existing.add(c.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
            for (int i = 0; i < columns.size(); i++) {
                // Columns are only ever added here. LitePal's upgrade also drops the columns of
                // removed fields, so in this stub stale columns stay and keep their data.
                if (!existing.contains(columns.get(i))) {
                    db.execSQL("alter table " + table + " add column " + columnDef(i));
                }
            }
            CREATED.add(table);
        }
    }

    private String columnDef(int i) {
        String def = columns.get(i) + " " + sqlTypes.get(i);
        String d = defaults.get(i);
        if (d != null) def += " default " + ("text".equals(sqlTypes.get(i)) ? "'" + d.replace("'", "''") + "'" : d);
        return def;
    }

    /** Column values of an object: null fields are left out, as LitePal does; with onlyChanged, so are fields still holding the Java default. */
    public ContentValues toValues(Object obj, boolean onlyChanged) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                Object v = fields.get(i).get(obj);
                if (v == null || onlyChanged && isJavaDefault(v)) continue;
                put(values, columns.get(i), v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static boolean isJavaDefault(Object v) {
        if (v == null) return true;
        if (v instanceof Boolean) return !(Boolean) v;
        if (v instanceof Character) return (Character) v == 0;
        if (v instanceof Number) return ((Number) v).doubleValue() == 0;
        return false;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) values.putNull(key);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Short) values.put(key, (Short) v);
        else if (v instanceof Byte) values.put(key, (Byte) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float) values.put(key, (Float) v);
        else if (v instanceof Double) values.put(key, (Double) v);
        else if (v instanceof java.util.Date) values.put(key, ((java.util.Date) v).getTime());
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else values.put(key, String.valueOf(v));
    }

    public <T> T fromCursor(Cursor cursor) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            @SuppressWarnings("unchecked") T obj = (T) ctor.newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            if (obj instanceof LitePalSupport) ((LitePalSupport) obj).baseObjId = id;
            if (idField != null) setNumber(idField, obj, id);
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndex(columns.get(i));
                if (index < 0) continue;
                Field f = fields.get(i);
                Class<?> t = f.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) f.set(obj, null);
                } else if (t == String.class) f.set(obj, cursor.getString(index));
                else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    f.set(obj, s.isEmpty() ? (char) 0 : s.charAt(0));
                } else if (t == boolean.class || t == Boolean.class) f.set(obj, cursor.getInt(index) != 0);
                else if (t == float.class || t == Float.class) f.set(obj, cursor.getFloat(index));
                else if (t == double.class || t == Double.class) f.set(obj, cursor.getDouble(index));
                else if (t == java.util.Date.class) f.set(obj, new java.util.Date(cursor.getLong(index)));
                else if (t == byte[].class) f.set(obj, cursor.getBlob(index));
                else setNumber(f, obj, cursor.getLong(index));
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }

    static void setNumber(Field f, Object obj, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(obj, (int) v);
        else if (t == long.class || t == Long.class) f.set(obj, v);
        else if (t == short.class || t == Short.class) f.set(obj, (short) v);
        else if (t == byte.class || t == Byte.class) f.set(obj, (byte) v);
    }
}
