/*
 * Null-free optional value with two private subclasses: a shared Absent singleton and a Present
 * that holds a non-null reference. of rejects null, while fromNullable maps null to absent.
 * Callers branch with isPresent, or fall back with or and orNull. Present values compare by their
 * reference's equals; Absent keeps Object identity equality.
 */
package com.example.videoaudio_call_sdk.util;

import java.io.Serializable;

/**
 * A value that may be absent.
 */
public abstract class Optional<T> implements Serializable {

    public static <T> Optional<T> absent() {
        // The unchecked cast lets one Absent instance serve every type parameter, since it holds
        // no value of any type.
        @SuppressWarnings("unchecked")
        Optional<T> absent = (Optional<T>) Absent.INSTANCE;
        return absent;
    }

    public static <T> Optional<T> of(T reference) {
        // Present must not hold null, because its equals and hashCode call methods on the
        // reference.
        if (reference == null) throw new NullPointerException();
        return new Present<>(reference);
    }

    public static <T> Optional<T> fromNullable(T nullableReference) {
        return nullableReference == null ? Optional.<T>absent() : new Present<>(nullableReference);
    }

    public abstract boolean isPresent();

    public abstract T get();

    public abstract T or(T defaultValue);

    public abstract T orNull();

    private static final class Absent extends Optional<Object> {
        static final Absent INSTANCE = new Absent();

        @Override
        public boolean isPresent() {
            return false;
        }

        @Override
        public Object get() {
            // Callers check isPresent first, or use or and orNull, to avoid this exception.
            throw new IllegalStateException("value is absent");
        }

        @Override
        public Object or(Object defaultValue) {
            return defaultValue;
        }

        @Override
        public Object orNull() {
            return null;
        }

        @Override
        public String toString() {
            return "Optional.absent()";
        }
    }

    private static final class Present<T> extends Optional<T> {
        private final T reference;

        Present(T reference) {
            this.reference = reference;
        }

        @Override
        public boolean isPresent() {
            return true;
        }

        @Override
        public T get() {
            return reference;
        }

        @Override
        public T or(T defaultValue) {
            // The default is ignored whenever a value is present.
            return reference;
        }

        @Override
        public T orNull() {
            return reference;
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof Present && reference.equals(((Present<?>) object).reference);
        }

        @Override
        public int hashCode() {
            return 0x598df91c + reference.hashCode();
        }

        @Override
        public String toString() {
            return "Optional.of(" + reference + ")";
        }
    }
}
