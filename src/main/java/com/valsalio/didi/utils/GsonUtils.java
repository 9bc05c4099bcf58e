package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The Gson used for server data. Numbers the server sends as empty strings ("") read as 0
 * instead of failing.
 */
public class GsonUtils {

    public static Gson buildGson() {
        JsonDeserializer<Integer> intReader = (json, typeOfT, context) -> {
            String text = json.getAsString();
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                return 0;
            }
            return (int) Double.parseDouble(text);
        };
        JsonDeserializer<Long> longReader = (json, typeOfT, context) -> {
            String text = json.getAsString();
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                return 0L;
            }
            return (long) Double.parseDouble(text);
        };
        JsonDeserializer<Double> doubleReader = (json, typeOfT, context) -> {
            String text = json.getAsString();
            if (TextUtils.isEmpty(text) || "null".equals(text)) {
                return 0d;
            }
            return Double.parseDouble(text);
        };
        return new GsonBuilder()
                .registerTypeAdapter(Integer.class, intReader)
                .registerTypeAdapter(int.class, intReader)
                .registerTypeAdapter(Long.class, longReader)
                .registerTypeAdapter(long.class, longReader)
                .registerTypeAdapter(Double.class, doubleReader)
                .registerTypeAdapter(double.class, doubleReader)
                .create();
    }

    public static String objString(Object object) {
        return buildGson().toJson(object);
    }

    /** Reads the map written by objString for a Map<String, List<Integer>>. */
    public static Map<String, List<Integer>> objKeyMaps(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return buildGson().fromJson(json, new TypeToken<Map<String, List<Integer>>>() {
        }.getType());
    }
}
