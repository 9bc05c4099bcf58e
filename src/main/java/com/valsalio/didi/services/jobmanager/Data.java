/*
 * A bag of job values keyed by string. Builder collects values in a HashMap, build copies them
 * into a Data, and buildUpon copies them back into a new Builder, so an existing Data can be
 * extended without changing it. Data has no setters, and its typed getters check the stored type
 * before returning.
 */
package com.valsalio.didi.services.jobmanager;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The serialized state of a job: a flat map of named values.
 */
public class Data {

    /**
     * One shared empty instance; since Data has no methods that change it, it can be handed to any
     * number of jobs.
     */
    public static final Data EMPTY = new Builder().build();

    private final Map<String, Object> values;

    private Data(@NonNull Map<String, Object> values) {
        this.values = values;
    }

    public boolean hasString(@NonNull String key) {
        return values.get(key) instanceof String;
    }

    /**
     * Unlike the other getters, this returns null for a missing key, while a stored non-String
     * value throws ClassCastException.
     */
    public String getString(@NonNull String key) {
        return (String) values.get(key);
    }

    /**
     * A missing key or a value of another type throws IllegalStateException; the box type must
     * match exactly, so a value stored with putLong cannot be read with getInt.
     */
    public int getInt(@NonNull String key) {
        Object value = values.get(key);
        if (!(value instanceof Integer)) throw new IllegalStateException("No int for key " + key);
        return (Integer) value;
    }

    public long getLong(@NonNull String key) {
        Object value = values.get(key);
        if (!(value instanceof Long)) throw new IllegalStateException("No long for key " + key);
        return (Long) value;
    }

    public boolean getBoolean(@NonNull String key) {
        Object value = values.get(key);
        if (!(value instanceof Boolean)) throw new IllegalStateException("No boolean for key " + key);
        return (Boolean) value;
    }

    public Builder buildUpon() {
        Builder builder = new Builder();
        // The new builder gets its own copy of the map, so its puts leave this Data unchanged.
        builder.values.putAll(values);
        return builder;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder putString(@NonNull String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder putInt(@NonNull String key, int value) {
            values.put(key, value);
            return this;
        }

        public Builder putLong(@NonNull String key, long value) {
            values.put(key, value);
            return this;
        }

        public Builder putBoolean(@NonNull String key, boolean value) {
            values.put(key, value);
            return this;
        }

        public Data build() {
            // Copies the map so that later puts on the builder do not change an already built
            // Data.
            return new Data(new HashMap<>(values));
        }
    }
}
