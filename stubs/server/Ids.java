/* Stands in for the program's server: the ids, tokens and codes that the stand-in hands out. */
package server;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class Ids {
    private static final AtomicLong NEXT = new AtomicLong(100000);

    private Ids() {
    }

    /** A new numeric id, unique in this run. */
    public static String next() {
        return String.valueOf(NEXT.incrementAndGet());
    }

    public static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
