package com.valsalio.didi.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/** JSON conversion with one shared Gson, and the success test of a raw server answer. */
public class JsonUtil {

    public static final Gson gson = GsonUtils.buildGson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Parses json into cls; null for empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Whether a server answer (BaseResponse as JSON) reports success: code "0" or "200", or an
     * error flag that is false, the same rule BaseObserver applies.
     */
    public static boolean isSuccessString(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return false;
            }
            JsonObject object = element.getAsJsonObject();
            if (object.has("code") && !object.get("code").isJsonNull()) {
                String code = object.get("code").getAsString();
                if ("0".equals(code) || "200".equals(code)) {
                    return true;
                }
            }
            return object.has("error") && !object.get("error").isJsonNull() && !object.get("error").getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
