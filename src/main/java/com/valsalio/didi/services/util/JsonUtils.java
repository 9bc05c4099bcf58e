/*
 * Static JSON conversion through one shared Gson instance. Gson is thread-safe, so all callers can
 * share it.
 */
package com.valsalio.didi.services.util;

import com.google.gson.Gson;

public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
