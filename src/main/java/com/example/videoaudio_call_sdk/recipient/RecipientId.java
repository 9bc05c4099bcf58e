/*
 * Value wrapper around a numeric user id, with equality, hashing and ordering by that number, so
 * it can key hash maps and sorted sets.
 */
package com.example.videoaudio_call_sdk.recipient;

import androidx.annotation.NonNull;

/**
 * A call peer, identified by the app's numeric user id.
 */
public class RecipientId implements Comparable<RecipientId> {

    private final long id;

    public RecipientId(long id) {
        this.id = id;
    }

    public static @NonNull RecipientId from(long id) {
        return new RecipientId(id);
    }

    public static @NonNull RecipientId from(@NonNull String id) {
        // Trims surrounding whitespace first; text that is not a decimal long still throws
        // NumberFormatException.
        return new RecipientId(Long.parseLong(id.trim()));
    }

    public long toLong() {
        return id;
    }

    public @NonNull String serialize() {
        return String.valueOf(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipientId && ((RecipientId) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits together as Long.hashCode does, so equal ids hash alike.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int compareTo(RecipientId o) {
        return Long.compare(id, o.id);
    }

    @Override
    public @NonNull String toString() {
        return "RecipientId::" + id;
    }
}
