package com.valsalio.didi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Small caches in SharedPreferences: lists as JSON arrays, single values as JSON, and whole
 * Serializable objects (drafts) as Base64 of their serialized form.
 */
public class ListDataSave {

    private static final String PREFS = "list_data_save";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static <T> void setDataList(Context context, String key, List<T> list) {
        prefs(context).edit().putString(key, GSON.toJson(list == null ? new ArrayList<T>() : list)).apply();
    }

    /** The list saved under key, or an empty list. */
    public static <T> List<T> getDataList(Context context, String key, Class<T> cls) {
        return getDataList(prefs(context).getString(key, null), cls);
    }

    /** Parses a JSON array into a list of cls; empty or broken JSON gives an empty list. */
    public static <T> List<T> getDataList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GSON.fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    public static void setValue(Context context, String key, Object value) {
        prefs(context).edit().putString(key, value instanceof String ? (String) value : GSON.toJson(value)).apply();
    }

    /** The value saved under key as cls (a String is returned as saved), or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Context context, String key, Class<T> cls) {
        String saved = prefs(context).getString(key, null);
        if (saved == null) {
            return null;
        }
        if (cls == String.class) {
            return (T) saved;
        }
        try {
            return GSON.fromJson(saved, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Saves a Serializable object; null removes the entry. */
    public static void setObject(Context context, String key, Object object) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
            return;
        }
        if (!(object instanceof Serializable)) {
            throw new IllegalArgumentException(object.getClass().getName() + " is not Serializable");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object saved by setObject, or null when none (or it can no longer be read). */
    public static Object getObject(Context context, String key) {
        String saved = prefs(context).getString(key, null);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
