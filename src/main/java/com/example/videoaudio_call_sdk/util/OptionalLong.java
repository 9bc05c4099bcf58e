/*
 * Value-or-nothing wrapper for a primitive long. empty() returns one shared instance, and
 * getAsLong throws when nothing is present.
 */
package com.example.videoaudio_call_sdk.util;

import java.util.function.LongFunction;

/**
 * A long that may be absent.
 */
public final class OptionalLong {

    /**
     * The value of the empty instance is never read: getAsLong and mapToObj both check present
     * first.
     */
    private static final OptionalLong EMPTY = new OptionalLong(false, 0);

    private final boolean present;
    private final long value;

    private OptionalLong(boolean present, long value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalLong empty() {
        return EMPTY;
    }

    public static OptionalLong of(long value) {
        return new OptionalLong(true, value);
    }

    public boolean isPresent() {
        return present;
    }

    public long getAsLong() {
        if (!present) throw new IllegalStateException("No value present");
        return value;
    }

    public <R> java.util.Optional<R> mapToObj(LongFunction<R> mapper) {
        // A mapper that returns null yields an empty java.util.Optional rather than a present
        // null.
        return present ? java.util.Optional.ofNullable(mapper.apply(value)) : java.util.Optional.empty();
    }
}
