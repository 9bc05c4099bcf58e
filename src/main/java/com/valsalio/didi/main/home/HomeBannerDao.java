/*
 * SQLiteOpenHelper that stores each string as a Java-serialized BLOB in its own row. checkAll
 * deserializes every row into a list and clear deletes them all. Each method opens its own
 * database handle and closes it before returning. The methods are synchronized on the instance, so
 * calls from several threads run one at a time.
 */
package com.valsalio.didi.main.home;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页-轮播图-数据库
 */
public class HomeBannerDao extends SQLiteOpenHelper {
    public static String table_name = "dssj_home_banner";

    private static final int version = 1;

    public HomeBannerDao(Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One BLOB column per row; _id is generated by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table_name + "(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored rows are lost and the empty table is
        // recreated.
        db.execSQL("DROP TABLE IF EXISTS " + table_name);
        onCreate(db);
    }

    public synchronized void insertObject(String object) {
        SQLiteDatabase db = getWritableDatabase();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(outputStream);
            // Serializing the String turns it into the bytes stored as a BLOB.
            oos.writeObject(object);
            oos.flush();
            byte[] date = outputStream.toByteArray();
            oos.close();
            outputStream.close();
            String sql = "insert into " + table_name + "(data) values (?)";
            // Passing the bytes as a bound argument stores them as a BLOB, with no string
            // escaping.
            Object[] bindArgs = {date};
            db.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public synchronized List<String> checkAll() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select * from " + table_name;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    // Looks up the column by name, so the select * column order does not matter.
                    byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(inputStream);
                        String object = (String) ois.readObject();
                        ois.close();
                        inputStream.close();
                        list.add(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            String sql = "delete from " + table_name;
            db.execSQL(sql);
        } finally {
            db.close();
        }
    }

}
