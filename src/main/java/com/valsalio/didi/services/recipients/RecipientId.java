/*
 * Value type around a user id string. Equality and hashing use only that string, so from(42L) and
 * from(" 42 ") give equal ids, since the text is trimmed to "42".
 */
package com.valsalio.didi.services.recipients;

import androidx.annotation.NonNull;

/**
 * Identifies a user of the signal store by the app's user id.
 */
public class RecipientId {

    private final String id;

    public static @NonNull RecipientId from(@NonNull String id) {
        // Blank text is rejected, and surrounding whitespace is trimmed so padded and unpadded
        // forms compare equal.
        if (id == null || id.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty recipient id");
        }
        return new RecipientId(id.trim());
    }

    public static @NonNull RecipientId from(long id) {
        return new RecipientId(String.valueOf(id));
    }

    private RecipientId(@NonNull String id) {
        this.id = id;
    }

    public @NonNull String serialize() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipientId && id.equals(((RecipientId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public @NonNull String toString() {
        return "RecipientId::" + id;
    }
}
