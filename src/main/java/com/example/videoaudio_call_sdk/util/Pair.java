/*
 * Immutable two-value holder whose equality compares the elements pairwise and treats two nulls as
 * equal.
 */
package com.example.videoaudio_call_sdk.util;

public class Pair<T1, T2> {

    private final T1 v1;
    private final T2 v2;

    public Pair(T1 v1, T2 v2) {
        this.v1 = v1;
        this.v2 = v2;
    }

    public T1 first() {
        return v1;
    }

    public T2 second() {
        return v2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && equal(((Pair<?, ?>) o).first(), first()) && equal(((Pair<?, ?>) o).second(), second());
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, with null counting as 0, so a pair (a, b) and its swap (b, a)
        // share a hash.
        return (first() == null ? 0 : first().hashCode()) ^ (second() == null ? 0 : second().hashCode());
    }

    private static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
