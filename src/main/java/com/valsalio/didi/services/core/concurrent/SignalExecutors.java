/*
 * Provides three shared, process-wide thread pools: an unbounded cached pool, a fixed pool, and a
 * single thread that runs tasks one at a time in submission order. All their threads are daemons,
 * so none of them keeps the process alive.
 */
package com.valsalio.didi.services.core.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SignalExecutors {

    public static final ExecutorService UNBOUNDED = Executors.newCachedThreadPool(r -> named(r, "signal-unbounded"));
    /**
     * Sized to one less than the processor count, held between 2 and 4. Eight processors give
     * min(7, 4) = 4 threads; two give max(2, 1) = 2.
     */
    public static final ExecutorService BOUNDED = Executors.newFixedThreadPool(
            Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), r -> named(r, "signal-bounded"));
    public static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(r -> named(r, "signal-serial"));

    private SignalExecutors() {
    }

    private static Thread named(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
